/*
 * Groups SmallJobStyle entries under a title so that one category can be shown as a flat list
 * whose first row is the title. size counts that title row, and getItem maps the positions after
 * it onto mList.
 */
package com.dratefen.server.entity;

import java.util.ArrayList;
import java.util.List;

public class BigJobStyle {

    /**
     * Category codes for bigStyle, from 0 to 3.
     */
    public static final int PAO_TUI = 0;

    public static final int JIA_ZHENG = 1;

    public static final int WEI_XIU = 2;

    public static final int JI_GONG = 3;

    private String title;

    private int bigStyle;

    private List<SmallJobStyle> mList;

    public BigJobStyle(int bigStyle, String title) {

        this.title = title;
        this.bigStyle = bigStyle;

        mList = new ArrayList<>();
    }

    public String getTitle() {
        return title;
    }

    public List<SmallJobStyle> getmList() {
        return mList;
    }

    public void addItem(SmallJobStyle type) {
        mList.add(type);
    }

    /**
     * Position 0 returns the title String and position n returns mList entry n-1, so callers must
     * check the type. size() is the valid bound.
     */
    public Object getItem(int position) {
        return position == 0 ? title : mList.get(position - 1);
    }

    public int size() {
        return mList.size() + 1;
    }

}
