/*
 * Child 0 is always the main button added in the constructor, and every later child is an item
 * added by addItem. Expanding only changes those items' visibility and asks for a new measure.
 * onMeasure sizes the group to the main button when collapsed and to a square that holds the arc
 * when expanded. onLayout anchors everything to the bottom-right corner, so with that corner fixed
 * the items grow up and to the left. The main button shows no icon until setWorkState is called.
 */
package com.dratefen.server.view.arcraymenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Expandable arc menu. The main button sits in the bottom-right corner and shows the current work
 * state; tapping it fans the items out on a quarter circle above and left of it, tapping again
 * hides them. Tapping an item collapses the menu and runs that item's listener. Collapsed, the
 * menu is only as large as its main button.
 */
public class RayMenu extends ViewGroup {

    /**
     * Sizes are in dp and are turned into pixels once in the constructor, truncating: at density
     * 2.75, 56 dp gives 154 px and 48 dp gives 132 px.
     */
    private static final int MAIN_SIZE_DP = 56;
    private static final int ITEM_SIZE_DP = 48;
    /**
     * Distance from the main button's center to each item's center.
     */
    private static final int RADIUS_DP = 100;

    private final ImageView mainButton;
    private final int mainSize;
    private final int itemSize;
    private final int radius;
    /**
     * False at start, so items added before any tap begin hidden.
     */
    private boolean expanded;

    public RayMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mainSize = (int) (MAIN_SIZE_DP * density);
        itemSize = (int) (ITEM_SIZE_DP * density);
        radius = (int) (RADIUS_DP * density);

        mainButton = new ImageView(context);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        // A ring one dp wide, since density pixels make one dp.
        circle.setStroke((int) density, Color.LTGRAY);
        mainButton.setBackground(circle);
        mainButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(!expanded);
            }
        });
        addView(mainButton);
    }

    /**
     * Adds one item; a tap on it collapses the menu, then runs listener.
     */
    public void addItem(View item, final OnClickListener listener) {
        // A new item follows the current state, so one added while expanded shows at once.
        item.setVisibility(expanded ? VISIBLE : GONE);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Collapses first, so the listener runs with the menu already closed.
                setExpanded(false);
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        addView(item);
    }

    /**
     * Shows the icon of the current work state on the main button.
     */
    public void setWorkState(int drawableResId) {
        mainButton.setImageResource(drawableResId);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // Child 0 is the main button; the others are the items.
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(expanded ? VISIBLE : GONE);
        }
        // Needed because the group's own size depends on expanded, not only on the children.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mainSpec = MeasureSpec.makeMeasureSpec(mainSize, MeasureSpec.EXACTLY);
        int itemSpec = MeasureSpec.makeMeasureSpec(itemSize, MeasureSpec.EXACTLY);
        // EXACTLY specs force every child to the fixed sizes, whatever its layout params say.
        mainButton.measure(mainSpec, mainSpec);
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
        // Item centers lie radius from the main center, which is mainSize/2 in from the right and
        // bottom edges, and each item reaches itemSize/2 past its center. In dp that gives 100 +
        // (56 + 48) / 2 = 152, so items straight up or straight left just touch the top or left
        // edge. With no items the size stays mainSize even when expanded.
        int size = expanded && getChildCount() > 1 ? Math.max(mainSize, radius + (mainSize + itemSize) / 2) : mainSize;
        // resolveSize lets an EXACTLY spec, or a smaller AT_MOST one, from the parent override
        // this size. Because layout anchors to the bottom-right corner, a smaller box puts the far
        // items partly outside it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        // Centers come from the granted box rather than from the measured size, so the arc follows
        // whatever size the parent gave.
        int centerX = width - mainSize / 2;
        int centerY = height - mainSize / 2;
        mainButton.layout(width - mainSize, height - mainSize, width, height);

        int itemCount = getChildCount() - 1;
        for (int i = 0; i < itemCount; i++) {
            // From straight up (90 degrees) to straight left (180 degrees), evenly spaced.
            double degrees = itemCount == 1 ? 135 : 90 + 90.0 * i / (itemCount - 1);
            double angle = Math.toRadians(degrees);
            // Screen y grows downward, hence the minus: at 90 degrees the item is radius above the
            // center, and at 180 degrees it is radius to the left with y unchanged.
            int x = centerX + (int) Math.round(radius * Math.cos(angle));
            int y = centerY - (int) Math.round(radius * Math.sin(angle));
            // Items are laid out even while GONE; they are simply not drawn then.
            getChildAt(i + 1).layout(x - itemSize / 2, y - itemSize / 2, x + itemSize / 2, y + itemSize / 2);
        }
    }
}
