/*
 * A plain holder for a server's rating summary with no conversion of its own. A reader multiplies
 * goodPer by 100 for a percentage, splits labels on commas and parses imgs as JSON before showing
 * them.
 */
package com.dratefen.server.entity;

/**
 * Rating summary of a server. goodPer is a fraction (0.5 = 50%), orderDua is in minutes, labels
 * are comma-separated and imgs is a JSON array of image paths.
 */
public class CommentBase {

    private String icon;
    private String realName;
    private String phone;
    /**
     * For example, 0.92 means 92% once multiplied by 100.
     */
    private float goodPer;
    private String introduce;
    /**
     * Minutes; for example, 90 is an hour and a half.
     */
    private int orderDua;
    private int average;
    /**
     * For example, "fast,clean" holds two labels.
     */
    private String labels;
    private String imgs;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public float getGoodPer() {
        return goodPer;
    }

    public void setGoodPer(float goodPer) {
        this.goodPer = goodPer;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public int getOrderDua() {
        return orderDua;
    }

    public void setOrderDua(int orderDua) {
        this.orderDua = orderDua;
    }

    public int getAverage() {
        return average;
    }

    public void setAverage(int average) {
        this.average = average;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }

    public String getImgs() {
        return imgs;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }
}
