/*
 * A screen for registering a shop-type service provider: it fills a form from the parcelable extra
 * "si", lets the user pick identity, licence and shop photos, and sends everything as one
 * multipart POST. onCreate hands the stored user and shop data to initShopInfo, which picks the
 * form mode from the verification state and, for existing data, calls initView to fill fields and
 * start background downloads of the stored images. Picked images arrive through
 * mOnHanlderResultCallback, which uses the slot tag pushed into clickImgList before the picker
 * opened. submit() uses a newly picked path for each image and otherwise falls back to the
 * downloaded copy at the matching index, so the download lists must keep their order.
 */
package com.dratefen.server.markersupport;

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
import com.dratefen.server.entity.UserSelectJob;
import com.dratefen.server.entity.savedb.ShopInfo;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.KeyBoardUtils;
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
import com.dratefen.server.view.MaxHeightGridView;
import com.dratefen.server.view.activity.BaseActivity;
import com.dratefen.server.view.activity.CheckLocationActivity;
import com.dratefen.server.view.activity.JobStyleSelectActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

//服务者入驻
@ContentView(R.layout.activity_to_shop)
public class ToBeShopActivity extends BaseActivity {

    /**
     * Request code for CheckLocationActivity; onActivityResult matches it to read the picked
     * coordinates and address text.
     */
    private static final int TO_GET_ADDR = 18;
    /**
     * Grid of shop photos driven by publishAdImgGridViewAdapter; it also anchors the picker popup
     * for shop photos.
     */
    @ViewInject(R.id.gridview)
    private MaxHeightGridView maxHeightGridView;
    private String TAG = getClass().getName();
    @ViewInject(R.id.pid_front_img)
    private ImageView pid_front_img;
    @ViewInject(R.id.pid_back_img)
    private ImageView pid_back_img;
    @ViewInject(R.id.pid_hold_img)
    private ImageView pid_hold_img;
    @ViewInject(R.id.to_be_jober_title_anno)
    private TextView to_be_jober_title_anno;
    /**
     * Shown in place of the form after a successful submit, when the scroll view is hidden.
     */
    @ViewInject(R.id.layout_shenhe_finished)
    private RelativeLayout layoutShenHeIng;
    @ViewInject(R.id.to_be_jober_submit)
    private Button jober_submit;
    @ViewInject(R.id.iv_step)
    private ImageView ivStep;
    @ViewInject(R.id.iv_show_info)
    private ImageView ivShow;
    @ViewInject(R.id.sll_info)
    private ScrollView scrollView;
    @ViewInject(R.id.layout_front)
    private LinearLayout layoutFront;
    @ViewInject(R.id.layout_back)
    private LinearLayout layoutBack;
    @ViewInject(R.id.layout_hold)
    private LinearLayout layoutHold;
    @ViewInject(R.id.layout_yyzz)
    LinearLayout layoutYYZZ;

    private PopupWindow popWindow;
    /**
     * Shop coordinates, set from stored lat/lng in initView or from the location picker; submit
     * refuses to send while this is null.
     */
    private LatLonPoint shopAddr;
    // 记录当前选图请求对应的位置：0手持，1正面，2背面，3营业执照，4店面图
    private ArrayList<Integer> clickImgList = new ArrayList<Integer>();
    /**
     * Paths of newly picked identity and licence images; an empty string means nothing was picked,
     * so submit uses the downloaded server copy instead.
     */
    private String holdImgPath = "";
    private String frontImgPath = "";
    private String backImgPaht = "";
    private String yyzzImgPath = "";
    /**
     * Sent as "sex" on every submit; this class never changes it.
     */
    int defSexValue = 1;
    PublishAdImgGridViewAdapter publishAdImgGridViewAdapter;
    /**
     * Current shop photos in display order. Entries from the server hold full URLs and picked ones
     * hold local paths, and submit tells them apart by checking for "http".
     */
    private ArrayList<PhotoInfo> imgPaths = new ArrayList<>();
    /**
     * Request code for JobStyleSelectActivity, matched in onActivityResult.
     */
    private int SELECT_JOB_STYLE = 10000;
    @ViewInject(R.id.pid_yyzz)
    ImageView pidYYZZ;
    @ViewInject(R.id.to_be_jober_job_style)
    private TextView jobStyle;
    /**
     * Raw job-style JSON sent as "jobStyle"; submit rejects the form while it is empty.
     */
    private String jobs;
    @ViewInject(R.id.to_be_jober_real_name)
    private EditText realName;
    @ViewInject(R.id.to_be_jober_identity_card)
    private EditText identityCard;
    @ViewInject(R.id.to_be_jober_live_address)
    private EditText address;
    @ViewInject(R.id.to_be_jober_reserve_phone)
    private EditText reservePhone;
    @ViewInject(R.id.to_be_jober_nick_name)
    EditText etNickName;
    @ViewInject(R.id.to_be_jober_reserve_intro)
    private EditText to_be_jober_reserve_intro;
    /**
     * Local files for downloaded shop photos; entry i belongs to imgPaths entry i, so removals in
     * showDelImgAnno must keep both lists aligned.
     */
    private ArrayList<String> imagDownInfoStorePaths = new ArrayList<>();
    /**
     * Local files for downloaded licence and identity images in the fixed order licence, hold,
     * front, back, which submit reads by index 0 to 3.
     */
    private ArrayList<String> imagDownCardStorePaths = new ArrayList<>();
    AccountInfo accountInfo = null;
    /**
     * Space-joined job names shown in jobStyle and passed to the job picker as extra "s".
     */
    String jobNames = "";
    boolean shenHeIng = false;

    /**
     * Reads the "si" extra; without it or its user info the form is left empty and only a toast is
     * shown, and accountInfo stays null.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("商家注册");
        setProhibitEmoji(realName);
        setProhibitEmoji(address);
        setProhibitEmoji(to_be_jober_reserve_intro);
        layoutYYZZ.setVisibility(View.VISIBLE);
        // The user info and shop info from this extra drive the whole form setup in initShopInfo.
        ServerInfo mServerInfo = getIntent().getParcelableExtra("si");
        if (MyConstant.objectNotNull(mServerInfo) && MyConstant.objectNotNull(mServerInfo.getUinfo())) {
            accountInfo = mServerInfo.getUser();
            initShopInfo(mServerInfo.getUinfo(), mServerInfo.getCoinfo());
        } else {
            ToastUtil.showToast(this, "传入信息异常");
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
     * Shows the stored rejection reason from shared preferences key "notPassReason" in a dialog;
     * nothing appears when the reason is empty.
     */
    private void showRefuseInfo() {
        String reason = (String) SharedPreferencesUtils.getParam(this, "notPassReason", "");
        if (!TextUtils.isEmpty(reason)) {
            ShowInfoDialogFragment showInfoDialogFragment = new ShowInfoDialogFragment();
            showInfoDialogFragment.setMsg(reason);
            showInfoDialogFragment.show(getSupportFragmentManager(), "ttt");
        }
    }

    /**
     * Fills the form from stored data, builds the shop photo grid when the stored image list is
     * non-empty, and starts both download chains so submit can resend the images unchanged.
     */
    private void initView(UserInfo uinfo, ShopInfo shopInfo) {
        List<String> imgUrls = JsonUtil.getListFromString(uinfo.getImgs(), String.class);
        if (MyConstant.listNotNull(imgUrls)) {
            List<PhotoInfo> mList = new ArrayList<>(imgUrls.size());
            for (String imgPath : imgUrls) {
                PhotoInfo photoInfo = new PhotoInfo();
                // Full URLs keep the "http" marker that submit uses to recognise server photos.
                photoInfo.setPhotoPath(MyApplication.getFullImageURL(imgPath));
                mList.add(photoInfo);
                imgPaths.add(photoInfo);
            }
            // Downloads start before the grid is shown; their results land in
            // imagDownInfoStorePaths at the same index as each photo.
            downImages(imgUrls);
            publishAdImgGridViewAdapter = new PublishAdImgGridViewAdapter(mList, this);
            maxHeightGridView.setAdapter(publishAdImgGridViewAdapter);
            publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                @Override
                public void onNormalItemClick(int position) {
                    showDelImgAnno(position);
                }

                @Override
                public void onAddItemClick() {
                    //选择图片popupWindows
                    clickImgList.add(4);
                    // With 1 photo already in the grid, 4 - 1 = 3 more may be picked, so the grid
                    // holds at most 4 photos.
                    int maxSelectNum = 4 - imgPaths.size();
                    showPopupWindow(maxHeightGridView, maxSelectNum, mOnHanlderResultCallback);
                }
            });
        }
        x.image().bind(pidYYZZ, MyApplication.getFullImageURL(shopInfo.getLicImgs()));
        x.image().bind(pid_hold_img, MyApplication.getFullImageURL(uinfo.getHoldImg()));
        x.image().bind(pid_front_img, MyApplication.getFullImageURL(uinfo.getFrontImg()));
        x.image().bind(pid_back_img, MyApplication.getFullImageURL(uinfo.getBackImg()));
        // The order licence, hold, front, back sets the indices 0 to 3 that submit reads from
        // imagDownCardStorePaths.
        List<String> cardImgUrls = new ArrayList<>();
        cardImgUrls.add(shopInfo.getLicImgs());
        cardImgUrls.add(uinfo.getHoldImg());
        cardImgUrls.add(uinfo.getFrontImg());
        cardImgUrls.add(uinfo.getBackImg());
        downCardImages(cardImgUrls);
        realName.setText(uinfo.getRealName());
        identityCard.setText(uinfo.getIdentityCard());
        address.setText(uinfo.getLivePlace());
        reservePhone.setText(uinfo.getPhone());
        reservePhone.setText(uinfo.getReservePhone());
        to_be_jober_reserve_intro.setText(uinfo.getIntroduce());
        etNickName.setText(uinfo.getNickName());
        // jobNames is appended to here, so this method relies on being called once per screen; a
        // second call would double the names.
        if (!TextUtils.isEmpty(uinfo.getJobStyle())) {
            jobs = uinfo.getJobStyle();
            List<UserSelectJob> list = JsonUtil.getListFromString(uinfo.getJobStyle(), UserSelectJob.class);
            if (MyConstant.listNotNull(list)) {
                for (UserSelectJob job : list) {
                    jobNames += job.getMsg() + " ";
                }
                jobStyle.setText(jobNames);
            }
        }
        // Only the latitude is checked for emptiness, and both strings are parsed as doubles.
        if (!TextUtils.isEmpty(shopInfo.getShopLat())) {
            shopAddr = new LatLonPoint(Double.parseDouble(shopInfo.getShopLat()), Double.parseDouble(shopInfo.getShopLng()));
        }
        String addr = uinfo.getLivePlace();
        address.setText(addr);
    }

    /**
     * Index of the last shop photo requested by downImages; it starts at -1 so the first call
     * fetches entry 0.
     */
    int index = -1;

    // 依次下载店面图，每下载完一张再下载下一张
    private void downImages(final List<String> imgUrls) {
        // Downloads one image per call and recurses from onSuccess, so with 3 URLs index goes 0,
        // 1, 2 and the test 2 < 2 ends the chain. A failed or cancelled download starts no next
        // call, so later images are not fetched.
        if (MyConstant.listNotNull(imgUrls) && index < imgUrls.size() - 1) {
            index++;
            RequestParams params = new RequestParams(MyApplication.getFullImageURL(imgUrls.get(index)));
            params.setAutoResume(true);
            params.setAutoRename(true); // 自动为文件命名
            params.setExecutor(new PriorityExecutor(2, true)); // 自定义线程池
            params.setCancelFast(true);
            x.http().get(params, new CommonCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    // Inserting at index while downloads run one at a time keeps each file at the
                    // same position as its URL.
                    imagDownInfoStorePaths.add(index, result.getAbsolutePath().toString());
                    downImages(imgUrls);
                }

                // Errors are ignored here; the chain stops and submit later sees fewer downloaded
                // files than server photos.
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
     * Index of the last card image requested by downCardImages, separate from index so the two
     * chains run independently.
     */
    int index2 = -1;

    // 依次下载营业执照和身份证图片
    private void downCardImages(final List<String> imgUrls) {
        // Same one-at-a-time chain as downImages for the four card images; a failure leaves later
        // slots empty, and submit then asks the user to pick those images again.
        if (MyConstant.listNotNull(imgUrls) && index2 < imgUrls.size() - 1) {
            index2++;
            RequestParams params = new RequestParams(MyApplication.getFullImageURL(imgUrls.get(index2)));
            params.setAutoResume(true);
            params.setAutoRename(true); // 自动为文件命名
            params.setExecutor(new PriorityExecutor(2, true)); // 自定义线程池
            params.setCancelFast(true);
            x.http().get(params, new CommonCallback<File>() {

                @Override
                public void onSuccess(File result) {
                    // The position matches the licence, hold, front, back order built in initView.
                    imagDownCardStorePaths.add(index2, result.getAbsolutePath().toString());
                    downCardImages(imgUrls);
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
     * Asks for confirmation and, if confirmed, removes the photo at position from the grid list
     * and from the downloaded-file list.
     */
    private void showDelImgAnno(final int position) {
        CustomAlertDialogFragment sf = CustomAlertDialogFragment.getInstance("", "是否清除该张图片", "清除");
        sf.setListener(new CustomAlertDialogFragment.OnCustomDialogListener() {

            @Override
            public void dialogClickSure() {
                // Both lists are trimmed at the same position so later server photos still line up
                // with their downloaded files in submit.
                imgPaths.remove(position);
                // Locally picked photos sit after the downloaded ones, so their positions can be
                // past the end of the download list and nothing is removed there.
                if (MyConstant.listNotNull(imagDownInfoStorePaths) && position < imagDownInfoStorePaths.size()) {
                    imagDownInfoStorePaths.remove(position);
                }
                publishAdImgGridViewAdapter.refreshData(imgPaths, true);
            }

            @Override
            public void dialogClickCancel() {

            }
        });
        sf.show(getFragmentManager(), "ddd");
    }

    /**
     * Click handler bound by xUtils view injection to the listed ids; other ids fall through the
     * default branch.
     */
    @Event(value = {R.id.to_be_jober_submit, R.id.to_be_jober_live_address, R.id.to_be_jober_job_style, R.id
            .layout_front, R.id.iv_show_info, R.id.layout_hold, R.id.layout_back, R.id.layout_yyzz})
    private void onBtnClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.iv_show_info:
                showRefuseInfo();
                break;
            // Network is checked here before submit so the user sees a specific message when
            // offline.
            case R.id.to_be_jober_submit:
                if (NetUtils.isConnected(this)) {
                    submit();
                } else {
                    ToastUtil.showToast(this, "请打开网络");
                }
                break;
            case R.id.to_be_jober_live_address:
                // Hides the soft keyboard because the address field opens the location picker
                // instead of taking typed text.
                KeyBoardUtils.closeKeybord(address, this);
                startActivityForResult(new Intent(this, CheckLocationActivity.class), TO_GET_ADDR);
                break;
            case R.id.to_be_jober_job_style:
                Intent i = new Intent(this, JobStyleSelectActivity.class);
                // Current names go to the picker, presumably so it can preselect them.
                i.putExtra("s", jobNames);
                startActivityForResult(i, SELECT_JOB_STYLE);
                break;
            case R.id.layout_yyzz:
                // Each picker launch pushes a slot tag (3 licence, 0 hold, 1 front, 2 back) that
                // mOnHanlderResultCallback reads to route the result.
                clickImgList.add(3);
                showPopupWindow(pidYYZZ, 1, mOnHanlderResultCallback);
                break;
            case R.id.layout_hold:
                clickImgList.add(0);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;
            case R.id.layout_front:
                clickImgList.add(1);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;
            case R.id.layout_back:
                clickImgList.add(2);
                showPopupWindow(pid_hold_img, 1, mOnHanlderResultCallback);
                break;

        }
    }

    /**
     * Results without data are ignored, so backing out of either picker leaves the previous jobs
     * or location in place.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_JOB_STYLE && data != null) {
            jobs = data.getStringExtra("jobs");
            if (!TextUtils.isEmpty(jobs)) {
                // The picker returns a JSON list; each message plus a space forms the display
                // text, so messages A and B give "A B ".
                List<UserSelectJob> jobList = JsonUtil.getListFromString(jobs, UserSelectJob.class);
                String textStr = "";
                for (UserSelectJob j : jobList) {
                    textStr += j.getMsg() + " ";
                }
                jobNames = textStr;
                jobStyle.setText(textStr);
            }
        } else if (requestCode == TO_GET_ADDR && data != null) {
            // The location picker returns both a LatLonPoint under "latlng" and the display
            // address under "addr".
            shopAddr = data.getParcelableExtra("latlng");
            String addr = data.getStringExtra("addr");
            address.setText(addr);
        }
    }


    /**
     * Builds one multipart request with the account name and key, checks the fields and images in
     * a fixed order, and sends it with request id 2. The first failing check shows a toast and
     * returns, so nothing is sent until every check passes.
     */
    private void submit() {
        if (isConnected()) {
            // accountInfo comes from the "si" extra; it is read here before any check runs.
            RequestParams params = MyApplication.getDefaultRequestParams(StaticParams.MOBILE_BE_JOBER);
            params.addBodyParameter("name", accountInfo.getName());
            params.addBodyParameter("key", accountInfo.getPwd());
            params.setMultipart(true);
            String identityCardVal = getEditTextValue(identityCard);
            String reservePhoneVal = getEditTextValue(reservePhone);
            String realNameVal = getEditTextValue(realName);
            String addrVal = getEditTextValue(address);
            String nickNameVal = getEditTextValue(etNickName);
            String introVal = getEditTextValue(to_be_jober_reserve_intro);
            // Intro and address are checked first, before any image is compressed.
            if (TextUtils.isEmpty(introVal)) {
                ToastUtil.showToast(this, "请输入介绍信息");
                return;
            }
            if (TextUtils.isEmpty(addrVal)) {
                ToastUtil.showToast(this, "请输入现居住地");
                return;
            }
            // 未重新选图时使用已下载的原图：0营业执照，1手持，2正面，3背面
            if (!TextUtils.isEmpty(yyzzImgPath)) {
                // A newly picked licence image is compressed to a temporary file; otherwise the
                // downloaded copy at index 0 is reused.
                params.addBodyParameter("licImgs", new File(PictureUtil.compressImage(
                        yyzzImgPath, PictureUtil.getTempImgPath(this), 30)));
            } else if (MyConstant.listNotNull(imagDownCardStorePaths)) {
                params.addBodyParameter("licImgs", new File(imagDownCardStorePaths.get(0)));
            } else {
                Log.e(TAG, "上传手持图片文件路径为空");
                ToastUtil.showToast(this, "请重新选择上传营业执照图片");
                return;
            }
            if (!TextUtils.isEmpty(holdImgPath)) {
                params.addBodyParameter("holdImg", new File(PictureUtil.compressImage(holdImgPath,
                        PictureUtil.getTempImgPath(this), 30)));
            } else if (MyConstant.listNotNull(imagDownCardStorePaths) && imagDownCardStorePaths.size() > 1) {
                // The size guard keeps index 1 in range when the card download chain stopped
                // early.
                params.addBodyParameter("holdImg", new File(imagDownCardStorePaths.get(1)));
            } else {
                Log.e(TAG, "上传手持图片文件路径为空");
                ToastUtil.showToast(this, "请重新选择上传手持身份证图片");
                return;
            }
            if (!TextUtils.isEmpty(frontImgPath)) {
                params.addBodyParameter("frontImg", new File(PictureUtil.compressImage(frontImgPath,
                        PictureUtil.getTempImgPath(this), 30)));
            } else if (MyConstant.listNotNull(imagDownCardStorePaths) && imagDownCardStorePaths.size() > 2) {
                params.addBodyParameter("frontImg", new File(imagDownCardStorePaths.get(2)));
            } else {
                Log.e(TAG, "上传正面文件路径为空");
                ToastUtil.showToast(this, "请重新选择上传正面身份证图片");
                return;
            }
            if (!TextUtils.isEmpty(backImgPaht)) {
                params.addBodyParameter("backImg", new File(PictureUtil.compressImage(backImgPaht,
                        PictureUtil.getTempImgPath(this), 30)));
            } else if (MyConstant.listNotNull(imagDownCardStorePaths) && imagDownCardStorePaths.size() > 3) {
                params.addBodyParameter("backImg", new File(imagDownCardStorePaths.get(3)));
            } else {
                Log.e(TAG, "上传背面文件路径为空");
                ToastUtil.showToast(this, "请重新选择上传背面身份证图片");
                return;
            }
            if (TextUtils.isEmpty(jobs)) {
                ToastUtil.showToast(this, "请选择服务类型");
                return;
            }
            if (TextUtils.isEmpty(realNameVal)) {
                ToastUtil.showToast(this, "请填写真实姓名");
                return;
            }
            // The ID number must pass RegexUtils.isID and also be exactly 18 characters long.
            if (TextUtils.isEmpty(identityCardVal) || (!RegexUtils.isID(identityCardVal) || identityCardVal.length() != 18)) {
                ToastUtil.showToast(this, "请填写有效身份证号");
                return;
            }
            if (TextUtils.isEmpty(nickNameVal)) {
                ToastUtil.showToast(this, "请填写昵称");
                return;
            }
            // The emergency phone must pass RegexUtils.isPhone; an empty value fails first.
            if (TextUtils.isEmpty(reservePhoneVal) || !RegexUtils.isPhone(reservePhoneVal)) {
                ToastUtil.showToast(this, "请填写有效紧急号码");
                return;
            }
            // Photos are sent as img0, img1 and so on in grid order, with the count in imgsNum.
            // For [server, server, local] with two downloads, img0 and img1 reuse the files and
            // img2 is compressed from the local path.
            if (MyConstant.listNotNull(imgPaths)) {
                for (int i = 0; i < imgPaths.size(); i++) {
                    String imgPath = imgPaths.get(i).getPhotoPath();
                    // 网络图片使用已下载的本地文件，本地图片压缩后上传
                    if (imgPath.contains("http")) {
                        // A server photo whose download has not finished has no local file to
                        // send, so the user must pick it again.
                        if (i >= imagDownInfoStorePaths.size()) {
                            ToastUtil.showToast(this, "请重新选择上传图片");
                            return;
                        }
                        params.addBodyParameter("img" + i, new File(imagDownInfoStorePaths.get(i)));
                    } else {
                        params.addBodyParameter("img" + i, new File(PictureUtil.compressImage
                                (imgPath, PictureUtil.getTempImgPath(this), 30)));
                    }
                }
                params.addBodyParameter("imgsNum", "" + imgPaths.size());
            }

            // A location is required; addrVal was already checked, so in practice this fails only
            // when shopAddr is still null.
            if (MyConstant.objectNotNull(shopAddr) && !TextUtils.isEmpty(addrVal)) {
                params.addBodyParameter("shopLat", "" + shopAddr.getLatitude());
                params.addBodyParameter("shopLng", "" + shopAddr.getLongitude());
                params.addBodyParameter("livePlace", addrVal);
            } else {
                ToastUtil.showToast(this, "请选择门店位置");
                return;
            }
            // Marks the application as the type that initShopInfo treats as existing shop data
            // (getPersonOrCo() == 1).
            params.addBodyParameter("personOrCo", "" + 1);

            params.addBodyParameter("realName", realNameVal);
            params.addBodyParameter("sex", "" + defSexValue);
            params.addBodyParameter("identityCard", identityCardVal);
            params.addBodyParameter("nickName", nickNameVal);
            params.addBodyParameter("reservePhone", reservePhoneVal);
            params.addBodyParameter("jobStyle", jobs);
            params.addBodyParameter("introduce", introVal);
            // The progress dialog opened here is closed in onRequestFinished when request id 2
            // completes.
            showDialog();
            MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 2));
        }
    }


    /**
     * Handles the reply to submit, matched by request id 2. On success the form is replaced by the
     * pending-review layout, the step image advances and all inputs are locked; on failure the
     * form stays editable.
     */
    @Override
    public void onRequestFinished(boolean isError, String response, int requestId) {
        super.onRequestFinished(isError, response, requestId);
        switch (requestId) {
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
            default:
                break;
        }

    }

    /**
     * Chooses the form mode: missing user info or a different personOrCo gives an empty new form,
     * otherwise the joberVerify state decides whether fields are filled, locked or shown with the
     * rejection reason.
     */
    private void initShopInfo(UserInfo uinfo, ShopInfo shopInfo) {
        if (uinfo == null || uinfo.getPersonOrCo() != 1) {
            ivShow.setVisibility(View.GONE);
            jober_submit.setText("提交");
            // A new form gets an empty photo grid whose add button opens the picker for up to 4
            // photos, since imgPaths starts empty.
            publishAdImgGridViewAdapter = new PublishAdImgGridViewAdapter(new ArrayList<>(), this);
            maxHeightGridView.setAdapter(publishAdImgGridViewAdapter);
            publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                @Override
                public void onNormalItemClick(int position) {
                    showDelImgAnno(position);
                }

                @Override
                public void onAddItemClick() {
                    //选择图片popupWindows
                    clickImgList.add(4);
                    int maxSelectNum = 4 - imgPaths.size();
                    showPopupWindow(maxHeightGridView, maxSelectNum, mOnHanlderResultCallback);
                }
            });
        } else {
            if (uinfo != null) {
                // 审核状态：-2被拒绝，-1审核中，0未提交，1已通过
                switch (uinfo.getJoberVerify()) {
                    default:
                        break;
                    // Under review: the form is filled from stored data and then locked, and the
                    // submit button is disabled.
                    case -1:
                        ivShow.setVisibility(View.GONE);
                        to_be_jober_title_anno.setText("服务者认证审核进行中，不可操作");
                        jober_submit.setText("审核中。。。");
                        jober_submit.setEnabled(false);
                        initView(uinfo, shopInfo);
                        setClickEnable();
                        break;
                    // Not yet submitted: same empty grid as a new form, with no stored data
                    // loaded.
                    case 0:
                        ivShow.setVisibility(View.GONE);
                        jober_submit.setText("提交");
                        publishAdImgGridViewAdapter = new PublishAdImgGridViewAdapter(new ArrayList<>(), this);
                        maxHeightGridView.setAdapter(publishAdImgGridViewAdapter);
                        publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                            @Override
                            public void onNormalItemClick(int position) {
                                showDelImgAnno(position);
                            }

                            @Override
                            public void onAddItemClick() {
                                //选择图片popupWindows
                                clickImgList.add(4);
                                int maxSelectNum = 4 - imgPaths.size();
                                showPopupWindow(maxHeightGridView, maxSelectNum, mOnHanlderResultCallback);
                            }
                        });
                        break;
                    // Approved: the form is filled and stays editable, and the button becomes a
                    // modify action.
                    case 1:
                        ivShow.setVisibility(View.GONE);
                        to_be_jober_title_anno.setText("服务者认证已通过");
                        jober_submit.setText("修改");
                        initView(uinfo, shopInfo);
                        break;
                    // Rejected: the reason dialog shows at once and the info icon stays visible to
                    // show it again.
                    case -2:
                        ivShow.setVisibility(View.VISIBLE);
                        showRefuseInfo();
                        initView(uinfo, shopInfo);
                        to_be_jober_title_anno.setText("服务者认证申请被拒绝 请重新提交");
                        break;
                }
            }
        }
    }

    /**
     * Locks the form by disabling the inputs and the submit button and replacing the grid
     * callbacks with no-ops, so photos can be neither added nor removed.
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
        // The adapter is null when initView found no stored photos, hence the guard.
        if (publishAdImgGridViewAdapter != null)
            publishAdImgGridViewAdapter.setOnButtonClick(new PublishAdImgGridViewAdapter.OnButtonClick() {
                @Override
                public void onNormalItemClick(int position) {
                }

                @Override
                public void onAddItemClick() {
                }
            });
        address.setEnabled(false);
    }


    /**
     * Refreshes the shop photo grid with the full list, including earlier photos.
     */
    private void showSelectedImg(List<PhotoInfo> result) {
        publishAdImgGridViewAdapter.refreshData(result, true);
    }

    /**
     * Loads a local file into the given slot with caching off, so re-picking a file with the same
     * path still shows the new image; the placeholder id is used for both loading and failure.
     */
    private void showSelectedImg(int loadDrawId, ImageView imageView, String imgPath) {
        ImageOptions imageOptions = new ImageOptions.Builder().setSize(320, 200)
                .setImageScaleType(ImageView.ScaleType.FIT_XY).setCircular(false).setCrop(true)
                .setLoadingDrawableId(loadDrawId).setFailureDrawableId
                        (loadDrawId).setUseMemCache(false).build();
        x.image().bind(imageView, "file://" + imgPath, imageOptions);
    }

    /**
     * Single picker callback for all image slots. The slot comes from the first tag in
     * clickImgList, and the tags are cleared after every success or failure so the next pick
     * starts fresh.
     */
    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal
            .OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            if (resultList != null) {
                // Single-image slots use only the first result; the shop photo slot takes the
                // whole list.
                String imgPath = resultList.get(0).getPhotoPath();
                if (clickImgList.size() != 0) {
                    // Only the first recorded tag counts, so with tags [4] the results go to the
                    // shop grid.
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
                            // 多张店面图，追加到列表
                            imgPaths.addAll(resultList);
                            // The whole accumulated list is passed, so the grid shows existing and
                            // new photos together.
                            showSelectedImg(imgPaths);
                            break;
                    }
                }
            }
            // Runs even when resultList is null so a stale tag cannot route the next pick.
            makeNoImgSelected();
        }

        @Override
        public void onHanlderFailure(int requestCode, String errorMsg) {
            // The picker's error text is shown as it is, and the tags are cleared just as on
            // success.
            Toast.makeText(ToBeShopActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            makeNoImgSelected();
        }
    };

    // 清空选图标记
    private void makeNoImgSelected() {
        // Clearing all tags keeps the next picker result from being routed to an earlier slot.
        clickImgList.clear();
    }

}
