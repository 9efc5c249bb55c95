/*
 * Starts the SDK's login flows and opens its login, tel-login and web screens from the game
 * activity. Login dispatches on the type constants. QQ goes through the Tencent SDK, either
 * reusing a valid session or starting an interactive login whose result reaches BaseUiListener.
 * WeChat requests an auth code through WeiXinPlugin, and guest login sends an empty mission. The
 * host activity must forward onActivityResult so that QQ results reach the shared listener.
 */
package com.fensatec.libweixinpay;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.IFNHandler;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;
import com.tencent.connect.common.Constants;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FNLogin {
	static final String TAG = FNLogin.class.getSimpleName();
	public static Tencent mTencent;
	static IUiListener loginListener =  new BaseUiListener() {};

	public static final int GustLogin = 1;
	public static final int WxLogin = 2;
	public static final int QqLogin = 3;
	public static final int TelLogin = 4;
	public static final int QuickSdkLogin = 5;

	/**
	 * Creates the Tencent instance once, from the FN_QQ_APP_ID meta-data and the game activity,
	 * and reuses it afterwards.
	 */
	public static Tencent getTencentInstance() {
		if (mTencent == null) {
			Tencent.setIsPermissionGranted(true);
			Log.d(TAG, "QQ_APP_ID:" + FNUtils.getApplicationMetaData("FN_QQ_APP_ID") + ",package:" + FNUtils.getPackageName()+ ".com.tencent.sample.fileprovider" + ",activity:" + FNContext.getInstance().getGameActivity());
			mTencent = Tencent.createInstance(FNUtils.getApplicationMetaData("FN_QQ_APP_ID"), FNContext.getInstance().getGameActivity(),FNUtils.getPackageName() + ".com.tencent.sample.fileprovider");
		}
		return mTencent;
	}

	public static void Login(int loginType, final FNLoginHandler handler) {
		// No login starts until the account request has finished; until then the buttons are only
		// re-enabled so the user can try again.
		if (FNMissions.isAccountRequestFinished == true) {
			switch (loginType) {
				case QqLogin: {
					Log.d(TAG, "login by qq");
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Only sensor-landscape games ask the SDK to restore landscape after login.
					if (FNContext.getInstance().getGameActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
						params.put(Constants.KEY_RESTORE_LANDSCAPE, true);
					}
					params.put(Constants.KEY_SCOPE, "all");
					params.put(Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL, false);

					Log.d("FNLogin", "login:" + params.toString());

					Log.d(TAG, "login:" + params.toString());
					Tencent tencent = getTencentInstance();
					if (!tencent.isSessionValid()) {
						Log.d(TAG, "session_invalid" + ":" + FNLoginActivity.getInstance().getLocalClassName());

						// The interactive result goes to loginListener, not to the passed handler.
						tencent.login(FNLoginActivity.getInstance(), loginListener, params);
					} else {
						Log.d(TAG, "session_valid" +
								" openid:" + tencent.getOpenId() +
								", token:" + tencent.getAccessToken() +
								", qqToken:" + tencent.getQQToken());
						Map<String, String> param = new HashMap<String, String>();
						param.put("qq_openid", tencent.getOpenId());
						param.put("qq_access_token", tencent.getAccessToken());
						// A valid session skips the QQ screen and sends the cached openid and
						// token directly, reporting to the caller's handler.
						FNMissions.addLoginMission(loginType, param, handler);
					}
					break;
				}
				case WxLogin: {
					//微信
					WeiXinPlugin.getInstance().init(FNContext.getInstance().getApplicationContext());
					WXGetAuthCodeHandler getAuthCodeCallback = new WXGetAuthCodeHandler() {
						@Override
						public void onGetAuthCodeResult(JSONObject jo) {
							boolean ret = false;
							Log.d(TAG, "onGetAuthCodeResult: " + jo.toString());

							try {
								ret = jo.getBoolean("isSuccess");
								if (ret) {
									Map<String, String> param = new HashMap<String, String>();
									param.put("auth_code", jo.getString("auth_code"));
									// A successful auth code is sent with FNLoginCallback rather
									// than the caller's handler.
									FNMissions.addLoginMission(loginType, param, new FNLoginCallback());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// An isSuccess that is false or missing reports -110 with the raw JSON
							// to both the caller's handler and FNLoginHandlerImpl.
							if (!ret) {
								handler.onLoginResult(-110, jo.toString());
								new FNLoginHandlerImpl().onLoginResult(-110, jo.toString());
							}
						}
					};
					WeiXinPlugin.getInstance().setGetAuthCodeCallback(getAuthCodeCallback);
					WeiXinPlugin.getAuthCode("snsapi_userinfo", "");
					break;
				}
				case GustLogin:
					FNMissions.addLoginMission(loginType, new HashMap<String, String>(), new FNLoginCallback());
					break;
				// QuickSdk login and any unknown type do nothing here.
				case QuickSdkLogin:
					break;
			}
		} else {
			Log.d(TAG, "isAccountRequestFinished false");
			// 调用回调 否则无法点按钮
			FNLoginActivity.enableBtn();
		}
	}
	
	/**
	 * Requests a WeChat auth code with the same scope as login and hands the JSON to the handler:
	 * onSuccess when isSuccess is true, otherwise onFail with -110; a null handler gets nothing.
	 */
	public static void onBindWx(final IFNHandler handler) {
		WeiXinPlugin.getInstance().init(FNContext.getInstance().getApplicationContext());
		WXGetAuthCodeHandler getAuthCodeCallback = new WXGetAuthCodeHandler() {
			@Override
			public void onGetAuthCodeResult(JSONObject jo) throws JSONException {
				boolean ret = false;
				Log.d(TAG, "onGetAuthCodeResult: " + jo.toString());

				try {
					ret = jo.getBoolean("isSuccess");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				//绑定回调 微信
				if (handler != null) {
					if (!ret) {
						handler.onFail(-110, jo.toString(), jo);
					} else {
						handler.onSuccess(jo);
					}
				}
			}
		};
		WeiXinPlugin.getInstance().setGetAuthCodeCallback(getAuthCodeCallback);
		WeiXinPlugin.getAuthCode("snsapi_userinfo", "");
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult:" + requestCode + ",resultCode:" + resultCode);
		Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
	}

	/**
	 * The handler is only logged, not stored, and the dialog is opened either way.
	 */
	public static void showLogin(FNLoginHandler handler) {

		if (handler != null) {
			Log.d(TAG, "set_login_handler not null");
		} else {
			Log.d(TAG, "set_login_handler null");
		}
		showLoginDailog();
	}

	public static void showLoginDailog() {
		Log.d(TAG, "showLoginDailog");
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNLoginActivity.class);
		// Each of these launchers starts its activity from the game activity, so FNContext must
		// hold one.
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}

	public static void showTelLoginDailog() {
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNTelLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}

	public static void openPrivadyUrl(String url) {
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNWebActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		// The address travels as the "url" extra.
		intent.putExtra("url", url);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}

	public static boolean isQQLoginEnabled() {
		// QQ login counts as enabled whenever the FN_QQ_APP_ID meta-data is non-empty.
		return !TextUtils.isEmpty(FNUtils.getApplicationMetaData("FN_QQ_APP_ID"));
	}
}
