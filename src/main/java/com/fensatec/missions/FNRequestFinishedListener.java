package com.fensatec.missions;

/**
 * Request处理结果回调
 */
public interface FNRequestFinishedListener {
    /**
     * 请求处理结果回调
     * @param handled
     *             true: 处理成功
     *             false: 处理失败
     */
    void onRequestFinished(boolean handled);
}
