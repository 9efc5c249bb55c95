/*
 * Registers a RedPacketProvider factory with the shared FNContext analysis when this content
 * provider starts, then returns whatever the base provider's onCreate returns.
 */
package com.fensatec.libRedpacket;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    private static String TAG = InitializeContentProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        Log.d(TAG, "RedPacket onCreate");
        FNContext.getInstance().getAnalysis().addAnalysisFactory((context -> new RedPacketProvider(FNContext.getInstance())));
        return super.onCreate();
    }
}
