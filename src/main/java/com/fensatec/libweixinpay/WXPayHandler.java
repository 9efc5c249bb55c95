/*
 * Callback interface that takes a payment result delivered as a JSON object.
 */
package com.fensatec.libweixinpay;

import org.json.JSONObject;

public interface WXPayHandler {
    void onPayResultHandler(JSONObject json);
}
