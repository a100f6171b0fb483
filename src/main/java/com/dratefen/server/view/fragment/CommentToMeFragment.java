/*
 * Shows the public profile of the user passed in through getInstance and the list of comments
 * others left for that user. onCreateView starts two POST requests for the same name: request code
 * 3 fills the header (avatar, display name, rating, good-rate percentage, introduction, service
 * time, photo grid and tags), and request code 2 fills the comment list. onRequestFinished tells
 * the two responses apart by request code alone, so each is handled on its own. Only the list is
 * covered by the LoadViewHelper, so only the history request shows loading, error and empty states
 * with a retry.
 */
package com.dratefen.server.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.adapter.IntroPicAdaper;
import com.dratefen.server.entity.Comment;
import com.dratefen.server.entity.CommentBase;
import com.dratefen.server.entity.CommentWrap;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.LoadViewHelper;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.view.MaxHeightGridView;
import com.dratefen.server.view.MyListView;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.layout_comment_tome)
public class CommentToMeFragment extends BaseFragment {
    @ViewInject(R.id.iv_comment_header)
    ImageView commentHeader;
    @ViewInject(R.id.tv_comment_name)
    TextView commentName;
    @ViewInject(R.id.rt_comment)
    RatingBar rtBar;
    @ViewInject(R.id.lv_income)
    MyListView listView;
    @ViewInject(R.id.tag_me)
    TagFlowLayout tagMe;
    @ViewInject(R.id.tv_my_intro)
    TextView tvIntro;
    @ViewInject(R.id.tv_comment_serve_long)
    TextView tvCommentServeTime;
    @ViewInject(R.id.tv_comment_avg)
    TextView tv_comment_avg;
    @ViewInject(R.id.gridview)
    MaxHeightGridView gridView;
    @ViewInject(R.id.layout_call)
    LinearLayout layoutCall;
    /**
     * Captured in onCreate and used as the Context for the photo grid adapter.
     */
    Activity context;
    /**
     * Stays empty until onCreate reads the "name" argument; both requests send this value as the
     * "name" body parameter.
     */
    String name = "";
    /**
     * Wraps only the comment list, so its loading, error and empty states never cover the header
     * views.
     */
    LoadViewHelper loadViewHelper;

    /**
     * The name is passed through the arguments Bundle rather than a constructor, so onCreate can
     * read it back the same way after the fragment is created again.
     */
    public static CommentToMeFragment getInstance(String name) {
        CommentToMeFragment fragment = new CommentToMeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments set as in getInstance; getArguments() returns null for a fragment
        // created without them.
        name = getArguments().getString("name");
        context = getActivity();
    }


    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // The helper must exist before either request goes out, because the history callback calls
        // it.
        loadViewHelper = new LoadViewHelper(listView);
        loadViewHelper.showLoading();
        // Both requests are sent before any response is handled; code 3 drives the header and code
        // 2 drives the list.
        getCommentBase(name);
        loadCommentHis(name);
    }

    private void loadCommentHis(String name) {
        RequestParams params = MyApplication.getDefaultRequestParams("mobileSnatcherQueryEnv");
        params.addBodyParameter("name", name);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(CommentToMeFragment.this, 2));
    }

    private void getCommentBase(String name) {
        RequestParams params = MyApplication.getDefaultRequestParams("mobileQuerySnatcherInfo");
        params.addBodyParameter("name", name);
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(CommentToMeFragment.this, 3));
    }

    /**
     * Shared by the header avatar and every comment row: 120×120, center-cropped into a circle,
     * the default header shown while loading and on failure, and the memory cache turned off.
     */
    ImageOptions imageOptions = new ImageOptions.Builder().setSize(120, 120)
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP).setCircular(true).setCrop(false)
            .setLoadingDrawableId(R.mipmap.ic_default_header)
            .setFailureDrawableId(R.mipmap.ic_default_header).setUseMemCache(false).build();

    /**
     * Request code 2 is the comment history (mobileSnatcherQueryEnv) and code 3 is the profile
     * (mobileQuerySnatcherInfo).
     */
    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        switch (requestCode) {
            case 2:
                // A network error or an empty body shows the error state; its retry sends the
                // history request again, whose answer comes back through this same case.
                if (isError || MyApplication.isEmpty(response)) {
                    loadViewHelper.showError(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCommentHis(name);
                        }
                    });
                } else {
                    CommentWrap commentWrap = JsonUtil.getObjectFromString(response, CommentWrap.class);
                    // A body that does not parse into a CommentWrap counts as empty, not as an
                    // error.
                    if (MyConstant.objectNotNull(commentWrap)) {
                        final List<Comment> commentList = commentWrap.getHis();
                        // Only a non-empty "his" list clears the placeholder state and installs an
                        // adapter; a null or empty list shows the empty state instead.
                        if (MyConstant.listNotNull(commentList)) {
                            loadViewHelper.restore();
                            listView.setAdapter(new CommonAdapter<Comment>(getActivity(), R.layout.item_comment, commentList) {
                                @Override
                                protected void convert(ViewHolder viewHolder, Comment item, int position) {
                                    ImageView commentHeader = viewHolder.getView(R.id.iv_comment_header);
                                    TextView commentName = viewHolder.getView(R.id.tv_comment_name);
                                    RatingBar commentRatingBar = viewHolder.getView(R.id.rt_comment);
                                    TextView content = viewHolder.getView(R.id.tv_comment_content);
                                    TextView time = viewHolder.getView(R.id.tv_comment_time);

                                    // Rows with an empty icon skip the image load.
                                    if (!TextUtils.isEmpty(item.getIcon())) {
                                        x.image().bind(commentHeader, MyApplication.getFullImageURL(item.getIcon()), imageOptions);
                                    }
                                    // Masks the middle four of eleven digits, for example
                                    // "12345678901" becomes "123****8901".
                                    commentName.setText(getPhoneFromat(item.getPhone()));
                                    commentRatingBar.setRating(item.getLevel());
                                    content.setText(item.getExtra());
                                    time.setText(item.getCreateTime());
                                }
                            });
                        } else {
                            loadViewHelper.showEmpty(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    loadCommentHis(name);
                                }
                            });
                        }
                    } else {
                        loadViewHelper.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCommentHis(name);
                            }
                        });
                    }
                }
                break;
            case 3:

                // A failed or empty profile response does nothing: the header keeps its layout
                // defaults and there is no retry.
                if (!isError && !MyApplication.isEmpty(response)) {
                    final CommentBase commentBase = JsonUtil.getObjectFromString(response, CommentBase.class);
                    if (MyConstant.objectNotNull(commentBase)) {
                        x.image().bind(commentHeader, MyApplication.getFullImageURL(commentBase.getIcon()), imageOptions);

                        // Uses the real name and falls back to the phone number when it is null or
                        // empty.
                        commentName.setText(TextUtils.isEmpty(commentBase.getRealName()) ? commentBase.getPhone() : commentBase.getRealName());
                        // Truncates instead of rounding, for example 0.956 × 100 gives 95.6, shown
                        // as "95%".
                        tv_comment_avg.setText((int) (commentBase.getGoodPer() * 100.0F) + "%");
                        tvIntro.setText(commentBase.getIntroduce());
                        // Shows the orderDua value with a minutes suffix.
                        tvCommentServeTime.setText(commentBase.getOrderDua() + "分钟");
                        rtBar.setRating(commentBase.getAverage());
                        // The listener keeps a reference to commentBase, so a tap dials the phone
                        // number from the response that set it.
                        layoutCall.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                call(commentBase.getPhone());
                            }
                        });

                        String labels = commentBase.getLabels();
                        // imgs is a JSON array of strings; the grid is visible only when that
                        // array parses into at least one entry.
                        List<String> imageList = JsonUtil.getListFromString(commentBase.getImgs(), String.class);
                        if (MyConstant.listNotNull(imageList)) {

                            gridView.setVisibility(View.VISIBLE);
                            gridView.setAdapter(new IntroPicAdaper(context, imageList));

                        } else {
                            gridView.setVisibility(View.GONE);
                        }

                        if (!TextUtils.isEmpty(labels)) {
                            tagMe.setVisibility(View.VISIBLE);
                            // Splits on commas, for example "a,b,c" gives three tags; Java's split
                            // drops trailing empty strings, so "a,b," gives two.
                            String[] tags = labels.split(",");

                            tagMe.setAdapter(new TagAdapter<String>(tags) {
                                @Override
                                public View getView(FlowLayout parent, int position, String tag) {
                                    TextView layoutItem = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.tag_item2, tagMe, false);
                                    layoutItem.setText(tag);
                                    // Tags are disabled and the layout is not clickable, so the
                                    // tags are only for display.
                                    layoutItem.setEnabled(false);
                                    return layoutItem;
                                }
                            });
                            tagMe.setClickable(false);
                        } else {
                            tagMe.setVisibility(View.GONE);
                        }
                    }
                }
                break;
        }
    }

    private String getPhoneFromat(String phone) {
        // Replaces each run of three digits, four digits and four digits with the first three,
        // four asterisks and the last four; text with no such run comes back unchanged.
        return phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
    }

    protected String getMoney(String money) {
        // Treats the input as a whole number of hundredths, for example "1234" becomes 12.34 and
        // gives "12.34", and "5" gives "0.05".
        DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
        double v=Double.valueOf(money)/100;
        return decimalFormat.format(v);//format 返回的是字符串
    }

}
