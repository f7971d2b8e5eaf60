package com.galritec.model;

/**
 * The userLogin answer: status "success" with the user's id, name and type, or another status
 * with a message.
 */
public class User {
    String status;
    String message;
    String fld_id;
    String fld_username;
    String type;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_username() {
        return fld_username;
    }

    public String getType() {
        return type;
    }
}
