/*
 * Shows and edits the signed-in user's profile: avatar, real name, sex and introduction, with the
 * phone number display-only. On open it queries the stored user record (code 3), which fills the
 * form and becomes the baseline for spotting changes. Saving builds one multipart upload holding
 * only the fields that differ from that baseline, plus a compressed avatar if a new one was picked
 * (code 2). After the upload it re-fetches the full user info (code 1), stores it and closes. The
 * avatar comes from a bottom popup offering camera or album, whose result sets imgLocalPath.
 */
package com.dratefen.server.view.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.entity.savedb.LoginInfo;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.event.LoginStateUpdateEvent;
import com.dratefen.server.utils.common.FunctionPhotoConfigUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.PictureUtil;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.common.XUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//用户详细信息
@ContentView(R.layout.activity_show_simple_user_info)
public class ShowSimpleUserInfoActivity extends BaseActivity {
    @ViewInject(R.id.simple_uinfo_name)
    private EditText name;
    @ViewInject(R.id.user_icon_iv)
    private ImageView user_icon_iv;
    @ViewInject(R.id.save_icon)
    private TextView save_icon;

    @ViewInject(R.id.simple_uinfo_sex)
    TextView user_sex;

    @ViewInject(R.id.simple_uinfo_phone)
    TextView simple_uinfo_phone;

    @ViewInject(R.id.et_intro)
    EditText etIntro;

    private PopupWindow popWindow;
    /**
     * Set when a field is added to the upload. Each save clears them first.
     */
    boolean isIConUpdate = false;
    /**
     * Stays false unless the save step adds the field to the upload; the same holds for the sex
     * and introduction flags below.
     */
    boolean isNameUpdate = false;
    boolean isSexUpdate = false;
    boolean isIntroUpdate = false;

    /**
     * Path of the picked avatar; empty means no new image, so no file part is sent.
     */
    private String imgLocalPath = "";
    private String nameStr = "";
    private String intro = "";

    // 图片显示配置
    private ImageOptions imageOptions = new ImageOptions.Builder()
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true)
            .setCrop(false).setLoadingDrawableId(R.mipmap.monkey)
            .setFailureDrawableId(R.mipmap.monkey).setUseMemCache(true).build();
    /**
     * -1 means no sex chosen or known; otherwise 0 for 女 and 1 for 男, matching the list index in
     * change_sex.
     */
    int sex = -1;

    /**
     * Server copy of the profile from request code 3; the name and sex changes are compared
     * against it, and while it is null they are never sent.
     */
    UserInfo user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("个人资料");
        setProhibitEmoji(name);

        setProhibitEmoji(etIntro);

        // If not logged in, nothing is loaded and the form stays blank.
        if (MyApplication.isLogin()) {
            LoginInfo info = MyApplication.getCurrentLoginInfo();
            simple_uinfo_phone.setText(info.name);
            if(MyApplication.getUserInfo()!=null){
                etIntro.setText(MyApplication.getUserInfo().getIntroduce());
            }
            // The reply (request code 3) fills the avatar, sex and name and sets user.
            queryUserIcon(info);
        }

        user_sex.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                change_sex();
            }
        });

    }

    /**
     * The chosen index goes straight into sex: picking 男 (index 1) sets sex to 1, which save then
     * compares with user.getSex().
     */
    public void change_sex() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] sexNames = new String[]{"女", "男"};
        builder.setItems(sexNames, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                sex = which;
                user_sex.setText(sex == 0 ? "女" : "男");
                dialog.cancel();
            }
        });

        builder.show();
    }

    /**
     * Sends only the login name; the reply body is parsed as a UserInfo in onRequestFinished.
     */
    private void queryUserIcon(LoginInfo info) {
        RequestParams p = MyApplication
                .getDefaultRequestParams("mobileQueryUserIcon");
        p.addBodyParameter("name",
                info.name);
        MyApplication.sendPostRequest(p, new MyHttpRequestCallBack(this, 3));

    }

    /**
     * Sends the current login name and stored password as name and key; the reply (code 1) is
     * saved as the user and closes the screen.
     */
    public void checkUserInfo() {
        RequestParams params = MyApplication
                .getDefaultRequestParams("mobileBeJoberReviewState");
        params.addBodyParameter("name", MyApplication.getCurrentLoginInfo().name); // 传入服务器
        params.addBodyParameter("key", MyApplication.getCurrentLoginInfo().pwd);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }

    @Event({R.id.save_icon, R.id.user_icon})
    private void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.save_icon:
                // Name and introduction are read before the login and network checks, so they hold
                // the latest text even if the save stops there.
                nameStr = getEditTextValue(name);
                intro = getEditTextValue(etIntro);
                if (isLogin(true) && isConnected()) {
                    // Clears all four flags so a previous save's choices never leak into this one.
                    isIConUpdate = isNameUpdate = isSexUpdate = isIntroUpdate = false;
                    LoginInfo info = MyApplication.getCurrentLoginInfo();
                    RequestParams p = MyApplication.getDefaultRequestParams("mobileUpdateUserIcon");
                    // Multipart is needed so the avatar can be sent as a file alongside the text
                    // fields.
                    p.setMultipart(true);
                    p.addBodyParameter("name", info.name);
                    p.addBodyParameter("key", info.pwd);
                    if (!TextUtils.isEmpty(imgLocalPath)) {
                        isIConUpdate = true;
                        // The picked image is compressed into a temp path and that file is
                        // uploaded, not the original.
                        p.addBodyParameter("userIcon", new File(
                                PictureUtil.compressImage(imgLocalPath,
                                        PictureUtil.getTempImgPath(this), 30)));
                    }
                    // An empty name is never sent, and the name counts as changed only against a
                    // loaded user.
                    if (!TextUtils.isEmpty(nameStr)
                            && MyConstant.objectNotNull(user)
                            && !user.getRealName().equals(nameStr)) {
                        isNameUpdate = true;
                        p.addBodyParameter("realName", nameStr);
                    }
                    // The sex is sent as its number in text, e.g. "1" for 男, and only if it
                    // differs from the loaded value.
                    if (sex != -1 && MyConstant.objectNotNull(user)
                            && user.getSex() != sex) {
                        isSexUpdate = true;
                        p.addBodyParameter("sex", "" + sex);
                    }
                    // The introduction is compared with the application's stored user info, not
                    // with user.
                    if (!TextUtils.isEmpty(intro)
                            && MyConstant.objectNotNull(MyApplication
                            .getUserInfo())
                            && !MyApplication.getUserInfo()
                            .getIntroduce().equals(intro)) {
                        isIntroUpdate = true;
                        p.addBodyParameter("introduce", intro);
                    }
                    // With nothing changed, no request is sent and no dialog is shown.
                    if (!isIConUpdate && !isNameUpdate && !isSexUpdate && !isIntroUpdate) {
                        ToastUtil.showToast(this, "至少修改一项");
                        return;
                    }
                    showDialog();
                    MyApplication.sendPostRequest(p, new MyHttpRequestCallBack(
                            this, 2));
                }

                break;
            case R.id.user_icon:
                showPopupWindow(user_sex);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        // Code 1 is the full user re-fetch, 2 the profile upload and 3 the initial profile query.
        switch (requestCode) {
            case 1:
                if (!isError) {
                    UserInfoWrap userinfoWarp = JsonUtil.getObjectFromString(response, UserInfoWrap.class);
                    XUtils.getInstance().saveUser(userinfoWarp.getUinfo());//保存用户信息
                    // Closing here means a successful save ends on the refreshed user data.
                    finish();
                }
                break;
            case 2:
                // The re-fetch runs after the upload whether it failed or not, as long as the
                // network is up, so the screen may still close after a failed upload.
                closeDialog();
                if (!isError) {
                    ToastUtil.showToast(this, "上传成功");
                    EventBus.getDefault().post(new LoginStateUpdateEvent(1));
                }
                if (NetUtils.isConnected(this)) {
                    checkUserInfo();
                }
                break;
            case 3:
                // An empty reply leaves user null, which blocks name and sex changes from being
                // sent.
                if (!TextUtils.isEmpty(response)) {
                    user = JsonUtil.getObjectFromString(response, UserInfo.class);
                    if (MyConstant.objectNotNull(user)) {
                        ImageOptions imageOptions = new ImageOptions.Builder()
                                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                                .setCircular(true).setCrop(false)
                                .setLoadingDrawableId(R.mipmap.monkey)
                                .setFailureDrawableId(R.mipmap.monkey)
                                .setUseMemCache(true).build();
                        x.image().bind(user_icon_iv, MyApplication.getFullImageURL(user.getIcon()), imageOptions);
                        // Copies the stored sex into sex, so save sends it only if the user picks
                        // a different one.
                        sex = user.getSex();
                        if(user.getSex()==-1){
                            user_sex.setText("未知");
                        }else{
                            user_sex.setText(user.getSex() == 0 ? "女" : "男");
                        }
                        name.setText(user.getRealName());
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * The popup is built once and reused; parent only supplies the window, since it is always
     * shown at the bottom edge.
     */
    private void showPopupWindow(View parent) {
        if (null == popWindow) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.pop_select_photo, null);
            // Full-screen and focusable, so it takes touches while open.
            popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

            initPop(view);

        }
        popWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        popWindow.setFocusable(true);
        popWindow.setOutsideTouchable(true);
        // A background drawable is set so that touches outside the content and the back key can
        // dismiss the popup.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Every option dismisses the popup first; camera and album then open the picker with the
     * shared result callback.
     */
    private void initPop(View view) {
        TextView photograph = (TextView) view.findViewById(R.id.photograph);
        TextView albums = (TextView) view.findViewById(R.id.albums);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.cancel);

        photograph.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                getPicFromCamera();
            }
        });
        albums.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popWindow.dismiss();
                getPicFromAlbums();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                popWindow.dismiss();
            }
        });
    }

    // 打开相册
    private void getPicFromAlbums() {
        // Uses the gallery request code with the config from FunctionPhotoConfigUtil, which is
        // passed 1.
        GalleryFinal.openGalleryMuti(FunctionPhotoConfigUtil.REQUEST_CODE_GALLERY, new FunctionPhotoConfigUtil()
                .getFunctionConfig(this, 1), mOnHanlderResultCallback);
    }

    // 打开摄像头
    private void getPicFromCamera() {
        GalleryFinal.openCamera(FunctionPhotoConfigUtil.REQUEST_CODE_CAMERA, new FunctionPhotoConfigUtil()
                .getFunctionConfig(this, 1), mOnHanlderResultCallback);
    }

    /**
     * Handles both camera and album results; only the first returned photo is used.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode,
                                     List<PhotoInfo> resultList) {
            if (resultList != null) {
                for (int i = 0; i < resultList.size(); i++) {
                    Log.e("TAG",
                            "所选择图片id " + resultList.get(i).getPhotoId()
                                    + " 地址 "
                                    + resultList.get(i).getPhotoPath());
                }
                // The image is shown at once from the local file, and its path is kept for the
                // next save; nothing is uploaded until save is pressed.
                String imgPath = resultList.get(0).getPhotoPath();
                x.image().bind(user_icon_iv, "file://" + imgPath,
                        imageOptions);
                imgLocalPath = imgPath;

                // 显示保存按钮
                save_icon.setVisibility(View.VISIBLE);

            }
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
        }
    };
}
