/*
 * Serializable holder with the same three tag fields as SmallJobStyle but no equals, hashCode or
 * extra constructor, so two instances compare by identity.
 */
package com.dratefen.server.entity;

import java.io.Serializable;

public class UserSelectJob implements Serializable {

    private int samllStyle;//小标签id
    private String msg;//小标签内容
    private int belogBigStyle;//所属的大标签

    public String getMsg() {return msg;}

    public void setMsg(String msg) {this.msg = msg;}

    public int getBelogBigStyle() {return belogBigStyle;}

    public void setBelogBigStyle(int belogBigStyle) {this.belogBigStyle = belogBigStyle;}

    public int getSamllStyle() {
        return samllStyle;
    }

    public void setSamllStyle(int samllStyle) {
        this.samllStyle = samllStyle;
    }
}
