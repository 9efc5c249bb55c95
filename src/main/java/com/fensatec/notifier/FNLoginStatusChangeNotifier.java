package com.fensatec.notifier;

/**
 * 账号状态变更回调
 */
public interface FNLoginStatusChangeNotifier {
    /**
     * 注销登录
     * @param userinfo 用户信息
     */
    void onLogout(FNLoginUserinfo userinfo);

    /**
     * 退出游戏
     */
    void onExit();

    /**
     * 切换账号
     */
    void onSwitchAccount(FNLoginUserinfo userinfo);
}
