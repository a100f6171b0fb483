/*
 * Holds a single field, the order customer's real name, as read from the server reply.
 */
package com.dratefen.server.entity;

/**
 * Contact of the customer of an order; only the real name is shown.
 */
public class OrderConn {

    private String realName;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
