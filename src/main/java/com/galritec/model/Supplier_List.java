/*
 * Gson target that unwraps the JSON array under "supplier" into a list of Supplier objects.
 */
package com.galritec.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Supplier_List {
    @SerializedName("supplier")
    ArrayList<Supplier> supplierDetails;


    /**
     * Returns the live list, not a copy, and null if the key was absent.
     */
    public ArrayList<Supplier> getSupplierDetails() {
        return supplierDetails;
    }
}
