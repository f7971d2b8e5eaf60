/*
 * Project entry with an id, name, customer and address as strings; toString returns only the
 * project name, so text display of a Projects object shows just that name.
 */
package com.galritec.model;

public class Projects {
    String fld_id;
    String fld_project_name;
    String cust_name;
    String fld_project_address;

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_project_name() {
        return fld_project_name;
    }

    public String getCust_name() {
        return cust_name;
    }

    public String getFld_project_address() {
        return fld_project_address;
    }

    @Override
    public String toString() {
        // Returns the field directly, so the result is null when the name is missing.
        return fld_project_name;
    }
}
