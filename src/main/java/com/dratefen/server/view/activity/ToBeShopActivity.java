/*
 * Runs the shop-registration form. On creation it asks the server for the user's current review
 * state (request code 1). onRequestFinished passes the reply to initShopInfo, which picks the
 * screen mode and may prefill the form through initView. Prefilled server images are downloaded
 * one after another into local files, so they can be uploaded again when the user keeps them.
 * Every photo pick shares one gallery callback: clickImgList records which slot started the pick,
 * and the callback reads it and then clears it. submit validates the form and sends a multipart
 * request (request code 2); when that succeeds, the form is locked and back navigation opens
 * MainActivity.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.amap.api.services.core.LatLonPoint;
import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.adapter.PublishAdImgGridViewAdapter;
import com.dratefen.server.entity.UserInfoWrap;
import com.dratefen.server.entity.UserSelectJob;
import com.dratefen.server.entity.savedb.ShopInfo;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.KeyBoardUtils;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.NetUtils;
import com.dratefen.server.utils.common.PictureUtil;
import com.dratefen.server.utils.common.RegexUtils;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.dratefen.server.utils.dialogs.ShowInfoDialogFragment;
import com.dratefen.server.view.MaxHeightGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_to_shop)
public class ToBeShopActivity extends BaseActivity {
    /**
     * Used only as the Log.e tag when submit finds that a required downloaded image copy is
     * missing.
     */
    private String TAG = getClass().getName();

    @ViewInject(R.id.to_be_jober_submit)
    private Button jober_submit;
    @ViewInject(R.id.to_be_jober_identity_card)
    private EditText identityCard;
    @ViewInject(R.id.to_be_jober_live_address)
    private EditText address;
    @ViewInject(R.id.to_be_jober_reserve_phone)
    private EditText reservePhone;
    @ViewInject(R.id.to_be_jober_real_name)
    private EditText realName;

    @ViewInject(R.id.to_be_jober_nick_name)
    EditText etNickName;


    @ViewInject(R.id.to_be_jober_reserve_intro)
    private EditText to_be_jober_reserve_intro;
    @ViewInject(R.id.to_be_jober_job_style)
    private TextView jobStyle;
    @ViewInject(R.id.layout_yyzz)
    LinearLayout layoutYYZZ;
    @ViewInject(R.id.pid_yyzz)
    ImageView pidYYZZ;
    @ViewInject(R.id.pid_front_img)
    private ImageView pid_front_img;
    @ViewInject(R.id.pid_back_img)
    private ImageView pid_back_img;
    @ViewInject(R.id.pid_hold_img)
    private ImageView pid_hold_img;

    @ViewInject(R.id.layout_front)
    private LinearLayout layoutFront;
    @ViewInject(R.id.layout_back)
    private LinearLayout layoutBack;
    @ViewInject(R.id.layout_hold)
    private LinearLayout layoutHold;

    @ViewInject(R.id.gridview)
    private MaxHeightGridView maxHeightGridView;

    @ViewInject(R.id.to_be_jober_title_anno)
    private TextView to_be_jober_title_anno;

    @ViewInject(R.id.iv_show_info)
    private ImageView ivShow;

    @ViewInject(R.id.layout_shenhe_finished)
    private RelativeLayout layoutShenHeIng;

    @ViewInject(R.id.sll_info)
    private ScrollView scrollView;

    @ViewInject(R.id.iv_step)
    private ImageView ivStep;


    /**
     * Request code for CheckLocationActivity, told apart in onActivityResult from SELECT_JOB_STYLE
     * (10000).
     */
    private static final int TO_GET_ADDR = 0x12;

    /**
     * Set either from the server's stored lat/lng in initView or from the location picker's
     * result, and submit refuses to send while it is null.
     */
    private LatLonPoint shopAddr;

    private PopupWindow popWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("商家注册");

        setProhibitEmoji(realName);
        setProhibitEmoji(address);
        setProhibitEmoji(to_be_jober_reserve_intro);

        // Makes the business-license picker row visible on this screen.
        layoutYYZZ.setVisibility(View.VISIBLE);


        // The fetch is asynchronous, so the form keeps its layout defaults until onRequestFinished
        // gets request code 1.
        getShopInfo();


    }

    private void getShopInfo() {
        // The reply comes back to onRequestFinished with request code 1, which fills the form.
        RequestParams params = MyApplication
                .getDefaultRequestParamsWithLoginInfo("mobileBeJoberReviewState");
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }

    @Override
    public void goBack() {
        // shenHeIng becomes true only after a submission succeeds, so back leads to MainActivity
        // rather than to the screen that opened this one.
        if (shenHeIng) {

            IntentUtil.startActivity(this, MainActivity.class);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through goBack() so the post-submission redirect also applies to the system
        // back key.
        goBack();
    }

    private void showRefuseInfo() {
        // The stored refusal reason defaults to an empty string, and no dialog is shown in that
        // case.
        String notPassReason = (String) SharedPreferencesUtils.getParam(this, "notPassReason", "");
        if (!TextUtils.isEmpty(notPassReason)) {
            ShowInfoDialogFragment showInfoDialogFragment = new ShowInfoDialogFragment();
            showInfoDialogFragment.setMsg(notPassReason);
            showInfoDialogFragment.show(getSupportFragmentManager(),"ttt");
        }
    }


    /**
     * Prefills the form from the server's user record and shop record. It is used for the
     * rejected, pending and approved states, and it also starts both download chains that submit
     * relies on.
     */
    private void initView(UserInfo info,ShopInfo shopInfo) {

        // The imgs field is parsed as a JSON list of image paths, which become the grid photos.
        List<String> userImages = JsonUtil.getListFromString(info.getImgs(), String.class);
        if (MyConstant.listNotNull(userImages)) {
            List<PhotoInfo> mList = new ArrayList<>(userImages.size());
            for (String img : userImages) {
                PhotoInfo photoInfo = new PhotoInfo();
                // Each grid entry keeps the full image URL as its path, and submit tells these
                // apart from locally picked photos by looking for "http" in the path.
                photoInfo.setPhotoPath(MyApplication.getFullImageURL(img));
                mList.add(photoInfo);
                imgPaths.add(photoInfo);
            }
            // Starts the sequential download of the grid images, whose local copies go into
            // imagDownInfoStorePaths at the same indexes.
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
                    // Code 4 marks the grid as the slot being picked for. The limit keeps the grid
                    // at four photos: with one photo already shown, the picker may return up to
                    // three.
                    clickImgList.add(4);
                    int maxSize = 4 - imgPaths.size();
                    showPopupWindow(maxHeightGridView, maxSize, mOnHanlderResultCallback);
                }
            });
        }

        // The license and ID images are first shown straight from their server URLs.
        x.image().bind(pidYYZZ, MyApplication.getFullImageURL(shopInfo.getLicImgs()));

        x.image().bind(pid_hold_img, MyApplication.getFullImageURL(info.getHoldImg()));
        x.image().bind(pid_front_img, MyApplication.getFullImageURL(info.getFrontImg()));
        x.image().bind(pid_back_img, MyApplication.getFullImageURL(info.getBackImg()));

        // The order here fixes the indexes that submit falls back on: license 0, hand-held 1,
        // front 2, back 3.
        List<String> userCardImages = new ArrayList<>();
        userCardImages.add(shopInfo.getLicImgs());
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
        etNickName.setText(info.getNickName());

        if (!TextUtils.isEmpty(info.getJobStyle())) {
            // jobs keeps the raw JSON string, which is sent as "jobStyle". jobNames keeps only the
            // space-separated labels for display and for the selection screen.
            jobs = info.getJobStyle();

            List<UserSelectJob> userSelectJobs = JsonUtil.getListFromString(info.getJobStyle(), UserSelectJob.class);
            if (MyConstant.listNotNull(userSelectJobs)) {

                for (UserSelectJob job : userSelectJobs) {
                    // Each label gets a trailing space, so two jobs "A" and "B" give "A B ".
                    jobNames += (job.getMsg() + " ");
                }
                jobStyle.setText(jobNames);


            }
        }

        // Only the latitude string is checked before both strings are parsed as decimal degrees
        // into the point that submit sends back.
        if(!TextUtils.isEmpty(shopInfo.getShopLat())){
            shopAddr = new LatLonPoint(Double.parseDouble(shopInfo.getShopLat()),Double.parseDouble(shopInfo.getShopLng()));


        }

        String addressStr = info.getLivePlace();
        address.setText(addressStr);

    }

    /**
     * jobNames accumulates job labels. index and index2 are the cursors of the two download chains and
     * start at -1 so the first download uses element 0.
     */
    String jobNames = "";
    int index = -1;
    int index2 = -1;

    /**
     * Downloads one image per call, and each success calls this method again for the next element.
     * For three images, index goes -1 to 0, 1 and 2, and the chain stops once index equals size -
     * 1. An error or a cancel ends the chain quietly, leaving fewer stored paths, which submit
     * detects through its size checks.
     */
    private void downImages(List<String> userImages) {
        if (MyConstant.listNotNull(userImages)) {

            // Stops the recursion after the last element, and also stops a new call once index has
            // already passed the end.
            if (index < userImages.size() - 1) {
                // index is advanced before the request, so the callback below stores the file at
                // the position of the element it fetched.
                index++;
                RequestParams params = new RequestParams(MyApplication.getFullImageURL(userImages.get(index)));
                // 设置断点续传
                params.setAutoResume(true);
                params.setAutoRename(true);
                params.setExecutor(new PriorityExecutor(2, true));
                params.setCancelFast(true);
                x.http().get(params, new org.xutils.common.Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File result) {

                        // Because downloads run one at a time, index equals the number of paths
                        // already stored, so each local file lands at its photo's grid position.
                        imagDownInfoStorePaths.add(index, result.getAbsolutePath().toString());
                        downImages(userImages);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Same sequential chain as downImages, for the four license and ID images with their own
     * cursor index2. Their stored order gives the indexes 0 to 3 that submit reads.
     */
    private void downCardImages(List<String> userCardImages) {
        if (MyConstant.listNotNull(userCardImages)) {
            if (index2 < userCardImages.size() - 1) {
                index2++;
                RequestParams params = new RequestParams(MyApplication.getFullImageURL(userCardImages.get(index2)));
                // 设置断点续传
                params.setAutoResume(true);
                params.setAutoRename(true);
                params.setExecutor(new PriorityExecutor(2, true));
                params.setCancelFast(true);
                x.http().get(params, new org.xutils.common.Callback.CommonCallback<File>() {
                    @Override
                    public void onSuccess(File result) {

                        // Stored at index2, so license, hand-held, front and back keep positions 0
                        // to 3 for as long as each earlier download succeeded.
                        imagDownCardStorePaths.add(index2, result.getAbsolutePath().toString());
                        downCardImages(userCardImages);
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {

                    }

                    @Override
                    public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

                    }

                    @Override
                    public void onFinished() {

                    }
                });
            }
        }
    }

    /**
     * Confirms before removing a grid photo. The photo and its downloaded copy (a loaded photo has
     * one) are removed at the same position so later indexes stay aligned.
     */
    private void showDelImgAnno(final int position) {
        // Asks for confirmation first, and nothing is removed unless the confirm button is
        // pressed.
        CustomAlertDialogFragment sf = CustomAlertDialogFragment.getInstance("", "是否清除该张图片", "清除");
        sf.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {
            @Override
            public void dialogClickCancel() {

            }

            @Override
            public void dialogClickSure() {
                imgPaths.remove(position);
                // The copy is removed only when one exists at that position, because a download
                // may still be pending or may have stopped early.
                if (MyConstant.listNotNull(imagDownInfoStorePaths) && position < imagDownInfoStorePaths.size()) {
                    imagDownInfoStorePaths.remove(position);
                }
                // The grid is redrawn from imgPaths, so what it shows matches what submit will
                // upload.
                publishAdImgGridViewAdapter.refreshData(imgPaths, true);
            }
        });
        sf.show(getFragmentManager(), "ddd");


    }

    /**
     * xUtils routes clicks on these view ids to this method.
     */
    @Event({R.id.to_be_jober_submit, R.id.to_be_jober_live_address,
            R.id.to_be_jober_job_style,R.id.layout_yyzz,R.id.layout_hold, R.id.layout_front, R.id.layout_back
    ,R.id.iv_show_info})
    private void onBtnClick(View v) {
        switch (v.getId()) {

            case R.id.iv_show_info:
                // Shows the stored refusal reason again on demand; it only shows up when the
                // reason is non-empty.
                showRefuseInfo();
                break;
            case R.id.to_be_jober_submit:// 提交
                // Checks the network before anything is built, and submit checks the login and
                // connection again itself.
                if (NetUtils.isConnected(ToBeShopActivity.this)) {
                    submit();
                } else {
                    ToastUtil.showToast(this, "请打开网络");
                }
                break;
            case R.id.to_be_jober_live_address:
                // The keyboard is closed because the address is chosen on a map screen. Its result
                // sets both the address text and shopAddr.
                KeyBoardUtils.closeKeybord(address, this);
                Intent checkLocationIntent = new Intent(this, CheckLocationActivity.class);
                startActivityForResult(checkLocationIntent, TO_GET_ADDR);
                break;
            case R.id.to_be_jober_job_style:

                Intent intent = new Intent(this, JobStyleSelectActivity.class);
                // The current labels are passed as "s", and the chosen jobs come back as JSON
                // under "jobs".
                intent.putExtra("s", jobNames);
                startActivityForResult(intent, SELECT_JOB_STYLE);
                break;

            case R.id.layout_yyzz:
                // Slot codes used by the gallery callback: 0 hand-held, 1 front, 2 back, 3
                // license, 4 grid. Each pick here asks for one photo.
                clickImgList.add(3);
                showPopupWindow(pidYYZZ, 1, mOnHanlderResultCallback);
                break;

            case R.id.layout_hold:
                // Slot 0 is the hand-held ID photo.
                clickImgList.add(0);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;


            case R.id.layout_front:
                // Slot 1 is the ID front, and its result is drawn into pid_front_img.
                clickImgList.add(1);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);

                break;
            case R.id.layout_back:
                // Slot 2 is the ID back, and its result is drawn into pid_back_img.
                clickImgList.add(2);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;
        }
    }


    /**
     * Grid photos in display order, mixing server URLs from initView with local paths from the
     * picker; their positions match imagDownInfoStorePaths.
     */
    private ArrayList<PhotoInfo> imgPaths = new ArrayList<>();
    /**
     * Local paths picked in this session. An empty string tells submit to use the downloaded
     * server copy at that image's fixed index.
     */
    private String holdImgPath = "";
    private String frontImgPath = "";
    private String backImgPaht = "";

    private String yyzzImgPath ="";

    /**
     * Only the first entry is read when a result arrives, and the list is cleared after every
     * result, so each pick maps to the slot tapped most recently before it.
     */
    private ArrayList<Integer> clickImgList = new ArrayList<>();
    PublishAdImgGridViewAdapter publishAdImgGridViewAdapter;
    private String jobs;
    /**
     * Never changed in this class, so "sex" is always sent as 1.
     */
    int defSexValue = 1;
    private int SELECT_JOB_STYLE = 10000;


    /**
     * Local files of downloaded grid images, stored at the same positions as their entries in
     * imgPaths.
     */
    private ArrayList<String> imagDownInfoStorePaths = new ArrayList<>();
    /**
     * Local files of downloaded license and ID images, at indexes 0 to 3 in the order built in
     * initView.
     */
    private ArrayList<String> imagDownCardStorePaths = new ArrayList<>();

    /**
     * 结果的回调
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // A single-image slot uses only the first returned photo. An empty list would fail
                // here, since only null is checked.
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
                            showSelectedImg(R.mipmap.pid_back, pidYYZZ, imgPath);
                            yyzzImgPath = imgPath;
                            break;
                        case 4:
                            // For the grid, every returned photo is appended, so one existing
                            // photo plus three picked makes four.
                            imgPaths.addAll(resultList);
                            showSelectedImg(imgPaths);
                            break;
                        default:
                            break;

                    }

                }


            }
            // Runs whether or not a slot matched, so a stale code can never steer a later pick.
            makeNoImgSelected();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(ToBeShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            makeNoImgSelected();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are matched by request code and non-null data only.
        if (requestCode == SELECT_JOB_STYLE && data != null) {
            jobs = data.getStringExtra("jobs");

            // 封装选择的优势技能数据
            if (!TextUtils.isEmpty(jobs)) {
                // Rebuilds the display labels from the returned JSON in the same space-separated
                // form that initView uses, while jobs keeps the raw JSON for upload.
                List<UserSelectJob> smallJobs = JsonUtil.getListFromString(jobs, UserSelectJob.class);
                String textStr = "";
                for (UserSelectJob smallJob : smallJobs) {
                    textStr += (smallJob.getMsg() + " ");
                }
                jobNames = textStr;
                jobStyle.setText(textStr);
            }


        } else if (requestCode == TO_GET_ADDR && data != null) {
            // The picker returns the shop point as a parcelable under "latlng" and its readable
            // text under "addr".
            shopAddr = data.getParcelableExtra("latlng");
            String addressStr = data.getStringExtra("addr");
            address.setText(addressStr);
        }
    }


    /**
     * Set to true only after the server accepts a submission. It switches goBack() to open
     * MainActivity.
     */
    boolean shenHeIng = false;

    /**
     * Validation runs in a fixed order and stops at the first failing field with a toast: intro,
     * address, then each image, then job type, name, ID number, nickname, phone, the copies of the
     * loaded photos and shop place.
     */
    private void submit() {
        // Builds a multipart request, since the images are sent as files.
        if (isLogin(true) && isConnected()) {
            RequestParams params = MyApplication
                    .getDefaultRequestParamsWithLoginInfo("mobileBeJober");
            params.setMultipart(true);
            String identityCardNum = getEditTextValue(identityCard);
            String reservePhoneNum = getEditTextValue(reservePhone);
            String userRealName = getEditTextValue(realName);
            String addressStr = getEditTextValue(address);
            String nickName = getEditTextValue(etNickName);
            String intro = getEditTextValue(to_be_jober_reserve_intro);


            // Intro and address are checked before any image is added, and each failing check only
            // shows a toast and sends nothing.
            if (TextUtils.isEmpty(intro)) {
                ToastUtil.showToast(this, "请输入介绍信息");
            } else if (TextUtils.isEmpty(addressStr)) {
                ToastUtil.showToast(this, "请输入现居住地");
            } else {

                // Each of the four images uses a freshly picked file first, compressed by
                // PictureUtil into a temporary file. Otherwise it falls back to the downloaded
                // copy at that image's fixed index.
                if (!TextUtils.isEmpty(yyzzImgPath)) {
                    params.addBodyParameter("licImgs",
                            new File(PictureUtil.compressImage(yyzzImgPath, PictureUtil.getTempImgPath(this), 30)));
                } else {

                    // The license copy is at index 0, so any non-empty list is enough here.
                    if (!MyConstant.listNotNull(imagDownCardStorePaths)) {
                        Log.e(TAG, "上传手持图片文件路径为空");
                        ToastUtil.showToast(this, "请重新选择上传营业执照图片");
                        return;
                    }
                    params.addBodyParameter("licImgs",
                            new File(imagDownCardStorePaths.get(0)));
                }



                if (!TextUtils.isEmpty(holdImgPath)) {
                    params.addBodyParameter("holdImg",
                            new File(PictureUtil.compressImage(holdImgPath, PictureUtil.getTempImgPath(this), 30)));
                } else {

                    // Index 1 is needed here. If only the license download finished, the size is 1
                    // and the user must pick again.
                    if (!MyConstant.listNotNull(imagDownCardStorePaths) || imagDownCardStorePaths.size() <= 1) {
                        Log.e(TAG, "上传手持图片文件路径为空");
                        ToastUtil.showToast(this, "请重新选择上传手持身份证图片");
                        return;
                    }
                    params.addBodyParameter("holdImg",
                            new File(imagDownCardStorePaths.get(1)));
                }

                if (!TextUtils.isEmpty(frontImgPath)) {
                    params.addBodyParameter("frontImg",
                            new File(PictureUtil.compressImage(frontImgPath, PictureUtil.getTempImgPath(this), 30)));
                } else {
                    // Index 2 is needed here. A size of 2 or less means the front copy was never
                    // stored.
                    if (!MyConstant.listNotNull(imagDownCardStorePaths) || imagDownCardStorePaths.size() <= 2) {
                        Log.e(TAG, "上传正面文件路径为空");
                        ToastUtil.showToast(this, "请重新选择上传正面身份证图片");
                        return;
                    }
                    params.addBodyParameter("frontImg",
                            new File(imagDownCardStorePaths.get(2)));

                }
                if (!TextUtils.isEmpty(backImgPaht)) {
                    params.addBodyParameter("backImg",
                            new File(PictureUtil.compressImage(backImgPaht, PictureUtil.getTempImgPath(this), 30)));
                } else {

                    // Index 3 is needed here, which requires all four card downloads to have
                    // succeeded.
                    if (!MyConstant.listNotNull(imagDownCardStorePaths) || imagDownCardStorePaths.size() <= 3) {
                        Log.e(TAG, "上传背面文件路径为空");
                        ToastUtil.showToast(this, "请重新选择上传背面身份证图片");
                        return;
                    }
                    params.addBodyParameter("backImg",
                            new File(imagDownCardStorePaths.get(3)));
                }
                // Text fields are checked only after the images have been attached. A failure here
                // leaves those parameters unsent, because params is rebuilt on the next call.
                if (TextUtils.isEmpty(jobs)) {
                    ToastUtil.showToast(this, "请选择服务类型");
                } else if (TextUtils.isEmpty(userRealName)) {
                    ToastUtil.showToast(this, "请填写真实姓名");
                } else if (TextUtils.isEmpty(identityCardNum) || !RegexUtils.isID(identityCardNum)
                        || identityCardNum.length() != 18) {
                    ToastUtil.showToast(this, "请填写有效身份证号");
                } else if (TextUtils.isEmpty(nickName)) {
                    ToastUtil.showToast(this, "请填写昵称");
                } else if (TextUtils.isEmpty(reservePhoneNum) || !RegexUtils.isPhone(reservePhoneNum)) {
                    ToastUtil.showToast(this, "请填写有效紧急号码");
                } else {

                    // Grid photos are sent as img0, img1 and so on, in display order. For example,
                    // a server photo at 0 and a new photo at 1 give img0 from the downloaded copy
                    // and img1 compressed.
                    if (MyConstant.listNotNull(imgPaths)) {
                        for (int i = 0; i < imgPaths.size(); i++) {
                            String photoPath = imgPaths.get(i).getPhotoPath();
                            // A path containing "http" came from the server in initView, so its
                            // local download is uploaded instead.
                            if (photoPath.contains("http")) {
                                // If the download chain has not reached this position, the user is
                                // asked to pick the images again and nothing is sent.
                                if (i >= imagDownInfoStorePaths.size()) {
                                    ToastUtil.showToast(this, "请重新选择上传图片");
                                    return;
                                }
                                params.addBodyParameter("img" + i,
                                        new File(imagDownInfoStorePaths.get(i)));

                            } else {
                                params.addBodyParameter("img" + i,
                                        new File(PictureUtil.compressImage(photoPath, PictureUtil.getTempImgPath(this), 30)));
                            }
                        }
                        // imgsNum tells the server how many img fields follow, and it is left out
                        // when the grid is empty.
                        params.addBodyParameter("imgsNum", "" + imgPaths.size());

                    }

                    // A shop location is required, and it is sent together with the address text
                    // as livePlace.
                    if (MyConstant.objectNotNull(shopAddr) && !TextUtils.isEmpty(addressStr)) {
                        params.addBodyParameter("shopLat", "" + shopAddr.getLatitude());
                        params.addBodyParameter("shopLng", "" + shopAddr.getLongitude());
                        params.addBodyParameter("livePlace", addressStr);
                    } else {
                        ToastUtil.showToast(this, "请选择门店位置");
                        return;
                    }
                    // personOrCo 1 is also the value that initShopInfo checks to treat a stored
                    // record as a shop.
                    params.addBodyParameter("personOrCo", "" + 1);// 是商家
                    params.addBodyParameter("realName", userRealName);
                    params.addBodyParameter("sex", "" + defSexValue);
                    params.addBodyParameter("identityCard", identityCardNum);
                    params.addBodyParameter("nickName", nickName);
                    params.addBodyParameter("reservePhone", reservePhoneNum);
                    params.addBodyParameter("jobStyle", jobs);
                    params.addBodyParameter("introduce", intro);

                    // The dialog is closed in onRequestFinished under request code 2, whether the
                    // request fails or succeeds.
                    showDialog();
                    MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(ToBeShopActivity.this, 2));
                }
            }
        }
    }

    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        switch (requestCode) {
            case 1:
                if (!isError) {
                    // The reply holds the user record (uinfo) and the shop record (coinfo), which
                    // are handed on together.
                    UserInfoWrap userInfoWrap = JsonUtil.getObjectFromString(response, UserInfoWrap.class);
                    if (MyConstant.objectNotNull(userInfoWrap)) {
                        initShopInfo(userInfoWrap.getUinfo(),userInfoWrap.getCoinfo());
                    } else {
                        ToastUtil.showToast(this, "商家信息获取失败");
                    }
                }
                break;
            case 2:
                closeDialog();
                if (!isError) {
                    // The server's response text is shown as the toast, and after this back
                    // navigation leads to MainActivity.
                    shenHeIng = true;
                    ToastUtil.showToast(ToBeShopActivity.this, response);

                    // Hides the form and shows the review-in-progress panel with the second step
                    // image.
                    scrollView.setVisibility(View.GONE);

                    layoutShenHeIng.setVisibility(View.VISIBLE);
                    ivStep.setImageResource(R.mipmap.ic_step_2);

                    setClickEnable();

                } else {
                    ToastUtil.showToast(ToBeShopActivity.this, "提交失败");
                }
                break;
        }
    }

    /**
     * Picks the screen mode. If there is no user record, or it is not a shop (personOrCo other
     * than 1), an empty photo grid is set up. For a shop record, joberVerify -2 means rejected, -1
     * pending, 0 ready to submit and 1 approved, and any other value changes nothing.
     */
    private void initShopInfo(UserInfo info,ShopInfo shopInfo) {
        if (info != null && info.getPersonOrCo() == 1) {

            if (info != null) {
                switch (info.getJoberVerify()) {

                    case -2:

                        // Rejected: the info icon and the refusal dialog are shown, and the old
                        // data is prefilled for correction.
                        ivShow.setVisibility(View.VISIBLE);
                        showRefuseInfo();

                        initView(info,shopInfo);
                        to_be_jober_title_anno.setText("服务者认证申请被拒绝 请重新提交");
                        break;
                    case -1:// 审核中


                        ivShow.setVisibility(View.GONE);
                        to_be_jober_title_anno.setText("服务者认证审核进行中，不可操作");
                        // Pending: the form is prefilled and then locked, so nothing can be
                        // changed or sent.
                        jober_submit.setText("审核中。。。");

                        jober_submit.setEnabled(false);
                        initView(info,shopInfo);
                        setClickEnable();

                        break;
                    case 0://上传资料 可以提交

                        ivShow.setVisibility(View.GONE);

                        jober_submit.setText("提交");

                        // Ready to submit: no data is prefilled and the grid starts empty but
                        // still accepts picks.
                        publishAdImgGridViewAdapter = new PublishAdImgGridViewAdapter(new ArrayList<PhotoInfo>(), this);
                        maxHeightGridView.setAdapter(publishAdImgGridViewAdapter);
                        publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                            @Override
                            public void onNormalItemClick(int position) {
                                showDelImgAnno(position);
                            }

                            @Override
                            public void onAddItemClick() {

                                clickImgList.add(4);
                                int maxSize = 4 - imgPaths.size();
                                showPopupWindow(maxHeightGridView, maxSize, mOnHanlderResultCallback);

                            }
                        });
                        break;

                    case 1:

                        ivShow.setVisibility(View.GONE);

                        to_be_jober_title_anno.setText("服务者认证已通过");
                        // Approved: the form is prefilled and left editable, and the button reads
                        // as edit.
                        jober_submit.setText("修改");

                        initView(info,shopInfo);

                        break;
                }
            }

        } else {


            // Same empty-grid setup as the ready-to-submit case, for users without a shop record.
            ivShow.setVisibility(View.GONE);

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

                    clickImgList.add(4);
                    int maxSize = 4 - imgPaths.size();
                    showPopupWindow(maxHeightGridView, maxSize, mOnHanlderResultCallback);

                }
            });
        }
    }

    /**
     * Locks the form after a submission or while a review is pending. The grid keeps its adapter,
     * so its tap handlers are replaced with no-ops.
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

        address.setEnabled(false);
    }


    private void showSelectedImg(List<PhotoInfo> resultList) {
        // imgPaths is passed here, so the grid always shows the full list after an append.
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

    private void makeNoImgSelected() {
        // Called after every gallery result, success or failure, so each pick starts with no slot
        // recorded.
        clickImgList.clear();
    }


}
