/*
 * Withdraws wallet money to a bound bank card. onCreate shows the available amount passed in as
 * fen and starts loading the user's bank cards (request code 1). The reply either builds a popup
 * list of cards or sets isEmpty, and tapping the bank row then shows that list or offers to bind a
 * card. Picking a card sets bankId. Submit checks the amount and bankId, then sends the withdrawal
 * in fen (request code 2). On success it posts a WalletRefreshEvent and closes. The activity stays
 * registered on EventBus from onCreate to onDestroy, so a BankRefreshEvent can reload the card
 * list.
 */
package com.dratefen.server.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.Bank;
import com.dratefen.server.event.BankRefreshEvent;
import com.dratefen.server.event.WalletRefreshEvent;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.dratefen.server.utils.common.StaticParams;
import com.dratefen.server.utils.common.ToastUtil;
import com.dratefen.server.utils.dialogs.CustomAlertDialogFragment;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 立即提现
 *
 */
@ContentView(R.layout.activity_draw)
public class EnchashmentActivity extends BaseActivity {

	@ViewInject(R.id.tixian_phone)
	private EditText tian_phone;

	@ViewInject(R.id.tixian_money)
	private EditText tixian_money;

	@ViewInject(R.id.choose_bank)
	private TextView choose_bank;

	/**
	 * Available balance in fen, read from the "money" extra with a default of 0.
	 */
	Long canTianXianmoney = 0l;
	/**
	 * -1 means no card has been picked from the popup yet, and submit refuses to send in that
	 * state.
	 */
	int bankId = -1;
	/**
	 * Set true after a card load fails or returns no cards, and false after one returns cards. It
	 * starts false, so a tap before the first reply takes the popup path.
	 */
	boolean isEmpty = false;
	/**
	 * Stays null until a card load returns a non-empty list, and each later successful load
	 * replaces it.
	 */
	PopupWindow popupWindow = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		final Handler handler = new Handler();
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// If the card list has not arrived yet, the delayed show finds no popup and does
				// nothing.
				if (popupWindow != null) {
					popupWindow.showAsDropDown(layoutBank);
				}
			}
		};
		initGoBackWithTittle("提现");

		canTianXianmoney = getIntent().getLongExtra("money", 0);

		tixian.setText(getMoney(canTianXianmoney));

		tianxianIntro.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提现协议
				Intent intent = new Intent(EnchashmentActivity.this, AnnounceActivity.class);
				intent.putExtra("title", getString(R.string.tixian_xieyi));
				intent.putExtra("localUrl", StaticParams.USER_CASH_ANNOUNCE);
				startActivity(intent);
			}
		});

		tixian_money.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					closeKeyboard(EnchashmentActivity.this, tixian_money);
				}
			}
		});

		// Each setText below runs this watcher again with the corrected text, which then passes
		// the checks unchanged.
		tixian_money.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
				//限制输入格式为0.00
				if (s.toString().contains(".")) {
					// Keeps at most two digits after the point, so "12.345" is cut to "12.34" with
					// the cursor at the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						tixian_money.setText(s);
						tixian_money.setSelection(s.length());
					}
				}

				// Only when the whole text is "." does it become "0.", with the cursor placed
				// after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					tixian_money.setText(s);
					tixian_money.setSelection(2);
				}

				// A leading zero must be followed by a point. "05" is cut back to "0", while "0.5"
				// is left alone.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						tixian_money.setText(s.subSequence(0, 1));
						tixian_money.setSelection(1);
						return;
					}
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

		//初始化数据
		getMyBanks();

		layoutBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//关闭软键盘
				closeKeyboard(EnchashmentActivity.this, layoutBank);
				if (isEmpty){
					CustomAlertDialogFragment customAlertDialogFragment = CustomAlertDialogFragment.getInstance("您还没有绑定银行卡", "绑定银行卡后才能完成提现操作", "绑定银行卡");
					customAlertDialogFragment.setListener(new CustomAlertDialogFragment.OnCustomDialogListener(){
						@Override
						public void dialogClickCancel() {
						}

						@Override
						public void dialogClickSure() {
							IntentUtil.startActivity(EnchashmentActivity.this, AddBankCardActivity.class);
						}
					});

					customAlertDialogFragment.show(getFragmentManager(),"CustomAlertDialogFragment");
				} else {
					// Shows the popup under the bank row 600 ms after the tap, after the
					// keyboard-close request.
					handler.postDelayed(runnable, 600);
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onBankRefreshEvent(BankRefreshEvent event) {
		// Only events whose position is 1 trigger a reload of the card list.
		if (event.position == 1){
			getMyBanks();
		}
	}

	@ViewInject(R.id.tv_can_tixian)
	TextView tixian;

	@ViewInject(R.id.tv_tixian_intro)
	TextView tianxianIntro;

	@ViewInject(R.id.layout_bank)
	LinearLayout layoutBank;

	private void getMyBanks(){
		showDialog();
		RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobilQueryBindBank");
		MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
	}

	@Override
	public void onRequestFinished(boolean isError, String response, int requestCode) {
		super.onRequestFinished(isError, response, requestCode);
		// Request code 1 is the card-list load from getMyBanks, and 2 is the withdrawal sent from
		// the submit button.
		switch (requestCode){
			case 1: {	 //获取银行卡列表
				closeDialog();
				if (! isError && ! MyApplication.isEmpty(response)) {
					List<Bank>  bankList = JsonUtil.getListFromString(response, Bank.class);
					if (MyConstant.listNotNull(bankList)) {
						initPopWindow(bankList);
						isEmpty = false;
						// Leaving here skips the isEmpty = true below, which covers an empty list
						// as well as a failed or blank reply.
						break;
					}
					isEmpty = true;
				} else {
					isEmpty = true;
				}
				break;
			}
			case 2: {
				closeDialog();
				// On error the dialog closes but the screen stays open, so the user can retry.
				if (! isError){
					ToastUtil.showToast(this, response);
					//通知刷新钱包
					EventBus.getDefault().post(new WalletRefreshEvent(1));
					finish();
				}
				break;
			}
		}
	}

	/**
	 * Builds a fresh popup for each successful card load, 400 pixels high and as wide as its
	 * parent.
	 */
	private void initPopWindow(List<Bank> bankList){
		View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
		popupWindow = new PopupWindow(view);
		popupWindow.setHeight(400);  
		popupWindow.setWidth(LinearLayout.LayoutParams.FILL_PARENT);  
		// The background is set together with outside-touchable and focusable, so a tap outside
		// the popup or the back key can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
		popupWindow.setOutsideTouchable(true);  
		popupWindow.setFocusable(true);
		ListView listView = (ListView) view.findViewById(R.id.pop_lv);


		listView.setAdapter(new CommonAdapter<Bank>(this, R.layout.pop_list_content, bankList) {
			@Override
			protected void convert(ViewHolder viewHolder, Bank item, int position) {
				TextView cont = viewHolder.getView(R.id.list_content_tv);
				// The list shows the bank name and only the last four digits of the card number,
				// for example "****6789".
				cont.setText(item.getBankName() + "****" + item.getBankNum().substring(item.getBankNum().length() - 4, item.getBankNum().length()));
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bank item = (Bank) parent.getItemAtPosition(position);
				// The chosen card's id is what submit sends as bankId, and the chosen row label
				// shows the full card number.
				bankId = item.getId();
				choose_bank.setText(item.getBankName() + "--" + item.getBankNum());
				popupWindow.dismiss();
			}
		});
	}

	@Event(R.id.submit_tixian)
	private void onBtnClick(View v) {
		switch (v.getId()) {
			case R.id.submit_tixian:
				//得到提现金额
				String money = getEditTextValue(tixian_money);
				getEditTextValue(tian_phone);
				//请求提现到账户中
				if ((! TextUtils.isEmpty(money)) && Double.parseDouble(money) > 0) {
					 // Converts the fen balance to yuan for the comparison, for example 12345
					 // becomes 123.45.
					 double canTXTemp = (double)canTianXianmoney / 100;
					Log.d("money", "" + canTXTemp);
					//判断金额
					if (Double.parseDouble(money) <= canTXTemp) {
						//此处提交提现请求
						if (bankId == -1) {
							ToastUtil.showToast(this, "请选择您绑定的银行卡");
							return;
						}

						showDialog();
						RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobilDrawMoney");
						params.addBodyParameter("bankId", "" + bankId);
						// Yuan is sent to the server as whole fen, e.g. "12.5" is sent as 1250; rounded,
						// since "1.15" * 100 is 114.99999999999999.
						Double fen = Double.parseDouble(money) * 100;
						params.addBodyParameter("money", "" + Math.round(fen));
						params.addBodyParameter("from", "DSZF");
						MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(EnchashmentActivity.this, 2));
					} else {
						// Tells the user the balance limit in yuan when the amount is too large.
						ToastUtil.showToast(this, "最多可提现"+getMoney(canTianXianmoney)+"元");
					}
				} else {
					ToastUtil.showToast(this, "请输入提现金额");
				}
				break;
		}
	}

	/**
	 * Static, so any context and view can use it; it hides the soft keyboard attached to the
	 * view's window.
	 */
	public static void closeKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		//隐藏软键盘
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
