/*
 * Keeps the clear icon in the right-hand compound-drawable slot in step with the text. The
 * constructor sets it for any initial text and onTextChanged switches it on every edit.
 * onTouchEvent treats a release inside that slot's strip as a clear; the setText("") it calls
 * fires onTextChanged again, which hides the icon.
 */
package com.dratefen.server.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear icon at its end while it holds text; tapping the icon empties the field.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {
        // Passes the platform EditText style, so an inflated field looks like a plain EditText.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        // Sized to one line of text, so the icon does not make the field taller.
        clearDrawable.setBounds(0, 0, getLineHeight(), getLineHeight());
        setClearIconVisible(length() > 0);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called by the super constructor, before clearDrawable exists.
        if (clearDrawable != null) {
            setClearIconVisible(text.length() > 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a release counts, and only while the icon shows. The hit strip runs from the start
        // of the right compound area to the inner edge of the plain padding: with width 300, total
        // right padding 60 and padding 12, x from 240 to 288 clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
        }
        // The event still goes to EditText, so focus and cursor handling happen as usual, also on
        // a clearing tap.
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept and only slot 2 is swapped;
        // setCompoundDrawables uses the bounds set in the constructor.
        setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
    }
}
