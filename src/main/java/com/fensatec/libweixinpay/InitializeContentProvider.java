/*
 * When the provider is created, registers with the shared FNContext analysis a factory that builds
 * an FNPayProvider, then defers to the base provider's onCreate.
 */
package com.fensatec.libweixinpay;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    @Override
    public boolean onCreate() {
        Log.d("provider","fnpay provider");

        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new FNPayProvider(FNContext.getInstance()));
        return super.onCreate();
    }
}
