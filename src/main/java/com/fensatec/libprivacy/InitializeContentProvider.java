/*
 * Registers, when this content provider is created, an analysis factory that yields a
 * PrivacyProvider only when FN_PRIVACY_ENABLED metadata is exactly "true".
 */
package com.fensatec.libprivacy;

import android.util.Log;

import com.fensatec.BaseInitializeContentProvider;
import com.fensatec.FNContext;
import com.fensatec.util.FNUtils;

public class InitializeContentProvider extends BaseInitializeContentProvider {

    @Override
    public boolean onCreate()
    {
        FNContext.getInstance().getAnalysis().addAnalysisFactory(context -> {
            if ("true".equals(FNUtils.getApplicationMetaData(getContext(), "FN_PRIVACY_ENABLED")))
            {
                Log.d("ContentProvider", "libprivacy");
                return new PrivacyProvider(FNContext.getInstance());
            }

            // Null means no privacy provider, e.g. for a missing or "TRUE" value.
            return null;
        });

        return super.onCreate();
    }
}
