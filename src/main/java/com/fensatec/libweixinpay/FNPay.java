/*
 * Opens pay screens from the game activity held by FNContext: pay starts FNPayActivity and H5Pay
 * starts WeixinH5Pay, both with FLAG_ACTIVITY_BROUGHT_TO_FRONT.
 */
package com.fensatec.libweixinpay;

import android.content.Intent;
import android.util.Log;

import com.fensatec.FNContext;

public class FNPay
{
	public static void pay() {
		Log.d("FNPay", "pay");
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPayActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}

	public static void H5Pay() {
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), WeixinH5Pay.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}

}
