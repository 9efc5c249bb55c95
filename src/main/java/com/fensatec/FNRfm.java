/*
 * Saves the handler in a static field and forwards the request for the listed session rules to the
 * pay package's FNRfm.
 */
package com.fensatec;

import com.fensatec.missions.FNMissions;

import org.json.JSONObject;

/**
 * 会话规则
 */
public class FNRfm {
    public static FNRfmHandler rfmHandler;

    // 拉取会话规则
    public static void list(JSONObject actNames, FNRfmHandler handler) {
        rfmHandler = handler;

        com.fensatec.pay.FNRfm.list(actNames, handler);
    }
}
