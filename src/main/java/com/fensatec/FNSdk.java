/*
 * Public entry point of the SDK. Each call stores the caller's notifier in FNNotifierMgr where
 * needed, then forwards to FNLifecycleBroadcast or queues a report through FNMissions. A login
 * requested before the privacy policy is read is held in isHoldLogin and holdLoginType, and
 * fireLogin replays it once FNContext.isReadPrivacy is true. Quick mode means a non-empty
 * FN_QUICK_KEY meta-data entry. It forces the quick SDK login type and pay type 5, and it refuses
 * guest and WeChat login.
 */
package com.fensatec;

import android.text.TextUtils;
import android.util.Log;

import com.fensatec.analysis.FNActInfo;
import com.fensatec.analysis.FNGrowthInfo;
import com.fensatec.analysis.FNResourceChange;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginStatusChangeNotifier;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

/**
 * <p/>
 * SDK对外提供的接口全集中到这类中，保证所有的调用都来源于该类
 *
 */

public class FNSdk {

    public static String Tag = FNSdk.class.getSimpleName();

    // 阅读隐私政策回调
    public static IFNCallBackHandler privacyCallBackHandler = null;

    // 是否拥有快速模式的key
    public static boolean isQuick() {
        // The meta-data is read on every call, and any non-empty value counts as quick mode.
        String key = FNUtils.getApplicationMetaData("FN_QUICK_KEY");
        return !TextUtils.isEmpty(key);
    }

    // 登录
    public static void Login(FNLoginNotifier cb) {
        Log.d(Tag, "Login:" + FNContext.isReadPrivacy);

        // The notifier is stored even when the login is held, so the later doLogin reports to it.
        FNNotifierMgr.setLoginNoti(cb);

        if (FNContext.isReadPrivacy) {
            doLogin();
        } else {
            // The held login keeps the current holdLoginType. This is the dialog type unless
            // GuestLogin set it.
            isHoldLogin = true;
        }
    }

    /**
     * Login type for the next non-quick doLogin. It is reset to the dialog type after each login,
     * so a guest request does not carry over.
     */
    private static int holdLoginType = FNLoginType.LoginTypeDialog;
    /**
     * True while a login waits for the privacy policy to be read.
     */
    private static boolean isHoldLogin = false;

    public static void fireLogin() {
        // Does nothing unless a login is pending and privacy is read, so repeated calls do not log
        // in twice.
        if (isHoldLogin && FNContext.isReadPrivacy) {
            doLogin();
        }
    }

    /**
     * 用于执行登录
     */
    private static void doLogin() {
        Log.d(Tag, "doLogin");
        // 快速模式下只提供账号登录
        if (isQuick()) {
            Log.d(Tag, "isQuick");
            // Quick mode ignores holdLoginType and always uses the quick SDK type.
            FNLifecycleBroadcast.getInstance().doLogin(FNLoginType.LoginTypeQuickSdk);
        } else {
            FNLifecycleBroadcast.getInstance().doLogin(holdLoginType);
        }

        // Clearing both fields after dispatch means a held request is replayed at most once.
        isHoldLogin = false;
        holdLoginType = FNLoginType.LoginTypeDialog;
    }

    // 游客登录
    public static void GuestLogin(FNLoginNotifier cb) {
        // In quick mode the callback fails with not_support before it is stored, so the earlier
        // login notifier stays in place.
        if (isQuick()) {
            // 快速时不执行此登录方式
            if (null != cb) {
                cb.onFailed("not_support", "");
            }
            return;
        }


        FNNotifierMgr.setLoginNoti(cb);

        if (FNContext.isReadPrivacy) {
            // The guest type must be set before doLogin, which reads it and then resets it.
            holdLoginType = FNLoginType.LoginTypeGuest;
            doLogin();
        } else {
            isHoldLogin = true;
            holdLoginType = FNLoginType.LoginTypeGuest;
        }
    }

    // 微信登录
    public static void WxLogin(FNLoginNotifier cb) {
        // 快速时不执行此登录方式
        if (isQuick()) {
            if (null != cb) {
                cb.onFailed("not_support", "");
            }
            return;
        }
        // WeChat login is dispatched at once and does not wait for the privacy check that the
        // other logins use.
        FNNotifierMgr.setLoginNoti(cb);
        FNLifecycleBroadcast.getInstance().doLogin(FNLoginType.LoginTypeWx);
    }

    // 支付
    public static void Pay(FNOrderInfo fnOrderInfo, FnPaymentNotifier cb) {
        // When canPay refuses, the call returns without storing or notifying cb.
        if (!FNOrderResult.getInstance().canPay()) {
            Log.d("FNSdk", "can not Pay");
            return;
        }
        FNNotifierMgr.setPayNoti(cb);
        // The order goes to FNOrderResult before plugins are asked to pay.
        FNOrderResult.getInstance().startNewPay(fnOrderInfo);
        // Uses the same test as isQuick: pay type 5 in quick mode, otherwise 0.
        if (!TextUtils.isEmpty(FNUtils.getApplicationMetaData("FN_QUICK_KEY"))) {
            FNLifecycleBroadcast.getInstance().doPay(5);
        } else {
            FNLifecycleBroadcast.getInstance().doPay(0);
        }
    }

    // 事件上报
    public static void onLogEvent(int eventId) {
        // The id is sent as a decimal string, so 42 becomes "42".
        FNMissions.addEventReportMission("" + eventId);
    }

    // 玩家等级上报
    public static void onLevelUp(int level) {
        // The level goes to user info, then to plugins, then into a report mission, in that order.
        FNUserinfo.getInstance().LevelUp(level);
        FNLifecycleBroadcast.getInstance().onPlayerLevelUp(level);
        FNMissions.addPlayerLevelReportMission(level);
    }

    // 新手引导完成通知
    public static void onFinishGuide() {
        FNLifecycleBroadcast.getInstance().onGuideFinish();
    }

    /**
     * 玩家登录
     */
    public static void onLogin(FNRoleinfo roleinfo) {
        Log.d(Tag, "onLogin");
        FNSdk.reportLogin(roleinfo, false);
    }

    public static void onCreateRole(FNRoleinfo roleinfo) {
        Log.d(Tag, "onCreateRole");
        FNSdk.reportLogin(roleinfo, true);
    }

    private static void reportLogin(FNRoleinfo roleinfo, boolean isCreate) {
        // When initRoleInfo returns true the method stops here, and nothing is broadcast or
        // queued.
        if (FNUserinfo.getInstance().initRoleInfo(roleinfo)) {
            Log.d(Tag, "reportLogin initRoleInfo ture");
            return;
        }

        FNUserinfo.getInstance().IsReportedOpenid = true;
        // The login type is turned into a string by concatenation, so 3 becomes "3".
        FNLifecycleBroadcast.getInstance().onPlayerLogin(
                "" + FNUserinfo.getInstance().LoginType,
                FNUserinfo.getInstance().FnUid,
                roleinfo.Level,
                roleinfo.ZoneId,
                roleinfo.RoleId,
                roleinfo.IsGs);

        FNMissions.addPlayerUIDReportMission(FNUserinfo.getInstance().FnUid,
                roleinfo.ZoneId, roleinfo.RoleId, roleinfo.IsGs);

        // Role creation is broadcast only after the login report and the UID mission.
        if (isCreate) {
            FNLifecycleBroadcast.getInstance().onCreateRole(
                    "" + roleinfo.RoleId,
                    roleinfo.ZoneId,
                    roleinfo.Name
            );
        }
    }

    // 资源变动数据上报
    @Deprecated
    public static void onResourceChange(FNResourceChange changeinfo) {
        FNMissions.reportActivityBehavior(changeinfo.toJson(), "/stats/report/goods_flow");
    }


    // 成长数据上报
    @Deprecated
    public static void onGrowth(FNGrowthInfo growthInfo) {
        // Growth data is posted to the goods flow path, the same path used for resource changes.
        FNMissions.reportActivityBehavior(growthInfo.toJson(), "/stats/report/goods_flow");
    }


    // 活动数据上报
    @Deprecated
    public static void onActivityProgress(FNActInfo actinfo) {
        FNMissions.reportActivityBehavior(actinfo.toJson(), "/stats/report/game_activity");
    }

    /**
     * 资源变动数据上报
     */
    public static void reportGoodsFlow(FNResourceChange changeinfo) {
        FNMissions.reportActivityBehavior(changeinfo.toJson(), "/stats/report/goods_flow");
    }

    /**
     * 客户端活动业务数据上报
     */
    public static void reportActivityBehavior(FNActInfo actinfo) {
        FNMissions.reportActivityBehavior(actinfo.toJson(), "/stats/report/game_activity");
    }

    // 客服
    public static void toCs(int entranceID) {
        FNLifecycleBroadcast.getInstance().toCs(entranceID);
    }

    // 论坛
    public static void toForum() {
        FNLifecycleBroadcast.getInstance().toForum();
    }

    // 隐私协议回调
    public static void onPrivacyResult(IFNCallBackHandler cb) {
        privacyCallBackHandler = cb;
        // If the SDK checks privacy and it is already read, the callback gets "agree" at once and
        // is cleared. Otherwise it stays in the static field.
        if (FNContext.sdkCheckPrivacy && FNContext.isReadPrivacy) {
            privacyCallBackHandler.onSuccess("agree");
            privacyCallBackHandler = null;
        }
    }

    public static void onLoginStatusChange(FNLoginStatusChangeNotifier cb) {
        // The notifier is only stored here; FNNotifierMgr holds it.
        FNNotifierMgr.setStatusChangeNotifier(cb);
    }
}
