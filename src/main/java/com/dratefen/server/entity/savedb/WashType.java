/*
 * Holds one service line as plain fields with getters and setters; no validation or arithmetic
 * happens here.
 */
package com.dratefen.server.entity.savedb;

/**
 * One line of a laundry order's service content: item name, number of pieces and price as sent
 * by the server.
 */
public class WashType {

    private String name;
    private int count;
    /**
     * The price stays a String exactly as received, so any formatting or sums are left to the
     * caller.
     */
    private String currentPrice;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCurrentPrice() {
        return currentPrice;
    }

    public void setCurrentPrice(String currentPrice) {
        this.currentPrice = currentPrice;
    }
}
