/*
 * Shows the pay screen with the current order price from FNOrderResult and lets the user pay
 * through WeiXinPlugin (with "APP") or Alipay. Closing through the close image, onClose or the
 * back button calls FNOrderMgr.Cancel. The static instance lets close() shut the screen from
 * elsewhere.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fensatec.FNContext;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.util.ResourceUtil;

public class FNPayActivity extends Activity{
	private static String Tag = FNPayActivity.class.getSimpleName();
	static FNPayActivity instance = null;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.d(Tag, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_pay"));
        instance = this;
        
        // Finishes the screen first and then cancels the order.
        ImageView closeImg = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "zhifu_close"));
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(Tag, "close clicked");
				finish();
                payCanceled();
            }
        });

		TextView price = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "zhifu_price"));
		try {
			// amount is in fen; format it as yuan with up to two decimals
			String p = FNOrderResult.getInstance().info.Amount+"";
			Log.d(Tag, "" + p + "," + p.length());
			// Worked values: 1234 gives "12.34", 1230 gives "12.3", 1200 gives "12" and 5 gives
			// "0.05". Yuan falls back to "0" below three digits, and jiao falls back to "0" for a
			// single digit.
			int pLength = p.length();
			String yuan =  pLength > 2 ? p.substring(0, pLength - 2) : "0";
			String jiao = pLength == 1 ? "0" : p.substring(pLength - 2,pLength - 1);
			String fen = p.substring(pLength - 1,pLength);
			if ("0".equals(fen)) {
				p = "0".equals(jiao) ? yuan : yuan + "." + jiao;
			} else {
				p = yuan + "." + jiao + fen;
			}
			price.setText(p);

			Log.d(Tag, "price:" + p);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	public void onWeixinPay(View v) {
		Log.d(Tag, "weixin close clicked");
		// WeiXinPlugin is initialised with the game activity, not this screen, before the order is
		// placed.
		WeiXinPlugin.getInstance().init(FNContext.getInstance().getGameActivity());
		WeiXinPlugin.getInstance().order("APP");
	}

	public void onAliPay(View v) {
		Log.d(Tag, "ali close clicked");
		Alipay.getInstance().order();
	}
	
	@Override
	public void finish() {
		instance = null;
		super.finish();
		overridePendingTransition(0, 0);
	}

	private void payCanceled() {
		FNOrderMgr.Cancel();
	}

	public static void close() {
		if(instance != null)
			instance.finish();
	}

    public void onClose(View v)
	{
		// Finishes whichever instance is live and then cancels the order.
		close();
        FNOrderMgr.Cancel();
	}
    
	@Override
	public void onBackPressed() {
		// The default back handling closes the screen, and the order is then cancelled.
		super.onBackPressed();
		Log.d(Tag, "onBackPressed");
		payCanceled();
	}
}
