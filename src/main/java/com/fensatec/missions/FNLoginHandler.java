package com.fensatec.missions;

/**
 * errno 0 means success; any other value is a failure.
 */
public interface FNLoginHandler {
    /**
     * 登录回调
     * @param errno  错误码 0-登录成功
     * @param errmsg 错误描述
     */
    void onLoginResult(int errno, String errmsg);
}
