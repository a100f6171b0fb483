/*
 * Reads a parcelable Bank from the intent and shows its name and card number exactly as given,
 * under a back-navigation header.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dratefen.server.R;
import com.dratefen.server.entity.Bank;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 银行卡详情（extra "bank"）
 */
@ContentView(R.layout.activity_bank_detail)
public class BankDetailActivity extends BaseActivity {

    @ViewInject(R.id.tv_bankName)
    TextView bankName;
    @ViewInject(R.id.tv_bankcard_number)
    TextView bankNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("银行卡详情");
        // The caller has to put the Bank under the key "bank"; the card number is shown in full.
        Bank bank = getIntent().getParcelableExtra("bank");
        bankName.setText(bank.getBankName());
        bankNum.setText(bank.getBankNum());
    }
}
