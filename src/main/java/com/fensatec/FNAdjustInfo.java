/*
 * Holds process-wide static strings for attribution data and for per-event tracking tokens.
 * initToken fills the six event tokens from a JSON object and, for each one that comes back empty,
 * falls back to an application meta-data entry read through FNUtils.
 */
package com.fensatec;

import android.text.TextUtils;

import com.fensatec.util.FNUtils;

import org.json.JSONObject;

public class FNAdjustInfo {
    /**
     * Attribution fields start as empty strings rather than null, so readers can compare or
     * concatenate them before any value is assigned.
     */
    public static String adjustId = "";
    public static String adgroup = "";
    public static String campaign = "";
    public static String creative = "";
    public static String network = "";
    public static String trackerName = "";
    public static String trackerToken = "";
    public static String clickLabel = "";
    public static String costAmount = "";
    public static String costCurrency = "";
    public static String costType = "";

    //埋点
    public static String activeToken = "";
    public static String registerToken = "";
    public static String createRoleToken = "";
    public static String loginToken = "";

    public static String gameTimeToken = "";
    public static String payToken = "";


    public static void initToken(JSONObject tokenObject) {
        // optString yields an empty string for a missing key, which is what sends that token to
        // the meta-data fallback below.
        activeToken = tokenObject.optString("active");
        registerToken = tokenObject.optString("register");
        createRoleToken = tokenObject.optString("create_role");
        loginToken = tokenObject.optString("login");
        gameTimeToken = tokenObject.optString("game_time");
        payToken = tokenObject.optString("pay");

        // Each fallback is checked on its own, so a JSON value for one event and a manifest value
        // for another can be mixed.
        if (TextUtils.isEmpty(activeToken)) {
            activeToken = FNUtils.getApplicationMetaData("FN_ADJUST_ACTIVE");
        }

        if (TextUtils.isEmpty(registerToken)) {
            registerToken = FNUtils.getApplicationMetaData("FN_ADJUST_REG");
        }

        if (TextUtils.isEmpty(createRoleToken)) {
            createRoleToken = FNUtils.getApplicationMetaData("FN_ADJUST_CREATE_ROLE");
        }

        if (TextUtils.isEmpty(loginToken)) {
            loginToken = FNUtils.getApplicationMetaData("FN_ADJUST_LOGIN");
        }

        if (TextUtils.isEmpty(gameTimeToken)) {
            gameTimeToken = FNUtils.getApplicationMetaData("FN_ADJUST_GAME_TIME");
        }

        if (TextUtils.isEmpty(payToken)) {
            payToken = FNUtils.getApplicationMetaData("FN_ADJUST_PAY");
        }
    }

}
