/*
 * Tag entry that pairs a small-tag id and its text with the id of the big tag it belongs to, and
 * compares by value.
 */
package com.dratefen.server.entity;

/**
 * 小任务标签
 */

public class SmallJobStyle {


    private int samllStyle;//小标签id
    private String msg;//小标签内容
    private int belogBigStyle;//所属的大标签

    public SmallJobStyle() {
    }

    public SmallJobStyle(int belogBigStyle, int samllStyle, String msg) {
        this.belogBigStyle = belogBigStyle;
        this.samllStyle = samllStyle;
        this.msg = msg;
    }

    public int getSamllStyle() {return samllStyle;}

    public void setSamllStyle(int samllStyle) {this.samllStyle = samllStyle;}

    public String getMsg() {return msg;}

    public void setMsg(String msg) {this.msg = msg;}

    public int getBelogBigStyle() {return belogBigStyle;}

    public void setBelogBigStyle(int belogBigStyle) {this.belogBigStyle = belogBigStyle;}

    /**
     * Hash and equality use only samllStyle and msg, never belogBigStyle: (2, 5, "a") and (3, 5,
     * "a") are equal and both hash to 31*5 + "a".hashCode().
     */
    @Override
    public int hashCode() {
        return 31 * samllStyle + (msg == null ? 0 : msg.hashCode());
    }

    @Override
    public boolean equals(Object another) {

        if (another instanceof SmallJobStyle) {
            // The text is compared with String.equals, so the match is case-sensitive.
            if (((SmallJobStyle) another).samllStyle == this.getSamllStyle() && ((SmallJobStyle) another).msg.equals(this.getMsg())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return "SmallJobStyle{" +
                "samllStyle=" + samllStyle +
                ", msg='" + msg + '\'' +
                ", belogBigStyle=" + belogBigStyle +
                '}';
    }
}
