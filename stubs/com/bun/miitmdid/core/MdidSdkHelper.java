// Stand-in for the MSA device-id SDK (com.bun.miitmdid), which no registry serves: it answers as a
// supporting device does, later on its own thread, with ids derived from the device's ANDROID_ID.
package com.bun.miitmdid.core;

import android.content.Context;
import android.provider.Settings;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    /** the answer comes later through the listener */
    public static final int INIT_INFO_RESULT_DELAY = 1008614;

    public static int InitSdk(Context context, boolean isSetDebug, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        final String seed = androidId == null ? "" : androidId;
        IdSupplier supplier = new IdSupplier() {
            @Override
            public String getOAID() {
                return derive("oaid");
            }

            @Override
            public String getVAID() {
                return derive("vaid");
            }

            @Override
            public String getAAID() {
                return derive("aaid:" + context.getPackageName());
            }

            private String derive(String kind) {
                return UUID.nameUUIDFromBytes((kind + ":" + seed).getBytes()).toString();
            }
        };
        new Thread(() -> listener.OnSupport(true, supplier)).start();
        return INIT_INFO_RESULT_DELAY;
    }
}
