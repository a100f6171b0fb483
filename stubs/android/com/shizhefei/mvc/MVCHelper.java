/*
 * Stand-in for shizhefei's MVCHelper (the library is not served): drives a data source into an
 * adapter. refresh() replaces the adapter's data with the first page; loadMore() appends the
 * next page while the source has more and nothing is loading. One load runs at a time: a refresh
 * cancels the running load, and answers of a cancelled load are dropped.
 */
package com.shizhefei.mvc;

public class MVCHelper<DATA> {
    private IAsyncDataSource<DATA> dataSource;
    private IDataAdapter<DATA> dataAdapter;
    private Sender running;
    private RequestHandle requestHandle;

    public void setDataSource(IAsyncDataSource<DATA> dataSource) {
        this.dataSource = dataSource;
    }

    public void setAdapter(IDataAdapter<DATA> adapter) {
        this.dataAdapter = adapter;
    }

    public void refresh() {
        cancel();
        load(true);
    }

    public void loadMore() {
        if (running != null || !dataSource.hasMore()) {
            return;
        }
        load(false);
    }

    /** Cancels the running load. */
    public void destory() {
        cancel();
    }

    /** Called when a load starts. */
    protected void onLoadStart(boolean isRefresh) {
    }

    /** Called when a load has ended, after its data (if any) reached the adapter; error is null on success. */
    protected void onLoadEnd(boolean isRefresh, Exception error) {
    }

    private void load(boolean isRefresh) {
        Sender sender = new Sender(isRefresh);
        running = sender;
        onLoadStart(isRefresh);
        try {
            RequestHandle handle = isRefresh ? dataSource.refresh(sender) : dataSource.loadMore(sender);
            if (running == sender) {
                requestHandle = handle;
            }
        } catch (Exception e) {
            sender.sendError(e);
        }
    }

    private void cancel() {
        if (requestHandle != null) {
            requestHandle.cancel();
        }
        requestHandle = null;
        running = null;
    }

    private class Sender implements ResponseSender<DATA> {
        private final boolean isRefresh;

        Sender(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }

        @Override
        public void sendData(DATA data) {
            if (running != this) {
                return;
            }
            running = null;
            requestHandle = null;
            dataAdapter.notifyDataChanged(data, isRefresh);
            onLoadEnd(isRefresh, null);
        }

        @Override
        public void sendError(Exception exception) {
            if (running != this) {
                return;
            }
            running = null;
            requestHandle = null;
            onLoadEnd(isRefresh, exception);
        }
    }
}
