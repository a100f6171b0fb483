/*
 * Shows one order in two tabbed fragments, details and progress, both built from the "id" and
 * "pjo" extras. Both fragments are added to the same container once, with the progress page
 * hidden. Selecting a tab only hides one fragment and shows the other, so neither is recreated.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dratefen.server.R;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.view.fragment.ServeOrderDetailFragment;
import com.dratefen.server.view.fragment.ServerOrderStateFragment;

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

        // Tab 0 订单详情, tab 1 订单进度; both get the extras unchanged.
        final Fragment[] pages = {ServeOrderDetailFragment.getInstance(id, serverOrder, false), ServerOrderStateFragment.getInstance(id, serverOrder)};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both fragments share one container; hiding instead of replacing keeps the second one
        // attached.
        transaction.add(R.id.layout_order, pages[0]);
        transaction.add(R.id.layout_order, pages[1]).hide(pages[1]);
        transaction.commit();
        tabs.addTab(tabs.newTab().setText("订单详情"));
        tabs.addTab(tabs.newTab().setText("订单进度"));
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // 1 - position gives the other tab. Selecting tab 1 hides pages[0] and shows
                // pages[1]; this arithmetic only works with exactly two tabs.
                getSupportFragmentManager().beginTransaction().hide(pages[1 - tab.getPosition()]).show(pages[tab.getPosition()]).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
}
