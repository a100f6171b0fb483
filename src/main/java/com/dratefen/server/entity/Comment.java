/*
 * A plain data holder filled through its setters. It does no checks or conversion, so createTime
 * stays the server's text and icon is a path that still needs MyApplication.getFullImageURL.
 */
package com.dratefen.server.entity;

/**
 * One comment received: the commenter's icon path and phone, the stars given, the text and the
 * time as sent by the server.
 */
public class Comment {

    private String icon;
    private String phone;
    /**
     * Star count as an int; this class enforces no range on it.
     */
    private int level;
    private String extra;
    private String createTime;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
