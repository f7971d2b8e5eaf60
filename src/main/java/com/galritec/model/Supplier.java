/*
 * Supplier entry with id, title, name and type strings; toString joins title and name for display.
 */
package com.galritec.model;

public class Supplier {
    String fld_id;
    String fld_title;
    String name;
    String type;

    /**
     * The constructor sets id, title and name but never type, so type stays null for instances
     * built here.
     */
    public Supplier(String fld_id, String fld_title, String name) {
        this.fld_id = fld_id;
        this.name = name;
        this.fld_title = fld_title;
    }

    public String getType() {
        return type;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_title() {
        return fld_title;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        // Concatenates with no separator, so "A" and "B" give "AB"; a null part appears as the
        // text "null".
        return fld_title + name;
    }
}
