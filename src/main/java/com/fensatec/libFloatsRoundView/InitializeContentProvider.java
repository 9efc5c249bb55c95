/*
 * Registers the floating round view's analysis provider when the content provider is created, then
 * returns the base class's result.
 */
package com.fensatec.libFloatsRoundView;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;

public class InitializeContentProvider extends BaseInitializeContentProvider {
    private static String TAG = InitializeContentProvider.class.getSimpleName();

    @Override
    public boolean onCreate() {
        Log.d(TAG, "FloatsRoundView onCreate");

        // The factory ignores its argument and builds the provider from the shared context
        // singleton.
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> new FloatsRoundViewProvider(FNContext.getInstance()));

        return super.onCreate();
    }
}
