/*
 * Plugin interface for analytics. It adds event logging with JSON data and hooks for ad video
 * start, ad video completion and ad button display.
 */
package com.fensatec;

import org.json.JSONObject;

public interface IAnalysisProvider extends IFNPlugin{
    void onLogEvent(int eventType, JSONObject jsonObject);
    void onADVideoPlayStart(String adVendor, String adPlacementId);
    void onADVideoPlayComplete(String adVendor, String adPlacementId);
    void onADVideoButtonShow(String adVendor);
}
