/*
 * Stand-in for shizhefei MVCHelper's IAsyncDataSource (the library is not served): loads the
 * first page (refresh) or the next page (loadMore) and answers through the sender.
 */
package com.shizhefei.mvc;

public interface IAsyncDataSource<DATA> {
    RequestHandle refresh(ResponseSender<DATA> sender) throws Exception;

    RequestHandle loadMore(ResponseSender<DATA> sender) throws Exception;

    boolean hasMore();
}
