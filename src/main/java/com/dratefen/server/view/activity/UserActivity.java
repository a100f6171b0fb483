/*
 * Hosts MainFourthFragment in the main layout's layout_order container and stores false under the
 * "isFirst" preference on every creation.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dratefen.server.R;
import com.dratefen.server.utils.common.SharedPreferencesUtils;
import com.dratefen.server.view.fragment.MainFourthFragment;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class UserActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Written on each onCreate, including recreation, before the saved-state check.
        SharedPreferencesUtils.setParam(this, "isFirst", false);
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            t.add(R.id.layout_order, new MainFourthFragment());
            t.commit();
        }
    }
}
