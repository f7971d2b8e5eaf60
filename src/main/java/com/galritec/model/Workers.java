/*
 * Worker record with id, name and contact number strings; it has no setters, so values can only be
 * read through the getters.
 */
package com.galritec.model;

public class Workers {
    String fld_worker_id;
    String fld_worker_name;
    String fld_contact_no;

    public String getFld_worker_id() {
        return fld_worker_id;
    }

    public String getFld_worker_name() {
        return fld_worker_name;
    }

    public String getFld_contact_no() {
        return fld_contact_no;
    }
}
