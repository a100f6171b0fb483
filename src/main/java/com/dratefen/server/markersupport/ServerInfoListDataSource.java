/*
 * Feeds a paged list of ServerInfo records to the shizhefei MVC list helper. Both refresh and
 * loadMore call loadServerInfos, which posts the row offset and the search key to the server and
 * answers through the ResponseSender. The response callback updates two pieces of shared state:
 * the running count of rows received and the more-pages flag. The next loadMore reads the count,
 * and hasMore reads the flag.
 */
package com.dratefen.server.markersupport;

import android.accounts.NetworkErrorException;

import com.dratefen.server.MyApplication;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.XutilsRequestHandle;
import com.shizhefei.mvc.IAsyncDataSource;
import com.shizhefei.mvc.RequestHandle;
import com.shizhefei.mvc.ResponseSender;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class ServerInfoListDataSource implements IAsyncDataSource<List<ServerInfo>> {


    /**
     * Sent as showedNums on the next loadMore. It grows only in the success path, so a failed page
     * is requested again at the same offset.
     */
    private int showedNums = 0;

    /**
     * Read by hasMore. Every path except a full page sets it false, so one error stops paging
     * until the next refresh.
     */
    boolean hasMorePage = false;
    private String url = "mobileSnatcherListForMarket";
    /**
     * Sent unchanged as the fuzz body parameter on every page request.
     */
    String key="";

    public ServerInfoListDataSource(String key)
    {
        this.key=key;

    }

    @Override
    public RequestHandle refresh(ResponseSender<List<ServerInfo>> sender) throws Exception {
        // Reset before the request so paging restarts from the first row; the count is then
        // rebuilt from the response.
        showedNums = 0;
        return loadServerInfos(sender, 0);
    }

    @Override
    public RequestHandle loadMore(ResponseSender<List<ServerInfo>> sender) throws Exception {

        return loadServerInfos(sender, showedNums);
    }

    @Override
    public boolean hasMore() {
        return hasMorePage;
    }


    /**
     * Returns a handle wrapping the xUtils Cancelable, so the list helper can cancel a request
     * that is still in flight.
     */
    private RequestHandle loadServerInfos(final ResponseSender<List<ServerInfo>> sender, int offset) throws Exception {


        RequestParams requestParams = MyApplication.getDefaultRequestParams(url);
        requestParams.addBodyParameter("showedNums", "" + offset);
        requestParams.addBodyParameter("fuzz", key);


        Callback.Cancelable cancelable = MyApplication.sendPostRequest(requestParams, new MyCallBack(null, new MyCallBack.HttpCallbackResult() {
            @Override
            public void onRequestFinished(boolean isError, String response) {

                if (!isError) {

                    if (MyApplication.isEmpty(response)) {
                        // An empty body is treated as an empty page, not as an error.
                        hasMorePage = false;
                        sender.sendData(new ArrayList<ServerInfo>());


                    } else {

                        ServerInfoWrap shopWrap = JsonUtil.getObjectFromString(response, ServerInfoWrap.class);
                        if (MyConstant.objectNotNull(shopWrap)) {
                            List<ServerInfo> shopItemList = shopWrap.getInfos();
                            if (MyConstant.listNotNull(shopItemList)) {
                                // A page as large as numsPerPage may have a successor. With
                                // numsPerPage 10, a reply of 10 rows gives true and showedNums 10;
                                // a following reply of 4 rows gives false and showedNums 14.
                                hasMorePage = shopItemList.size() >= shopWrap.getNumsPerPage() ? true : false;
                                showedNums = showedNums + shopItemList.size();
                                sender.sendData(shopItemList);
                            } else {
                                hasMorePage = false;
                                sender.sendData(new ArrayList<ServerInfo>());

                            }
                        } else {
                            hasMorePage = false;
                            // JSON that does not parse is reported as a network error, the same as
                            // a failed request.
                            sender.sendError(new NetworkErrorException());
                        }
                    }


                } else {
                    hasMorePage = false;
                    sender.sendError(new NetworkErrorException());
                }
            }
        }));
        return new XutilsRequestHandle(cancelable);
    }
}
