/*
 * Holds an order's state history as a list of HissBean entries. The current state is taken from
 * the last entry, so an empty or null list leaves no state to show.
 */
package com.dratefen.server.entity;

import java.util.List;

/**
 * State history of an order, oldest first; the last entry is the current state.
 */
public class OrderState {

    private List<HissBean> hiss;

    public List<HissBean> getHiss() {
        return hiss;
    }

    public void setHiss(List<HissBean> hiss) {
        this.hiss = hiss;
    }

    /**
     * One state change: its code and the text shown for it (e.g. "大圣已出发").
     */
    public static class HissBean {

        /**
         * A numeric code; the text shown to the user comes from stateInfo, not from this number.
         */
        private int stateCode;
        private String stateInfo;

        public int getStateCode() {
            return stateCode;
        }

        public void setStateCode(int stateCode) {
            this.stateCode = stateCode;
        }

        public String getStateInfo() {
            return stateInfo;
        }

        public void setStateInfo(String stateInfo) {
            this.stateInfo = stateInfo;
        }
    }
}
