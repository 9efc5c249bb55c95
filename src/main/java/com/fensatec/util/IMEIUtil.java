/*
 * Reads IMEI, MEID and legacy device ID strings, per SIM slot where the API allows, and returns ""
 * when permission, API or value is missing. The slot lookups first check READ_PHONE_STATE. On API
 * 26+ they call TelephonyManager's getImei or getMeid through reflection, and on API 21–25 they
 * read a system property through hidden SystemProperties. If that gives an empty value, they fall
 * back to getDeviceId(context, slot), which tries the public getDeviceId(int) and then a
 * reflective call. Exceptions inside the lookups are caught and leave the result empty.
 */
package com.fensatec.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import java.lang.reflect.Method;

public class IMEIUtil {

    /**
     * 获取 IMEI1
     */
    public static String getIMEI1(Context context) {
        // Uses slot 0 through getImeiOrMeid, so on a device whose fallback reports an MEID, that
        // MEID is returned here.
        return getImeiOrMeid(context, 0);
    }

    /**
     * 获取 IMEI2，其它手机会返回 ""
     */
    public static String getIMEI2(Context context) {
        String imei1 = getIMEI1(context);
        // Without a first identifier no second one is looked up.
        if (TextUtils.isEmpty(imei1)) return "";
        String imei2 = "";
        String imei02 = getImeiOrMeid(context, 0);
        String imei12 = getImeiOrMeid(context, 1);
        // A slot 1 value equal to IMEI1 counts as no second IMEI; on a single-SIM device slot 1
        // usually yields "", which differs from IMEI1 and is returned as is.
        if (!TextUtils.equals(imei12, imei1)) {
            imei2 = imei12;
        } else if (!TextUtils.equals(imei02, imei1)) {
            imei2 = imei02;
        }
        return imei2;
    }


    public static String getImeiOrMeid(Context context, int slotId) {
        // Checked up front so neither the lookup nor the getDeviceId fallback runs without the
        // permission.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                // getImei(int) exists only from API 26, so it is looked up by reflection and any
                // absence ends in the catch below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                    imei = (String) method.invoke(telephonyManager, slotId);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Before API 26 the slot is ignored; the property holds one value for the
                    // whole device.
                    imei = getSystemPropertyByReflect("ril.gsm.imei");
                }
            }
        } catch (Exception e) {
        }
        // The fallback may return an MEID on CDMA phones, hence the method name.
        if (TextUtils.isEmpty(imei)) return getDeviceId(context, slotId);
        return imei;
    }

    public static String getImeiOnly(Context context, int slotId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method method = telephonyManager.getClass().getMethod("getImei", int.class);
                    imei = (String) method.invoke(telephonyManager, slotId);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    imei = getSystemPropertyByReflect("ril.gsm.imei");
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(imei)) {
            String deviceId = getDeviceId(context, slotId);
            // Keeps the fallback only when it has at least 15 characters, the IMEI length, so a
            // 14-character MEID such as "A1000012345678" leaves the result "".
            if (!TextUtils.isEmpty(deviceId) && deviceId.length() >= 15) imei = deviceId;
        }
        return imei;
    }


    public static String getMeidOnly(Context context, int slotId) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String meid = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Method method = telephonyManager.getClass().getMethod("getMeid", int.class);
                    meid = (String) method.invoke(telephonyManager, slotId);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    meid = getSystemPropertyByReflect("ril.cdma.meid");
                }
            }
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(meid)) {
            String deviceId = getDeviceId(context, slotId);
            // Only a 14-character fallback, the MEID length, is accepted; a 15-digit IMEI is
            // discarded.
            if (deviceId.length() == 14) meid = deviceId;
        }
        return meid;
    }

    /**
     * Calls the hidden static SystemProperties.get(key, "") so an unset property reads as ""; the
     * receiver passed to invoke is ignored for a static method.
     */
    private static String getSystemPropertyByReflect(String key) {
        try {
            @SuppressLint("PrivateApi")
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clazz, key, "");
        } catch (Exception e) {
        }
        return "";
    }


    //获取 手机 设备ID
    public static String getDeviceId(Context mContext) {
        // The slot overload below has no permission check of its own; the three slot lookups above
        // call it only after theirs passes.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        String deviceId = getDeviceIdFromSystemApi(mContext);
        if (TextUtils.isEmpty(deviceId)) deviceId = getDeviceIdByReflect(mContext);
        return deviceId;
    }

    //获取 手机 设备ID
    public static String getDeviceId(Context mContext, int simCardIndex) {
        String deviceId = getDeviceIdFromSystemApi(mContext, simCardIndex);
        if (TextUtils.isEmpty(deviceId)) deviceId = getDeviceIdByReflect(mContext, simCardIndex);
        return deviceId;
    }

    public static String getDeviceIdFromSystemApi(Context mContext, int simCardIndex) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                // getDeviceId(int) exists only from API 23; on older systems the call throws
                // NoSuchMethodError, which the Throwable catch turns into "", sending the caller
                // to the reflective path.
                deviceId = tm.getDeviceId(simCardIndex);
            }
        } catch (Throwable e) {
        }
        return deviceId;
    }

    public static String getDeviceIdFromSystemApi(Context mContext) {
        String deviceId = "";
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) deviceId = tm.getDeviceId();
        } catch (Throwable e) {
        }
        return deviceId;
    }

    public static String getDeviceIdByReflect(Context mContext) {
        try {
            TelephonyManager phony = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // On API 21+ the hidden getDefaultSim supplies the slot, which is then passed to the
            // slot-taking getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                @SuppressLint("SoonBlockedPrivateApi")
                Method getDeviceIdMethod = TelephonyManager.class.getDeclaredMethod("getDefaultSim");
                Object sim = getDeviceIdMethod.invoke(phony);
                getDeviceIdMethod = TelephonyManager.class.getDeclaredMethod("getDeviceId", int.class);
                return getDeviceIdMethod.invoke(phony, sim).toString();
            } else {
                // Older systems are reached through the internal IPhoneSubInfo service returned by
                // getSubscriberInfo.
                Class<?> iPhoneSubInfoClass = Class.forName("com.android.internal.telephony.IPhoneSubInfo");
                @SuppressLint("SoonBlockedPrivateApi")
                Method getSubscriberInfoMethod = TelephonyManager.class.getDeclaredMethod("getSubscriberInfo");
                getSubscriberInfoMethod.setAccessible(true);
                Object iPhoneSubInfoInstance = getSubscriberInfoMethod.invoke(phony);
                Method getDeviceIdMethod = iPhoneSubInfoClass.getDeclaredMethod("getDeviceId");
                // A null result throws inside toString and is caught, so the method yields "".
                return getDeviceIdMethod.invoke(iPhoneSubInfoInstance).toString();
            }
        } catch (Throwable r) {
        }
        return "";
    }


    public static String getDeviceIdByReflect(Context mContext, int simCardIndex) {
        try {
            TelephonyManager phony = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // getMethod finds only public methods, so this succeeds only where getDeviceId(int) is
            // public.
            Method getDeviceIdMethod = phony.getClass().getMethod("getDeviceId", int.class);
            return getDeviceIdMethod.invoke(phony, simCardIndex).toString();
        } catch (Throwable e) {
        }
        return "";
    }
}
