/*
 * Generic reply envelope pairing a status flag and message with a typed result payload, exposed
 * through read-only getters.
 */
package com.galritec.model;

public class BaseRetroResponse<T> {
    private String message;
    private boolean status;
    private T result;
    public String getMessage() {
        return message;
    }

    public boolean getStatus() {
        return status;
    }
    public T getResult() {
        return result;
    }
}
