/*
 * Keeps one static slot each for the payment, account-status and login notifiers that
 * FNNotiBroadcast reads. Setting a slot replaces any earlier notifier, and setting null makes
 * FNNotiBroadcast skip that kind of event.
 */
package com.fensatec.notifier;

public class FNNotifierMgr {
    /**
     * 支付回调
     */
    private static FnPaymentNotifier payNoti;

    /**
     * 设置支付回调
     * @param payNoti 支付回调
     */
    public static void setPayNoti(FnPaymentNotifier payNoti) {
        FNNotifierMgr.payNoti = payNoti;
    }

    /**
     * 获取支付回调
     */
    public static FnPaymentNotifier getPayNoti() {
        return payNoti;
    }

    /**
     * 状态变更回调
     */
    private static FNLoginStatusChangeNotifier statChangeNoti;

    /**
     * 设置状态变更回调
     * @param notifier 状态变更回调
     */
    public static void setStatChangeNoti(FNLoginStatusChangeNotifier notifier) {
        statChangeNoti = notifier;
    }

    /**
     * 设置状态事件通知器
     *
     * @param notifier 状态通知器
     */
    public static void setStatusChangeNotifier(FNLoginStatusChangeNotifier notifier) {
        // Writes the same field as setStatChangeNoti, so whichever of the two is called last wins.
        statChangeNoti = notifier;
    }

    /**
     * 获取状态变更回调
     */
    public static FNLoginStatusChangeNotifier getStatChangeNoti() {
        return statChangeNoti;
    }

    /**
     * 登录回调
     */
    private static FNLoginNotifier loginNoti;

    /**
     * 设置登录回调
     *
     * @param loginNoti 登录回调
     */
    public static void setLoginNoti(FNLoginNotifier loginNoti) {
        FNNotifierMgr.loginNoti = loginNoti;
    }

    /**
     * 获取登录回调
     *
     * @return  结果
     */
    public static FNLoginNotifier getLoginNoti() {
        return loginNoti;
    }
}
