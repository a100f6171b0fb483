/*
 * A plain holder for the two envelope fields. Callers check resultCode, then use message as text
 * or parse it again; MyApplication.isEmpty can tell whether it holds no data.
 */
package com.dratefen.server.entity;

/**
 * The envelope of every server reply: resultCode 0 means success, and message carries either a
 * text or a JSON payload that is parsed a second time.
 */
public class BaseEntity {

    private int resultCode;
    private String message;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
