/*
 * Asks the MdidSdkHelper library for device advertising identifiers and gives one result string to
 * a listener. getDeviceIds starts the library with this object as its callback. Init error codes,
 * or an exception, report "" at once. Otherwise a one-second timer reports "" unless OnSupport
 * reports first. The synchronized fireCallback and a static flag that is never reset let only the
 * first result in the process reach a listener.
 */
package com.fensatec.util.device_id.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class OAIDHelper implements IIdentifierListener {
    private static String TAG = OAIDHelper.class.getSimpleName();

    public interface AppIdsUpdater {
        void OnIdsAvalid(String appIds);
    }

    /**
     * Static, so each new instance replaces the listener that all instances share.
     */
    private static AppIdsUpdater _listener;
    private static volatile boolean isCallbackFired = false;
    private static synchronized void fireCallback(String oaid) {
        if (isCallbackFired) {
            return;
        }
        isCallbackFired = true;
        _listener.OnIdsAvalid(oaid);
    }
    public OAIDHelper(AppIdsUpdater listener) {
        _listener = listener;
    }

    public int getDeviceIds(Context context) {
        int errorCode;
        try {
            errorCode = initSdk(context);
        } catch (Exception e) {
            // An exception from init is reported as code 0 and gives an empty result.
            errorCode = 0;
            fireCallback("");
            return errorCode;
        }

        if (errorCode == 1008612) {
            Log.d(TAG, "INIT_ERROR_DEVICE_NOSUPPORT");
            fireCallback("");
        } else if (errorCode == 1008613) {
            Log.d(TAG, "INIT_ERROR_LOAD_CONFIGFILE");
            fireCallback("");
        } else if (errorCode == 1008611) {
            Log.d(TAG, "INIT_ERROR_MANUFACTURER_NOSUPPORT");
            fireCallback("");
        } else if (errorCode == 1008614) {
            // This code does not fire a result; the value is left to OnSupport or to the timer.
            Log.d(TAG, "INIT_ERROR_RESULT_DELAY");
        } else if (errorCode == 1008615) {
            Log.d(TAG, "INIT_HELPER_CALL_ERROR");
            fireCallback("");
        }
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(errorCode));

        if (!isCallbackFired) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits one second, then gives "" if OnSupport has not yet given a result.
                        Thread.sleep(1000);
                        if (!isCallbackFired) {
                            Log.d(TAG, "oaid timeout fire callback");
                            fireCallback("");
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        return errorCode;
    }

    private int initSdk(Context context) {
        return MdidSdkHelper.InitSdk(context, true, this);
    }

    @Override
    public void OnSupport(boolean isSupport, IdSupplier _supplier) {
        Log.d(TAG, "OnSupport");
        // A null supplier returns without giving a result, so the timer later gives "".
        if (_supplier == null) {
            return;
        }
        String oaid = _supplier.getOAID();
        String vaid = _supplier.getVAID();
        String aaid = _supplier.getAAID();
        // The result is multi-line text with the support flag and all three identifiers, not the
        // bare OAID; an identifier that is null appears as "null".
        String sb = "support: " + (isSupport ? "true" : "false") + "\n" +
                "OAID: " + oaid + "\n" +
                "VAID: " + vaid + "\n" +
                "AAID: " + aaid + "\n";

        if (_listener != null) {
            fireCallback(sb);
        }
    }
}
