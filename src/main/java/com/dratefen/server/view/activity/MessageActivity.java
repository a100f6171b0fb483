/*
 * Lists the push messages held by MyApplication, showing system-type reasons with their own icon
 * and title and every other reason as a general message. Opening the screen clears the
 * "haveNoReadNotify" flag. The list can be cleared, which reloads it, and an empty list shows a
 * retry view. Going back posts NewMessageNotifyEvent(true) before finishing.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.PushMsg;
import com.dratefen.server.event.NewMessageNotifyEvent;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.StringUtils;
import com.dratefen.server.utils.common.XUtils;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.layout_activity_message)
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared as soon as the screen opens, before the list loads.
        SharedPreferencesUtils.setParam(this, "haveNoReadNotify", false);
        initGoBackWithTittle("消息提醒");
        initLoadViewHelper(listView);
        getMessageList();
    }

    /**
     * Public with a View parameter so it can serve as a click handler. The list reloads only when
     * clearing reports success; otherwise the old adapter stays.
     */
    public void actionClear(View view) {
        boolean clearResult = XUtils.getInstance().clearMsg();
        if (clearResult) {
            getMessageList();
        }
    }

    /**
     * Each call sets a new adapter over the current list. reStore is called before the adapter is
     * set, and an empty list shows the empty view with this same method as retry.
     */
    private void getMessageList() {
        List<PushMsg> msgList = MyApplication.getPushMessageList();
        if (MyConstant.listNotNull(msgList)) {
            reStore();
            listView.setAdapter(new CommonAdapter<PushMsg>(this, R.layout.item_message, msgList) {
                @Override
                protected void convert(ViewHolder viewHolder, PushMsg item, int position) {
                    ImageView ivMessageIcon = (ImageView) viewHolder.getView(R.id.iv_message_icon);
                    TextView tittle = (TextView) viewHolder.getView(R.id.tv_message_tittle);
                    TextView content = (TextView) viewHolder.getView(R.id.tv_message_content);
                    TextView time = (TextView) viewHolder.getView(R.id.tv_message_send_time);
                    // Only these three reasons get the system icon and title; any other reason
                    // string falls to the default branch.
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
                    getMessageList();
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        // Posted before super so subscribers are notified before the activity finishes.
        EventBus.getDefault().post(new NewMessageNotifyEvent(true));
        super.onBackPressed();
    }
}
