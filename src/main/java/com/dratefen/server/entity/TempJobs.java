/*
 * Mirrors the nested mobileQueryJobs reply: each category carries its sub-categories in
 * smallJobss. The two levels are copied into the bigjobs and SmallJobs tables and linked by
 * bigjobId.
 */
package com.dratefen.server.entity;

import java.util.List;

/**
 * One service category of the mobileQueryJobs reply with its sub-categories. Only used to fill
 * the bigjobs and SmallJobs tables.
 */
public class TempJobs {

    private int id;
    private String name;
    /**
     * Read in list order when the sub-categories are copied out.
     */
    private List<SmallJobssBean> smallJobss;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<SmallJobssBean> getSmallJobss() {
        return smallJobss;
    }

    public void setSmallJobss(List<SmallJobssBean> smallJobss) {
        this.smallJobss = smallJobss;
    }

    /**
     * One sub-category. bigjobId is the id of the category it belongs to; money is an int.
     */
    public static class SmallJobssBean {

        private int bigjobId;
        private int id;
        private String name;
        /**
         * Whole units only; this int cannot hold a fractional amount.
         */
        private int money;

        public int getBigjobId() {
            return bigjobId;
        }

        public void setBigjobId(int bigjobId) {
            this.bigjobId = bigjobId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }
    }
}
