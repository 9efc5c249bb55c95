/*
 * Fans each IAnalysisProvider callback out to every plugin registered in the FNContext singleton,
 * in registration order, after logging it. One lazily created instance is shared, and FNContext
 * calls it for application, activity and player events. Each forwarding method captures its
 * arguments in a lambda that forEachPlugin runs once per plugin, so no event is filtered or
 * changed on the way. Both permission getters answer with empty arrays.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

import java.util.List;

import org.json.JSONObject;

public class FNLifecycleBroadcast implements IAnalysisProvider {
    private static FNLifecycleBroadcast smInstance;
    private static String Tag = FNLifecycleBroadcast.class.getSimpleName();

    /**
     * Locks on FNContext.class, the same monitor FNContext and FNFcmInfo use for their own lazy
     * creation.
     */
    public static FNLifecycleBroadcast getInstance() {
        if (smInstance == null) {
            synchronized (FNContext.class) {
                if (smInstance == null) {
                    smInstance = new FNLifecycleBroadcast();
                }
            }
        }
        return smInstance;
    }
    /**
     * Fetches the live list from FNContext on each call; an exception thrown by one plugin ends
     * the loop, so the plugins after it miss that event.
     */
    public void forEachPlugin(FNContext.IPluginHandler pluginHandler) {
        List<IFNPlugin> plugins = FNContext.getInstance().getPlugins();
        for (int i = 0; i < plugins.size(); ++i) {
            pluginHandler.handlePlugin(plugins.get(i));
        }
    }
    @Override
    public void onLifecycleApplicationCreate() {
        Log.d(Tag, "onLifecycleApplicationCreate");
        // Reached from FNContext's main-process setup, after the analysis providers have been
        // added.
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleApplicationCreate());
    }

    @Override
    public void onLifecycleActivityCreate() {
        Log.d(Tag, "onLifecycleActivityCreate");
        // FNContext sends both the observed ON_CREATE event and its new-intent hook here.
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityCreate());
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
        Log.d(Tag, "onLifecycleMainActivityCreate");
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleMainActivityCreate(activity));
    }

    @Override
    public void onLifecycleActivityNewIntent(Intent intent) {
        Log.d(Tag, "onLifecycleActivityNewIntent with param");
    }

    /**
     * Requires a current game activity, since the result of getGameActivity is dereferenced; that
     * activity's current intent is then handed to each plugin's Intent overload.
     */
    public void onLifecycleActivityNewIntent() {
        Log.d(Tag, "onLifecycleActivityNewIntent with no param");
        Intent intent = FNContext.getInstance().getGameActivity().getIntent();
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityNewIntent(intent));
    }

    @Override
    public void onLifecycleActivityStart() {
        Log.d(Tag, "onLifecycleActivityStart");
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityStart());
    }

    @Override
    public void onLifecycleActivityRestart() {
        Log.d(Tag, "onLifecycleActivityRestart");
        // Plugins get the restart and destroy events only through direct calls to these methods;
        // FNContext's observer methods shown here do not emit them.
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityRestart());
    }

    @Override
    public void onLifecycleLaunchActivityDestroy() {
        Log.d(Tag, "onLifecycleLaunchActivityDestroy");
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleLaunchActivityDestroy());
    }

    @Override
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(Tag, "onLifecycleActivityResult");
        // The request and result codes and the data intent reach every plugin unchanged; no plugin
        // consumes the result for the others.
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityResult(requestCode, resultCode, data));
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(Tag, "onLifecycleActivityResume");
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityResume());
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(Tag, "onLifecycleActivityPause");
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityPause());
    }

    @Override
    public void onLifecycleActivityStop() {
        Log.d(Tag, "onLifecycleActivityStop");
        forEachPlugin(iFNPlugin -> iFNPlugin.onLifecycleActivityStop());
    }

    @Override
    public void onLoadingComplete() {
        Log.d(Tag, "onLifecycleActivityStop");
        // Called from FNContext.onLoadingComplete before the analysis object receives the same
        // event.
        forEachPlugin(iFNPlugin -> iFNPlugin.onLoadingComplete());
    }

    @Override
    public void onPlayerRegister(String accountType, String accountId) {
        Log.d(Tag, "onLifecycleActivityStop");
        // Called from FNContext.onPlayerRegister with the account type and id passed through as
        // given.
        forEachPlugin(iFNPlugin -> iFNPlugin.onPlayerRegister(accountType, accountId));
    }

    /**
     * Parameter order here is level, zoneId, roleId, matching how FNContext.onLogin supplies them.
     */
    @Override
    public void onPlayerLogin(String accountType, String accountId, int level, int zoneId, int roleId,  boolean isGs) {
        Log.d(Tag, "onPlayerLogin");
        forEachPlugin(iFNPlugin -> iFNPlugin.onPlayerLogin(accountType, accountId, level, zoneId, roleId, isGs));
    }

    @Override
    public void onPlayerLevelUp(int level) {
        Log.d(Tag, "onPlayerLevelUp");
        // Runs before FNContext updates the stored level, so a plugin reading FNUserinfo here
        // still sees the previous level.
        forEachPlugin(iFNPlugin -> iFNPlugin.onPlayerLevelUp(level));
    }

    @Override
    public void onPlayerLogout() {
        Log.d(Tag, "onPlayerLogout()");
        // Plugins learn of logout here before the analysis object does.
        forEachPlugin(iFNPlugin -> iFNPlugin.onPlayerLogout());
    }

    @Override
    public void onAntiAddictBan() {
        Log.d(Tag, "onAntiAddictBan()");
        // The anti-addiction and countdown events carry no data, so plugins must read any state
        // they need themselves.
        forEachPlugin(iFNPlugin -> iFNPlugin.onAntiAddictBan());
    }
    @Override
    public void onAntiAddict() {
        Log.d(Tag, "onAntiAddict()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onAntiAddict());
    }

    @Override
    public void onAntiAddictCountDown() {
        Log.d(Tag, "onAntiAddictCountDown()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onAntiAddictCountDown());
    }

    @Override
    public void onFcmFinished() {
        Log.d(Tag, "onFcmFinished()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onFcmFinished());
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(Tag, "onAccountRequestFinished()");
        // Each plugin is notified in turn; nothing here waits for or collects the plugins'
        // handling.
        forEachPlugin(iFNPlugin -> iFNPlugin.onAccountRequestFinished());
    }

    @Override
    public void onDeviceActive() {
        Log.d(Tag, "onDeviceActive()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onDeviceActive());
    }

    @Override
    public void onRegistration() {
        Log.d(Tag, "onRegistration()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onRegistration());
    }
    
    /**
     * FNContext.onCreateRole passes its accountType, serverID and username into roleId, zoneId and
     * name, in that order.
     */
    @Override
    public void onCreateRole(String roleId, int zoneId, String name) {
        Log.d(Tag, "onCreateRole()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onCreateRole(roleId, zoneId, name));
    }

    @Override
    public void onReportOnlineTime(int seconds) {
        Log.d(Tag, "onReportOnlineTime()");
        // The seconds value is forwarded untouched; no rounding or accumulation happens here.
        forEachPlugin(iFNPlugin -> iFNPlugin.onReportOnlineTime(seconds));
    }

    @Override
    public void onOrderStatusChanged(FNOrderResult fnOrderResult) {
        Log.d(Tag, "onOrderStatusChanged");
        // Order status changes and the onOrder, onSettle, onPayFail and onPayCanceled calls below
        // all share the same FNOrderResult object across every plugin.
        forEachPlugin(iFNPlugin -> iFNPlugin.onOrderStatusChanged(fnOrderResult));
    }

    @Override
    public void onADVideoButtonShow(String adVendor) {
        
    }

    @Override
    public void onADVideoPlayStart(String adVendor, String adPlacementId) {
        
    }

    @Override
    public void onADVideoPlayComplete(String adVendor, String adPlacementId) {
        
    }
    
    @Override
    public void onBindAccount(String accountType, boolean isLogin) {
        Log.d(Tag, "onBindAccount()");
        // Every plugin receives the account type together with the isLogin flag, whatever that
        // type is.
        forEachPlugin(iFNPlugin -> iFNPlugin.onBindAccount(accountType, isLogin));
    }
    @Override
    public void onGuideFinish() {
        Log.d(Tag, "onGuideFinish()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onGuideFinish());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(Tag, "onRequestPermissionsResult()");
        // The same arrays are handed to each plugin in turn, so a plugin that changes them changes
        // what later plugins see.
        forEachPlugin(iFNPlugin -> iFNPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults));
    }

    @Override
    public String[] getOptionalPermissions() {
        return new String[0];
    }

    @Override
    public String[] getRequiredPermissions() {
        return new String[0];
    }

    @Override
    public void onLogEvent(int eventType, JSONObject eventData) {
        
    }


    @Override
    public void doLogin(int loginType) {
        Log.d(Tag, "doLogin()");
        forEachPlugin(iFNPlugin -> iFNPlugin.doLogin(loginType));
    }

    @Override
    public void doPay(int payType) {
        Log.d(Tag, "doPay()");
        forEachPlugin(iFNPlugin -> iFNPlugin.doPay(payType));
    }

    @Override
    public void exit(FNUserinfo userinfo) {
        Log.d(Tag, "doPay()");
        // Every plugin receives the same FNUserinfo reference.
        forEachPlugin(iFNPlugin -> iFNPlugin.exit(userinfo));
    }

    @Override
    public void onOrder(FNOrderResult fnOrderResult) {
        Log.d(Tag, "doPay()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onOrder(fnOrderResult));
    }

    @Override
    public void onSettle(FNOrderResult fnOrderResult) {
        Log.d(Tag, "onSettle()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onSettle(fnOrderResult));
    }

    @Override
    public void onPayFail(FNOrderResult fnOrderResult) {
        Log.d(Tag, "onPayFail()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onPayFail(fnOrderResult));
    }
    @Override
    public void onPayCanceled(FNOrderResult fnOrderResult) {
        Log.d(Tag, "onPayCanceled()");
        forEachPlugin(iFNPlugin -> iFNPlugin.onPayCanceled(fnOrderResult));
    }


    @Override
    public void toCs(int csType) {
        Log.d(Tag, "toCs()");
        forEachPlugin(iFNPlugin -> iFNPlugin.toCs(csType));
    }

    @Override
    public void toForum() {
        Log.d(Tag, "toForum()");
        forEachPlugin(iFNPlugin -> iFNPlugin.toForum());
    }

    @Override
    public void onPrivacyAuthorization(boolean isAgreed) {
        Log.d(Tag, "onPrivacyAuthorization");
        if(isAgreed) {
            FNContext.getInstance().initEmulator();
        }
        forEachPlugin(iFNPlugin -> iFNPlugin.onPrivacyAuthorization(isAgreed));
    }

    @Override
    public void onFetchInsertionGameInfo(int type) {
        Log.d(Tag, "onFetchInsertionGameInfo:" + type);
        forEachPlugin(iFNPlugin -> iFNPlugin.onFetchInsertionGameInfo(type));
    }

    @Override
    public void onFloatsRoundViewItemClick(int index) {
        Log.d(Tag, "onFloatsRoundViewItemClick:" + index);
        forEachPlugin(iFNPlugin -> iFNPlugin.onFloatsRoundViewItemClick(index));
    }

    @Override
    public void onFoldFloatsRoundView(int isThird) {
        Log.d(Tag, "onFoldFloatsRoundView:" + isThird);
        forEachPlugin(iFNPlugin -> iFNPlugin.onFoldFloatsRoundView(isThird));
    }

    @Override
    public void onVersionCheckUpdate() {
        Log.d(Tag, "onVersionCheckUpdate");
        forEachPlugin(iFNPlugin -> iFNPlugin.onVersionCheckUpdate());
    }
}
