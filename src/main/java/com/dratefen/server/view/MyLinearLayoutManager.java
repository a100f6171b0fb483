/*
 * Adds nothing to LinearLayoutManager; the one constructor gives the default vertical,
 * non-reversed layout.
 */
package com.dratefen.server.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical LinearLayoutManager of the app's order and provider lists.
 */
public class MyLinearLayoutManager extends LinearLayoutManager {

    public MyLinearLayoutManager(Context context) {
        super(context);
    }
}
