/*
 * Connects this library's login, payment and mini-program entry points to the BaseAnalysisProvider
 * hooks. Login requests either open the chooser or log in directly, and pay requests open
 * FNPayActivity. A login held for the real-name step is released in onFcmFinished. toCs and
 * toForum build a query from the current user and role and launch a mini program through
 * WeiXinPlugin.
 */
package com.fensatec.libweixinpay;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;
import com.fensatec.FNLoginType;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNLoginHandlerImpl;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

public class FNPayProvider extends BaseAnalysisProvider
{
	final static String Tag = FNPayProvider.class.getSimpleName();

	public FNPayProvider(FNContext ctx) {
		super(ctx);
	}

	@Override
	public void onLifecycleApplicationCreate() {
		Log.d(Tag, "onLifecycleApplicationCreate");
	}

	@Override
	public void doLogin(int type) {
		Log.d(Tag, "doLogin:" + type);
		// LoginTypeDialog opens the chooser screen; any other type logs in directly with no
		// callback.
		if (type == FNLoginType.LoginTypeDialog) {
			FNLogin.showLoginDailog();
		} else {
			FNLogin.Login(type, null);
		}
	}

	@Override
	public void doPay(int payType) {
		// A payType of 5 returns without opening anything; every other value opens the pay screen.
		if (payType == 5) return;
		FNPay.pay();
	}

	@Override
	public void onAccountRequestFinished() {
		FNLoginActivity.checkPrivacy();
	}

	@Override
	public void onFcmFinished() {
		Log.d(Tag, "onFcmFinished");
		// Pairs with FNLoginCallback: a success held there is reported once here, and clearing the
		// flag first prevents a second report.
		if (FNContext.isLoginCbHolded) {
			FNContext.isLoginCbHolded = false;
			FNLoginHandlerImpl fnLoginHandlerImpl =  new FNLoginHandlerImpl();
			fnLoginHandlerImpl.onLoginResult(0, "");
		}
	}

	@Override
	public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results reach FNLogin only when QQ login is enabled.
		if(FNLogin.isQQLoginEnabled()) {
			FNLogin.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void toCs(int checkPoint) {
		Log.d(Tag, "toCs()");

		// Needs both the CS id and a user id; if either is empty, nothing is launched.
		if (TextUtils.isEmpty(GameConf.CsGhId) || TextUtils.isEmpty(FNUserinfo.getInstance().FnUid)) return;

		// Only query parameters are set, each encoded by appendQueryParameter, so the string
		// passed on is just the query part.
		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("game_appid", FNUtils.getApplicationMetaData("FN_APP_ID"))
				.appendQueryParameter("game_openid", FNUserinfo.getInstance().FnUid)
				.appendQueryParameter("zone_id", FNUserinfo.getRoleinfo().ZoneId + "")
				.appendQueryParameter("role_id", FNUserinfo.getRoleinfo().getRoleId())
				.appendQueryParameter("level", FNUserinfo.getRoleinfo().Level + "")
				.appendQueryParameter("check_point", checkPoint + "")
				.appendQueryParameter("name", FNUserinfo.getRoleinfo().Name);

		Uri uri = builder.build();
		Log.d(Tag, uri.toString());
		WeiXinPlugin.LaunchMiniProgram(GameConf.CsGhId, uri.toString());
	}

	@Override
	public void toForum() {
		Log.d(Tag, "toForum()");

		// Only the forum id is required here; an empty user id is still sent in game_openid.
		if (TextUtils.isEmpty(GameConf.ForumGhId)) return;

		String appId = FNUtils.getApplicationMetaData("FN_FORUM_APP_ID");
		// FN_FORUM_APP_ID takes precedence, and FN_APP_ID is used when it is absent.
		if (TextUtils.isEmpty(appId)) {
			appId = FNUtils.getApplicationMetaData("FN_APP_ID");
		}

		Uri.Builder builder = new Uri.Builder();
		builder.appendQueryParameter("game_appid", appId)
				.appendQueryParameter("game_openid", FNUserinfo.getInstance().FnUid)
				.appendQueryParameter("zone_id", FNUserinfo.getRoleinfo().ZoneId + "")
				.appendQueryParameter("role_id", FNUserinfo.getRoleinfo().getRoleId())
				.appendQueryParameter("level", FNUserinfo.getRoleinfo().Level + "")
                .appendQueryParameter("from", "game")
				.appendQueryParameter("name", FNUserinfo.getRoleinfo().Name);

		Uri uri = builder.build();
		Log.d(Tag, uri.toString());
		WeiXinPlugin.LaunchMiniProgram(GameConf.ForumGhId, uri.toString());
	}
}
