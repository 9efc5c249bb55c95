/*
 * Receives WeChat SDK payment responses by intent and acts only on COMMAND_PAY_BY_WX. A failure
 * queues a pay-fail report mission with the error code and type. A success closes FNPayActivity
 * and reports the result to FNOrderMgr. Every response ends by finishing this activity.
 */
package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderMgr;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayBaseEntryActivity extends Activity implements IWXAPIEventHandler{
	public static final String TAG = "WXPayEntryActivity";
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
		this.setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp resp) {

		Log.d(TAG, "pay result: "+resp.errCode+"  type: "+resp.getType());
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Log.d(TAG," type == COMMAND_PAY_BY_WX");
			if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
				// Any code other than ERR_OK, user cancel included, only queues the report mission
				// on this branch.
				FNMissions.addPayFailReportMissioin(resp.errCode, resp.getType());
			}
			else {
				FNPayActivity.close();
				// Within this branch the comparison is always true, and the message joins errStr,
				// a colon and errCode, e.g. "ok:0" when errStr is "ok".
				FNOrderMgr.PayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr + ":" + resp.errCode);
			}
		}
		finish();
	}
}
