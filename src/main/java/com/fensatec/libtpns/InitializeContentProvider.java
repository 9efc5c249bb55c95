/*
 * Registers, when this content provider is created, a factory that always yields an
 * FNXgPushProvider, with no metadata switch like the privacy module's.
 */
package com.fensatec.libtpns;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {

    @Override
    public boolean onCreate()
    {
        Log.d("provider", "xgpush provider");
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new FNXgPushProvider(FNContext.getInstance()));

        return super.onCreate();
    }
}
