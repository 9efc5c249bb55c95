/*
 * At provider creation, registers a factory that builds an AntiAddictionProvider for the analysis
 * component, then returns the base result.
 */
package com.fensatec.libbase;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    private static String TAG = InitializeContentProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        Log.d(TAG, "AntiAddiction onCreate");
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new AntiAddictionProvider(FNContext.getInstance()));
        return super.onCreate();
    }
}
