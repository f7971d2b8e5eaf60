/*
 * Gson target that unwraps the JSON array under the key "expenses" into a list of Expenses.
 */
package com.galritec.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Expenses_List {
    @SerializedName("expenses")
    ArrayList<Expenses> expensesDetails;

    /**
     * Returns the field itself rather than a copy, and null if the key was absent.
     */
    public ArrayList<Expenses> getExpensesDetails() {
        return expensesDetails;
    }
}
