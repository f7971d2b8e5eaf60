/*
 * Gson target that unwraps the JSON array under "projects" into a list of Projects.
 */
package com.galritec.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Projects_List {
    @SerializedName("projects")
    ArrayList<Projects> projectsDetails;


    /**
     * Returns the live list, not a copy, and null if the key was absent.
     */
    public ArrayList<Projects> getProjectsDetails() {
        return projectsDetails;
    }
}
