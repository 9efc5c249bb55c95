/*
 * Static entry points that forward login, account-status and payment events to whichever notifier
 * FNNotifierMgr currently holds. Each method first checks that the matching notifier is set and
 * otherwise does nothing, so events raised before registration are lost rather than queued. Login
 * success, logout and account switch each build a fresh FNLoginUserinfo from the FNUserinfo
 * singleton, so the notifier sees the values held at the moment of the call.
 */
package com.fensatec.notifier;

import android.util.Log;

import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

/**
 * 回调通知分发
 */
public class FNNotiBroadcast {
    private static String Tag = FNNotiBroadcast.class.getSimpleName();
    /**
     * 登录成功通知
     */
    public static void onLoginSucc() {
        if (FNNotifierMgr.getLoginNoti() != null) {
            // FnUid and FnDeviceId go into Uid and DeviceId, and the notifier receives a new
            // object rather than the singleton.
            FNLoginUserinfo userinfo = new FNLoginUserinfo(FNUserinfo.getInstance().FnUid,
                    FNUserinfo.getInstance().Nick,
                    FNUserinfo.getInstance().Avatar,
                    FNUserinfo.getInstance().Token,
                    FNUserinfo.getInstance().FnDeviceId);

            // 不输出令牌
            Log.d(Tag, "onLoginSucc:" + userinfo.Uid);
            FNNotifierMgr.getLoginNoti().onSuccess(userinfo);
        }
    }

    /**
     * 登录失败通知
     */
    public static void onLoginFail(String errcode, String errmsg) {
        if (FNNotifierMgr.getLoginNoti() != null) {
            Log.d(Tag, "onLoginFail:" + errcode + "," + errmsg);
            FNNotifierMgr.getLoginNoti().onFailed(errcode, errmsg);
        }
    }

    /**
     * 登录取消通知
     */
    public static void onLoginCancel() {
        if (FNNotifierMgr.getLoginNoti() != null) {
            Log.d(Tag, "onLoginCancel");
            FNNotifierMgr.getLoginNoti().onCancel();
        }
    }

    /**
     * 注销登录通知
     */
    public static void onLogout(FNUserinfo userinfo) {
        if (FNNotifierMgr.getStatChangeNoti() != null) {
            // Built from the singleton's current fields, the same way as in onLoginSucc.
            FNLoginUserinfo buffer = new FNLoginUserinfo(FNUserinfo.getInstance().FnUid,
                    FNUserinfo.getInstance().Nick,
                    FNUserinfo.getInstance().Avatar,
                    FNUserinfo.getInstance().Token,
                    FNUserinfo.getInstance().FnDeviceId);

            FNNotifierMgr.getStatChangeNoti().onLogout(buffer);
        }
    }

    /**
     * 退出通知
     */
    public static void onExit() {
        if (FNNotifierMgr.getStatChangeNoti() != null) {
            FNNotifierMgr.getStatChangeNoti().onExit();
        }
    }

    /**
     * 切换账号通知
     */
    public static void onSwitchAccount() {
        if (FNNotifierMgr.getStatChangeNoti() != null) {
            FNLoginUserinfo buffer = new  FNLoginUserinfo(FNUserinfo.getInstance().FnUid,
                    FNUserinfo.getInstance().Nick,
                    FNUserinfo.getInstance().Avatar,
                    FNUserinfo.getInstance().Token,
                    FNUserinfo.getInstance().FnDeviceId);
            FNNotifierMgr.getStatChangeNoti().onSwitchAccount(buffer);
        }
    }

    /**
     * 支付成功通知
     */
    public static void onPaymentSuc(FNOrderResult result) {
        if (FNNotifierMgr.getPayNoti() != null) {
            // The order result is passed through unchanged.
            FNNotifierMgr.getPayNoti().onSuccess(result);
        }
    }

    /**
     * 支付失败通知
     */
    public static void onPayFail(FNOrderResult result, String errmsg) {
        if (FNNotifierMgr.getPayNoti() != null) {
            FNNotifierMgr.getPayNoti().onFailed(result, errmsg);
        }
    }

    /**
     * 取消支付通知
     */
    public static void onPayCancel() {
        if (FNNotifierMgr.getPayNoti() != null) {
            FNNotifierMgr.getPayNoti().onCancel();
        }
    }
}
