/*
 * Shows a page with a back-navigation title and a single text line built from the app name and the
 * version code returned by AppUtils.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dratefen.server.R;
import com.dratefen.server.utils.common.AppUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 关于我们
 */
@ContentView(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewInject(R.id.tv_version)
    TextView version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle("关于我们");
        // Reads as the app name, the label, then the code, e.g. version code 12 gives "<app name>
        // 版本号 12".
        version.setText(getString(R.string.app_name) + " 版本号 " + AppUtils.getVersionCode(this));
    }
}
