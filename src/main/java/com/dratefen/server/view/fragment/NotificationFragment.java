/*
 * Lists the push messages MyApplication already holds, with no network request. Each row gets a
 * system-notice or message icon and title chosen from the message reason, the message text, and a
 * relative send time. An empty or null list shows the empty state, whose retry reads the in-memory
 * list again.
 */
package com.dratefen.server.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.PushMsg;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.StringUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_notifi_fragment)
public class NotificationFragment extends BaseFragment {
    @ViewInject(R.id.listView)
    ListView listView;

    public static NotificationFragment getInstance() {
        return new NotificationFragment();
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Sets up the loadViewHelper field used below for the empty state.
        initLoadViewHelper(listView);
        getMessageList();
    }

    private void getMessageList() {
        List<PushMsg> msgList = MyApplication.getPushMessageList();
        if (MyConstant.listNotNull(msgList)) {
            // Clears any empty state before the adapter is installed, so a successful retry shows
            // the list.
            reStore();
            listView.setAdapter(new CommonAdapter<PushMsg>(getActivity(), R.layout.item_message, msgList) {
                @Override
                protected void convert(ViewHolder viewHolder, PushMsg item, int position) {
                    ImageView ivMessageIcon = viewHolder.getView(R.id.iv_message_icon);
                    TextView tittle = viewHolder.getView(R.id.tv_message_tittle);
                    TextView content = viewHolder.getView(R.id.tv_message_content);
                    TextView time = viewHolder.getView(R.id.tv_message_send_time);
                    // Three reasons (review_jobber_ok, refuse_jobber_ok, draw_money_success) get
                    // the system-notice icon and title; any other reason gets the message-notice
                    // ones.
                    switch (item.getReason()) {
                        case "review_jobber_ok":
                        case "refuse_jobber_ok":
                        case "draw_money_success":
                            ivMessageIcon.setImageResource(R.mipmap.ic_sys_notify);
                            tittle.setText("系统通知");
                            break;
                        default:
                            ivMessageIcon.setImageResource(R.mipmap.ic_message_notify);
                            tittle.setText("消息通知");
                            break;
                    }
                    content.setText(item.getMsg());
                    time.setText(StringUtils.friendly_time(item.getCreateTime()));
                }
            });
        } else {
            loadViewHelper.showEmpty(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the stored list again, so the retry only changes the view if messages
                    // were added since the last read.
                    getMessageList();
                }
            });
        }
    }
}
