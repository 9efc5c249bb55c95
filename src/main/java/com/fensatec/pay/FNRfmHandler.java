/*
 * Callback receiving the status and JSON array result of an RFM list query.
 */
package com.fensatec.pay;

import org.json.JSONArray;

public interface FNRfmHandler {
    /**
     * 查询RFM列表结果
     */
    void onResponse(int status, JSONArray result);
}
