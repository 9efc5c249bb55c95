/*
 * Shows a dialog screen from the fn_dialog layout, started from FNContext's game activity by
 * ShowPayBanActivity. The only wired control, the fcm_con_img_fill_again image, closes it. The
 * static instance is set in onCreate and cleared in finish.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fensatec.FNContext;
import com.fensatec.util.ResourceUtil;

public class FNPayBanActivity extends Activity
{

	static FNPayBanActivity instance;

	public static void ShowPayBanActivity() {
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), FNPayBanActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_dialog"));

		instance = this;
		ImageView closeImg = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "fcm_con_img_fill_again"));

		closeImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void finish() {
		// Clears the static reference before finishing; the zero transition removes the closing
		// animation.
		instance = null;
		super.finish();
		overridePendingTransition(0, 0);
	}

}
