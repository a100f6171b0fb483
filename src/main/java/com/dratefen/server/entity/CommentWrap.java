/*
 * Wraps a list of Comment objects kept in the field His.
 */
package com.dratefen.server.entity;

import java.util.List;

public class CommentWrap {

    private List<Comment> His;

    public List<Comment> getHis() {
        return His;
    }

    public void setHis(List<Comment> his) {
        His = his;
    }
}
