/*
 * Receives the push SDK's callbacks and turns them into app actions. Registration, unregistration
 * and tag results are only logged. Passthrough messages of type changePwd rewrite the stored
 * login. A shown notification raises a NewMessageNotifyEvent, is stored and is rebroadcast inside
 * the app, while a clicked one opens a screen chosen by keywords in its custom content. All
 * routing is a substring match on the raw custom-content JSON, so the first matching keyword in
 * each else-if chain wins.
 */
package com.dratefen.server.receivers;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.CirclePushInfo;
import com.dratefen.server.entity.PushMsg;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.event.NewMessageNotifyEvent;
import com.dratefen.server.utils.common.DBFlowManagerUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyCallBack;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.view.activity.BaseActivity;
import com.dratefen.server.view.activity.MainActivity;
import com.dratefen.server.view.activity.ToBeJoberActivity;
import com.dratefen.server.view.activity.WalletActivity;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;

public class MyXgPushReceiver extends XGPushBaseReceiver {

    /**
     * Tag used for every log line written here.
     */
    public static final String LogTag = "xgPushReceiver";

    /**
     * The framework creates manifest-declared receivers through a public no-argument constructor,
     * so this one has to stay.
     */
    public MyXgPushReceiver() {
    }



    //注册
    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        // Null inputs end the callback without logging anything.
        if (context == null || message == null) {
            return;
        }

        String text = "";
        // The result text is only logged; its first part comes from the message's toString.
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = message + "注册成功";
            // 在这里拿token
            message.getToken();

        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }


    //反注册
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);

    }

    //设置标签
    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }


    //删除标签
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errorCode == XGPushBaseReceiver.SUCCESS) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }


    //消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {

        if (message!=null) {
            // The full message is logged only in develop mode.
            if (MyApplication.isDevelopMode) {
                String text = "收到消息:" + message.toString();
                Log.d(LogTag, text);
            }
            String customContent = message.getCustomContent();
            if (customContent != null && customContent.length() != 0) {
                CirclePushInfo circlePushInfo = JsonUtil.getObjectFromString(customContent, CirclePushInfo.class);
                // Only the changePwd type is acted on; any other ptype is ignored.
                if (MyConstant.objectNotNull(circlePushInfo) && circlePushInfo.getPtype().equals("changePwd")) {

                    // The payload's publisherIcon field is compared with the stored pwd. Login
                    // info is rewritten only when a user is logged in and the two differ, so a
                    // repeat of the same message writes nothing. publisherNickName and
                    // publisherIcon are saved as the name and password.
                    if(MyApplication.isLogin()&&!MyApplication.getCurrentLoginInfo().pwd.equals(circlePushInfo.getPublisherIcon())) {

                        DBFlowManagerUtil.saveLoginInfo(circlePushInfo.getPublisherNickName(), circlePushInfo.getPublisherIcon());
                    }
                }


            }
        }
    }

    //通知点击回调
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

        // Deleted notifications reach the else branch, which does nothing; only clicks lead to
        // navigation.
        if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_CLICKED_TYPE) {

            String message = xgPushClickedResult.getCustomContent();
            if (!TextUtils.isEmpty(message)) {

                // Keywords are tested in this order. Because contains is used, a payload carrying
                // several keywords follows the first one listed.
                if(message.contains("refuse_jobber_ok")) {

                    // This branch fetches the review state over the network before opening a
                    // screen, while the other branches open one at once.
                    RequestParams requestParams = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileBeJoberReviewState");



                    MyApplication.sendPostRequest(requestParams, new MyCallBack(context, new MyCallBack.HttpCallbackResult() {
                        @Override
                        public void onRequestFinished(boolean isError, String response) {

                            if (!isError) {

                                UserInfoWrap userInfoWrap = JsonUtil.getObjectFromString(response, UserInfoWrap.class);
                                UserInfo userInfo = userInfoWrap.getUinfo();

                                // The rejection reason is stored in shared preferences, and the
                                // user info travels separately as the uinfo extra.
                                SharedPreferencesUtils.setParam(context, "notPassReason", userInfoWrap.getNotPassReason());
                                final Intent i = new Intent(context, ToBeJoberActivity.class);
                                i.putExtra("uinfo", userInfo);
                                // The context here belongs to a receiver, not an Activity, so
                                // starting an activity needs the new-task flag.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(i);





                            }

                        }
                    }));




                }

                    else if(message.contains("review_jobber_ok") ) {


                            final Intent i = new Intent(context, MainActivity.class);
                            // hometab 1 plus tabIndex selects the MainActivity page: 0 for
                            // review_jobber_ok and find_new_pub_job, 1 for
                            // be_selected_as_snatcher, 2 for order_end.
                            i.putExtra("hometab", 1);
                        i.putExtra("tabIndex", 0);
                        // CLEAR_TOP closes any activities above an existing MainActivity in the
                        // task, so the user lands on the main screen and not a deeper one.
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }

                    else if(message.contains("find_new_pub_job")) {


                            final Intent i = new Intent(context, MainActivity.class);
                            i.putExtra("hometab", 1);
                        i.putExtra("tabIndex", 0);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);


                    }

                    else if(message.contains("be_selected_as_snatcher")) {

                        final Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("hometab", 1);
                        i.putExtra("tabIndex", 1);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);

                    }
                    else if(message.contains("order_end")) {

                        final Intent i = new Intent(context, MainActivity.class);
                        i.putExtra("hometab", 1);
                        i.putExtra("tabIndex", 2);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(i);
                    }
                    else if(message.contains("draw_money_success")) {

                        // Opened without CLEAR_TOP, so the wallet goes on top of the app's task
                        // without closing other screens.
                        final Intent i = new Intent(context, WalletActivity.class);

                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);


                    }





            }
        } else if (xgPushClickedResult.getActionType() == XGPushClickedResult.NOTIFACTION_DELETED_TYPE) {
            //通知被清除
        }


    }


    //通知展示
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // Null inputs skip all processing, including the event and the broadcast.
        if (context == null || notifiShowedRlt == null) {
            return;
        }
        processCustomMessage(context, notifiShowedRlt);


    }


    // 如果对个消息中，有自己需要的额外的操作
// 可以根据CustomContext的json,进行操作
    private void processCustomMessage(Context context, XGPushShowedResult notifiShowedRlt) {

        // Posted before any parsing, so listeners hear of every shown notification even when its
        // content does not parse.
        EventBus.getDefault().post(new NewMessageNotifyEvent(false));
        String message = notifiShowedRlt.getCustomContent();
        Log.d(LogTag, message);
        PushMsg pushMsg = JsonUtil.getObjectFromString(message, PushMsg.class);
        // Messages containing order_be_snatched are still broadcast below but are not saved.
        if(MyConstant.objectNotNull(pushMsg)&&!message.contains("order_be_snatched")) {


            MyApplication.saveMsg(pushMsg);
        }
        // BaseActivity's MessageReceiver (registered while an activity is started) handles it
        Intent intent = new Intent(BaseActivity.MESSAGE_RECEIVED_ACTION);
        // Limiting the broadcast to this package keeps it away from other apps' receivers.
        intent.setPackage(context.getPackageName());
        // The raw custom-content string is passed as it is, under KEY_MESSAGE.
        intent.putExtra(BaseActivity.KEY_MESSAGE, message);
        context.sendBroadcast(intent);

        if (!TextUtils.isEmpty(message)) {

            // Only review_jobber_ok does work here: it reloads the logged-in user's info using the
            // stored name and password.
            if(message.contains("review_jobber_ok")  ) {
                //更新用户信息
                if (MyApplication.isLogin()) {
                    LoginInfo loginInfo = MyApplication.getCurrentLoginInfo();

                    DBFlowManagerUtil.getUserInfo(loginInfo.name, loginInfo.pwd);



                }
            }
            else if(message.contains("ic_order_finished") ) {
                //发布人端的订单结束

            }
            else if(message.contains("find_new_pub_job") ) {
                //找帮手
            }
            else if(message.contains("refuse_jobber_ok") ) {

            }
        }

    }


    //定制展示通知
    private void initCustomPushNotificationBuilder(Context context, int resID, XGPushShowedResult notifiShowedRlt) {
        // The local message uses a fixed title, with the shown notification's title as its content
        // line.
        XGLocalMessage msg = new XGLocalMessage();
        msg.setTitle("大圣帮办新消息");
        msg.setContent(notifiShowedRlt.getTitle());

        XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
        // A resID of -1 selects the device's default alarm ringtone. Any other value is taken as a
        // resource id and turned into an android.resource URI under this package name.
        if (resID == -1) {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context.getApplicationContext(), RingtoneManager.TYPE_ALARM);

            build.setSound(uri);

        }
        else
        {
            build.setSound(Uri.parse("android.resource://" + "com.dratefen.server" + "/" + resID));
        }


        build.setDefaults(Notification.DEFAULT_VIBRATE);

        // FLAG_NO_CLEAR keeps the notification in place when the user clears all notifications.
        build.setFlags(Notification.FLAG_NO_CLEAR);


// 使用自定义通知布局
        build.setLayoutId(R.layout.notification);

        // These ids must name views inside R.layout.notification, for content, title, icon and
        // time.
        build.setLayoutTextId(R.id.notif_content);
        build.setLayoutTitleId(R.id.notif_tittle);
        build.setLayoutIconId(R.id.notif_iv);

        build.setLayoutIconDrawableId(R.mipmap.ic_launcher);

        build.setIcon(R.mipmap.ic_launcher);
        build.setLayoutTimeId(R.id.time);


        // The builder is made the default before the local notification is added, so that
        // notification is drawn with it.
        XGPushManager.setDefaultNotificationBuilder(context, build);
        XGPushManager.addLocalNotification(context, msg);


    }


}
