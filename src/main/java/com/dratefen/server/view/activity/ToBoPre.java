/*
 * Lets the user pick how to become a provider: the personal row opens ToBeJoberActivity and the
 * shop row opens ToBeShopActivity. xUtils inflates the layout, injects both rows and sends their
 * clicks to actionClick. On creation, the shop row is hidden when the stored user info has a
 * nonzero personOrCo.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratefen.server.MyApplication;
import com.dratefen.server.R;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.IntentUtil;
import com.dratefen.server.utils.common.MyConstant;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tobe)
public class ToBoPre extends BaseActivity {

    @ViewInject(R.id.tv_tobe_personal_server)
    RelativeLayout tvToBeServer;

    @ViewInject(R.id.tv_tobe_shop_server)
    RelativeLayout tvToBeshoper;

    /**
     * xUtils binds both row ids to this private method; only these two ids are registered, so the
     * default branch is never reached through this binding.
     */
    @Event({
            R.id.tv_tobe_personal_server,
            R.id.tv_tobe_shop_server})
    private void actionClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tobe_personal_server: {
                IntentUtil.startActivity(this, ToBeJoberActivity.class);
            }
            break;
            case R.id.tv_tobe_shop_server: {
                IntentUtil.startActivity(this, ToBeShopActivity.class);
            }
            break;

            default: {

            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("选择服务");
        UserInfo userInfo = MyApplication.getUserInfo();
        // With no stored user info, both rows stay visible.
        if (MyConstant.objectNotNull(userInfo)) {
            int personOrCo = userInfo.getPersonOrCo();
            // Only a value of 0 keeps the shop row; any other value, e.g. 1, sets it to GONE, so
            // it also takes no space in the layout.
            if (personOrCo != 0) {
                tvToBeshoper.setVisibility(View.GONE);
            }
        }
    }
}
