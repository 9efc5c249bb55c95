/*
 * Launches the privacy web activity from the game activity held by the shared context, flagged to
 * be brought to front.
 */
package com.fensatec.libprivacy;

import android.content.Intent;

import com.fensatec.FNContext;

public class FNPrivacy {
    public static void show() {
        Intent intent = new Intent (FNContext.getInstance().getGameActivity(), FNPrivacyWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(intent);
    }
}
