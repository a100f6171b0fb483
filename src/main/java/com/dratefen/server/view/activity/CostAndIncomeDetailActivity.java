/*
 * Shows one wallet history record passed in the starting intent under "his", with the intent's
 * "type" string choosing an income or transfer-out layout. Amounts in the record are strings in
 * fen, and the screen shows them as yuan with two decimals. onCreate fills every view at once, and
 * getMoney formats the balance left after the change.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratefen.server.R;
import com.dratefen.server.entity.UWalletHis;
import com.dratefen.server.utils.common.MyConstant;

import java.text.DecimalFormat;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 收支详情
 *
 */
@ContentView(R.layout.layout_activity_costdetail)
public class CostAndIncomeDetailActivity extends BaseActivity {

	@ViewInject(R.id.tv_cost_income)
	TextView tvCostIncom;
	@ViewInject(R.id.tv_type)
	TextView tvType;
	@ViewInject(R.id.tv_money)
	TextView tvMoney;
	@ViewInject(R.id.tv_time_tit)
	TextView tvTittle;
	@ViewInject(R.id.tv_time)
	TextView tvTime;
	@ViewInject(R.id.tv_yue)
	TextView yue;
	@ViewInject(R.id.tv_yue_tittle)
	TextView yueTit;
	@ViewInject(R.id.tv_order_num)
	TextView orderNumb;
	@ViewInject(R.id.layout_order_info)
	LinearLayout layoutOrderInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		UWalletHis uWalletHis = getIntent().getParcelableExtra("his");
		String style = getIntent().getStringExtra("type");
		if (MyConstant.objectNotNull(uWalletHis)) {
			initGoBackWithTittle(uWalletHis.getReason());
			tvType.setText(uWalletHis.getReason());

			// A sign may lead the amount, and only its first character is dropped, so "-1250"
			// becomes "1250".
			String money = uWalletHis.getChangeMoney();  //去掉正负号
			if (money.startsWith("+") || money.startsWith("-")){
				money = money.substring(1, money.length());
			}
			// The fen value is divided by 100 and given two decimals, so "1250" shows as
			// "￥12.50元".
			tvMoney.setText("￥" + new DecimalFormat("0.00").format(Double.valueOf(money) / 100) + "元");

			tvTime.setText(uWalletHis.getChangeTime());
			// Only the exact string "income" shows the order block; any other type is laid out as
			// a transfer out with the order block hidden.
			if (style.equals("income")) {
				layoutOrderInfo.setVisibility(View.VISIBLE);
				orderInfo.setText(uWalletHis.getOrderTitle());
				orderNumb.setText(uWalletHis.getOrderUniquenum());
				tvCostIncom.setText("收        入");
				tvTittle.setText("时        间");
			} else {
				layoutOrderInfo.setVisibility(View.GONE);
				tvCostIncom.setText("转        出");
				tvTittle.setText("时        间");
			}
			// Unlike the amount line, the balance after the change has no "元" suffix.
			yue.setText("￥" + getMoney(uWalletHis.getChangeAfter()));
		}
	}

	/**
	 * Converts a fen string to yuan with two decimals, so "5" gives "0.05"; a string
	 * Double.valueOf cannot parse throws NumberFormatException.
	 */
	protected String getMoney(String money){
		return new DecimalFormat("0.00").format(Double.valueOf(money) / 100);
	}
	@ViewInject(R.id.tv_order_info)
	TextView orderInfo;

}
