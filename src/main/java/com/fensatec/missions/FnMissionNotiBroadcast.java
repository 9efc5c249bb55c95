package com.fensatec.missions;

public class FnMissionNotiBroadcast {

    /**
     * 登录回调
     * @param errno  错误码 0-登录成功
     * @param errmsg 错误描述
     */
    public static void onLoginResult(int errno, String errmsg) {
        // Delivers once and then clears the handler, so later results are dropped until setLogin
        // is called again.
        if (FNMissionNotiMgr.getLogin() != null) {
            FNMissionNotiMgr.getLogin().onLoginResult(errno, errmsg);
            FNMissionNotiMgr.setLogin(null);
        }
    }
}
