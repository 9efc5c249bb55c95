/*
 * Runs phone-number login in two steps. The user requests a verification code for a valid number,
 * which starts a countdown on the code button, and then submits the code through
 * FNMissions.addLoginMission. The back image returns to the login chooser. A successful login
 * closes this screen and reports through FNLoginHandlerImpl, and any failure re-enables the button
 * that was pressed. The static instance and countDownTimer let hide() and finish() close the
 * screen and stop a running countdown.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.FNLoginType;
import com.fensatec.FNQqGroup;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;
import com.fensatec.util.device_id.TelUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FNTelLoginActivity extends Activity {

	private static String Tag = FNTelLoginActivity.class.getSimpleName();
	static FNTelLoginActivity instance = null;
	/**
	 * Static so finish can cancel it; it is replaced on each successful code request.
	 */
	private static CountDownTimer countDownTimer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(Tag, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_tel_login"));
		instance = this;

		Activity activity = this;
		ImageView addGroupBtn = findViewById(ResourceUtil.getResourcesIdByName(activity, "id", "fn_add_group"));
		// The add-group image gets a click handler only when a group url is configured; otherwise
		// it is INVISIBLE and still takes up its space.
		if (!TextUtils.isEmpty(GameConf.qqGroupUrl)) {
			addGroupBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d(Tag, "add group clicked");
					FNQqGroup.joinQqGroup();
				}
			});
		} else {
			addGroupBtn.setVisibility(View.INVISIBLE);
		}

		EditText phoneTxt = findViewById(ResourceUtil.getResourcesIdByName(activity, "id", "tel_login_phone"));
		EditText codeTxt = findViewById(ResourceUtil.getResourcesIdByName(activity, "id", "tel_login_verification_code"));

		ImageView backBtn = findViewById(ResourceUtil.getResourcesIdByName(activity, "id", "tel_login_back"));
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "back clicked");
				finish();
				FNLogin.showLoginDailog();
			}
		});

		final TextView getCodeBtn = findViewById(ResourceUtil.getResourcesIdByName(activity, "id", "get_code_txt"));
		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "get code clicked");
				String phone = phoneTxt.getText().toString();
				// A number rejected by TelUtil.isTel shows fn_tel_invalid, and no request is sent.
				if (TelUtil.isTel(phone)) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("tel", phone);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// Disabled before the request so repeated taps cannot send several codes. Only
					// the failure branch below re-enables it directly.
					getCodeBtn.setClickable(false);

					FNMissions.getVerifyCodeMission(jsonObject, new FNLoginHandler() {
						@Override
						public void onLoginResult(int ret, String msg) {
							// The view changes and toasts are posted to FNContext's UI thread
							// handler instead of running inside the callback.
							FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
								@Override
								public void run() {
									if (ret == 0) {
										// The countdown is given a 60000 ms total with a 1000 ms
										// interval, which is 60 ticks.
										countDownTimer = new CountDownTimerUtil(getCodeBtn, 60000, 1000);
										countDownTimer.start();
									} else {
										ToastUtil.toast("验证码发送失败");
										getCodeBtn.setClickable(true);
										Log.d(Tag, "set getCodeBtn true");
									}
								}
							});
						}
					});

				} else {
					ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(activity, "string", "fn_tel_invalid")));
				}
			}
		});

		final TextView loginBtn = findViewById(ResourceUtil.getResourcesIdByName(activity, "id", "tel_login_txt"));
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d(Tag, "tel login clicked");
				String code = codeTxt.getText().toString();
				// An empty code is ignored silently, 1 to 5 characters show fn_code_invalid, and 6
				// or more go on to login.
				if (TextUtils.isEmpty(code)) return;
				if (code.length() < 6) {
					ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(activity, "string", "fn_code_invalid")));
					return;
				}

				// Disabled so the code cannot be submitted twice; it is re-enabled only when the
				// login fails.
				loginBtn.setClickable(false);
				Map<String, String> accountInfo = new HashMap<String, String>();
				accountInfo.put("code", code);
				FNMissions.addLoginMission(FNLoginType.LoginTypeTel, accountInfo,new FNLoginHandler()
				{
					@Override
					public void onLoginResult(int ret, String msg) {
						Log.d(Tag, "TelLoginMission result,:" + ret + ",msg:" + msg);
						if (ret == 0) {
							// On success the screen closes first, then the same ret and msg are
							// passed to FNLoginHandlerImpl.
							FNTelLoginActivity.hide();
							FNLoginHandlerImpl fnLoginHandlerImpl =  new FNLoginHandlerImpl();
							fnLoginHandlerImpl.onLoginResult(ret,msg);
						} else {
							ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(activity, "string", "fn_login_failed")));
							loginBtn.setClickable(true);
						}
					}
				});
			}
		});
	}

	public static void hide() {
		if(instance != null)
			instance.finish();
	}

	@Override
	public void finish() {
		// Clears the static reference and cancels any running countdown, so no further ticks
		// update the button after the screen is gone.
		instance = null;
		if (null != countDownTimer) {
			countDownTimer.cancel();
		}
		super.finish();
		overridePendingTransition(0, 0);
	}
}
