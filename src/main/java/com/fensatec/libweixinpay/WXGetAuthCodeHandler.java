/*
 * Callback that receives the JSON auth result forwarded by WeiXinPlugin.authResult.
 */
package com.fensatec.libweixinpay;

import org.json.JSONException;
import org.json.JSONObject;

public interface WXGetAuthCodeHandler {
    // 微信授权回调
    void onGetAuthCodeResult(JSONObject json) throws JSONException;
}
