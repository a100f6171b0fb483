/*
 * Loads the user's wallet transaction history and lists each entry with its reason, balance after,
 * signed amount and time. The POST request carries the login info and the style "all". Tapping an
 * entry opens CostAndIncomeDetailActivity with the entry and a "cost" or "income" type. Amount
 * strings are in hundredths and are formatted by getMoney.
 */
package com.dratefen.server.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.UWalletHis;
import com.dratefen.server.utils.common.JsonUtil;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.utils.common.MyHttpRequestCallBack;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.in_come_activity)
public class CostAndInComeActivity extends BaseActivity{
    @ViewInject(R.id.lv_income)
    ListView listView;

    /**
     * Sent as the "style" parameter, and retries reuse it; only "all" is set here.
     */
    String style="all";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("交易记录");
        loadWalletHis(style);
    }
    private void loadWalletHis(String style) {
        // Runs on every load, including retries from the error and empty views.
        initLoadViewHelper(listView);
        RequestParams params = MyApplication.getDefaultRequestParamsWithLoginInfo("mobileGetWalletHis");
        params.addBodyParameter("style", style);
        // Only this request is sent, so onRequestFinished handles every response as a history list
        // without checking the code.
        MyApplication.sendPostRequest(params, new MyHttpRequestCallBack(this, 1));
    }
    @Override
    public void onRequestFinished(boolean isError, String response, int requestCode) {
        super.onRequestFinished(isError, response, requestCode);
        if (isError) {
            loadViewHelper.showError(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWalletHis(style);
                }
            });
            return;
        }
        // A null or empty list shows the empty view, whose retry repeats the same request.
        List<UWalletHis> walletHisList = JsonUtil.getListFromString(response, UWalletHis.class);
        if (MyConstant.listNotNull(walletHisList)) {
            reStore();
            listView.setAdapter(new CommonAdapter<UWalletHis>(this, R.layout.item_his, walletHisList) {

                @Override
                protected void convert(ViewHolder viewHolder, final UWalletHis item, int position) {
                    TextView tittle = viewHolder.getView(R.id.tv_tittle);
                    TextView yue = viewHolder.getView(R.id.tv_yue);
                    TextView actionMoney=viewHolder.getView(R.id.tv_action_money);
                    TextView actionTime=viewHolder.getView(R.id.tv_action_time);
                    tittle.setText(item.getReason());
                    // The balance after the change is shown in yuan, for example "1250" gives
                    // "余额:￥12.50".
                    yue.setText("余额:￥"+getMoney(item.getChangeAfter()));

                    String money=item.getChangeMoney();
                    // DecimalFormat("0.00") does not print a leading "+", so the sign is split off
                    // and put back in front. For example "+1250" gives "+12.50", "-300" gives
                    // "-3.00" and "500" gives "5.00".
                    if(money.startsWith("+")||money.startsWith("-")){
                        String preAddOrPlus=money.substring(0,1);
                        money=money.substring(1,money.length());
                        actionMoney.setText(preAddOrPlus+getMoney(money));
                    }else{
                        actionMoney.setText(getMoney(money));
                    }
                    actionTime.setText(item.getChangeTime());
                    viewHolder.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent=new Intent(CostAndInComeActivity.this, CostAndIncomeDetailActivity.class);
                            intent.putExtra("his",item);
                            // A withdrawal ("-") opens the detail as a transfer out, any other row
                            // as income.
                            intent.putExtra("type",item.getChangeMoney().startsWith("-")?"cost":"income");
                            startActivity(intent);
                        }
                    });
                }
            });
        } else {
            loadViewHelper.showEmpty(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadWalletHis(style);
                }
            });
        }
    }

    protected String getMoney(String money){
        // Divides the hundredths by 100 and keeps two decimals, for example "1250" gives "12.50";
        // a non-numeric string makes Double.valueOf throw NumberFormatException.
        return new DecimalFormat("0.00").format(Double.valueOf(money)/100);
    }
}
