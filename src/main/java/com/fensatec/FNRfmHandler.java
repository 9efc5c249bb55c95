/*
 * Callback for session rules that gets an error code and a JSON array.
 */
package com.fensatec;

import org.json.JSONArray;

public interface FNRfmHandler extends com.fensatec.pay.FNRfmHandler {
    public void onResponse(int errorCode, JSONArray rfmInfos);
}
