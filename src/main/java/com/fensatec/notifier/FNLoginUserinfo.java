/*
 * Plain holder of the five user fields that FNNotiBroadcast copies from FNUserinfo and passes to
 * the login and account-status notifiers.
 */
package com.fensatec.notifier;

/**
 * FN用户信息
 */
public class FNLoginUserinfo {
    public String Uid;           // 用户ID
    public String Nick;          // 昵称
    public String Avatar;        // 头像
    public String Token;         // 用户令牌
    public String DeviceId;      // 设备ID

    public FNLoginUserinfo(String uid, String nick, String avatar, String token, String deviceId) {
        Uid = uid;
        Nick = nick;
        Avatar = avatar;
        Token = token;
        DeviceId = deviceId;
    }

    @Override
    public String toString() {
        // The text contains Token; onLoginSucc's log line prints only Uid instead.
        return String.format("Uid:%s, nick:%s, avatar:%s, token:%s, deviceid:%s\n", Uid, Nick, Avatar, Token, DeviceId);
    }
}
