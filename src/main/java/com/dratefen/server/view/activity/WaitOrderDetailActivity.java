/*
 * Shows one order's detail by placing ServeOrderDetailFragment, built from the intent's "id"
 * string and "pjo" parcelable order, into layout_content.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dratefen.server.R;
import com.dratefen.server.entity.ServerOrder;
import com.dratefen.server.view.fragment.ServeOrderDetailFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_waite_order_detail)
public class WaitOrderDetailActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("订单详情");
        // A missing extra yields null from these getters, and that null is passed to the fragment
        // unchanged.
        String orderId = getIntent().getStringExtra("id");
        ServerOrder order = getIntent().getParcelableExtra("pjo");
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.layout_content, ServeOrderDetailFragment.getInstance(orderId, order, true));
        t.addToBackStack(null);
        t.commit();
    }

    /**
     * The transaction is on the back stack, so a default back press would pop the fragment and
     * leave the screen empty; finishing closes the page in one press.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
