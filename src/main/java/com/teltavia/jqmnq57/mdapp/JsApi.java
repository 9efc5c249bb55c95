/*
 * Exposes the native methods that the page's JavaScript calls through the DSBridge WebView set up
 * in MainActivity. Ten of them only unpack the JS argument and hand it to the SDKControl
 * singleton. The rest echo test messages, toggle or clear the cache interceptor, or read and write
 * a one-line user data file in the app's external files storage. Several rely on MainActivity
 * having already set its static fields and constructed SDKControl.
 */
package com.teltavia.jqmnq57.mdapp;

import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.OnReturnValue;

public class JsApi {

    //@JavascriptInterface注解必须添加
    @JavascriptInterface
    public String testSyn(Object msg) {
        //send message to h5
        MainActivity.mWebView.callHandler("addValue", new Object[]{3, 4}, new OnReturnValue<Integer>() {
            @Override
            public void onValue(Integer retValue) {
                Log.d("jsbridge", "call succeed,return value is " + retValue);
            }
        });
        return msg + "［syn call］";
    }

    @JavascriptInterface
    public void Login(Object send, CompletionHandler<String> callback) {
        // The page gets its answer through callback, which SDKControl fills on login success,
        // cancel or failure; send is passed along but not read.
        SDKControl.GetInstence().Login(send, callback);
    }


    @JavascriptInterface
    public void testAsyn(Object msg, CompletionHandler<String> handler) {
        handler.complete(msg + " [ asyn call]"); // 这里进行异步回调
    }

    @JavascriptInterface
    public boolean SaveUserInfo(Object msg) {
        // The path names a file called userdata in the app's external files root, the same path
        // GetUserInfo reads.
        String dir = MainActivity.m_Activity.getExternalFilesDir("").getAbsolutePath() + "/userdata";
        // Each call overwrites the whole file; a non-String msg fails the cast inside the try and
        // the method returns false.
        try (FileOutputStream out = new FileOutputStream(dir)) {
            out.write(((String) msg).getBytes());
            out.flush();

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @JavascriptInterface
    public String GetUserInfo(Object msg) {
        String dir = MainActivity.m_Activity.getExternalFilesDir("").getAbsolutePath() + "/userdata";
        try {
            File file = new File(dir);
            if (!file.exists()) {
                return "";
            }
            FileInputStream inputStream = new FileInputStream(dir);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            // Only the first line is read, so text saved with line breaks comes back cut at the
            // first break.
            String str = reader.readLine();
            reader.close();
            // A missing file, an empty first line and a read error all return "", so the page
            // cannot tell them apart.
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @JavascriptInterface
    public void OpenCache(Object msg) {
        // A null msg changes nothing.
        if (msg == null)
            return;
        // msg must be a Boolean and is inverted: OpenCache(true) calls enableForce(false),
        // OpenCache(false) calls enableForce(true).
        boolean open = (boolean)msg;
        WebViewCacheInterceptorInst.getInstance().enableForce(!open);
    }

    @JavascriptInterface
    public void ClearCache(Object msg){
        WebViewCacheInterceptorInst.getInstance().clearCache();

    }

    @JavascriptInterface
    public void ReportLevel(Object msg) {
        // msg must hold an Integer, otherwise the cast throws ClassCastException.
        int level = (int) msg;
        SDKControl.GetInstence().ReportLevel(level);
    }

    @JavascriptInterface
    public void ReportStartTime(Object msg) {
        SDKControl.GetInstence().ReportStartTime();
    }

    @JavascriptInterface
    public void ReportLogEvent(Object msg) {
        // Expects a JSON string such as {"step":3}, parsed in SDKControl.
        SDKControl.GetInstence().ReportLogEvent((String) msg);
    }

    @JavascriptInterface
    public void ReportPlayerLogin(Object msg) {
        SDKControl.GetInstence().ReportPlayerLogin((String) msg);
    }

    /**
     * Takes the order as a JSON string; SDKControl.Pay lists the keys it reads.
     */
    @JavascriptInterface
    public static void Pay(Object msg) {

        SDKControl.GetInstence().Pay((String) msg);
    }

    @JavascriptInterface
    public static void OpenKeFu(Object msg) {
        SDKControl.GetInstence().OpenKeFu();
    }

    @JavascriptInterface
    public static void JumpForum(Object msg) {
        SDKControl.GetInstence().JumpForum();
    }

    @JavascriptInterface
    public static void LoadRedPack(Object msg) {
        SDKControl.GetInstence().LoadRedPack();
    }

    @JavascriptInterface
    public static void LoadTextGame(Object msg) {
        SDKControl.GetInstence().LoadTextGame();
    }
}
