/*
 * Drives the account tab: header avatar, display name and introduction, plus a grid of entries
 * opened by xUtils @Event clicks. The header is first filled from the stored user in initView and
 * then refreshed by a mobileQueryUserIcon request (code 1). LoginStateUpdateEvent from EventBus
 * updates the header again while the fragment is registered, from onCreate to onDestroy. The "to
 * be jober" entry sends a review-state request (code 2) under a progress dialog, saves the
 * returned user, and then opens the matching application form.
 */
package com.dratefen.server.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.event.LoginStateUpdateEvent;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.view.activity.AnnounceActivity;
import com.dratefen.server.view.activity.CheckDSJudegActivity;
import com.dratefen.server.view.activity.FeedBackActivity;
import com.dratefen.server.view.activity.HistoryOrdersActivity;
import com.dratefen.server.view.activity.SettingsActivity;
import com.dratefen.server.view.activity.ShangJiaAccountLoginActivity;
import com.dratefen.server.view.activity.ShowSimpleUserInfoActivity;
import com.dratefen.server.view.activity.ToBeJoberActivity;
import com.dratefen.server.view.activity.ToBeShopActivity;
import com.dratefen.server.view.activity.WalletActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.common.util.DensityUtil;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.fragment_main_fourth)
public class MainFourthFragment extends BaseFragment {

    @ViewInject(R.id.fourth_title_img)
    private ImageView fourth_title_img;
    @ViewInject(R.id.fourth_title_user_phone)
    private TextView fourth_title_user_phone;
    @ViewInject(R.id.fourth_to_be_jober)
    TextView beJober;
    @ViewInject(R.id.tv_name)
    TextView name;
    /**
     * Sizes the avatar to 80dp in pixels for the current screen density and draws it circular,
     * with the default header shown while loading and on failure.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().setSize(DensityUtil.dip2px(80), DensityUtil.dip2px(80))
            .setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(true).setCrop(false).setLoadingDrawableId(R.mipmap.ic_default_header).setFailureDrawableId(R.mipmap.ic_default_header).
                    setUseMemCache(false).build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; without it this subscriber would stay in the
        // default bus after the fragment is gone.
        EventBus.getDefault().register(this);
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, which the view updates below need.
     * Position 1 re-queries the server, -1 resets to the logged-out placeholders, 2 reads the
     * stored user only, and 3 reruns initView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginStatUpdateEvent(LoginStateUpdateEvent event) {
        if (event.position == 1) {
            queryUserIcon();
        } else if (event.position == -1) {
            fourth_title_user_phone.setText("尚未登录");
            fourth_title_img.setImageResource(R.mipmap.monkey);
            name.setText("个人简介：主人很懒什么都没有留下！");
        } else if (event.position == 2) {
            // Shows the stored nickname when there is one, otherwise the current login name.
            String nameStr = MyApplication.getUserInfo().getNickName();
            if (!TextUtils.isEmpty(nameStr)) {
                fourth_title_user_phone.setText(nameStr);
            } else {
                fourth_title_user_phone.setText(MyApplication.getCurrentLoginInfo().name);
            }
            x.image().bind(fourth_title_img, MyApplication.getFullImageURL(MyApplication.getUserInfo().getIcon()), imageOptions);
        } else if (event.position == 3) {
            initView();
        }
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        initView();
    }


    private void initView() {
        // Logged out: the placeholder avatar, the "not logged in" label and the default
        // introduction, with no request sent.
        if (!isLogin(false)) {
            this.fourth_title_user_phone.setText("尚未登录");
            fourth_title_img.setImageResource(R.mipmap.monkey);
            name.setText("个人简介：主人很懒什么都没有留下！");
        } else {
            // Shows the stored values right away; the icon is bound only when it is non-empty, so
            // the layout default stays otherwise.
            if (MyConstant.objectNotNull(MyApplication.getUserInfo())) {
                String nickName = MyApplication.getUserInfo().getNickName();
                fourth_title_user_phone.setText(TextUtils.isEmpty(nickName) ? MyApplication.getCurrentLoginInfo().name : nickName);

                String icon = MyApplication.getUserInfo().getIcon();
                if (!TextUtils.isEmpty(icon)) {
                    x.image().bind(fourth_title_img, MyApplication.getFullImageURL(icon), imageOptions);
                }
            }
            // Sent even when no user is stored, so the server response can replace what was shown
            // above.
            queryUserIcon();
        }
    }

    private void queryUserIcon() {
        RequestParams params = MyApplication.getDefaultRequestParams("mobileQueryUserIcon");
        params.addBodyParameter("name", MyApplication.getCurrentLoginInfo().name);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }

    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        switch (requestCode) {
            case 1:
                if (!isError && !TextUtils.isEmpty(response)) {
                    UserInfo user = JsonUtil.getObjectFromString(response, UserInfo.class);
                    if (MyConstant.objectNotNull(user)) {
                        // Without an icon the placeholder depends on the account type: the default
                        // header for a server account (isServer), otherwise the same image as when
                        // logged out.
                        if (!TextUtils.isEmpty(user.getIcon())) {
                            x.image().bind(fourth_title_img, MyApplication.getFullImageURL(user.getIcon()), imageOptions);
                        } else {
                            if (isServer(false)) {
                                fourth_title_img.setImageResource(R.mipmap.ic_default_header);
                            } else {
                                fourth_title_img.setImageResource(R.mipmap.monkey);
                            }
                        }
                        // The displayed name comes from the stored user, not from this response;
                        // the login name is used when there is none or the nickname is empty.
                        UserInfo stored = MyApplication.getUserInfo();
                        fourth_title_user_phone.setText(stored == null || TextUtils.isEmpty(stored.getNickName()) ?
                                MyApplication.getCurrentLoginInfo().name : stored.getNickName());
                        // An empty introduction leaves the current text in place instead of
                        // clearing it.
                        if (!TextUtils.isEmpty(user.getIntroduce())) {
                            name.setText("个人简介：" + user.getIntroduce());
                        }
                    }
                }
                break;
            case 2:
                // Matches the showDialog in queryUserInfo and runs whether or not the request
                // failed.
                closeDialog();
                if (!isError) {
                    UserInfoWrap userInfoWrap = JsonUtil.getObjectFromString(response, UserInfoWrap.class);
                    UserInfo userInfo = userInfoWrap.getUinfo();
                    if (MyConstant.objectNotNull(userInfo)) {
                        // The user and the refusal reason are stored before the form starts.
                        MyApplication.saveUser(userInfo);
                        SharedPreferencesUtils.setParam(context, "notPassReason", userInfoWrap.getNotPassReason());
                    }
                    // Opens on any non-error response, even when uinfo is null; a shop sees its own form.
                    IntentUtil.startActivity(context, userInfo != null && userInfo.getPersonOrCo() == 1 ? ToBeShopActivity.class : ToBeJoberActivity.class);
                }
                break;
        }
    }

    @Event({R.id.servered_orders, R.id.my_wallet, R.id.fourth_to_be_jober, R.id.fourth_my_judge,
            R.id.fourth_setting, R.id.fourth_title_user_phone, R.id.fourth_jiaru,
            R.id.fourth_conn_server, R.id.connect_us_layout, R.id.layout_my_info, R.id.iv_back, R.id.tv_question})
    private void onItemClicks(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Finishes the host activity, not just this fragment.
                getActivity().finish();
                break;
            case R.id.fourth_setting:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.layout_my_info:
                if (!isLogin(false)) {
                    startActivity(new Intent(getActivity(), ShangJiaAccountLoginActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), ShowSimpleUserInfoActivity.class));
                }
                break;
            // Tapping the name only opens login while logged out; when logged in the tap does
            // nothing.
            case R.id.fourth_title_user_phone:
                if (!isLogin(false)) {
                    startActivity(new Intent(getActivity(), ShangJiaAccountLoginActivity.class));
                }
                break;
            case R.id.my_wallet:
                startActivity(new Intent(getActivity(), WalletActivity.class));
                break;
            case R.id.fourth_my_judge:
                if (isLogin(true)) {
                    startActivity(new Intent(getActivity(), CheckDSJudegActivity.class));
                }
                break;
            case R.id.servered_orders:
                IntentUtil.startActivity(getActivity(), HistoryOrdersActivity.class);
                break;
            case R.id.fourth_to_be_jober:
                // On success, the review-state query leads to ToBeJoberActivity (ToBeShopActivity
                // for a shop) through onRequestFinished code 2.
                if (isLogin(true)) {
                    queryUserInfo();
                }
                break;
            case R.id.connect_us_layout:
                startActivity(new Intent(getActivity(), FeedBackActivity.class));
                break;
            case R.id.fourth_conn_server:
                // Passes the string resource R.string.kefu to the inherited call method.
                call(getString(R.string.kefu));
                break;
            case R.id.tv_question:
                Intent intentQuestion = new Intent(getActivity(), AnnounceActivity.class);
                intentQuestion.putExtra("title", getString(R.string.question_tittle));
                // AnnounceActivity receives the page title and a local page address as extras.
                intentQuestion.putExtra("localUrl", StaticParams.DS_QUESTION);
                startActivity(intentQuestion);
                break;
            case R.id.fourth_jiaru:
                // An ACTION_VIEW intent on the server host plus a fixed path, so the system picks
                // an app that can show that URL.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri content_url = Uri.parse(StaticParams.SERVER_HOST + "admin_mobilemonkey_customergate");
                intent.setData(content_url);
                startActivity(intent);
                break;
        }
    }

    private void queryUserInfo() {
        // When isConnected() is false no dialog appears and no request is sent, so the form is not
        // opened.
        if (isConnected()) {
            // Unlike the other requests here, these parameters come from
            // getDefaultRequestParamsWithLoginInfo instead of a single added "name" field.
            RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileBeJoberReviewState");
            showDialog();
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(MainFourthFragment.this, 2));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
