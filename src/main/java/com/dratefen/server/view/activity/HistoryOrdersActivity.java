/*
 * Hosts the order list fragment on a back-titled screen. The fragment is added once into
 * R.id.layout_order.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dratefen.server.R;
import com.dratefen.server.view.fragment.ServeOrderFragmentNew;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_history_orders)
public class HistoryOrdersActivity extends BaseActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("历史订单");
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The arguments to getInstance are passed through unchanged; the fragment alone
            // interprets them.
            transaction.add(R.id.layout_order, ServeOrderFragmentNew.getInstance("2",2));
            transaction.commit();
        }

    }
}
