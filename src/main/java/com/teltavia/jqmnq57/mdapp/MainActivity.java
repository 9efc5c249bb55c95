/*
 * Hosts the game page in a DSBridge WebView and ties it to native code. onCreate registers JsApi
 * on the view, publishes the activity and view through static fields that JsApi reads, creates the
 * SDKControl singleton, then Init configures the cache interceptor, loads the game URL and
 * installs a WebViewClient that sends page loads and resource requests through the interceptor and
 * hands non-http links to other apps. The back key walks web history before offering an exit
 * dialog. onDestroy tears the WebView down and unregisters the network receiver, and the other
 * lifecycle callbacks are forwarded to FNLifecycleBroadcast. A weak-referenced handler maps
 * message codes to Init or splash removal.
 */
package com.teltavia.jqmnq57.mdapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.fensatec.FNLifecycleBroadcast;
import com.teltavia.jqmnq57.mdapp.util.DownFile;
import com.teltavia.jqmnq57.mdapp.util.KeyBoardListener;
import com.teltavia.jqmnq57.mdapp.util.LogUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

import wendu.dsbridge.DWebView;

public class MainActivity extends AppCompatActivity implements NetStateReceiver.NetworkObserver {
    /**
     * Message codes read by MHandler.handleMessage: 1 runs Init, 2 removes the splash view.
     */
    public static final int MSG_INIT_VIEW = 1;
    public static final int MSG_SWITCH_UI = 2;

    /**
     * Static so JsApi can reach the activity and WebView without holding a reference; they point
     * at the most recently created activity, and onDestroy nulls mWebView.
     */
    public static Activity m_Activity;
    public static DWebView mWebView;

    /**
     * Filled in by Init from string resources.
     */
    String GAME_URL = "";

    private ViewGroup mViewParent;
    private boolean isShowErrorPage = false;

    /**
     * Registered for connectivity changes in onCreate and unregistered in onDestroy.
     */
    private NetStateReceiver receiver = new NetStateReceiver();

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);

        KeyBoardListener.getInstance(this).init();

        mWebView = findViewById(R.id.webview);
        // Registered with no namespace before Init loads the page, so the page's scripts find the
        // JsApi methods from the first load.
        mWebView.addJavascriptObject(new JsApi(), null);

        // Remote debugging of page content follows the installed app's debuggable flag, not
        // BuildConfig.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);

        receiver.setNetworkObserver(this);
        registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Set before Init loads the page, because JsApi's file methods read this field.
        m_Activity = this;
        // The constructor stores itself as the instance returned by SDKControl.GetInstence, which
        // JsApi uses; nothing is kept here.
        new SDKControl(this);
        Init();
        hideBottomUIMenu();
        // Keeps the screen on while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        int uiOptions;
        // KitKat and later use the immersive flags, which keep the bars hidden until the user
        // swipes from an edge; older versions can only hide the navigation bar, which comes back
        // on the next touch.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        } else {
            uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    protected void Init() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(this);
        // 1024 * 1024 * 1024 = 1,073,741,824 bytes, a 1 GiB cache limit.
        builder.setCacheSize(1024 * 1024 * 1024);
        builder.setDebug(true);

        CacheExtensionConfig extensionConfig = new CacheExtensionConfig();
        // Adds audio, JSON and game asset extensions to what the interceptor caches and removes js
        // and html, so scripts and pages are fetched by the WebView's normal path.
        extensionConfig.addExtension("mp3").addExtension("wav")
                .addExtension("json").addExtension("lua")
                .addExtension("atlas").addExtension("lh")
                .addExtension("lm").addExtension("lmat")
                .addExtension("sk").addExtension("atlas")
                .removeExtension("js").removeExtension("html");

        // The global removals apply in addition to the per-config removals above.
        extensionConfig.removeGlobalExtension("html");
        extensionConfig.removeGlobalExtension("js");
        builder.setCacheExtensionConfig(extensionConfig);

        // Reinitializes the interceptor App already set up, now with this configuration;
        // enableForce(false) is the same state the page selects with OpenCache(true).
        WebViewCacheInterceptorInst.getInstance().init(builder);
        WebViewCacheInterceptorInst.getInstance().enableForce(false);

        // Downloads started by the page go to DownFile.
        mWebView.setDownloadListener(new DownFile());
        mWebView.getSettings().setJavaScriptEnabled(true);

        // LOAD_DEFAULT leaves the WebView's own HTTP cache working by response headers, apart from
        // the interceptor's disk cache.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // Enables localStorage and sessionStorage for the page.
        mWebView.getSettings().setDomStorageEnabled(true);

        String channelId = getResources().getString(R.string.channelid);
        // Example: game_url "…?id=9", channel "c7" and time 123 give "…?id=9&c7&123"; the time
        // part changes on each run, so the entry URL differs on every launch.
        GAME_URL = getResources().getString(R.string.game_url) + "&" + channelId + "&" + System.currentTimeMillis();

        WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, GAME_URL);

        //处理微信支付等scheme
        mWebView.setWebViewClient(new WebViewClient() {
            // Returning true means this code has dealt with the URL; false, only for null, lets
            // the WebView load it itself.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url == null) {
                    return false;
                }
                try {
                    // http and https URLs stay inside the WebView; any other scheme goes to the
                    // else branch.
                    if (url.startsWith("http") && !url.startsWith("weixin://") && !url.startsWith("alipays://")) {
                        // This one host is loaded with a fixed Referer header added to the
                        // request.
                        if (url.startsWith("https://wx.tenpay.com")) {
                            Map<String, String> extraHeaders = new HashMap<String, String>();
                            extraHeaders.put("Referer", "https://h5-game.example");
                            WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url, extraHeaders);
                            return true;
                        }
                    } else {
                        //处理微信支付
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                } catch (Exception e) {
                    // startActivity throws ActivityNotFoundException when no app handles the
                    // scheme; returning true still keeps the WebView from loading a URL it cannot
                    // show.
                    return true;
                }
                // Remaining http(s) links are loaded through the interceptor, like the entry page.
                WebViewCacheInterceptorInst.getInstance().loadUrl(mWebView, url);

                return true;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                return WebViewCacheInterceptorInst.getInstance().interceptRequest(url);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            //输入空字符可停止js播放
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            //清空历史记录，保证彻底清除
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            // Removed from its parent first, since WebView.destroy expects the view to be detached
            // from the view system.
            mWebView.destroy();
            // Cleared so JsApi and later code find null instead of a destroyed view.
            mWebView = null;
        }

        // Pairs with registerReceiver in onCreate.
        unregisterNetworkReceiver();

        LogUtil.d("MainActivity==onDestroy");
        // Tells the SDK the launch activity is gone, after the view and receiver are released.
        FNLifecycleBroadcast.getInstance().onLifecycleLaunchActivityDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is handled here; other keys take the default path.
        if (keyCode != KeyEvent.KEYCODE_BACK)
            return super.onKeyDown(keyCode, event);
        // Back first walks the page's own history and only at its start offers to leave.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            exitGame();
        }
        // Returning true consumes the event, so the default back action does not finish the
        // activity.
        return true;
    }

    private void exitGame() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("退出游戏");
        builder.setMessage("确定退出游戏吗？");
        builder.setCancelable(false);//不能手动取消
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                // Finishing leads to onDestroy, which releases the WebView and the receiver.
                MainActivity.this.finish();

            }
        });
        builder.setNegativeButton("继续游戏", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismisses only; the game keeps running.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void RemoveFlashScene() {
        View v = findViewById(R.id.flashView);
        ViewGroup parent = findViewById(R.id.root);
        // The null check lets this run again after the splash view is already gone.
        if (null != v) {
            parent.removeView(v);
        }
    }

    /**
     * Connectivity callbacks from NetStateReceiver; neither change triggers any action.
     */
    @Override
    public void networkFail() {

    }

    @Override
    public void networkSuccess() {

    }

    private void unregisterNetworkReceiver() {
        if (receiver != null)
            unregisterReceiver(receiver);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtil.d("MainActivity==onLifecycleActivityRestart");
        // Hands the new intent to the SDK.
        FNLifecycleBroadcast.getInstance().onLifecycleActivityNewIntent(intent);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        LogUtil.d("MainActivity==onLifecycleActivityRestart");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityRestart();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("MainActivity==onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the SDK after the default handling.
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtil.d("MainActivity==onRequestPermissionsResult");
        // Permission results are forwarded to the SDK after the default handling.
        FNLifecycleBroadcast.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Holds the activity through a WeakReference so queued messages do not keep a finished
     * activity from being collected.
     */
    static class MHandler extends Handler {

        WeakReference<MainActivity> outerClass;

        MHandler(MainActivity activity) {
            outerClass = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            MainActivity m_activity = outerClass.get();
            // Codes other than the two constants are ignored.
            switch (msg.what) {
                case MainActivity.MSG_INIT_VIEW:
                    m_activity.Init();
                    break;
                case MainActivity.MSG_SWITCH_UI:
                    m_activity.RemoveFlashScene();
                    break;
            }
        }

    }

    private static MHandler m_Msg;
}
