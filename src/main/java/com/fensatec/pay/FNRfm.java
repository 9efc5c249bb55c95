/*
 * Stores the handler in a static field, replacing any earlier one, then queues an RFM list mission
 * with the parameters.
 */
package com.fensatec.pay;

import com.fensatec.missions.FNMissions;

import org.json.JSONObject;

public class FNRfm {

    public static FNRfmHandler rfmHandler;

    public static void list(JSONObject param, FNRfmHandler handler) {
        rfmHandler = handler;
        FNMissions.addRfmListMission(param);
    }
}
