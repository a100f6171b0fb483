/*
 * Loads pages of server orders for one order state and hands them to a list helper through the
 * refresh, loadMore and hasMore methods of IAsyncDataSource. Both refresh and loadMore go through
 * loadOrders. It picks a POST endpoint from the state string and adds the user name, a job-id
 * cursor and, when a location is known, the city name. The response callback parses the JSON into
 * ServerOrder objects, stores the last job id as the cursor for the next loadMore, and sets the
 * flag that hasMore returns. Because lastJobId and hasMorePage are only written in that callback,
 * a loadMore uses whatever the most recent finished response left behind.
 */
package com.dratefen.server.entity.datasource;

import android.accounts.NetworkErrorException;

import com.dratefen.server.MyApplication;
import com.dratefen.server.entity.ServerOrder;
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

public class ServeOrderListDataSource implements IAsyncDataSource<List<ServerOrder>> {
    private int mPage = 1;
    private int mMaxPage = 0;

    /**
     * Cursor for loadMore: the job id of the last order in the most recent non-empty response, or
     * -1 until one arrives.
     */
    private int lastJobId = -1;
    /**
     * Chooses the endpoint in loadOrders: "-1" maps to mobileQueryServerWatingJob, "1" to
     * mobileQueryServerRunningJob and "2" to mobileQueryServerFinishedJob.
     */
    private String state = "-1";

    public ServeOrderListDataSource(String state) {
        this.state = state;
    }

    @Override
    public RequestHandle refresh(ResponseSender<List<ServerOrder>> sender) throws Exception {
        // Sends cursor -1, the same value lastJobId starts with, instead of the stored cursor.
        return loadOrders(sender, -1);
    }


    @Override
    public RequestHandle loadMore(ResponseSender<List<ServerOrder>> sender) throws Exception {
        // Continues after the previous batch by sending the stored lastJobId as the cursor.
        return loadOrders(sender, lastJobId);
    }

    /**
     * Written only by the response callback; it stays false before any response, after an error
     * and after an empty result.
     */
    boolean hasMorePage = false;

    @Override
    public boolean hasMore() {
        return hasMorePage;
    }

    private RequestHandle loadOrders(final ResponseSender<List<ServerOrder>> sender, int cursor)
            throws Exception {
        RequestParams requestParams = null;
        // Only "-1", "1" and "2" select an endpoint, and each branch adds userName, using the
        // literal "empty" when nobody is logged in.
        switch (state) {
            case "-1":
                requestParams = MyApplication.
                        getDefaultRequestParams("mobileQueryServerWatingJob");
                if (!MyApplication.isLogin()) {
                    requestParams.addBodyParameter("userName", "empty");
                } else {
                    requestParams.addBodyParameter("userName",
                            MyApplication.getCurrentLoginInfo().name);
                }
                break;
            case "1":
                requestParams = MyApplication.
                        getDefaultRequestParams("mobileQueryServerRunningJob");
                if (!MyApplication.isLogin()) {
                    requestParams.addBodyParameter("userName", "empty");
                } else {
                    requestParams.addBodyParameter("userName",
                            MyApplication.getCurrentLoginInfo().name);
                }
                break;
            case "2":
                requestParams = MyApplication.
                        getDefaultRequestParams("mobileQueryServerFinishedJob");
                if (!MyApplication.isLogin()) {
                    requestParams.addBodyParameter("userName", "empty");
                } else {
                    requestParams.addBodyParameter("userName",
                            MyApplication.getCurrentLoginInfo().name);
                }
                break;
        }
        // The cursor goes out as a string body field, so lastJobId 57 is sent as "57".
        requestParams.addBodyParameter("firstPublishedJobId", cursor + "");
        // The city name is added only when a current location object exists.
        if (MyConstant.objectNotNull(MyApplication.getCurrentLocation()))
            requestParams.addBodyParameter("location", MyApplication.getCurrentLocation().getCityName());
        Callback.Cancelable cancelable = MyApplication.
                sendPostRequest(requestParams, new MyCallBack(null, new MyCallBack.HttpCallbackResult() {
                    @Override
                    public void onRequestFinished(boolean isError, String result) {
                        if (!isError) {
                            // An empty body counts as success with no orders: the sender gets an
                            // empty list and paging stops.
                            if (MyApplication.isEmpty(result)) {
                                hasMorePage = false;
                                sender.sendData(new ArrayList<ServerOrder>());
                            } else {
                                List<ServerOrder> orders = JsonUtil.getListFromString(result, ServerOrder.class);
                                if (MyConstant.listNotNull(orders)) {
                                    // More pages are expected only when more than three orders
                                    // came back, so 4 orders set true and 3 orders set false.
                                    hasMorePage = orders.size() > 3 ? true : false;
                                    // The next cursor is the job id of the last order in this
                                    // batch, so the order the server returns decides where
                                    // loadMore resumes.
                                    lastJobId = orders.get(orders.size() - 1).getJob().getId();
                                    sender.sendData(orders);
                                } else {
                                    hasMorePage = false;
                                    sender.sendData(new ArrayList<ServerOrder>());
                                }
                            }
                        } else {
                            hasMorePage = false;
                            // Any request failure reaches the sender as a NetworkErrorException
                            // and also stops paging.
                            sender.sendError(new NetworkErrorException());
                        }
                    }
                }));
        // Wraps the xUtils cancelable so the list helper can cancel the pending request.
        return new XutilsRequestHandle(cancelable);
    }


}
