/*
 * Lists the supported banks, one row each, with icon and name. Row text is the short bank name
 * with "银行" appended. Its icon is looked up by the same position in a parallel resource array.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dratefen.server.R;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;

import java.util.Arrays;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 展示支持银行卡的界面
 */

@ContentView(R.layout.activity_support_banks)
public class SupportBanksActivity extends BaseActivity {

    @ViewInject(R.id.listView)
    ListView listView;

    /**
     * Parallel to bankRes: entry i here must match icon i there, and both arrays must stay the
     * same length (nine each).
     */
    public final String[] bankNames = {"工商", "建设", "交通", "邮政", "农业",
            "光大", "民生", "中信", "中国"};

    public final int[] bankRes = {R.mipmap.ic_bank_gs,
            R.mipmap.ic_bank_js, R.mipmap.ic_bank_jt, R.mipmap.ic_bank_yz
            , R.mipmap.ic_bank_ny, R.mipmap.ic_bank_gd, R.mipmap.ic_bank_ms,
            R.mipmap.ic_bank_zx, R.mipmap.ic_bank_zg};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("支持银行卡");
        listView.setAdapter(new CommonAdapter<String>(this, R.layout.suport_bank_item, Arrays.asList(bankNames)) {

            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                ImageView ivBank = viewHolder.getView(R.id.iv_bank);
                TextView tvBankName = viewHolder.getView(R.id.tv_bankName);
                tvBankName.setText(item + "银行");
                // The row position indexes bankRes directly, so a name with no icon at that index
                // would throw ArrayIndexOutOfBoundsException.
                ivBank.setImageResource(bankRes[position]);
            }
        });
    }

}
