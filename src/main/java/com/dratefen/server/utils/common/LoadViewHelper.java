/*
 * Swaps a target view in its parent for a state view and back, keeping the same child index and
 * layout params so the surrounding layout does not shift. Each show method inflates a fresh view
 * and hands it to show, which finds what is currently in place through the target's tag.
 */
package com.dratefen.server.utils.common;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dratefen.server.R;

/**
 * 在目标视图（列表）原来的位置上换成加载中 / 无数据 / 加载失败视图，restore() 换回目标视图。
 * 当前替换上去的视图记在目标视图的 tag（R.id.load_state_view）上，所以同一个目标可以多次
 * new 一个 LoadViewHelper（例如重试时），不会叠加。
 */
public class LoadViewHelper {

    private final View target;
    private final int emptyLayout;

    public LoadViewHelper(View target) {
        this(target, R.layout.layout_load_empty);
    }

    protected LoadViewHelper(View target, int emptyLayout) {
        this.target = target;
        this.emptyLayout = emptyLayout;
    }

    public void showLoading() {
        show(inflate(R.layout.layout_load_loading));
    }

    /**
     * @param listener 点击无数据视图时执行
     */
    public void showEmpty(View.OnClickListener listener) {
        View view = inflate(emptyLayout);
        view.setOnClickListener(listener);
        show(view);
    }

    /**
     * @param listener 点击加载失败视图时执行
     */
    public void showError(View.OnClickListener listener) {
        View view = inflate(R.layout.layout_load_error);
        view.setOnClickListener(listener);
        show(view);
    }

    public void restore() {
        show(target);
    }

    private View inflate(int layoutId) {
        return LayoutInflater.from(target.getContext()).inflate(layoutId, null, false);
    }

    /**
     * Precondition: whichever view is current must be attached to a ViewGroup. Example: after
     * showLoading the tag holds the loading view; showError removes it at its index, adds the
     * error view there and tags it; restore puts the target back at that index and clears the tag
     * to null.
     */
    private void show(View view) {
        View current = (View) target.getTag(R.id.load_state_view);
        if (current == null) {
            current = target;
        }
        // Calling restore while the target is already in place returns here and changes nothing.
        if (current == view) {
            return;
        }
        ViewGroup parent = (ViewGroup) current.getParent();
        int index = parent.indexOfChild(current);
        parent.removeViewAt(index);
        // The target's own layout params are reused for every state view, so a state view fills
        // the same space the list had.
        parent.addView(view, index, target.getLayoutParams());
        target.setTag(R.id.load_state_view, view == target ? null : view);
    }
}
