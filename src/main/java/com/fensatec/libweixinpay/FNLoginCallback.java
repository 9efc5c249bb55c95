/*
 * Handles the result of a login started from the chooser. On success (ret 0) it closes both login
 * screens and then either holds the result for the real-name step or reports it at once through
 * FNLoginHandlerImpl. On failure it re-enables the chooser buttons.
 */
package com.fensatec.libweixinpay;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;

public class FNLoginCallback implements FNLoginHandler {
	@Override
	public void onLoginResult(int ret, String msg) {
		Log.d("FNLoginCallback", "onLoginResult:" + ret + "," + msg);

		if (ret == 0) {
			FNLoginActivity.hide();
			FNTelLoginActivity.hide();

			if (FNContext.isNeedShowRealName()) {
				Log.d("FNLoginCallback", "need realname holded");
				// The held success is reported later by FNPayProvider.onFcmFinished, which clears
				// this flag.
				FNContext.isLoginCbHolded = true;
				FNLifecycleBroadcast.getInstance().onAntiAddict();
			}
			else {
				FNLoginHandlerImpl fnLoginHandlerImpl = new FNLoginHandlerImpl();
				fnLoginHandlerImpl.onLoginResult(0, "");
			}
		} else {
			FNLoginActivity.enableBtn();
		}
	}
}
