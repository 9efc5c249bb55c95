/*
 * Callback that gets a JSON object on success, or an error code, an action and a JSON object on
 * failure.
 */
package com.fensatec;

import org.json.JSONObject;

public interface IFNHandler {
    void onSuccess(JSONObject jsonObject);
    void onFail(int errCode, String action, JSONObject jsonObject);
}
