/*
 * Holds one process-wide login handler; FnMissionNotiBroadcast.onLoginResult invokes it once and
 * then clears it to null.
 */
package com.fensatec.missions;

public class FNMissionNotiMgr {
    /**
     * 登录回调
     */
    private static FNLoginHandler login;

    /**
     * 设置登录回调
     */
    public static void setLogin(FNLoginHandler handler) {
        FNMissionNotiMgr.login = handler;
    }

    /**
     * 获取登录回调
     */
    public static FNLoginHandler getLogin() {
        return login;
    }
}
