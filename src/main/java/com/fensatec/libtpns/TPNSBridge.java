/*
 * Lazy singleton around Tencent TPNS push, bound to the application context. registerPush sets
 * vendor channels by manufacturer and the debug flag, then registers; on success it stores the
 * token in FNMissions.xgToken, schedules install notifications and binds the device id. Install
 * notifications need the token, push content and a new device, so scheduling before registration
 * succeeds does nothing. The other methods pass straight through to XGPushManager for accounts,
 * clearing and log upload.
 */
package com.fensatec.libtpns;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGLocalMessage;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.tpns.baseapi.core.net.HttpRequestCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TPNSBridge {

    private static final String TAG = TPNSBridge.class.getSimpleName();

    private static TPNSBridge tpnsBridge ;
    private Context mContext;
    //默认有效渠道
    private int[] validAccountTypes;
    /**
     * Built on first call from the application context, so it never holds an activity.
     */
    public static TPNSBridge getInstance() {
        if (tpnsBridge == null) {
            synchronized (TPNSBridge.class) {
                if (tpnsBridge == null) {
                    tpnsBridge = new TPNSBridge(FNContext.getInstance().getApplicationContext());
                }
            }
        }
        return tpnsBridge;
    }
    /**
     * Collects the numeric value of every AccountType entry and sorts them ascending.
     */
    private TPNSBridge(Context context) {
        mContext = context;
        XGPushManager.AccountType[] validAccountEnums = XGPushManager.AccountType.values();
        validAccountTypes = new int[validAccountEnums.length];
        for (int i = 0; i < validAccountEnums.length; i++) {
            validAccountTypes[i] = validAccountEnums[i].getValue();
        }
        Arrays.sort(validAccountTypes);
    }

    /**
     * Huawei and Honor only turn on vendor push, with Huawei's config loaded in FNXgPushProvider;
     * Xiaomi and Meizu set app id and key from metadata without turning it on here; any other
     * maker changes nothing.
     */
    public void setOtherPushParams() {
        boolean bSetOtherPush = false;
        Log.d(TAG, "setOtherPushParams:" + Build.MANUFACTURER.toUpperCase() + ",fingerprint:" + Build.FINGERPRINT+","+Build.DEVICE);
        switch(Build.MANUFACTURER.toUpperCase())
        {
            case "HUAWEI":
                Log.d(TAG, "init huawei push");
                bSetOtherPush = true;
                break;
            case "XIAOMI":
                Log.d(TAG, "other_push_params:xiaomi,"+FNUtils.getApplicationMetaData("XG_XIAOMI_APP_ID")+","+ FNUtils.getApplicationMetaData("XG_XIAOMI_APP_KEY"));
                setOtherMiParam(FNUtils.getApplicationMetaData("XG_XIAOMI_APP_ID"), FNUtils.getApplicationMetaData("XG_XIAOMI_APP_KEY"));
                break;
            case "MEIZU":
                Log.d(TAG, "other_push_params:meizu,"+FNUtils.getApplicationMetaData("XG_MEIZU_APP_ID")+","+ FNUtils.getApplicationMetaData("XG_MEIZU_APP_KEY"));
                setOtherMzParam(FNUtils.getApplicationMetaData("XG_MEIZU_APP_ID"), FNUtils.getApplicationMetaData("XG_MEIZU_APP_KEY"));
                break;
            case "HONOR":
                Log.d(TAG, "init hornor push");
                bSetOtherPush = true;
                break;
        }
        if (bSetOtherPush) {
            XGPushConfig.enableOtherPush(mContext, true);
        }
    }

    private void setOtherMiParam(String xgMiAppId, String xgMiAppKey) {
        XGPushConfig.setMiPushAppId(mContext, xgMiAppId);
        XGPushConfig.setMiPushAppKey(mContext, xgMiAppKey);
    }

    private void setOtherMzParam(String xgMzAppId, String xgMzAppKey) {
        XGPushConfig.setMzPushAppId(mContext, xgMzAppId);
        XGPushConfig.setMzPushAppKey(mContext, xgMzAppKey);
    }

    public void uploadLogFile() {
        //上传日志到日志分析平台
        XGPushManager.uploadLogFile(mContext, new HttpRequestCallback() {
            @Override
            public void onSuccess(String msg) {
                Log.d("TPush","上传成功，文件地址：" + msg);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                Log.d("TPush", "上传失败，错误码：" + errorCode + ",错误信息：" + errorMsg);
            }
        });
    }

    public void registerPush() {
        Log.d(TAG, "registerPush");
        setOtherPushParams();
        // Debug is on only for metadata exactly "true"; vendor params are set first so they are in
        // place when registration runs.
        XGPushConfig.enableDebug(mContext, "true".equals(FNUtils.getApplicationMetaData("XG_DEBUG")));
        Log.d(TAG, "manufacturer:"+Build.MANUFACTURER);
        XGPushManager.registerPush(mContext, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                Log.i(TAG, "注册成功，设备token为：" + data);
                // Stored before setInstallLocalNoti, which needs a non-empty token.
                FNMissions.xgToken = data.toString();
                Log.i(TAG, "TPNSBridge：token: " + FNMissions.xgToken);
                setInstallLocalNoti();

                // Binds the device id under account type 0 right after registration, before any
                // login account is added.
                addAccount(0, FNUserinfo.getInstance().FnDeviceId);
            }
            @Override
            public void onFail(Object data, int errCode, String msg) {
                Log.i(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
            }
        });
    }

    /**
     * Wraps one account in a list for upsert; the outcome is only logged and a failure is not
     * retried.
     */
    public void addAccount(int accountType, String account) {
        Log.d(TAG, "addAccount:accountType<"+accountType+">, uid:"+account);
        List<XGPushManager.AccountInfo> accountInfoList = new ArrayList<>();
        accountInfoList.add(new XGPushManager.AccountInfo(accountType, account));

        XGPushManager.upsertAccounts(
                mContext,
                accountInfoList,
                new XGIOperateCallback() {
                    @Override
                    public void onSuccess(Object data, int flag) {
                        Log.d(TAG, "onSuccess, data:" + data + ", flag:" + flag);
                    }

                    @Override
                    public void onFail(Object data, int errCode, String msg) {
                        Log.d(TAG, "onFail, data:" + data + ", code:" + errCode + ", msg:" + msg);
                    }
                });
    }

    public void clearNoti() {
        XGPushManager.cancelAllNotifaction(mContext);
    }

    public void clearLocalNoti() {
        XGPushManager.clearLocalNotifications(mContext);
    }

    /**
     * Runs from registration success and after the account request; a call made before a token
     * exists does nothing, so if the account request finishes first, scheduling still happens once
     * registration succeeds.
     */
    public void setInstallLocalNoti() {
        Log.d(TAG, "setInstallLocalNoti");
        if (!TextUtils.isEmpty(FNMissions.xgToken) && !TextUtils.isEmpty(GameConf.PushContent) &&
                FNUserinfo.getInstance().IsNewDevice) {
            Calendar now = Calendar.getInstance();
            // 10 * 60 * 1000 = 600000 ms, ten minutes ahead; 23040000 ms = 384 minutes, 6.4 hours
            // ahead.
            setLocalNoti(now.getTimeInMillis() + 10 * 60 * 1000);
            setLocalNoti(now.getTimeInMillis() + 23040000L);
        }
    }

    /**
     * Splits the trigger time into yyyyMMdd, HH and mm strings in the default time zone, so
     * seconds are dropped: a trigger at 14:07:45 gives hour "14" and minute "07"; the expiration
     * is the trigger time itself.
     */
    private void setLocalNoti(long eventTriggerTime) {
        XGLocalMessage msg = new XGLocalMessage();
        msg.setTitle(GameConf.PushTitle);
        msg.setContent(GameConf.PushContent);

        SimpleDateFormat dateTime = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        SimpleDateFormat hour = new SimpleDateFormat("HH", Locale.CHINA);
        SimpleDateFormat minute = new SimpleDateFormat("mm", Locale.CHINA);
        Date date = new Date(eventTriggerTime);
        Log.d(TAG, "date:"+date.toString());
        Log.d(TAG, "Date:"+dateTime.format(date)+",hour:"+hour.format(date)+":minute:"+minute.format(date));
        msg.setExpirationTimeMs(eventTriggerTime);
        msg.setDate(dateTime.format(date));
        msg.setHour(hour.format(date));
        msg.setMin(minute.format(date));

        XGPushManager.addLocalNotification(mContext,msg);
    }
}
