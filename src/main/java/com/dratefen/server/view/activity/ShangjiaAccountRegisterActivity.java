/*
 * Shows the merchant register fragment in its container with no back stack. The back icon and the
 * to-login link both just close the screen and return to whatever opened it.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dratefen.server.R;
import com.dratefen.server.view.fragment.UserRegistFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 商家注册界面
 */
@ContentView(R.layout.layout_shangjia_register)
public class ShangjiaAccountRegisterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FragmentTransaction trans = getSupportFragmentManager()
                .beginTransaction();
        // Replaces rather than adds, so the container holds exactly one register fragment.
        trans.replace(R.id.layout_content, new UserRegistFragment());
        trans.commit();

    }
    @Event({R.id.iv_backs,R.id.tv_to_login})
    private void clickITem(View view){
        // Both ids finish the activity; there is no separate navigation to a login screen here.
        switch (view.getId()){
            case R.id.iv_backs:
                finish();
                break;
            case R.id.tv_to_login:
                  finish();
                break;
        }
    }

}
