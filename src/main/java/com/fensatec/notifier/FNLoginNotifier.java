package com.fensatec.notifier;

/**
 * 登录回调
 */
public interface FNLoginNotifier {
    /**
     * 登录成功
     *
     * @param userinfo 用户信息
     */
    void onSuccess(FNLoginUserinfo userinfo);

    /**
     * 登录失败
     *
     * @param errCode 错误码
     * @param errMsg  错误描述
     */
    void onFailed(String errCode, String errMsg);

    /**
     * 登录取消
     */
    void onCancel();
}
