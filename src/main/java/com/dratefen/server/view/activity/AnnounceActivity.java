/*
 * Opens whatever page the caller names: the intent's "title" goes to the header and its "localUrl"
 * is loaded into the WebView.
 */
package com.dratefen.server.view.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dratefen.server.R;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 网页说明页：注册须知、常见问题、提现注意事项（extra "title"、"localUrl"）
 */
@ContentView(R.layout.activity_announce)
public class AnnounceActivity extends BaseActivity {

    @ViewInject(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initGoBackWithTittle(getIntent().getStringExtra("title"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("localUrl"));
    }
}
