package com.fensatec.missions;

import org.json.JSONException;

/**
 * 应答处理
 */
public interface FNResponseHandler {
    /**
     * 应答回调
     * @param onsucc  是否处理成功
     * @param content 应答数据
     */
    public void onResponse(boolean onsucc,  String content) throws JSONException;
}
