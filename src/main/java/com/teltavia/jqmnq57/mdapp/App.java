/*
 * Application entry point: runs the SDK's application-level setup first, then initializes the
 * shared WebView cache interceptor with a default builder before any activity uses it.
 */
package com.teltavia.jqmnq57.mdapp;

import android.app.Application;

import com.fensatec.FNApplication;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        FNApplication.onApplicationCreate(this);

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        WebViewCacheInterceptorInst.getInstance().init(builder);
    }
}
