/*
 * Content provider whose onCreate registers an analysis factory that only logs and returns null,
 * then returns the base provider's onCreate result.
 */
package com.fensatec;

import android.util.Log;

/**
 * 初始化工程
 */
public class InitializeContentProvider extends BaseInitializeContentProvider {
    private static String TAG = InitializeContentProvider.class.getSimpleName();
    @Override
    public boolean onCreate() {
        Log.d(TAG, "FensaTecAnalysisSDK onCreate");
        // The factory receives a context but ignores it.
        FNContext.getInstance().getAnalysis().addAnalysisFactory((context)-> {
            Log.d("[FN]", "[FensaTecAnalysisSDK][InitializeContentProvider]onCreate");

            return null;
        });
        return super.onCreate();
    }
}
