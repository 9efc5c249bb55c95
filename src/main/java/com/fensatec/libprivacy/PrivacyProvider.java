/*
 * Hooks the privacy flow into the SDK lifecycle: when the main activity is created it either
 * launches FNPrivacyWebActivity or, if privacy is already read, broadcasts agreement, fires the
 * one-shot SDK handler and fetches authorization params. Unlike the activity, this path does not
 * require the account request to be finished. The application-create hook only logs the top
 * activity, and the login, order, payment and role hooks only log.
 */
package com.fensatec.libprivacy;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNSdk;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.util.FNUtils;

import java.util.List;

public class PrivacyProvider extends BaseAnalysisProvider {

    private static final String TAG = PrivacyProvider.class.getSimpleName();

    public PrivacyProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        ActivityManager am = (ActivityManager) FNContext.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        // 获取到当前Activity的名字
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        // An empty task list or a null top activity gives an empty name instead of an exception;
        // getRunningTasks is deprecated and here only feeds the log.
        String runningActivityName = tasks.isEmpty() || tasks.get(0).topActivity == null ? "" : tasks.get(0).topActivity.getClassName();
        Log.d(TAG, "onLifecycleApplicationCreate:"+runningActivityName);
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity)
    {
        Log.d(TAG, activity.getLocalClassName());
        // Set on both branches, before the privacy check.
        FNContext.sdkCheckPrivacy = true;
        // read privacy?
        if (!FNContext.isReadPrivacy) {
            // Show Privacy
            Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPrivacyWebActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // Here FNContext.isReadPrivacy is false, so the activity's own check in onCreate fails
            // and the policy page is always shown.
            FNContext.getInstance().getGameActivity().startActivity(intent);
        } else {
            // Fire callback
            FNLifecycleBroadcast.getInstance().onPrivacyAuthorization(true);

            // Broadcast first, then handler, the same order the activity uses on agreement; this
            // local handler does not broadcast, so the broadcast is sent only once.
            handlerPrivacyCallBack(true);

            // Get authorization Param
            FNUtils.getAuthorizationParam();
        }
    }
    /**
     * The hooks below only log and leave privacy state untouched.
     */
    @Override
    public void onPlayerRegister(String loginType, String fnUid) {
        Log.d(TAG, "onPlayerRegister -> "+loginType+","+fnUid);
    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
    }
    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
    }

    @Override
    public void onRegistration() {
        Log.d(TAG, "onRegistration -> ");
    }

    @Override
    public void onPlayerLogin(String loginType, String fnUid, int level, int zoneId, int roleId, boolean isGs) {
        Log.d(TAG, "onPlayerLogin -> "+loginType+","+fnUid);
    }

    @Override
    public void onCreateRole(String roleId, int zoneId, String name) {
        Log.d(TAG, "onCreateRole -> "+roleId+","+roleId);
    }

    @Override
    public void onPlayerLevelUp(int level) {
        Log.d(TAG, "onPlayerLevelUp -> "+level);
    }

    @Override
    public void onBindAccount(String type, boolean bConnect) {
        Log.d(TAG, "onBindAccount -> "+type+","+bConnect);
    }

    @Override
    public void onGuideFinish() {
        Log.d(TAG, "onGuideFinish -> ");
    }

    @Override
    public void onOrder(FNOrderResult result) {
        Log.d(TAG, "onOrder -> "+result.toString());
    }

    @Override
    public void onSettle(FNOrderResult result) {
        Log.d(TAG, "onSettle -> "+result.toString());
    }

    @Override
    public void onPayFail(FNOrderResult result) {
        Log.d(TAG, "onPayFail -> "+result.toString());
    }

    @Override
    public void onPayCanceled(FNOrderResult result) {
        Log.d(TAG, "onPayCanceled -> "+result.toString());
    }

    /**
     * Same as the activity's handler minus the broadcast; clearing the field makes each assigned
     * handler fire once.
     */
    private void handlerPrivacyCallBack(Boolean isAgree) {
        if (FNSdk.privacyCallBackHandler != null) {
            if (isAgree) {
                FNSdk.privacyCallBackHandler.onSuccess("agree");
            } else {
                FNSdk.privacyCallBackHandler.onFail("refuse");
            }

            FNSdk.privacyCallBackHandler = null;
        }
    }

}
