/*
 * Stand-in for astickyheader's PinnedSectionGridView (the library is not served): a plain
 * GridView (headers are not pinned) that tells its SimpleSectionedGridAdapter how many columns
 * it has once measured, so each header can start a row of its own.
 */
package dev.dworks.libs.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import dev.dworks.libs.astickyheader.SimpleSectionedGridAdapter;

public class PinnedSectionGridView extends GridView {

    public PinnedSectionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getAdapter() instanceof SimpleSectionedGridAdapter) {
            ((SimpleSectionedGridAdapter) getAdapter()).setNumColumns(getNumColumns());
        }
    }
}
