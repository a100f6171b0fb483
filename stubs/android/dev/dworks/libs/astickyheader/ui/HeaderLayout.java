/*
 * Stand-in for astickyheader's HeaderLayout (the library is not served): the FrameLayout that
 * holds a section header's views in the header layout.
 */
package dev.dworks.libs.astickyheader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HeaderLayout extends FrameLayout {

    public HeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
