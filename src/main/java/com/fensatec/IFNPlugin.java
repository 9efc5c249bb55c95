/*
 * Contract that every SDK plugin implements. It covers Android lifecycle hooks, required and
 * optional permission lists with their result, privacy authorization, and hooks for login, pay,
 * player, order, anti-addiction, account and floating-view events. FNSdk calls
 * FNLifecycleBroadcast methods whose names and arguments match several of these. For example, it
 * calls doLogin with an FNLoginType value, doPay with 5 in quick mode or 0 otherwise, and
 * onPlayerLogin with the login type as a decimal string.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;

import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

public interface IFNPlugin {
    // 用于各个插件初始化
    void onLifecycleMainActivityCreate(Activity activity);

    void onLifecycleApplicationCreate();

    void onLifecycleLaunchActivityDestroy();
    	
    void onLifecycleActivityCreate();

    void onLifecycleActivityRestart();

    void onLifecycleActivityStart();

    void onLifecycleActivityResume();

    void onLifecycleActivityNewIntent(Intent intent);

    void onLifecycleActivityPause();

    void onLifecycleActivityStop();

    /**
     * The arguments match Activity.onActivityResult: request code, result code and result intent.
     */
    void onLifecycleActivityResult(int requestCode, int resultCode, Intent data);

    // 必需权限
    String[]getRequiredPermissions();

    // 可选权限
    String[]getOptionalPermissions();

    // 隐私授权结果
    void onPrivacyAuthorization(boolean isAuth);

    // 权限申请结果回调
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    // 执行登录
    void doLogin(int type);

    // 执行支付
    void doPay(int type);

    // 执行插件退出
    void exit(FNUserinfo userinfo);

    // 玩家登录
    void onPlayerLogin(String loginType, String fnUid, int level, int zoneId, int roleId, boolean isGs);

    // 新手引导结束时调用
    void onGuideFinish();

    // 角色创建
    void onCreateRole(String roleId, int zoneId, String name);

    /**
     * Gets the login type and user id as strings, in the same form as onPlayerLogin.
     */
    void onPlayerRegister(String loginType, String fnUid);

    void onPlayerLogout();

    // 玩家等级成长
    void onPlayerLevelUp(int level);

    // 检测更新
    void onVersionCheckUpdate();

    // 在线时长上报
    void onReportOnlineTime(int onlineTime);

    // 账号信息请求完成
    void onAccountRequestFinished();

    // 加载完成
    void onLoadingComplete();

    // 上传订单（未支付完成）
    void onOrder(FNOrderResult result);

    // 上传支付失败订单
    void onPayFail(FNOrderResult result);

    // 上传订单（支付完成）
    void onSettle(FNOrderResult result);

    // 上传订单（支付取消）
    void onPayCanceled(FNOrderResult result);

    // 上传订单状态改变通知
    void onOrderStatusChanged(FNOrderResult result);

    // 获取插入游戏信息
    void onFetchInsertionGameInfo(int type);

    void onFcmFinished();

    // 防沉迷错误信息
    void onAntiAddict();

    //防沉迷倒计时
    void onAntiAddictCountDown();

    // 防沉迷封禁
    void onAntiAddictBan();

    void onDeviceActive();

    void onRegistration();

    void onBindAccount(String accountType, boolean isLogin);

    void onFoldFloatsRoundView(int isThird);

    void onFloatsRoundViewItemClick(int index);

    /**
     * FNSdk.toCs passes its entranceID through FNLifecycleBroadcast.toCs unchanged.
     */
    void toCs(int entranceId);

    void toForum();
}
