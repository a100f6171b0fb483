/*
 * Hosts either the login or the register fragment in one container, picked by the "isReg" intent
 * extra (default false). From the login form, the register link swaps in the register fragment on
 * the back stack and hides itself. Back then pops it and restores the login title and the link.
 * isRegistView records which form is showing so onBackPressed can undo the swap.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.dratefen.server.R;
import com.dratefen.server.view.fragment.UserLoginFragment;
import com.dratefen.server.view.fragment.UserRegistFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 登录注册界面
 */
@ContentView(R.layout.layout_login)
public class ShangjiaAccountActivity extends BaseActivity {

    @ViewInject(R.id.tv_regist)
    private TextView register;

    /**
     * True while the register fragment is showing; set from the intent extra or by the register
     * link and cleared by back.
     */
    private boolean isRegistView = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isRegistView = getIntent().getBooleanExtra("isReg",false);

        if (isRegistView) {
            FragmentTransaction trans = getSupportFragmentManager()
                    .beginTransaction();
            trans.replace(R.id.layout_content, new UserRegistFragment());
            // Opened on the register form alone, so back leaves the screen.
            trans.commit();
            initGoBackWithTittle("注册");
            register.setVisibility(View.GONE);
        } else {
            initGoBackWithTittle("登录");
            FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
            trans.replace(R.id.layout_content, new UserLoginFragment());
            trans.commit();
            // The link exists only on the login path; pushing onto the back stack lets back return
            // to the login fragment instead of closing the screen.
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
                    trans.replace(R.id.layout_content, new UserRegistFragment());
                    trans.addToBackStack(null);
                    trans.commit();

                    initGoBackWithTittle("注册");

                    register.setVisibility(View.GONE);
                    isRegistView = true;
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        // super pops the register fragment when one was pushed; the title and link are then
        // restored to match the login form.
        super.onBackPressed();
        if(isRegistView){
            initGoBackWithTittle("登录");
            register.setVisibility(View.VISIBLE);
            isRegistView=false;
        }

    }
}
