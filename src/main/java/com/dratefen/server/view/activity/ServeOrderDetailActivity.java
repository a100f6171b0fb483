package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;

import com.dratefen.server.R;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.view.fragment.ServeOrderDetailFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_order_detail)
public class ServeOrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.tabs)
    TabLayout tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("订单详情");
        //订单id
        String id = getIntent().getStringExtra("id");
        //订单信息
        ServerOrder serverOrder = getIntent().getParcelableExtra("pjo");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Either extra may be null if the caller left it out. Both go to the fragment unchanged.
        transaction.add(R.id.layout_order,ServeOrderDetailFragment.getInstance(id,serverOrder, false));
        transaction.commit();
    }
}
