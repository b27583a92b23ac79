/*
 * Full-screen page that loads the fixed UrlTools.MENGBAOANIM address into a WebView with
 * JavaScript, wide viewport and built-in zoom enabled. The back key closes the activity rather
 * than stepping back through the page history.
 */
package com.valmelia.valmelia_gaode_demo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valmelia.valmelia_gaode_demo.R;
import com.valmelia.valmelia_gaode_demo.utils.UrlTools;

public class MengBaoDetailActivity extends Activity {

    private WebView web_hongbao;
    private WebSettings settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mengbaodetail);
        initWebView();
    }

    @SuppressWarnings("deprecation") private void initWebView() {
        web_hongbao = (WebView) findViewById(R.id.web_mengbaodetail);
        String url = UrlTools.MENGBAOANIM;
        settings = web_hongbao.getSettings();
        // Setting a client keeps link loads inside this WebView; its onPageFinished adds nothing
        // beyond the default.
        web_hongbao.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setJavaScriptEnabled(true);
        web_hongbao.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键
            finish();
        }
        // Every key is reported as handled, so no key reaches the WebView or the default handling;
        // only back has any effect.
        return true;
    }
}
