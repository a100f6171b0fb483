/*
 * Lets the user apply as an individual service provider by filling a form with ID-card photos,
 * extra photos and job types, then posting it as a multipart request. onCreate reads the "si"
 * extra, and initUserInfo picks the screen state from the verification status. initView pre-fills
 * the form and downloads the stored images to local files, one at a time, so submit can send them
 * again if the user does not pick new ones. Picked photos come back through
 * mOnHanlderResultCallback, which routes them by the code the click handler pushed into
 * clickImgList first. The server reply arrives in onRequestFinished under request code 2.
 */
package com.dratefen.server.markersupport;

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
import com.dratefen.server.entity.UserSelectJob;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.ACache;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.PictureUtil;
import com.dratefen.server.utils.common.RegexUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.dratefen.server.utils.dialogs.ShowInfoDialogFragment;
import com.dratefen.server.utils.gdlocation.Locations;
import com.dratefen.server.view.MaxHeightGridView;
import com.dratefen.server.view.activity.BaseActivity;
import com.dratefen.server.view.activity.JobStyleSelectActivity;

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
public class ToBeJoberActivity extends BaseActivity {

    private String TAG = getClass().getName();
    /**
     * Pending photo target codes: 0 hand-held card, 1 card front, 2 card back, 3 extra photo grid.
     * The gallery callback reads only the first entry and then clears the list.
     */
    private ArrayList<Integer> clickImgList = new ArrayList<Integer>();
    @ViewInject(R.id.pid_hold_img)
    private ImageView pid_hold_img;
    /**
     * Local path of a newly picked hand-held image. While it is empty, submit falls back to
     * position 0 of imagDownCardStorePaths.
     */
    private String holdImgPath = "";
    @ViewInject(R.id.layout_back)
    private LinearLayout layoutBack;
    @ViewInject(R.id.layout_front)
    private LinearLayout layoutFront;
    @ViewInject(R.id.layout_hold)
    private LinearLayout layoutHold;
    @ViewInject(R.id.iv_step)
    private ImageView ivStep;
    @ViewInject(R.id.layout_shenhe_finished)
    private RelativeLayout layoutShenHeIng;
    @ViewInject(R.id.pid_front_img)
    private ImageView pid_front_img;
    private String frontImgPath = "";
    @ViewInject(R.id.pid_back_img)
    private ImageView pid_back_img;
    private String backImgPaht = "";
    /**
     * Sent as "sex": 1 when rb_boy is checked, 0 when rb_girl is checked.
     */
    int defSexValue = 1;//默认男
    @ViewInject(R.id.rg_sex)
    private RadioGroup radioGroupSex;
    @ViewInject(R.id.gridview)
    private MaxHeightGridView maxHeightGridView;
    /**
     * Photos shown in the grid. Server images hold full URLs, so their path contains "http", while
     * picked ones hold local paths. The add button caps the total at 4.
     */
    private ArrayList<PhotoInfo> imgPaths = new ArrayList<PhotoInfo>();
    @ViewInject(R.id.rb_boy)
    private RadioButton rbBoy;
    @ViewInject(R.id.rb_girl)
    private RadioButton rbGirl;
    PublishAdImgGridViewAdapter publishAdImgGridViewAdapter;

    @ViewInject(R.id.to_be_jober_job_style)
    private TextView jobStyle;
    @ViewInject(R.id.to_be_jober_real_name)
    private EditText realName;
    @ViewInject(R.id.to_be_jober_identity_card)
    private EditText identityCard;
    @ViewInject(R.id.to_be_jober_reserve_phone)
    private EditText reservePhone;
    @ViewInject(R.id.to_be_jober_reserve_intro)
    private EditText to_be_jober_reserve_intro;

    @ViewInject(R.id.to_be_jober_live_address)
    private EditText address;
    @ViewInject(R.id.to_be_jober_submit)
    private Button jober_submit;
    @ViewInject(R.id.to_be_jober_title_anno)
    private TextView to_be_jober_title_anno;
    @ViewInject(R.id.iv_show_info)
    private ImageView ivShow;
    private PopupWindow popWindow;
    /**
     * Request code for JobStyleSelectActivity, checked in onActivityResult.
     */
    private int SELECT_JOB_STYLE = 10000;//服务类别
    /**
     * Raw JSON list of UserSelectJob sent as "jobStyle". Submit refuses to send while it is empty.
     */
    private String jobs;
    /**
     * Local files of the downloaded grid images, meant to line up by position with the
     * server-sourced entries of imgPaths.
     */
    private ArrayList<String> imagDownInfoStorePaths = new ArrayList<String>();
    /**
     * Downloaded card images in the order hold, front, back. Submit reads positions 0, 1 and 2 as
     * fallbacks.
     */
    private ArrayList<String> imagDownCardStorePaths = new ArrayList<String>();
    /**
     * Supplies the "name" and "key" request parameters. It stays null when the "si" extra is
     * missing.
     */
    AccountInfo accountInfo = null;
    String jobNames = "";

    @ViewInject(R.id.to_be_jober_nick_name)
    EditText etNickName;
    @ViewInject(R.id.sll_info)
    private ScrollView scrollView;
    /**
     * Position of the last grid image requested by downImages. Starting at -1 makes the first call
     * fetch position 0.
     */
    int index = -1;//图片下载的下标
    int index2 = -1;//图片下载的下标2

    /**
     * Set to true once a submission succeeds.
     */
    boolean shenHeIng = false;//是否正在申请中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("申请服务者");
        setProhibitEmoji(realName);
        setProhibitEmoji(address);
        setProhibitEmoji(to_be_jober_reserve_intro);
        // Without the "si" extra or its user info, only a toast is shown: the form stays
        // unprepared and accountInfo remains null.
        ServerInfo serverInfo = getIntent().getParcelableExtra("si");
        if (MyConstant.objectNotNull(serverInfo) && MyConstant.objectNotNull(serverInfo.getUinfo())) {
            accountInfo = serverInfo.getUser();
            initUserInfo(serverInfo.getUinfo());
        } else {
            ToastUtil.showToast(this, "传入信息异常");
        }
    }

    /**
     * Only personal accounts (personOrCo 0) are handled. For any other value nothing is set up,
     * including the sex listener. Status 0 shows an empty form for a first application.
     */
    private void initUserInfo(UserInfo info) {
        //-2为审核被拒绝，-1为审核中，1为已通过
        if (info != null) {
            if (info.getPersonOrCo() == 0) {
                //个人
                switch (info.getJoberVerify()) {
                    // Refused: shows the stored refusal reason and pre-fills the form, leaving it
                    // editable so the user can resubmit.
                    case -2:
                        ivShow.setVisibility(View.VISIBLE);
                        showRefuseInfo();
                        initView(info);
                        to_be_jober_title_anno.setText("服务者认证申请被拒绝 请重新提交");
                        break;
                    // Under review: the form is pre-filled and then locked. setClickEnable runs
                    // after initView so the grid adapter it replaces already exists.
                    case -1:
                        ivShow.setVisibility(View.GONE);
                        to_be_jober_title_anno.setText("服务者认证审核进行中，不可操作");
                        jober_submit.setText("审核中。。。");
                        jober_submit.setEnabled(false);
                        initView(info);
                        setClickEnable();
                        break;
                    // First application: no downloads happen. The address comes from the cached
                    // "locations" object and the grid starts with an empty adapter.
                    case 0:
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
                                showDelImgAnno(position);
                            }

                            @Override
                            public void onAddItemClick() {
                                // Code 3 sends the picked photos to the grid. For example, with
                                // one photo already present, maxSize is 3.
                                clickImgList.add(3);
                                int maxSize = 4 - imgPaths.size();
                                showPopupWindow(maxHeightGridView, maxSize, mOnHanlderResultCallback);
                            }
                        });
                        break;
                    // Approved: the form is pre-filled and stays editable, and the button changes
                    // to "修改" so the user can resend the data.
                    case 1:
                        ivShow.setVisibility(View.GONE);
                        to_be_jober_title_anno.setText("服务者认证已通过");
                        jober_submit.setText("修改");
                        initView(info);
                        break;
                }

                // Maps the checked button id to defSexValue. It only reacts to user changes made
                // after this point.
                radioGroupSex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        switch (checkedId) {
                            case R.id.rb_boy:
                                defSexValue = 1;
                                break;
                            case R.id.rb_girl:
                                defSexValue = 0;
                                break;
                        }
                    }
                });

            }
        }


    }

    @Override
    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * 如果有被拒信息则显示
     */
    private void showRefuseInfo() {
        // Reads the refusal reason saved under "notPassReason". An empty value, the default, shows
        // no dialog.
        String notPassReason = (String) SharedPreferencesUtils.getParam(ToBeJoberActivity.this, "notPassReason", "");
        if (!TextUtils.isEmpty(notPassReason)) {
            ShowInfoDialogFragment showInfoDialogFragment = new ShowInfoDialogFragment();
            showInfoDialogFragment.setMsg(notPassReason);
            showInfoDialogFragment.show(getSupportFragmentManager(), "ttt");
        }
    }

    /**
     * 填充完善信息页面的数据
     */
    private void initView(UserInfo info) {

        //设置性别
        if (info.getSex() == 0) {
            rbGirl.setChecked(true);
            defSexValue = 0; // the sex listener is attached only after initView
        } else if (info.getSex() == 1) {
            rbBoy.setChecked(true);
        }
        // info.getImgs() is a JSON list of relative image paths. Each one becomes a full URL, and
        // the same PhotoInfo object goes into both the adapter list and imgPaths.
        List<String> userImages = JsonUtil.getListFromString(info.getImgs(), String.class);
        if (MyConstant.listNotNull(userImages)) {
            List<PhotoInfo> mList = new ArrayList<>(userImages.size());
            for (String img : userImages) {
                PhotoInfo photoInfo = new PhotoInfo();
                photoInfo.setPhotoPath(MyApplication.getFullImageURL(img));
                mList.add(photoInfo);
                imgPaths.add(photoInfo);
            }
            // Receives the relative names, because downImages builds the full URLs itself.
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
        // Shows the stored card images straight from the server. The copies fetched by
        // downCardImages are what submit resends when no new image is picked.
        x.image().bind(pid_hold_img, MyApplication.getFullImageURL(info.getHoldImg()));
        x.image().bind(pid_front_img, MyApplication.getFullImageURL(info.getFrontImg()));
        x.image().bind(pid_back_img, MyApplication.getFullImageURL(info.getBackImg()));
        // The order hold, front, back must match the positions submit reads from
        // imagDownCardStorePaths.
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
        if (!TextUtils.isEmpty(info.getJobStyle())) {
            jobs = info.getJobStyle();
            // jobs keeps the raw JSON list for submission. jobNames is its readable form, each job's msg
            // followed by a space, e.g. "A B " for two jobs.
            List<UserSelectJob> userSelectJobs = JsonUtil.getListFromString(info.getJobStyle(), UserSelectJob.class);
            if (MyConstant.listNotNull(userSelectJobs)) {
                for (UserSelectJob job : userSelectJobs) {
                    jobNames += job.getMsg() + " ";
                }
                jobStyle.setText(jobNames);
            }
        }
    }

    /**
     * Fetches the images one after another: each success stores the file path and calls this
     * method again for the next position. For three images, index goes -1→0, 0→1, 1→2, then 2 < 2
     * stops the chain. The next request starts only from onSuccess, so an error or cancel leaves
     * later images unfetched.
     */
    private void downImages(final List<String> userImages) {
        if (MyConstant.listNotNull(userImages) && index < userImages.size() - 1) {
            index++;
            RequestParams params = new RequestParams(MyApplication.getFullImageURL(userImages.get(index)));
            // Downloads may resume partial files, files are renamed from the response, they run on
            // a two-thread priority executor, and they can be cancelled quickly.
            params.setAutoResume(true);
            params.setAutoRename(true);
            params.setExecutor(new PriorityExecutor(2, true));
            params.setCancelFast(true);
            x.http().get(params, new Callback.CommonCallback<File>() {
                @Override
                public void onSuccess(File result) {
                    // The path is stored at the current index. Because downloads are sequential,
                    // that position normally equals the current list size.
                    imagDownInfoStorePaths.add(index, result.getAbsolutePath().toString());
                    downImages(userImages);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * Same sequential chain as downImages, using its own counter index2 and list. Positions 0, 1
     * and 2 hold the hand-held, front and back images.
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
                    imagDownCardStorePaths.add(index2, result.getAbsolutePath().toString());
                    downCardImages(userCardImages);
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {

                }
            });
        }
    }

    /**
     * 显示删除图片的dialog
     */
    private void showDelImgAnno(final int position) {
        // Confirming removes the photo from imgPaths and, when present, its downloaded copy at the
        // same position, then refreshes the grid with the remaining photos.
        CustomAlertDialogFragment sf = CustomAlertDialogFragment.getInstance("", "是否清除该张图片", "清除");
        sf.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
            @Override
            public void dialogClickCancel() {

            }

            @Override
            public void dialogClickSure() {
                //清除数据
                imgPaths.remove(position);
                // The downloaded list can be shorter than imgPaths when downloads are unfinished
                // or photos were picked locally, hence the bounds check.
                if (MyConstant.listNotNull(imagDownInfoStorePaths) && position < imagDownInfoStorePaths.size()) {
                    imagDownInfoStorePaths.remove(position);
                }
                publishAdImgGridViewAdapter.refreshData(imgPaths, true);
            }

        });
        sf.show(getFragmentManager(), "ddd");

    }

    /**
     * xUtils binds this handler to the listed view ids. Each card case pushes its target code
     * before opening the picker, limited to one image.
     */
    @Event(value = {R.id.iv_show_info, R.id.to_be_jober_submit,
            R.id.to_be_jober_job_style, R.id.layout_hold, R.id.layout_front,
            R.id.layout_back})
    private void onBtnClick(View v) {
        switch (v.getId()) {
            case R.id.iv_show_info://显示被拒信息
                showRefuseInfo();
                break;
            case R.id.to_be_jober_submit://服务者申请
                // Nothing is sent without a network connection. submit checks the connection again
                // itself.
                if (NetUtils.isConnected(this)) {
                    submit();
                } else {
                    ToastUtil.showToast(this, "请打开网络");
                }
                break;
            case R.id.to_be_jober_job_style://服务类别
                Intent intent = new Intent(this, JobStyleSelectActivity.class);
                // Passes the current readable job names as "s" to the selection screen.
                intent.putExtra("s", jobNames);
                startActivityForResult(intent, SELECT_JOB_STYLE);
                break;
            case R.id.layout_hold://手持证图片1
                clickImgList.add(0);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;
            case R.id.layout_front://身份证图片2
                clickImgList.add(1);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;
            case R.id.layout_back://身份证图片3
                clickImgList.add(2);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and a non-null intent are checked. An empty "jobs" extra leaves
        // jobNames and the label unchanged.
        if (requestCode == SELECT_JOB_STYLE && data != null) {
            jobs = data.getStringExtra("jobs");
            if (!TextUtils.isEmpty(jobs)) {
                List<UserSelectJob> smallJobs = JsonUtil.getListFromString(jobs, UserSelectJob.class);
                String textStr = "";
                // Rebuilds the readable names in the same space-separated form as initView and
                // stores them in jobNames for the next selection screen.
                for (UserSelectJob smallJob : smallJobs) {
                    textStr += smallJob.getMsg() + " ";
                }
                jobNames = textStr;
                jobStyle.setText(textStr);
            }
        }
    }

    /**
     * 提交数据的方法
     */
    private void submit() {
        // Checks run in this order and each failure shows a toast and returns before anything is
        // sent: intro, address, the three card images, job types, real name, ID number, nickname,
        // phone, grid photos. Account credentials are added first.
        if (isConnected()) {
            RequestParams params = MyApplication.getDefaultRequestParams(StaticParams.MOBILE_BE_JOBER);
            params.addBodyParameter("name", accountInfo.getName());
            params.addBodyParameter("key", accountInfo.getPwd());
            params.setMultipart(true);

            String identityCardNum = getEditTextValue(identityCard);
            String reservePhoneNum = getEditTextValue(reservePhone);
            String userRealName = getEditTextValue(realName);
            String addressStr = getEditTextValue(address);
            String nickName = getEditTextValue(etNickName);
            String intro = getEditTextValue(to_be_jober_reserve_intro);
            if (TextUtils.isEmpty(intro)) {
                ToastUtil.showToast(this, "请输入介绍信息");
                return;
            }
            if (TextUtils.isEmpty(addressStr)) {
                ToastUtil.showToast(this, "请输入现居住地");
                return;
            }

            //手持证图片
            if (!TextUtils.isEmpty(holdImgPath)) {
                // A newly picked image is compressed into a temp file (the call passes 30) before
                // upload.
                params.addBodyParameter("holdImg", new File(PictureUtil.compressImage(holdImgPath,
                        PictureUtil.getTempImgPath(this), 30)));
            } else {
                // The hand-held fallback only needs a non-empty list. The front and back fallbacks
                // need at least 2 and 3 entries, because downloads fill the list in order.
                if (MyConstant.listNotNull(imagDownCardStorePaths)) {
                    params.addBodyParameter("holdImg", new File(imagDownCardStorePaths.get(0)));
                } else {
                    Log.e(TAG, "上传手持图片文件路径为空");
                    ToastUtil.showToast(this, "请重新选择上传手持身份证图片");
                    return;
                }
            }

            //正面身份证图片
            if (!TextUtils.isEmpty(frontImgPath)) {
                params.addBodyParameter("frontImg", new File(PictureUtil.compressImage(frontImgPath,
                        PictureUtil.getTempImgPath(this), 30)));
            } else {
                if (MyConstant.listNotNull(imagDownCardStorePaths) && imagDownCardStorePaths.size() > 1) {
                    params.addBodyParameter("frontImg", new File(imagDownCardStorePaths.get(1)));
                } else {
                    Log.e(TAG, "上传正面文件路径为空");
                    ToastUtil.showToast(this, "请重新选择上传正面身份证图片");
                    return;
                }
            }

            //背面身份证图片
            if (!TextUtils.isEmpty(backImgPaht)) {
                params.addBodyParameter("backImg", new File(PictureUtil.compressImage(backImgPaht,
                        PictureUtil.getTempImgPath(this), 30)));
            } else {
                if (MyConstant.listNotNull(imagDownCardStorePaths) && imagDownCardStorePaths.size() > 2) {
                    params.addBodyParameter("backImg", new File(imagDownCardStorePaths.get(2)));
                } else {
                    Log.e(TAG, "上传背面文件路径为空");
                    ToastUtil.showToast(this, "请重新选择上传背面身份证图片");
                    return;
                }
            }

            if (TextUtils.isEmpty(jobs)) {
                ToastUtil.showToast(this, "请选择服务类型");
                return;
            }

            if (TextUtils.isEmpty(userRealName)) {
                ToastUtil.showToast(this, "请填写真实姓名");
                return;
            }
            // The ID number and reserve phone are optional: they are validated only when the user
            // typed something.
            if (!TextUtils.isEmpty(identityCardNum) && !RegexUtils.isID(identityCardNum)) {
                ToastUtil.showToast(this, "请填写有效身份证号");
                return;
            }
            if (TextUtils.isEmpty(nickName)) {
                ToastUtil.showToast(this, "请填写昵称");
                return;
            }
            if (!TextUtils.isEmpty(reservePhoneNum) && !RegexUtils.isPhone(reservePhoneNum)) {
                ToastUtil.showToast(this, "请填写有效紧急号码");
                return;
            }

            // Grid photos are sent as img0 to imgN-1 plus imgsNum. For example, [server URL, local
            // file] sends the downloaded copy as img0, the compressed local file as img1, and
            // imgsNum "2".
            if (MyConstant.listNotNull(imgPaths)) {
                for (int i = 0; i < imgPaths.size(); i++) {
                    String photoPath = imgPaths.get(i).getPhotoPath();
                    if (photoPath.contains("http")) {
                        // A server image whose download has not reached this position cannot be
                        // sent, so the user is asked to pick again.
                        if (i >= imagDownInfoStorePaths.size()) {
                            ToastUtil.showToast(this, "请重新选择上传图片");
                            return;
                        }
                        params.addBodyParameter("img" + i, new File(imagDownInfoStorePaths.get(i)));
                    } else {
                        params.addBodyParameter("img" + i, new File(PictureUtil.compressImage(photoPath,
                                PictureUtil.getTempImgPath(this), 30)));
                    }
                }
                params.addBodyParameter("imgsNum", imgPaths.size() + "");
            }

            // "0" marks an individual applicant, matching the only account type initUserInfo
            // handles.
            params.addBodyParameter("personOrCo", "0");
            params.addBodyParameter("nickName", nickName);
            params.addBodyParameter("realName", userRealName);
            params.addBodyParameter("sex", defSexValue + "");
            params.addBodyParameter("identityCard", identityCardNum);
            params.addBodyParameter("reservePhone", reservePhoneNum);
            params.addBodyParameter("livePlace", addressStr);

            params.addBodyParameter("jobStyle", jobs);

            params.addBodyParameter("introduce", intro);

            // The loading dialog is closed in onRequestFinished. Code 2 passed to
            // MyHttpRequestCallBack is what routes the reply there.
            showDialog();
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 2));

        }
    }

    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        switch (requestCode) {
            case 2:
                closeDialog();
                if (!isError) {
                    shenHeIng = true;
                    ToastUtil.showToast(this, response);
                    scrollView.setVisibility(View.GONE);
                    layoutShenHeIng.setVisibility(View.VISIBLE);
                    ivStep.setImageResource(R.mipmap.ic_step_2);
                    setClickEnable();
                } else {
                    ToastUtil.showToast(this, "提交失败");
                }
                break;
        }
    }

    /**
     * 申请中，不可点击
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
     * Passes the full imgPaths list, old and new photos together, to the adapter.
     */
    private void showSelectedImg(List<PhotoInfo> resultList) {
        publishAdImgGridViewAdapter.refreshData(resultList, true);
    }

    private void showSelectedImg(int loadingDrawableId, ImageView imageView, String imgPath) {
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
     * Clears pending targets so the next result is routed only by the next click.
     */
    private void makeNoImgSelected() {
        clickImgList.clear();
    }

    /**
     * Card targets use only the first returned photo, while the grid target appends every returned
     * photo. If no target code is pending, the result is ignored. The pending list is cleared
     * after every success or failure.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                String imgPath = resultList.get(0).getPhotoPath();
                if (clickImgList.size() != 0) {
                    switch (clickImgList.get(0)) {
                        case 0:
                            showSelectedImg(R.mipmap.pid_hold, pid_hold_img, imgPath);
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
                            imgPaths.addAll(resultList);
                            showSelectedImg(imgPaths);
                            break;
                    }
                }
            }
            makeNoImgSelected();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ToBeJoberActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            makeNoImgSelected();
        }
    };
}
