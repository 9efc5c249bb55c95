// Push stand-in for TPNS (com.tencent.android.tpush), which no registry serves. There is no push server
// here: registering answers with a token derived from XG_V2_ACCESS_ID and the device's ANDROID_ID,
// and local notifications are posted through the system's NotificationManager.
package com.tencent.android.tpush;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.tencent.tpns.baseapi.core.net.HttpRequestCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class XGPushManager {
    private static final String CHANNEL = "xg_local";
    private static final List<Integer> localIds = new ArrayList<>();
    private static int nextId = 1;

    public enum AccountType {
        UNKNOWN(0), CUSTOM(0), WX_OPEN_ID(1), QQ_OPEN_ID(2), PHONE_NUMBER(1002);

        private final int value;

        AccountType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class AccountInfo {
        public int accountType;
        public String accountName;

        public AccountInfo(int accountType, String accountName) {
            this.accountType = accountType;
            this.accountName = accountName;
        }
    }

    /**
     * Unlike TPNS, which registers with its server and answers later, this answers at once on the
     * caller's thread with a locally derived token.
     */
    public static void registerPush(Context context, XGIOperateCallback callback) {
        String accessId = "";
        try {
            accessId = String.valueOf(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get("XG_V2_ACCESS_ID"));
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String token = UUID.nameUUIDFromBytes((accessId + ":" + androidId).getBytes()).toString().replace("-", "");
        callback.onSuccess(token, 0);
    }

    public static void upsertAccounts(Context context, List<AccountInfo> accounts, XGIOperateCallback callback) {
        callback.onSuccess(accounts.size(), 0);
    }

    /**
     * Posts the notification at once and ignores the message's date, hour and minute, which TPNS
     * would use to schedule it.
     */
    public static synchronized long addLocalNotification(Context context, XGLocalMessage msg) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, "local", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL);
        } else {
            builder = new Notification.Builder(context);
        }
        Notification notification = builder.setContentTitle(msg.getTitle()).setContentText(msg.getContent())
                .setSmallIcon(android.R.drawable.ic_dialog_info).setWhen(msg.getExpirationTimeMs())
                .setShowWhen(true).build();
        int id = nextId++;
        nm.notify(id, notification);
        localIds.add(id);
        return id;
    }

    public static synchronized void clearLocalNotifications(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int id : localIds) {
            nm.cancel(id);
        }
        localIds.clear();
    }

    public static synchronized void cancelAllNotifaction(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        localIds.clear();
    }

    /**
     * This always fails here, whereas TPNS uploads its log file.
     */
    public static void uploadLogFile(Context context, HttpRequestCallback callback) {
        callback.onFailure(-1, "no log platform here");
    }
}
