/*
 * Shows the logged-in user's rating summary as a list header above a list of past comments. Two
 * POST requests carry the current login name: request code 3 fetches the summary and code 2
 * fetches the comment history. onRequestFinished routes each response by its code. A successful
 * summary response adds the header and then asks for the history again. Any failed request shows
 * an error view whose retry reloads only the history.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.Comment;
import com.dratefen.server.entity.CommentBase;
import com.dratefen.server.entity.CommentWrap;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_check_my_judeg)
public class CheckDSJudegActivity extends BaseActivity {
    @ViewInject(R.id.lv_income)
    private ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("大圣评价");

        // Prepares loadViewHelper around the list; the handlers below use it to show the error or
        // empty state, or to restore the list.
        initLoadViewHelper(listView);
        getCommentBase();  // 调用此方法会因为请求成功调用loadCommentHis（）；
        loadCommentHis();
    }

    private void loadCommentHis() {
        //history 评论历史
        RequestParams params = MyApplication.getDefaultRequestParams("mobileSnatcherQueryEnv");
        // The server looks up the comments by the current login name, and the summary request
        // sends the same value.
        params.addBodyParameter("name", MyApplication.getCurrentLoginInfo().name);
        // Request code 2 routes the response to the history branch of onRequestFinished.
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 2));
    }

    private void getCommentBase() {
        RequestParams params= MyApplication.getDefaultRequestParams("mobileQuerySnatcherInfo");
        params.addBodyParameter("name", MyApplication.getCurrentLoginInfo().name);
        // Request code 3 routes the response to the summary branch, which then calls
        // loadCommentHis itself.
        MyApplication.sendPostRequest(params,new MyHttpRequestCallBack(this,3));
    }
    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        // Either request can fail here, and in both cases the retry listener reloads only the
        // history.
        if (isError) {
            loadViewHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadCommentHis();
                }
            });
            return;
        }
        switch (requestCode) {
            case 2: //history  评论 历史
                // A null wrap and a null or empty history list both end in the empty view, with a
                // retry that repeats the history request.
                CommentWrap commentWrap = JsonUtil.getObjectFromString(response, CommentWrap.class);
                if (MyConstant.objectNotNull(commentWrap)) {
                    final List<Comment> commentList = commentWrap.getHis();
                    if (MyConstant.listNotNull(commentList)) {
                        loadViewHelper.restore();
                        // Each Comment is bound to an item_comment row; setting a new adapter
                        // replaces any rows from an earlier history response.
                        listView.setAdapter(new CommonAdapter<Comment>(this, R.layout.item_comment, commentList) {
                            @Override
                            protected void convert(ViewHolder viewHolder, Comment item, int position) {
                                ImageView commentHeader = viewHolder.getView(R.id.iv_comment_header);
                                TextView commentName = viewHolder.getView(R.id.tv_comment_name);
                                RatingBar commentRatingBar = viewHolder.getView(R.id.rt_comment);
                                TextView content = viewHolder.getView(R.id.tv_comment_content);
                                TextView time = viewHolder.getView(R.id.tv_comment_time);
                                // Rows with no icon show the default header.
                                if (!TextUtils.isEmpty(item.getIcon())) {
                                    x.image().bind(commentHeader, MyApplication.getFullImageURL(item.getIcon()));
                                } else {
                                    commentHeader.setImageResource(R.mipmap.ic_default_header);
                                }
                                // The phone value, not a name, is shown as the commenter's label.
                                commentName.setText(item.getPhone());
                                // The level sets how many stars the bar draws, not the rating
                                // value within a fixed count.
                                commentRatingBar.setNumStars(item.getLevel());
                                content.setText(item.getExtra());
                                time.setText(item.getCreateTime());
                            }
                        });
                    } else {
                        loadViewHelper.showEmpty(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                loadCommentHis();
                            }
                        });
                    }
                } else {
                    loadViewHelper.showEmpty(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadCommentHis();
                        }
                    });
                }
                break;
            case 3: //base  评价概况
                CommentBase commentBase=JsonUtil.getObjectFromString(response,CommentBase.class);
                // Inflated with no parent because the view is attached only as a list header
                // below.
                View headerView= LayoutInflater.from(this).inflate(R.layout.comment_my,null);
                RatingBar rtBar= (RatingBar) headerView.findViewById(R.id.rt_comment);
                TextView tv_comment_avg= (TextView) headerView.findViewById(R.id.tv_comment_avg);
                TextView tvCommentServeTime= (TextView) headerView.findViewById(R.id.tv_comment_serve_long);
                TextView tvIntro= (TextView) headerView.findViewById(R.id.tv_my_intro);
                TagFlowLayout tagMe= (TagFlowLayout) headerView.findViewById(R.id.tag_me);
                // Scales the fraction to a percentage and appends the sign; for example 0.5
                // becomes the text "50.0%".
                tv_comment_avg.setText(commentBase.getGoodPer()*100.0F+"%");
                tvIntro.setText(commentBase.getIntroduce());
                // The service duration is shown followed by the minutes unit.
                tvCommentServeTime.setText(commentBase.getOrderDua()+ "分钟");
                rtBar.setNumStars(commentBase.getAverage());

                //此处不影响loadViewHelper 显示情况
                listView.addHeaderView(headerView);
                // Requests the history after the header is added, so the history branch runs again
                // with the header in place.
                loadCommentHis();

                // A null or empty labels value gives no tags ("".split(",") would give one empty tag).
                String []tags=TextUtils.isEmpty(commentBase.getLabels())?new String[0]:commentBase.getLabels().split(",");
                tagMe.setAdapter(new TagAdapter<String>(tags) {
                    @Override
                    public View getView(FlowLayout parent, int position, String tag) {
                        // Each tag is inflated against tagMe without attaching, so the flow layout
                        // can add and measure it itself.
                        TextView layoutItem= (TextView) LayoutInflater.from(CheckDSJudegActivity.this).inflate(R.layout.tag_item2,tagMe,false);
                        layoutItem.setText(tag);
                        // Disabled tags, together with the non-clickable layout below, make the
                        // labels display-only.
                        layoutItem.setEnabled(false);
                        return layoutItem;
                    }
                });
                tagMe.setClickable(false);
                break;
        }
    }

    protected String getMoney(String money) {
        // Treats the string as hundredths and prints two decimals, for example "1234" gives
        // "12.34"; a non-numeric string makes Double.valueOf throw NumberFormatException.
        return new DecimalFormat("0.00").format(Double.valueOf(money) / 100);
    }
}
