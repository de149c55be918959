/*
 * Shows one agreement page in a full-screen WebView, choosing the URL string resource from the
 * intent's type extra.
 */
package com.zalnotra.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.zalnotra.R;

/**
 * 显示协议文档：type "1" 用户协议，"2" 隐私政策，"3" 儿童隐私政策
 */
public class WebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        String type = getIntent().getStringExtra("type");
        if ("2".equals(type)) {
            webView.loadUrl(getString(R.string.tk_privacy_policy_url));
        } else if ("3".equals(type)) {
            webView.loadUrl(getString(R.string.tk_children_privacy_policy_url));
        } else {
            webView.loadUrl(getString(R.string.tk_user_agreement_url));
        }
    }
}
