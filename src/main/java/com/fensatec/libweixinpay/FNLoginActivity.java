/*
 * Shows the login chooser screen and sends each button click to FNLogin once the privacy checkbox
 * is ticked. The FN_LOGIN_METHOD manifest metadata decides which buttons are visible. The button
 * views and the live activity sit in static fields so that static entry points (enableBtn, hide,
 * checkPrivacy) called from FNLoginCallback and FNPayProvider can reach the screen after onCreate
 * has run. disableBtn blocks further taps while a login is pending, and enableBtn turns them back
 * on and reapplies visibility on failure, resume or back press.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.fensatec.FNContext;
import com.fensatec.FNLoginType;
import com.fensatec.FNQqGroup;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNLoginHandler;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

import java.util.Arrays;
import java.util.List;

public class FNLoginActivity extends Activity{
	
	
	private static String Tag = FNLoginActivity.class.getSimpleName();
	/**
	 * Set in onCreate and cleared in finish; enableBtn calls buildLoginMethods through it
	 * directly, so it expects a live screen.
	 */
	static FNLoginActivity instance = null;
	
	/**
	 * Static so the static enable and disable methods can reach them; they keep pointing at the
	 * views of the most recently created screen.
	 */
	private static ConstraintLayout wxBtn;
	private static ConstraintLayout qqBtn;
	private static ConstraintLayout telBtn;
	private static ConstraintLayout guestBtn;
	private ImageView addGroupBtn;
	private CheckBox checkbox;

	/**
	 * Turns the guest, tel and wx buttons back on and reruns buildLoginMethods. Called on resume,
	 * on back press and by FNLoginCallback when a login fails.
	 */
	public static void enableBtn() {
		Log.d(Tag, "enableBtn");
		if (guestBtn != null) {
			guestBtn.setClickable(true);
		}

		if (telBtn != null) {
			telBtn.setClickable(true);
		}

		if (wxBtn != null) {
			wxBtn.setClickable(true);
		}

		instance.buildLoginMethods();
	}

	/**
	 * Runs before a login request is sent, so a second tap cannot start another login while the
	 * first is pending.
	 */
	private static void disableBtn() {
		Log.d(Tag, "disableBtn");
		if (guestBtn != null) {
			guestBtn.setClickable(false);
		}

		if (telBtn != null) {
			telBtn.setClickable(false);
		}

		if (wxBtn != null) {
			wxBtn.setClickable(false);
		}
	}

	public static FNLoginActivity getInstance() {
		if (instance == null) {
			Log.d(Tag, "instance is null");
		}
		return instance;
	}

	public void onCreate(Bundle savedInstanceState) 
	{
		Log.d(Tag, "onCreate");
		super.onCreate(savedInstanceState);
		// Layout and view ids are looked up by name at runtime through ResourceUtil, so these
		// names must match resources packaged with the host app.
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_login"));
		instance = this;
		wxBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "wechat"));
		qqBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "qq"));
		telBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "tel"));
		guestBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "guest"));
		checkbox = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "checkBox"));
		addGroupBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fn_add_group"));

		buildLoginMethods();

		// check add qq group button
		if (TextUtils.isEmpty(GameConf.qqGroupUrl)) {
			addGroupBtn.setVisibility(View.INVISIBLE);
		} else {
			addGroupBtn.setVisibility(View.VISIBLE);
		}

		// The checkbox starts in the state kept in FNContext.isCheckPrivacy, so a previous
		// acceptance carries over.
		this.checkbox.setChecked(FNContext.isCheckPrivacy);
	}

	/**
	 * Shows each button whose token appears in the metadata and sets every other one to GONE; for
	 * example, "WX|GUEST" shows wx and guest and hides qq and tel. An empty or missing value falls
	 * back to "WX|TEL|GUEST".
	 */
	public void buildLoginMethods() {
			String methodsStr = FNUtils.getApplicationMetaData("FN_LOGIN_METHOD");

			if (TextUtils.isEmpty(methodsStr)) {
				methodsStr = "WX|TEL|GUEST";
			}

			Log.d(Tag, "methodsStr:" + methodsStr);
			// TextUtils.split takes a regular expression, so the pipe must be escaped; a bare "|"
			// would split between every character.
			String[] methods = TextUtils.split(methodsStr, "\\|");
			Log.d(Tag, TextUtils.join(",", methods));

			List<String> methodsLst = Arrays.asList(methods);

			// Tokens are matched exactly and case-sensitively, so "wx" in the metadata leaves this
			// button hidden.
			wxBtn.setVisibility(methodsLst.contains("WX") ? View.VISIBLE : View.GONE);
			qqBtn.setVisibility(methodsLst.contains("QQ") ? View.VISIBLE : View.GONE);
			telBtn.setVisibility(methodsLst.contains("TEL") ? View.VISIBLE : View.GONE);
			guestBtn.setVisibility(methodsLst.contains("GUEST") ? View.VISIBLE : View.GONE);
		}

		public void onPrivacyClick(View v) {
			FNLogin.openPrivadyUrl(FNUtils.getApplicationMetaData("FN_PRIVACY_URL"));
		}

		/**
		 * Inverts the current state, so each call toggles the box.
		 */
		public void onPrivacyChecked(View v) {
			checkbox.setChecked(!checkbox.isChecked());
		}
		
		public void onJoinQQGroup(View v) 
		{
			FNQqGroup.joinQqGroup();
		}
		
		public void onWxLogin(View v)
		{
			Log.d(Tag, "qq login clicked");
			onLogin(v, FNLoginType.LoginTypeWx, new FNLoginCallback());
		}
		
		public void onQqLogin(View v)
		{
			Log.d(Tag, "qq login clicked");
			onLogin(v, FNLoginType.LoginTypeQQ, new FNLoginCallback());
		}
		
		/**
		 * Tel login closes this screen and opens a separate dialog for phone and code entry
		 * instead of calling FNLogin.Login.
		 */
		public void onTelLogin(View v)
		{
			Log.d(Tag, "tel login clicked");
			if (!checkPrivacy(v)) return;
			disableBtn();
			finish();
			FNLogin.showTelLoginDailog();
		}

	    public void onGuestLogin(View v) 
	    {
	    	Log.d(Tag, "guest login clicked");
	    	onLogin(v, FNLoginType.LoginTypeGuest, new FNLoginCallback());
	    }

	    /**
	     * Every remaining login path runs through here: the privacy gate, then disabling the
	     * buttons, then FNLogin.Login with a new FNLoginCallback. That callback hides this screen
	     * on success and calls enableBtn on failure.
	     */
	    private void onLogin(View v, int loginType, FNLoginHandler cb)
	    {
	    	if(!checkPrivacy(v)) return;
	    	disableBtn();
	    	FNLogin.Login(loginType, new FNLoginCallback());
	    }

		/**
		 * When the box is unticked, this shows the fn_privacy_msg toast and returns false, which
		 * stops the caller before any login work starts.
		 */
		private boolean checkPrivacy(View v)
		{
	    	if (!checkbox.isChecked()) {
	    		ToastUtil.toast(getString(ResourceUtil.getResourcesIdByName(this, "string", "fn_privacy_msg")));
		    	return false;
	    	}
	    	return true;
		}

		/**
		 * Does nothing when no login screen is open.
		 */
		public static void hide() {
			if (instance != null) {
				instance.finish();
			}
		}

		@Override
		public void finish() {
			instance = null;
			super.finish();
			overridePendingTransition(0, 0);
		}

		@Override
		public void onResume() {
			super.onResume();
			Log.d(Tag, "onResume");
			enableBtn();
		}

		@Override
		public void onBackPressed() {
			enableBtn();
			Log.d(Tag, "onBackPressed");
		}

		private void privacyCheck() {
			if (!checkbox.isChecked()) {
                checkbox.setChecked(true);
			}
		}

		/**
		 * Called from FNPayProvider.onAccountRequestFinished. When FNContext.isCheckPrivacy is
		 * set, it ticks the box on the open screen, and any exception is swallowed so the caller
		 * carries on.
		 */
		public static void checkPrivacy() {
			if (FNContext.isCheckPrivacy) {
				try {
					FNLoginActivity login = getInstance();
					if (login != null) {
						login.privacyCheck();
					}
				} catch (Exception e) {
				}
			}
		}
		
		@Override
	    protected void onActivityResult(int requestCode, int resultCode,Intent data)
		{
			Log.d(Tag,"onActivityResult:" + requestCode+",resultCode:"+resultCode);
	        Log.d(Tag, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);
	        FNLogin.onActivityResult(requestCode,resultCode,data);
			super.onActivityResult(requestCode, resultCode, data);
	    }
}
