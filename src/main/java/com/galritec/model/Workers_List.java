/*
 * Gson target that unwraps the JSON array under "workers" into a list of Workers.
 */
package com.galritec.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Workers_List {
    @SerializedName("workers")
    ArrayList<Workers> workersDetails;


    /**
     * Returns the live list, not a copy, and null if the key was absent.
     */
    public ArrayList<Workers> getWorkersDetails() {
        return workersDetails;
    }
}
