/*
 * Shows the configured privacy policy page in a WebView with agree and refuse buttons, or closes
 * at once when privacy is already recorded. Agreeing fetches authorization params, adds a mission,
 * sets the shared flag, writes "true" to the local cache file, and notifies the lifecycle
 * broadcast and the one-shot SDK handler, then closes and fires login. Refusing notifies with
 * false, then ends the task and the process. The static instance lets toGame close a screen that
 * is still waiting.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

public class FNPrivacyWebActivity extends Activity {

    private static String Tag = FNPrivacyWebActivity.class.getSimpleName();

    private WebView mWebView;
    private ImageView bg;
    /**
     * Non-null only between onCreate and finish, so toGame acts only on an open screen.
     */
    static FNPrivacyWebActivity instance;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(Tag, "FNPrivacyWebActivity onCreate");
        super.onCreate(savedInstanceState);
        instance=FNPrivacyWebActivity.this;
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_privacy"));

        // Set screen orientation
        setScreenOrientation();

        // Both the account request and the privacy flag must be done; then nothing is saved or
        // called back again, but finish and login still run, before any view is looked up.
        if (isReadPrivacy()) {
            Log.d(Tag, "onCreate is read privacy");
            onYes(false);
            return;
        }

        //Show bg
        bg = findViewById(ResourceUtil.getResourcesIdByName
                (this, "id", "fn_privacy_bg"));
        setImageBitmap(this, "fn_privacy_bg.jpg",  bg);

        // Add WebView
        mWebView = findViewById(ResourceUtil.getResourcesIdByName
                (this, "id", "fn_privacy_webview"));
        ImageView back= findViewById(ResourceUtil.getResourcesIdByName
                (this, "id", "fn_privacy_btn_back"));
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One step back always hides the button even if more history remains;
                // onPageStarted shows it again whenever the next page is not the policy URL.
                mWebView.goBack();
                back.setVisibility(View.INVISIBLE);
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading every link here and returning true keeps navigation inside this WebView
                // instead of handing it to another app.
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(Tag, "onPageStarted:"+ url);

                // Exact string match: a redirect or any other form of the policy URL, such as one
                // with an added slash, counts as another page and shows back.
                if (!url.equals(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
                    back.setVisibility(View.VISIBLE);
                } else {
                    back.setVisibility(View.INVISIBLE);
                }
            }
        });

        mWebView.loadUrl(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"));
        FNContext.UserAgent = mWebView.getSettings().getUserAgentString();

        // Not agree
        ImageView btnNo = findViewById(ResourceUtil.getResourcesIdByName
                (this, "id", "fn_privacy_btn_no_bg"));
        // The image and text of each button share one handler, so a tap on either part counts.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNo();
            }
        });
        // Not agree
        TextView txtNo = findViewById(ResourceUtil.getResourcesIdByName
                (this, "id", "fn_privacy_btn_no_text"));
        txtNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNo();
            }
        });
        // Agree
        ImageView btnYes = findViewById(ResourceUtil.getResourcesIdByName
                (this, "id", "fn_privacy_btn_yes_bg"));
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYes(true);
            }
        });
        // Agree
        TextView txtYes = findViewById(ResourceUtil.getResourcesIdByName
                (this, "id", "fn_privacy_btn_yes_text"));
        txtYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYes(true);
            }
        });
    }

    /**
     * Only the exact value "LANDSCAPE" gives landscape; any other non-empty value, e.g.
     * "landscape", forces portrait, and empty or missing metadata leaves the manifest setting.
     */
    private void setScreenOrientation() {
        String configValue = FNUtils.getApplicationMetaData("FN_ORIENTATION");
        if (!TextUtils.isEmpty(configValue)) {
            setRequestedOrientation(configValue.equals("LANDSCAPE")?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * An open failure is only printed; decoding still runs on the null stream, the view changes
     * only when a bitmap comes back, and the stream is closed afterwards.
     */
    private void setImageBitmap(Context context, String fileName, ImageView imageView) {
        AssetManager am = context.getAssets();
        InputStream is = null;
        try {
            is = am.open(fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        if (bitmap != null && imageView != null) {
            imageView.setImageBitmap(bitmap);
        }
        try {
            if (is != null) {
                is.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listeners hear the refusal first, because finishAffinity and System.exit end the task and
     * the process right after.
     */
    public void onNo() {
        handlerPrivacyCallBack(false);
        finish();
        finishAffinity();
        System.exit(0);
    }

    /**
     * bSave is true for a button tap and false for the already-read path, which only closes the
     * screen and fires login.
     */
    public void onYes(boolean bSave) {
        Log.d(Tag, "onYes");
        if (bSave) {
            // Get authorization Param
            FNUtils.getAuthorizationParam();

            // Add mission
            FNMissions.addReadPrivacyMission();

            FNContext.isReadPrivacy = true;

            // Save local
            FNUtils.saveFileToLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "true",
                    FNContext.getInstance().getApplicationContext());

            // Callback
            handlerPrivacyCallBack(true);
        }

        finish();
        // Login fires on both paths, after finish has cleared instance.
        FNSdk.fireLogin();
    }

    /**
     * On the policy page back does nothing, and onBackPressed never calls super, so back cannot
     * leave this screen without a choice; elsewhere it steps back one page.
     */
    public void onBack() {
        if (!TextUtils.equals(mWebView.getUrl(), FNUtils.getApplicationMetaData("FN_PRIVACY_URL"))) {
            mWebView.goBack();
        }
    }

    /**
     * False until both hold, e.g. privacy read but account request still pending means the screen
     * is shown.
     */
    public static boolean isReadPrivacy() {
        return FNMissions.isAccountRequestFinished && FNContext.isReadPrivacy;
    }

    /**
     * Closes a waiting screen through the non-saving path; only logs when no screen is open or a
     * condition is unmet.
     */
    public static void toGame() {
        Log.d(Tag, "toGame");
        if (instance == null) {
            Log.d(Tag, "instance is null");
        }
        if (instance != null && isReadPrivacy()) {
            instance.onYes(false);
        }
    }

    /**
     * The broadcast always goes out; the SDK handler is optional and cleared after one use, so it
     * fires at most once per assignment.
     */
    private void handlerPrivacyCallBack(Boolean isAgree) {
        FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(isAgree);

        if (FNSdk.privacyCallBackHandler != null) {
            if (isAgree) {
                FNSdk.privacyCallBackHandler.onSuccess("agree");
            } else {
                FNSdk.privacyCallBackHandler.onFail("refuse");
            }

            FNSdk.privacyCallBackHandler = null;
        }
    }

    @Override
    public void finish() {
        // Cleared before the superclass call so toGame cannot reach a closing screen; the zero
        // transition removes the closing animation.
        instance = null;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        Log.d(Tag, "onBackPressed");

        // Back
        onBack();
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.d(Tag, "onResume");
    }
}
