/*
 * Collects user feedback: a category from three radio buttons, a text of at most 100 characters
 * with a live count of characters left, and an optional contact field. feedType records the chosen
 * button as an int constant, and submit maps it to a Chinese category label. Sending needs a
 * connection, non-empty text and a login. The reply to request code 1 closes the progress dialog,
 * and on success it thanks the user, resets the form and finishes.
 */
package com.dratefen.server.view.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.OwnProgressFragmentDialog;
import com.dratefen.server.utils.dialogs.ShowProgressDialogUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 意见反馈
 *
 */
@ContentView(R.layout.activity_connect)
public class FeedBackActivity extends BaseActivity {
	/**
	 * Character limit for the feedback text, used both to cut input and to count down the
	 * characters left.
	 */
	private static final int MAX_LENGTH = 100;
	/**
	 * Starts on the product-suggestion constant, and clearAll puts it back there.
	 */
	private int feedType = FEED_BACK_RB_PRU;
	/**
	 * The same dialog instance is shown before the send and closed by the callback.
	 */
	private OwnProgressFragmentDialog op = new OwnProgressFragmentDialog();
	@ViewInject(R.id.feed_back_rb_pru)
	private RadioButton feed_back_rb_pru;
	@ViewInject(R.id.feed_back_rb_soft)
	private RadioButton feed_back_rb_soft;
	@ViewInject(R.id.feed_back_rb_other)
	private RadioButton feed_back_rb_other;
	@ViewInject(R.id.info_set_et)
	private EditText infosetet;
	@ViewInject(R.id.max_text_num_show)
	private TextView info_set_num;
	@ViewInject(R.id.feed_back_cnno)
	private EditText feed_back_cnno;
	@ViewInject(R.id.feed_back_rg)
	RadioGroup feed_back_rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGoBackWithTittle("意见反馈");
		//监听文本框输入长度的变化
		setMaxTextNumsShow();
		//监听选中哪个单选按钮
		radioGroupSelect(feed_back_rg, feed_back_rb_pru, feed_back_rb_soft, feed_back_rb_other);
	}

	private void radioGroupSelect(RadioGroup feed_back_rg, final RadioButton feed_back_rb_pru, final RadioButton feed_back_rb_soft, final RadioButton feed_back_rb_other) {
		feed_back_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Also unchecks the two other buttons by hand, then records the matching constant
				// in feedType.
				switch (checkedId) {
					case R.id.feed_back_rb_pru:
						feed_back_rb_soft.setChecked(false);
						feed_back_rb_other.setChecked(false);
						feedType = FEED_BACK_RB_PRU;
						break;
					case R.id.feed_back_rb_soft:
						feed_back_rb_pru.setChecked(false);
						feed_back_rb_other.setChecked(false);
						feedType = FEED_BACK_RB_SOFT;
						break;
					case R.id.feed_back_rb_other:
						feed_back_rb_pru.setChecked(false);
						feed_back_rb_soft.setChecked(false);
						feedType = FEED_BACK_RB_OTHER;
						break;
				}
			}
		});
	}

	private void setMaxTextNumsShow() {
		infosetet.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				Log.e(getClass().getName(), "s.toString().length()===" + s.toString().length());
				//获取文本框长度
				if (s.toString().length() > MAX_LENGTH) {
					infosetet.setText(s.subSequence(0, MAX_LENGTH));
					infosetet.setSelection(MAX_LENGTH);
					info_set_num.setTextColor(Color.RED);
					info_set_num.setText("0");
					Log.e(getClass().getName(), "已经超出字数限制");
				} else {
					info_set_num.setTextColor(ContextCompat.getColor(FeedBackActivity.this, R.color.bg_gray));
					// Shows the characters left from the box's current text, so 30 characters
					// shows "70".
					info_set_num.setText("" + (MAX_LENGTH - infosetet.getText().length()));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Event(R.id.feed_submit)
	private void onBtnClick(View view) {
		switch (view.getId()) {
			case R.id.feed_submit:
				//请求提交宝贵的意见
				//提交的意见正文
				int type = feedType;
				String feedtype = "产品建议";
				// Maps the stored constant to the category label sent to the server. The label
				// starts as product suggestion in case feedType holds none of the three values.
				switch (feedType) {
					case FEED_BACK_RB_PRU:
						feedtype = "产品建议";
						break;
					case FEED_BACK_RB_SOFT:
						feedtype = "程序错误";
						break;
					case FEED_BACK_RB_OTHER:
						feedtype = "其他问题";
						break;
				}
				String info = infosetet.getText().toString();
				String conn = feed_back_cnno.getText().toString();
				Log.e(getClass().getName(), "type = " + type + " info=" + info + " conn=" + conn);
				// Submits only when isConnected() is true and the text is not empty. Whitespace
				// alone still counts as non-empty, and the contact field may be blank.
				if (isConnected()) {
					if (!TextUtils.isEmpty(info)) { //发送反馈请求
						sendFeedBack(feedtype, info, conn);
					} else {
						ToastUtil.showToast(this, "尚未填写具体建议");
					}
				}
				break;
		}
	}

	private void sendFeedBack(String feedtype, String info, String conn) {
		// Sends only when isLogin(true) returns true. The progress dialog opens just before the
		// request so the callback for code 1 can close it.
		if (isLogin(true)) {
			RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileFeedBack");
			params.addBodyParameter("feedtype", feedtype);
			params.addBodyParameter("info", info);
			params.addBodyParameter("conn", conn);
			ShowProgressDialogUtil.showProgressDialog(op, getFragmentManager());
			MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
		}
	}

	@Override
	public void onRequestFinished(boolean isError, String response, int requestCode) {
		super.onRequestFinished(isError, response, requestCode);
		switch (requestCode) {
			// The progress dialog closes in either case; only a success thanks, clears and finishes.
			case 1: {   //提交反馈
				ShowProgressDialogUtil.closeProDialog(op);
				if (!isError) {
					ToastUtil.showToast(this, "感谢您提供宝贵的建议");
					clearAll();
					finish();
				}
				break;
			}
		}
	}

	//清空输入
	private void clearAll() {
		feed_back_rb_pru.setChecked(true);
		feed_back_rb_soft.setChecked(false);
		feed_back_rb_other.setChecked(false);
		feedType = FEED_BACK_RB_PRU;
		info_set_num.setTextColor(ContextCompat.getColor(this, R.color.bg_gray));
		info_set_num.setText("0");
		// Clearing the text runs the watcher, which rewrites the count as "100" in gray over the
		// "0" set just above.
		infosetet.setText("");
		feed_back_cnno.setText("");
	}

	/**
	 * Values held in feedType for the three radio buttons, mapped to category labels in
	 * onBtnClick.
	 */
	private static final int FEED_BACK_RB_PRU = 0;
	private static final int FEED_BACK_RB_SOFT = 1;
	private static final int FEED_BACK_RB_OTHER = 2;
}
