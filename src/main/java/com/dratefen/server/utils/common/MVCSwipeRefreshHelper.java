/*
 * Connects MVCHelper's refresh and load-more calls to a SwipeRefreshLayout and the first
 * RecyclerView found inside it. The constructor finds the list and installs both listeners, so it
 * must be given a layout whose children already include the RecyclerView; setAdapter then shares
 * one adapter object between MVCHelper and the list, and the load callbacks drive the refresh
 * spinner and the error toast.
 */
package com.dratefen.server.utils.common;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.mvc.IDataAdapter;
import com.shizhefei.mvc.MVCHelper;

/**
 * MVCHelper for a SwipeRefreshLayout holding a RecyclerView: pulling down refreshes, the
 * refreshing indicator shows while a refresh runs, and scrolling to the last row loads more.
 * The adapter given to setAdapter must be a RecyclerView.Adapter; it is installed on the
 * RecyclerView.
 */
public class MVCSwipeRefreshHelper<DATA> extends MVCHelper<DATA> {
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;

    public MVCSwipeRefreshHelper(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.recyclerView = findRecyclerView(swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // Direction 1 means downward; canScrollVertically returning false means the bottom edge
        // has been reached.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The last row is on screen when the list cannot scroll further down.
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore();
                }
            }
        });
    }

    @Override
    public void setAdapter(IDataAdapter<DATA> adapter) {
        super.setAdapter(adapter);
        // The raw cast means the object passed in must be both an IDataAdapter and a
        // RecyclerView.Adapter, otherwise a ClassCastException is thrown here.
        recyclerView.setAdapter((RecyclerView.Adapter) adapter);
    }

    @Override
    protected void onLoadStart(boolean isRefresh) {
        if (isRefresh) {
            // Only a refresh shows the spinner; starting a load-more leaves it hidden.
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    protected void onLoadEnd(boolean isRefresh, Exception error) {
        if (isRefresh) {
            swipeRefreshLayout.setRefreshing(false);
        }
        if (error != null) {
            // The toast appears for failed refreshes and failed load-mores alike, after the
            // spinner has been cleared.
            ToastUtil.showToast(swipeRefreshLayout.getContext(), "加载失败");
        }
    }

    /**
     * Depth-first search in child order: the first RecyclerView met at any depth wins, and null
     * comes back when there is none.
     */
    private static RecyclerView findRecyclerView(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findRecyclerView((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
