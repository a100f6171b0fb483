/*
 * Lets the user pick one of two registration paths and forwards the ServerInfo received under the
 * si extra, unchanged, to ToBeJoberActivity or ToBeShopActivity. onCreate reads the extra and may
 * hide the personal option. The click handler, bound through the xUtils Event annotation, then
 * uses that stored value.
 */
package com.dratefen.server.markersupport;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.dratefen.server.R;
import com.dratefen.server.entity.savedb.UserInfo;
import com.dratefen.server.utils.common.MyConstant;
import com.dratefen.server.view.activity.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_tobe)
public class ToBoPre extends BaseActivity {

    @ViewInject(R.id.tv_tobe_shop_server)
    RelativeLayout tvToBeshoper;
    @ViewInject(R.id.tv_tobe_personal_server)
    RelativeLayout tvToBeServer;
    /**
     * Null when the launching intent had no si extra; in that case both options stay visible and
     * null is forwarded.
     */
    ServerInfo serverInfo=null;


    @Event({R.id.tv_tobe_personal_server, R.id.tv_tobe_shop_server})
    private void actionClick(View view) {
        switch (view.getId()) {
            case R.id.tv_tobe_personal_server:
                final Intent intent=new Intent(this,ToBeJoberActivity.class);
                intent.putExtra("si",serverInfo);

                startActivity(intent);
                break;
            case R.id.tv_tobe_shop_server:
                Intent intentSh=new Intent(this,ToBeShopActivity.class);
                intentSh.putExtra("si",serverInfo);
                startActivity(intentSh);
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("选择服务");
        serverInfo=getIntent().getParcelableExtra("si");
        if(serverInfo!=null)
        {
            UserInfo userInfo = serverInfo.getUinfo();
            // Any nonzero personOrCo hides the personal option, leaving only the shop path.
            if(MyConstant.objectNotNull(userInfo)&&userInfo.getPersonOrCo()!=0)
            {
                tvToBeServer.setVisibility(View.GONE);
            }
        }



    }
}
