/*
 * Activity that shows the activity rules page in a WebView with JavaScript enabled. While it is
 * open, the in-game screen's back button is hidden. The button is shown again when this screen
 * closes through its own back button or the system back key. The static instance field points to
 * the open screen and is cleared on close.
 */
package com.fensatec.libRedpacket;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fensatec.util.ResourceUtil;

public class RedPacketRule extends Activity {
	static RedPacketRule instance;
	private static String Tag = RedPacketRule.class.getSimpleName();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout","red_packet_rule"));
		WebView webView = this.findViewById(ResourceUtil.getResourcesIdByName(this, "id", "redPacketRuleWebView"));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://rules.example/html/agreement/activity.html");
        // Hidden here and restored in onBackBtnClick, so every way of closing must go through that
        // method.
        RedPacketInGameState.instance.setBackBtnVisible(false);
	}

	public void onBackBtnClick(View v) {
		instance = null;
		RedPacketInGameState.instance.setBackBtnVisible(true);
		super.finish();
		// Passing 0, 0 turns off the closing animation.
		this.overridePendingTransition(0, 0);
	}

	@Override
	public void onBackPressed() {
		onBackBtnClick(null);
	}

}
