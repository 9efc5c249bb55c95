/*
 * Receives QQ login callbacks from the Tencent SDK. The tokens and timing fields of a successful
 * response are passed on as a QQ login mission, while errors, a non-zero ret and cancellation are
 * broadcast through FNNotiBroadcast.
 */
package com.fensatec.libweixinpay;

import android.util.Log;

import com.fensatec.FNLoginType;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.missions.FNMissions;
import com.fensatec.notifier.FNNotiBroadcast;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUiListener implements IUiListener {
	static final String TAG = BaseUiListener.class.getSimpleName();

	@Override
	public void onComplete(Object response) {
		Log.d(TAG, response.toString() + "onComplete--FN");
		try {
			Map<String, String> param = new HashMap<String, String>();
			// The response is expected to be a JSONObject; any listed key that is missing throws
			// JSONException, which is only printed, so no failure is broadcast.
			JSONObject responseJson = (JSONObject)response;
			if (responseJson.getInt("ret") != 0) {
				FNNotiBroadcast.onLoginFail("" + responseJson.getInt("ret"), responseJson.toString());
				return;
			}
			param.put("qq_openid", responseJson.getString("openid"));
			param.put("qq_access_token", responseJson.getString("access_token"));
			param.put("pay_token", responseJson.getString("pay_token"));

			// Numeric fields are sent as decimal strings, so an expires_in of 7776000 becomes
			// "7776000".
			param.put("expires_in", "" + responseJson.getInt("expires_in"));
			param.put("pf", responseJson.getString("pf"));
			param.put("pfkey", responseJson.getString("pfkey"));

			param.put("login_cost", "" + responseJson.getInt("login_cost"));
			param.put("query_authority_cost", "" + responseJson.getInt("query_authority_cost"));
			param.put("authority_cost", "" + responseJson.getInt("authority_cost"));
			param.put("expires_time", "" + responseJson.getLong("expires_time"));

			FNMissions.addLoginMission(FNLoginType.LoginTypeQQ, param, new FNLoginHandler() {
				@Override
				public void onLoginResult(int code, String msg) {
					// Only a zero code is acted on: the login screen is hidden and the result is
					// forwarded to FNLoginHandlerImpl, while other codes are ignored here.
					if (code == 0) {
						FNLoginActivity.hide();
						new FNLoginHandlerImpl().onLoginResult(code, msg);
					}
				}
			});
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onError(UiError e) {
		Log.d(TAG, "errorMsg:" + e.errorMessage + "errorDetail:" + e.errorDetail + "onError--");
		JSONObject jo = new JSONObject();
		try {
			jo.put("msg", e.errorMessage);
			jo.put("ret",e.errorCode );
			jo.put("detail", e.errorDetail);
		} catch (JSONException exc) {
			exc.printStackTrace();
		}
		// The failure is broadcast with the SDK's error code and message.
		FNNotiBroadcast.onLoginFail("" + e.errorCode, e.errorMessage);
	}

	public void onCancel() {
		Log.d(TAG, "onCancel--");
		FNNotiBroadcast.onLoginCancel();
	}

	@Override
	public void onWarning(int i) {
		// Warnings are only logged.
		Log.d(TAG, "onWarning--");
	}


}
