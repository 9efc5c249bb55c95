// Sign-in stand-in for the QQ connect SDK (com.tencent.tauth), which no registry serves. There is no
// QQ app here: login() starts nothing, and QQ's answer, delivered to the activity's onActivityResult,
// is read from its Intent and handed to the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.common.Constants;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

public class Tencent {
    private static final String TAG = "Tencent";
    private static Tencent instance;
    private final String appId;
    private String openId;
    private String accessToken;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /**
     * The body is empty here, whereas the QQ SDK records this flag.
     */
    public static void setIsPermissionGranted(boolean granted) {
    }

    /**
     * The context and authorities are ignored, unlike in the QQ SDK.
     */
    public static synchronized Tencent createInstance(String appId, Context context, String authorities) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new Tencent(appId);
        }
        return instance;
    }

    public boolean isSessionValid() {
        return accessToken != null;
    }

    public int login(Activity activity, IUiListener listener, HashMap<String, Object> params) {
        Log.d(TAG, "login " + appId + " " + params + ": no QQ app on this device, waiting for its answer");
        return 0;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the token string, where the QQ SDK returns a QQToken object.
     */
    public Object getQQToken() {
        return accessToken;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != Constants.REQUEST_LOGIN || listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(Constants.KEY_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(Constants.KEY_ERROR_MSG),
                    data.getStringExtra(Constants.KEY_ERROR_DETAIL)));
            return true;
        }
        try {
            JSONObject response = new JSONObject(data.getStringExtra(Constants.KEY_RESPONSE));
            if (instance != null) {
                instance.openId = response.optString("openid", null);
                instance.accessToken = response.optString("access_token", null);
            }
            listener.onComplete(response);
        } catch (JSONException | NullPointerException e) {
            listener.onError(new UiError(-4, "response is not json", String.valueOf(e)));
        }
        return true;
    }
}
