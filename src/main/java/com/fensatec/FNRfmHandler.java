package com.fensatec;

import org.json.JSONArray;

public interface FNRfmHandler {
    public void onResponse(int errorCode, JSONArray rfmInfos);
}
