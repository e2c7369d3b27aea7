/*
 * Loads the address from the "webview" intent extra into a WebView once afterSetContentView runs,
 * after the base activity's setup.
 */
package com.alvivik.highwaypatrol.ui.center.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.baseline.framework.ui.activity.BasicActivity;
import com.android.baseline.framework.ui.activity.annotations.ViewInject;
import com.alvivik.highwaypatrol.R;

/**
 * 网页详情：显示首页广告指向的页面（"webview" 传入地址）
 */
public class WebviewActivity extends BasicActivity {

    @ViewInject(R.id.webview)
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
    }

    @Override
    protected void afterSetContentView() {
        super.afterSetContentView();
        setTitleBar(true, R.string.webview_title, false);
        // Links on the page open here rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // The client is set before loading so that redirects of the very first page also stay
        // inside this WebView.
        webView.loadUrl(getIntent().getStringExtra("webview"));
    }
}
