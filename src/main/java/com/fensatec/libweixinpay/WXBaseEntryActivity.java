/*
 * Receives WeChat SDK callbacks relayed by intent, both at creation and on redelivery, and acts
 * only on auth responses. A SendAuth response becomes a JSON object with isSuccess and auth_code,
 * which is handed to WeiXinPlugin.authResult. Every response, auth or not, ends by finishing the
 * activity. WeiXinPlugin.init must have run first, since getIWXAPI returns null until then.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBaseEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String TAG = "WXEntryActivity";
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WeiXinPlugin.getInstance().getIWXAPI();
        api.handleIntent(getIntent(), this);
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest delivery when the activity is reused.
		this.setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {

		Log.d(TAG, "log result: "+baseResp.errCode+"  type: "+baseResp.getType());
		if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			Log.d(TAG," type == COMMAND_SENDAUTH");
			// The cast holds because the type was just checked as COMMAND_SENDAUTH, and code is
			// copied even when errCode reports failure.
			String code = ((SendAuth.Resp)baseResp).code;
			JSONObject obj = new JSONObject();
			try {
				if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
					obj.put("isSuccess", true);
				}
				else {
					obj.put("isSuccess", false);
				}
				obj.put("auth_code", code);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				WeiXinPlugin.getInstance().authResult(obj);
			}
			catch (JSONException e) {
				e.printStackTrace();
			}
		}
		finish();
	}


}
