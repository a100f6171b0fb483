/*
 * Runs the service-provider application form: it loads the user's current review state, fills or
 * locks the form to match, and submits the application as a multipart upload. onCreate sends
 * request 1, and onRequestFinished passes the parsed UserInfo to initUserInfo, which branches on
 * the verify state. Images already on the server are downloaded one at a time into local files, so
 * a later submit can re-upload them next to newly picked photos. Gallery picks go to the slot
 * whose code sits at the head of clickImgList. submit validates the fields, sends request 2, and
 * on success swaps the form for the waiting layout and disables every input.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.adapter.PublishAdImgGridViewAdapter;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.entity.UserSelectJob;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.PictureUtil;
import com.dratefen.server.utils.common.RegexUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.dratefen.server.utils.dialogs.ShowInfoDialogFragment;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.MaxHeightGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_to_be_jober)
public class ToBeJoberActivity extends BaseActivity{

    /**
     * Tag for the Log.e calls in submit when an ID image has no usable file.
     */
    private String TAG = getClass().getName();

    /**
     * Info icon that is shown only for a rejected application (verify state -2); tapping it shows
     * the refusal reason again.
     */
    @ViewInject(R.id.iv_show_info)
    private ImageView ivShow;

    /**
     * Grid of extra photos, capped at four, because the add handler lets the picker take 4 -
     * imgPaths.size() photos.
     */
    @ViewInject(R.id.gridview)
    private MaxHeightGridView maxHeightGridView;

    // 获取手持图片
    @ViewInject(R.id.pid_hold_img)
    private ImageView pid_hold_img;

    // 获取正面图片
    @ViewInject(R.id.pid_front_img)
    private ImageView pid_front_img;

    // 获取反面图片
    @ViewInject(R.id.pid_back_img)
    private ImageView pid_back_img;

    @ViewInject(R.id.layout_hold)
    private LinearLayout layoutHold;

    @ViewInject(R.id.layout_front)
    private LinearLayout layoutFront;

    @ViewInject(R.id.layout_back)
    private LinearLayout layoutBack;

    /**
     * Waiting panel that replaces scrollView after a successful submit.
     */
    @ViewInject(R.id.layout_shenhe_finished)
    private RelativeLayout layoutShenHeIng;

    /**
     * Step indicator, switched to ic_step_2 once the application has been submitted.
     */
    @ViewInject(R.id.iv_step)
    private ImageView ivStep;

    /**
     * Codes for which picker slot was tapped: 0 hold, 1 front, 2 back, 3 grid. The gallery
     * callback reads only element 0 and clears the list after every result.
     */
    private ArrayList<Integer> clickImgList = new ArrayList<>();

    // 现居住地
    @ViewInject(R.id.to_be_jober_live_address)
    private EditText address;

    // 真实姓名
    @ViewInject(R.id.to_be_jober_real_name)
    private EditText realName;

    // 昵称
    @ViewInject(R.id.to_be_jober_nick_name)
    EditText etNickName;

    // 身份证号
    @ViewInject(R.id.to_be_jober_identity_card)
    private EditText identityCard;

    // 紧急号码
    @ViewInject(R.id.to_be_jober_reserve_phone)
    private EditText reservePhone;

    // 提交按钮
    @ViewInject(R.id.to_be_jober_submit)
    private Button jober_submit;

    /**
     * Holds the whole form and is hidden after a successful submit.
     */
    @ViewInject(R.id.sll_info)
    private ScrollView scrollView;

    // 手持身份证图片
    private String holdImgPath = "";

    // 身份证正面图片
    private String frontImgPath = "";

    // 身份证背面图片
    private String backImgPaht = "";

    // 简介
    @ViewInject(R.id.to_be_jober_reserve_intro)
    private EditText to_be_jober_reserve_intro;

    // 服务类别
    @ViewInject(R.id.to_be_jober_job_style)
    private TextView jobStyle;

    // 性别
    @ViewInject(R.id.rg_sex)
    private RadioGroup radioGroupSex;

    /**
     * Checked by initView when the stored sex is 1.
     */
    @ViewInject(R.id.rb_boy)
    private RadioButton rbBoy;

    /**
     * Checked by initView when the stored sex is 0.
     */
    @ViewInject(R.id.rb_girl)
    private RadioButton rbGirl;

    // 选择职业
    private String jobs;

    /**
     * Sex value sent as "sex": 1 for rb_boy, 0 for rb_girl. It stays 1 unless a stored sex of 0 or
     * a tap on rb_girl changes it.
     */
    int defSexValue = 1;
    /**
     * Photos in the grid. Server images carry full http URLs as photoPath, and fresh picks carry
     * local file paths. For server images, index i matches index i of imagDownInfoStorePaths.
     */
    private ArrayList<PhotoInfo> imgPaths = new ArrayList<>();

    private PopupWindow popWindow;

    /**
     * Request code for JobStyleSelectActivity, matched in onActivityResult.
     */
    private int SELECT_JOB_STYLE = 10000;


    /**
     * Banner text that initUserInfo sets for each review state.
     */
    @ViewInject(R.id.to_be_jober_title_anno)
    private TextView to_be_jober_title_anno;

    /**
     * Local files of downloaded grid images, at the same indexes as imgPaths. submit uploads these
     * in place of http paths.
     */
    private ArrayList<String> imagDownInfoStorePaths = new ArrayList<>();

    /**
     * Local files of the three ID images in fixed order: 0 hold, 1 front, 2 back. submit uses them
     * when no new photo was picked for a slot.
     */
    private ArrayList<String> imagDownCardStorePaths = new ArrayList<>();

    /**
     * Grid adapter, created by notSubmitRenZheng or initView. setClickEnable swaps its listener
     * for one that does nothing.
     */
    PublishAdImgGridViewAdapter publishAdImgGridViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The form is not filled here; it is filled once the review-state response arrives in
        // onRequestFinished case 1.
        super.onCreate(savedInstanceState);

        initGoBackWithTittle("申请服务者");
        setProhibitEmoji(realName);
        setProhibitEmoji(address);
        setProhibitEmoji(to_be_jober_reserve_intro);
        // Until that response arrives, no grid adapter exists and the sex listener is not
        // attached.
        getNewstUserInfo();
    }

    private void getNewstUserInfo() {

        // Asks for the review state along with the login parameters. Callback code 1 routes the
        // reply to case 1 of onRequestFinished.
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileBeJoberReviewState");
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }

    private void initUserInfo(UserInfo info) {

        // Only personOrCo 0 takes part in the state switch; a null info or any other value gets
        // the blank form.
        if (info!=null && info.getPersonOrCo() == 0) {

            switch (info.getJoberVerify()) {
                // Rejected: show the refusal dialog and the info icon, and prefill the form so it
                // can be edited and resubmitted.
                case -2:
                    ivShow.setVisibility(View.VISIBLE);
                    showRefuseInfo();
                    initView(info);
                    to_be_jober_title_anno.setText("服务者认证申请被拒绝 请重新提交");
                    break;
                // Pending: prefill first and then lock, because initView installs a grid listener
                // that setClickEnable must then replace.
                case -1:
                    ivShow.setVisibility(View.GONE);
                    to_be_jober_title_anno.setText("服务者认证审核进行中，不可操作");
                    jober_submit.setText("审核中。。。");
                    jober_submit.setEnabled(false);
                    initView(info);
                    setClickEnable();
                    break;
                // Not yet applied: blank form.
                case 0:
                    notSubmitRenZheng();
                    break;
                // Approved: prefill and keep the inputs enabled, with the button labelled for
                // editing.
                case 1:
                    ivShow.setVisibility(View.GONE);
                    to_be_jober_title_anno.setText("服务者认证已通过");
                    jober_submit.setText("修改");
                    initView(info);
                    break;
            }
        }
        else {
            notSubmitRenZheng();
        }
        // The sex listener is attached after the form is filled, on every path.
        radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Keeps defSexValue in step with the checked button; submit reads it.
                switch (checkedId){
                    case R.id.rb_boy:
                        defSexValue = 1;
                        break;
                    case R.id.rb_girl:
                        defSexValue= 0;
                        break;
                }
            }
        });
    }

    /**
     * Sets up the blank form. The address is prefilled from the Locations object cached in ACache
     * under "locations" when one exists, and the grid starts empty with add and delete handlers.
     */
    private void notSubmitRenZheng() {
        ivShow.setVisibility(View.GONE);
        Locations locations = (Locations) ACache.get(this).getAsObject("locations");
        if (MyConstant.objectNotNull(locations)) {
            address.setText(locations.getAddress());
        }
        jober_submit.setText("提交");
        publishAdImgGridViewAdapter = new PublishAdImgGridViewAdapter(new ArrayList<PhotoInfo>(), this);
        maxHeightGridView.setAdapter(publishAdImgGridViewAdapter);
        publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
            @Override
            public void onNormalItemClick(int position) {
                // A tap on an existing photo asks before removing it.
                showDelImgAnno(position);
            }

            @Override
            public void onAddItemClick() {
                // Marks slot 3 so the gallery callback appends the picks to the grid.
                clickImgList.add(3);
                // For example, with one photo already in the grid the picker may return up to 3
                // more.
                int maxSize = 4 - imgPaths.size();
                showPopupWindow(maxHeightGridView, maxSize, mOnHanlderResultCallback);
            }
        });
    }

    @Override
    public void goBack() {

        // After a successful submit the user is sent to MainActivity instead of back to the
        // previous screen.
        if (shenHeIng) {
            IntentUtil.startActivity(this, MainActivity.class);
        }
        else {
            finish();
        }
    }


    @Override
    public void onBackPressed() {
        // The system back key takes the same path as the title-bar back button.
        goBack();
    }

    private void showRefuseInfo() {

        // The refusal reason is read from SharedPreferences under "notPassReason"; no dialog is
        // shown when it is empty.
        String notPassReason = (String) SharedPreferencesUtils.getParam(this, "notPassReason", "");

        if (!TextUtils.isEmpty(notPassReason)) {
            ShowInfoDialogFragment showInfoDialogFragment = new ShowInfoDialogFragment();
            showInfoDialogFragment.setMsg(notPassReason);
            showInfoDialogFragment.show(getSupportFragmentManager(), "ttt");
        }
    }

    /**
     * Fills the form from a stored application. It sets sex, rebuilds the grid from the JSON image
     * list, shows and downloads the three ID images, copies the text fields and rebuilds the job
     * display text.
     */
    private void initView(UserInfo info) {

        if (info.getSex() == 0) {
            rbGirl.setChecked(true);
            defSexValue = 0; // the sex listener is attached only after initView
        }
        else if (info.getSex() == 1) {
            rbBoy.setChecked(true);
        }

        // imgs is a JSON array of relative paths. getFullImageURL turns each into a URL, and
        // submit later recognises that URL by its "http" substring.
        List<String> userImages = JsonUtil.getListFromString(info.getImgs(), String.class);

        if (MyConstant.listNotNull(userImages)) {
            // The adapter gets its own list, while imgPaths, which holds the same PhotoInfo
            // objects, is the list the activity edits and uploads.
            List<PhotoInfo> mList = new ArrayList<>(userImages.size());
            for (String img : userImages) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhotoPath(MyApplication.getFullImageURL(img));
                mList.add(photoInfo);
                imgPaths.add(photoInfo);
            }
            // Starts the sequential download; its results fill imagDownInfoStorePaths by index.
            downImages(userImages);
            publishAdImgGridViewAdapter = new PublishAdImgGridViewAdapter(mList, this);
            maxHeightGridView.setAdapter(publishAdImgGridViewAdapter);

            publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                @Override
                public void onNormalItemClick(int position) {
                    showDelImgAnno(position);
                }

                @Override
                public void onAddItemClick() {
                    clickImgList.add(3);
                    int maxSize = 4 - imgPaths.size();
                    showPopupWindow(maxHeightGridView, maxSize, mOnHanlderResultCallback);
                }
            });
        }
        else {
            publishAdImgGridViewAdapter = new PublishAdImgGridViewAdapter(new ArrayList<PhotoInfo>(), this);
            maxHeightGridView.setAdapter(publishAdImgGridViewAdapter);

            publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                @Override
                public void onNormalItemClick(int position) {
                    showDelImgAnno(position);
                }

                @Override
                public void onAddItemClick() {
                    clickImgList.add(3);
                    int maxSize = 4 - imgPaths.size();
                    showPopupWindow(maxHeightGridView, maxSize, mOnHanlderResultCallback);
                }
            });
        }

        // Shows the server ID images directly; the local copies for re-upload come from
        // downCardImages.
        x.image().bind(pid_hold_img, MyApplication.getFullImageURL(info.getHoldImg()));
        x.image().bind(pid_front_img, MyApplication.getFullImageURL(info.getFrontImg()));
        x.image().bind(pid_back_img, MyApplication.getFullImageURL(info.getBackImg()));

        // The order hold, front, back fixes indexes 0, 1 and 2 of imagDownCardStorePaths, which
        // submit reads.
        List<String> userCardImages = new ArrayList<>();

        userCardImages.add(info.getHoldImg());
        userCardImages.add(info.getFrontImg());
        userCardImages.add(info.getBackImg());

        downCardImages(userCardImages);

        realName.setText(info.getRealName());
        identityCard.setText(info.getIdentityCard());
        address.setText(info.getLivePlace());
        reservePhone.setText(info.getPhone());
        reservePhone.setText(info.getReservePhone());
        to_be_jober_reserve_intro.setText(info.getIntroduce());

        if (!TextUtils.isEmpty(info.getNickName())) {
            etNickName.setText(info.getNickName());
        }
        // jobs keeps the raw JSON list sent as "jobStyle". jobNames holds the space-joined display names,
        // passed to the selector.
        if (!TextUtils.isEmpty(info.getJobStyle())) {
            // The raw JSON is kept unchanged because submit sends it as "jobStyle".
            jobs = info.getJobStyle();
            List<UserSelectJob> userSelectJobs = JsonUtil.getListFromString(info.getJobStyle(), UserSelectJob.class);
            if (MyConstant.listNotNull(userSelectJobs)) {
                for (UserSelectJob job : userSelectJobs) {
                    // For example, jobs whose msg values are "A" and "B" give "A B ".
                    jobNames = jobNames + job.getMsg() + " ";
                }
                jobStyle.setText(jobNames);
            }
        }
    }

    /**
     * Space-joined job names shown in jobStyle and passed to the selector as extra "s". initView
     * appends to it, and onActivityResult replaces it.
     */
    String jobNames = "";

    /**
     * Cursor for downImages. It starts at -1, meaning nothing has been downloaded yet, and the
     * success callback reads it when storing the result.
     */
    int index = -1;
    /**
     * Downloads one image per call and starts the next only from onSuccess. For three images the
     * cursor goes -1, 0, 1, 2, and then 2 < 2 is false, so the chain stops. An error or cancel
     * ends the chain, because those callbacks do nothing.
     */
    private void downImages(final List<String> userImages) {

        if (MyConstant.listNotNull(userImages) && index < userImages.size() - 1) {
            index++;
            RequestParams params = new RequestParams(MyApplication.getFullImageURL(userImages.get(index)));
            // Download options: resume partial files, name the file from the response, run on a
            // two-thread priority executor, and allow fast cancel.
            params.setAutoResume(true);
            params.setAutoRename(true);
            params.setExecutor(new PriorityExecutor(2, true));
            params.setCancelFast(true);
            x.http().get(params, new Callback.CommonCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    // The path is stored at the cursor position so that entry i lines up with
                    // imgPaths entry i.
                    imagDownInfoStorePaths.add(index, result.getAbsolutePath().toString());
                    // Recursing here keeps the downloads strictly one after another.
                    downImages(userImages);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Cursor for downCardImages, kept separate from index so the two download chains do not
     * interfere.
     */
    int index2 = -1;

    /**
     * Set to true only by a successful submit; goBack reads it.
     */
    boolean shenHeIng = false;

    /**
     * 下载服务者身份信息三张图片
     * @param userCardImages
     */
    private void downCardImages(final List<String> userCardImages) {

        if (MyConstant.listNotNull(userCardImages) && index2 < userCardImages.size() - 1) {
            index2++;
            RequestParams params = new RequestParams(MyApplication.getFullImageURL(userCardImages.get(index2)));
            params.setAutoResume(true);
            params.setAutoRename(true);
            params.setExecutor(new PriorityExecutor(2, true));
            params.setCancelFast(true);
            x.http().get(params, new Callback.CommonCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    // The path is stored at the cursor position, so slot 0, 1 or 2 lines up with
                    // the order submit expects.
                    imagDownCardStorePaths.add(index2, result.getAbsolutePath().toString());
                    downCardImages(userCardImages);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Asks for confirmation. On confirm it removes the photo and, when one exists at that
     * position, its downloaded copy, so the two lists stay aligned by index.
     */
    private void showDelImgAnno(final int position) {
        CustomAlertDialogFragment sf = CustomAlertDialogFragment.getInstance("", "是否清除该张图片", "清除");
        sf.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
            @Override
            public void dialogClickCancel() {

            }

            @Override
            public void dialogClickSure() {
                imgPaths.remove(position);
                if (MyConstant.listNotNull(imagDownInfoStorePaths) && position < imagDownInfoStorePaths.size()) {
                    imagDownInfoStorePaths.remove(position);
                }
                // Redraws the grid from imgPaths, the list the activity edits.
                publishAdImgGridViewAdapter.refreshData(imgPaths, true);
            }
        });

        sf.show(getFragmentManager(), "ddd");
    }


    @Event({R.id.iv_show_info, R.id.to_be_jober_submit, R.id.to_be_jober_job_style, R.id.layout_hold, R.id.layout_front, R.id.layout_back})
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_info:
                showRefuseInfo();
                break;

            case R.id.to_be_jober_submit:
                // Checks connectivity before calling submit, which checks it again.
                if (NetUtils.isConnected(this)) {
                    submit();
                }
                else {
                    ToastUtil.showToast(this, "请打开网络");
                }
                break;

            case R.id.to_be_jober_job_style:
                Intent intent = new Intent(this, JobStyleSelectActivity.class);
                // Hands the current display names to the selector under extra "s".
                intent.putExtra("s", jobNames);
                startActivityForResult(intent, SELECT_JOB_STYLE);

                break;

            // 选择手持身份证图图片
            case R.id.layout_hold:
                // The slot code is pushed before the picker opens, because the gallery callback
                // reads the head of clickImgList.
                clickImgList.add(0);
                // Each ID slot takes exactly one photo.
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;

            // 选择身份证正面信息图片
            case R.id.layout_front:
                clickImgList.add(1);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;

            // 选择身份证反面信息图片
            case R.id.layout_back:
                clickImgList.add(2);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result for the job selector that carries data is handled.
        if (requestCode == SELECT_JOB_STYLE && data != null) {

            // The "jobs" extra is a JSON list of UserSelectJob. It is stored even when empty, and
            // an empty value makes submit ask again for a service type.
            jobs = data.getStringExtra("jobs");

            if (!TextUtils.isEmpty(jobs)) {
                // The display text is rebuilt from scratch, so the earlier names are replaced, not
                // appended.
                List<UserSelectJob> smallJobs = JsonUtil.getListFromString(jobs, UserSelectJob.class);
                String textStr = "";
                for (UserSelectJob smallJob : smallJobs) {
                    textStr = textStr + smallJob.getMsg()+" ";
                }

                jobNames=textStr;
                jobStyle.setText(textStr);
            }
        }
    }

    /**
     * Checks the introduction and the address, then the three ID images, then the job type, real
     * name, ID number, nickname and emergency phone, in that order. The first failed check shows a
     * toast and nothing is sent. When all pass it adds the grid photos and text fields and posts
     * with callback code 2.
     */
    private void submit() {

        if (isLogin(true) && isConnected()) {

            RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileBeJober");
            // Multipart is required because the ID images and photos are sent as file parts.
            params.setMultipart(true);

            String identityCardNum = getEditTextValue(identityCard);
            String reservePhoneNum = getEditTextValue(reservePhone);
            String userRealName = getEditTextValue(realName);
            String addressStr = getEditTextValue(address);
            String nickName = getEditTextValue(etNickName);

            String intro = getEditTextValue(to_be_jober_reserve_intro);

            if (TextUtils.isEmpty(intro)) {
                ToastUtil.showToast(this, "请输入介绍信息");
            }
            else if (TextUtils.isEmpty(addressStr)) {
                ToastUtil.showToast(this, "请输入现居住地");
            }
            else {

                // A newly picked photo takes priority; it is compressed through PictureUtil into a
                // temp path before upload.
                if (!TextUtils.isEmpty(holdImgPath)) {
                    params.addBodyParameter("holdImg", new File(PictureUtil.compressImage(holdImgPath, PictureUtil.getTempImgPath(this), 30)));
                }
                else {
                    // Otherwise the copy downloaded from the server is used. If there is none, the
                    // user has to pick the photo again.
                    if (MyConstant.listNotNull(imagDownCardStorePaths)) {
                        params.addBodyParameter("holdImg", new File(imagDownCardStorePaths.get(0)));
                    }
                    else {
                        Log.e(TAG, "上传手持图片文件路径为空");
                        ToastUtil.showToast(this, "请重新选择上传手持身份证图片");
                        return;
                    }
                }

                if (!TextUtils.isEmpty(frontImgPath)) {
                    params.addBodyParameter("frontImg", new File(PictureUtil.compressImage(frontImgPath, PictureUtil.getTempImgPath(this), 30)));
                }
                else {
                    // The size check guards index 1, which exists only after the front image has
                    // downloaded.
                    if (MyConstant.listNotNull(imagDownCardStorePaths) && imagDownCardStorePaths.size() > 1) {
                        params.addBodyParameter("frontImg", new File(imagDownCardStorePaths.get(1)));
                    }
                    else {
                        Log.e(TAG, "上传正面文件路径为空");
                        ToastUtil.showToast(this, "请重新选择上传正面身份证图片");
                        return;
                    }
                }
                if (!TextUtils.isEmpty(backImgPaht)) {
                    params.addBodyParameter("backImg", new File(PictureUtil.compressImage(backImgPaht, PictureUtil.getTempImgPath(this), 30)));
                }
                else {
                    // The size check guards index 2, which exists only after all three ID images
                    // have downloaded.
                    if (MyConstant.listNotNull(imagDownCardStorePaths) && imagDownCardStorePaths.size() > 2) {
                        params.addBodyParameter("backImg", new File(imagDownCardStorePaths.get(2)));
                    }
                    else {
                        Log.e(TAG, "上传背面文件路径为空");
                        ToastUtil.showToast(this, "请重新选择上传背面身份证图片");
                        return;
                    }
                }
                if (TextUtils.isEmpty(jobs)) {
                    ToastUtil.showToast(this, "请选择服务类型");
                }
                else if (TextUtils.isEmpty(userRealName)) {
                    ToastUtil.showToast(this, "请填写真实姓名");
                }
                else if (TextUtils.isEmpty(identityCardNum) || !RegexUtils.isID(identityCardNum)) {
                    ToastUtil.showToast(this, "请填写有效身份证号");
                }
                else if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.showToast(this, "请填写昵称");
                }
                else if (TextUtils.isEmpty(reservePhoneNum) || !RegexUtils.isPhone(reservePhoneNum)) {
                    ToastUtil.showToast(this, "请填写有效紧急号码");
                }
                else {
                    if (MyConstant.listNotNull(imgPaths)) {
                        // Photos are sent as img0, img1 and so on. With two photos the parts are
                        // img0 and img1, and imgsNum is "2".
                        for (int i = 0; i < imgPaths.size(); i++) {
                            String photoPath = imgPaths.get(i).getPhotoPath();
                            // 已在服务器上的图片使用下载到本地的副本
                            if (photoPath.contains("http")) {
                                // A server image whose download has not yet reached this index has
                                // no local file, so the submit stops.
                                if (i >= imagDownInfoStorePaths.size()) {
                                    ToastUtil.showToast(this, "请重新选择上传图片");
                                    return;
                                }
                                params.addBodyParameter("img" + i, new File(imagDownInfoStorePaths.get(i)));
                            }
                            else {
                                params.addBodyParameter("img" + i, new File(PictureUtil.compressImage(photoPath, PictureUtil.getTempImgPath(this), 30)));
                            }
                        }

                        params.addBodyParameter("imgsNum", ""+imgPaths.size());
                    }
                    // Sends the same personOrCo value that initUserInfo checks for.
                    params.addBodyParameter("personOrCo", "0");
                    params.addBodyParameter("nickName", nickName);
                    params.addBodyParameter("realName", userRealName);
                    params.addBodyParameter("sex", defSexValue+"");
                    params.addBodyParameter("identityCard", identityCardNum);
                    params.addBodyParameter("reservePhone", reservePhoneNum);
                    params.addBodyParameter("livePlace", addressStr);
                    params.addBodyParameter("jobStyle", jobs);
                    params.addBodyParameter("introduce", intro);
                    // The progress dialog is closed in case 2 of onRequestFinished.
                    showDialog();
                    MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 2));
                }
            }
        }
    }

    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        // The base class sees every response first; codes 1 and 2 come from the two requests this
        // activity sends.
        super.onRequestFinished(isError, response, requestCode);

        switch (requestCode) {
            case 1:
                if (!isError) {
                    // A missing wrapper or missing uinfo counts as a failed load, and the form is
                    // not filled.
                    UserInfoWrap userInfoWrap = JsonUtil.getObjectFromString(response, UserInfoWrap.class);

                    if (MyConstant.objectNotNull(userInfoWrap) && MyConstant.objectNotNull(userInfoWrap.getUinfo())) {
                        UserInfo userInfo = userInfoWrap.getUinfo();
                        initUserInfo(userInfo);
                    }
                    else {
                        ToastUtil.showToast(this, "用户信息获取失败");
                    }
                }
                break;
            case 2:
                closeDialog();
                if (!isError) {
                    // On success the server's response text is shown as a toast, the waiting
                    // layout replaces the form and every input is locked; shenHeIng also changes
                    // where back navigation goes.
                    shenHeIng = true;
                    ToastUtil.showToast(this, response);
                    scrollView.setVisibility(View.GONE);
                    layoutShenHeIng.setVisibility(View.VISIBLE);
                    ivStep.setImageResource(R.mipmap.ic_step_2);
                    setClickEnable();
                }
                else {
                    ToastUtil.showToast(this, "提交失败");
                }
                break;
        }

    }

    /**
     * Disables every text field, the image slots, the job selector, the sex group and the submit
     * button, and greys the button. The grid's handlers are replaced with empty ones, so photos
     * can no longer be added or removed.
     */
    private void setClickEnable() {
        jobStyle.setEnabled(false);
        layoutFront.setEnabled(false);
        layoutBack.setEnabled(false);
        layoutHold.setEnabled(false);
        pid_hold_img.setEnabled(false);
        pid_front_img.setEnabled(false);
        pid_back_img.setEnabled(false);
        jober_submit.setEnabled(false);
        jober_submit.setBackgroundColor(ContextCompat.getColor(this, R.color.bg_gray));
        reservePhone.setEnabled(false);
        radioGroupSex.setEnabled(false);
        to_be_jober_reserve_intro.setEnabled(false);
        identityCard.setEnabled(false);
        realName.setEnabled(false);
        // The null check covers paths on which no grid adapter was created.
        if (publishAdImgGridViewAdapter != null) {
            publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                @Override
                public void onNormalItemClick(int position) {

                }

                @Override
                public void onAddItemClick() {

                }
            });
        }
        radioGroupSex.setEnabled(false);
        address.setEnabled(false);
    }

    /**
     * 相册选择
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        // Uses the first returned photo for the single-photo slots and appends all returned photos
        // for the grid (slot 3). The slot comes from the head of clickImgList.
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {

                final String imgPath = resultList.get(0).getPhotoPath();
                if (clickImgList.size() != 0) {
                    switch (clickImgList.get(0)) {

                        case 0:
                            showSelectedImg(R.mipmap.pid_hold, pid_hold_img, imgPath);
                            // The path is stored so submit uploads this pick and not the
                            // downloaded copy.
                            holdImgPath = imgPath;
                            break;

                        case 1:
                            showSelectedImg(R.mipmap.pid_front, pid_front_img, imgPath);
                            frontImgPath = imgPath;
                            break;

                        case 2:
                            showSelectedImg(R.mipmap.pid_back, pid_back_img, imgPath);
                            backImgPaht = imgPath;
                            break;

                        case 3:
                            // New picks are added after the existing photos, so downloaded server
                            // images keep their indexes.
                            imgPaths.addAll(resultList);
                            showSelectedImg(imgPaths);
                            break;
                    }
                }
            }
            // Clearing after every result makes the next tap's slot code the head of the list.
            makeNoImgSelected();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ToBeJoberActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            // Failures also clear the slot list, so a stale code does not route the next pick.
            makeNoImgSelected();
        }
    };

    /**
     * Redraws the grid; the caller passes imgPaths.
     */
    private void showSelectedImg(List<PhotoInfo> resultList) {
        publishAdImgGridViewAdapter.refreshData(resultList, true);
    }

    private void showSelectedImg(int loadingDrawableId, ImageView imageView, final String imgPath) {

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setSize(320, 200)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setCircular(false)
                .setCrop(true)
                .setLoadingDrawableId(loadingDrawableId)
                .setFailureDrawableId(loadingDrawableId)
                .setUseMemCache(false)
                .build();
        x.image().bind(imageView, "file://" + imgPath, imageOptions);
    }

    /**
     * 清空选中图片缓存列表
     */
    private void makeNoImgSelected() {
        // Empties the slot codes gathered since the last picker result.
        clickImgList.clear();
    }
}
