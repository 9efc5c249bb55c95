/*
 * Shows the page whose address arrives in the launching intent's "url" extra, in a WebView with
 * JavaScript enabled; the layout and views are looked up by resource name. The static instance is
 * set in onCreate and cleared in finish. Back first steps through the page history, and only when
 * none is left does it re-enable the login button and close.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fensatec.util.ResourceUtil;

public class FNWebActivity extends Activity {

    private static String Tag = FNWebActivity.class.getSimpleName();
    private String urlStr = "";
    /**
     * Package-visible; it points to the live activity from onCreate until finish and is null
     * otherwise.
     */
    static FNWebActivity instance = null;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        instance = this;
        Intent intent = getIntent();//获取Intent
        urlStr = intent.getStringExtra("url");

        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_web"));
        WebView view = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "webview"));
        WebSettings settings = view.getSettings();
        settings.setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView rather than passing it
        // to an external browser.
        view.setWebViewClient(new WebViewClient());
        view.loadUrl(urlStr);

        ImageView fn_web_close = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_web_close"));
        fn_web_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        instance = null;
        super.finish();
        // Zero resource ids suppress the exit animation.
        overridePendingTransition(0, 0);
    }

    public void onBackPressed() {
        Log.d(Tag,"onBackPressed");
        // The WebView is looked up again by resource name because onCreate keeps it only in a
        // local variable.
        WebView view = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "webview"));


        if( view.canGoBack() ){

            view.goBack();
        }
        else{
            // This runs only when the page has no history left, right before the activity closes.
            FNLoginActivity.enableBtn();
            super.onBackPressed();
        }
    }


}
