package com.dratefen.server.entity;

/**
 * Reply envelope read directly from the raw body (job styles, review state): resultCode 0 means
 * success and message holds the JSON payload.
 */
public class RegistLoginResponse {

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
