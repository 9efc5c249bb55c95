/*
 * Carries page requests from JsApi to the native SDK's static FNSdk calls. It parses JSON strings
 * from the page for role login, step events and orders, starts login and payment flows, and
 * reports their outcomes to the page or as toasts. The instance is created by
 * MainActivity.onCreate and reached through a static field, so JsApi's calls assume that
 * construction has already happened.
 */
package com.teltavia.jqmnq57.mdapp;

import android.app.Activity;
import android.util.Log;

import com.fensatec.FNAnalysis;
import com.fensatec.FNContext;
import com.fensatec.FNSdk;
import com.fensatec.libRedpacket.RedPacketManager;
import com.fensatec.libWordMiniGame.WordMiniGameManager;
import com.fensatec.libweixinpay.WeiXinPlugin;
import com.fensatec.notifier.FNLoginNotifier;
import com.fensatec.notifier.FNLoginUserinfo;
import com.fensatec.notifier.FnPaymentNotifier;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;

public class SDKControl {
    /**
     * Last constructed instance; null until MainActivity.onCreate runs.
     */
    static SDKControl m_Inst;
    Activity m_Activity;

    FNAnalysis m_analysis;
    FNContext m_fnCtx;
    public SDKControl(Activity activity) {
        m_Activity = activity;
        // Publishing here means a newly created activity replaces the previous one for all later
        // JsApi calls.
        m_Inst = this;
        m_fnCtx = FNContext.getInstance();
        m_analysis = m_fnCtx.getAnalysis();
    }

    public static SDKControl GetInstence() {
        return m_Inst;
    }


    public void ReportPlayerLogin(String json) {
        try {
            JSONObject object = new JSONObject(json);
            // zoneId and level must be readable as ints and roleId, name and uid as strings, e.g.
            // {"zoneId":1,"roleId":"r1","level":5,"name":"n","uid":"u1"}; the other constructor
            // arguments are fixed.
            FNRoleinfo info = new FNRoleinfo(object.getInt("zoneId"), object.getString("roleId"), object.getInt("level"), object.getString("name"), false,object.getString("uid"),"",0L);
            FNSdk.onLogin(info);
        } catch (JSONException e) {
            // A missing key or unparseable text ends here with a logged exception, and nothing is
            // reported.
            e.printStackTrace();
        }
    }

    public void ReportLevel(int level) {
        FNSdk.onLevelUp(level);
    }

    public void ReportStartTime() {
        m_fnCtx.onLoadingComplete();
    }

    public void ReportLogEvent(String log) {
        try {
            JSONObject object = new JSONObject(log);
            // Only the integer step field is read, e.g. {"step":3} reports step 3.
            FNSdk.onLogEvent(object.getInt("step"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void Pay(String json) {
        // The payment plugin is initialized with the activity on every Pay call, before the order
        // is parsed.
        WeiXinPlugin.getInstance().init(m_Activity);
        try {
            JSONObject object = new JSONObject(json);
            // getString also returns numbers as text, so "price":600 and "price":"600" both give
            // 600; a value such as "6.5" throws NumberFormatException, which the JSONException
            // catch below does not handle.
            int price = Integer.parseInt(object.getString("price"));
            // pid, params, title and desc are required strings; the last two arguments are left
            // empty.
            FNOrderInfo order = new FNOrderInfo(object.getString("pid"),price, object.getString("params"), object.getString("title"), object.getString("desc"), "", "");
            // Outcomes are only shown as toasts and logged; nothing is sent back to the page.
            FNSdk.Pay(order, new FnPaymentNotifier() {
                @Override
                public void onSuccess(FNOrderResult fnOrderResult) {
                    ToastUtil.toast("\u2f40付成功");
                    Log.d("MainActivity", "FnPaymentNotifier:" + fnOrderResult.toString());
                }

                @Override
                public void onCancel() {
                    ToastUtil.toast("\u2f40付取消");
                    Log.d("MainActivity", "FnPaymentNotifier:");
                }

                @Override
                public void onFailed(FNOrderResult fnOrderResult,String s) {
                    ToastUtil.toast("\u2f40付失败");
                    Log.d("MainActivity", "FnPaymentNotifier:" + fnOrderResult.toString() + ",msg:" + s);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //send 参数:暂时无用
//callback为回调返回
    public void Login(Object send, CompletionHandler<String> callback) {
        // The outcome reaches the page through callback: complete on success, setProgressData on
        // cancel or failure.
        FNSdk.Login(new FNLoginNotifier() {
            @Override
            public void onSuccess(FNLoginUserinfo fnLoginUserinfo) {
                ToastUtil.toast("登录成功");
                // User fields come from the FNUserinfo singleton, not from the fnLoginUserinfo
                // argument, which is only logged.
                FNUserinfo info = FNUserinfo.getInstance();
                JSONObject object = new JSONObject();
                try {
                    object.put("union_id", info.UnionId);
                    object.put("openid", info.Openid);
                    object.put("mini_openid", info.MiniOpenid);
                    object.put("loginType", info.LoginType);
                    object.put("mt_key", info.Token);
                    object.put("fn_uid", info.FnUid);
                    // The app id is looked up by FNUtils under the key FN_APP_ID.
                    object.put("appId",FNUtils.getApplicationMetaData("FN_APP_ID"));
                    callback.complete(object.toString());
                    Log.d("SDKControl", object.toString());
                } catch (JSONException e) {
                    // If any put fails, callback is not called for this login.
                    e.printStackTrace();
                }
                Log.d("SDKControl", "FNLoginNotifier:" + fnLoginUserinfo.toString());
            }

            @Override
            public void onCancel() {
                ToastUtil.toast("取消登录");
                Log.d("SDKControl", "FNLoginNotifier:onCancel");
                // Sends {"code":"cancel"} to the page.
                callback.setProgressData("{\"code\":\"cancel\"}");
            }

            @Override
            public void onFailed(String code, String errorMsg) {
                ToastUtil.toast("登录失败");
                Log.d("SDKControl", "FNLoginNotifier:onFailed");
                // quote escapes both strings, e.g. code E1 and message say "x" give
                // {"code":"E1","msg":"say \"x\""}.
                callback.setProgressData("{\"code\":" + JSONObject.quote(code) + ",\"msg\":" + JSONObject.quote(errorMsg) + "}");
            }
        });
    }

    public void OpenKeFu() {
        FNSdk.toCs(0);
    }

    public void JumpForum() {
        FNSdk.toForum();
    }

    public void LoadRedPack(){
        Log.d("SDKControl","LoadRedPack");
        RedPacketManager.init();
    }

    public void LoadTextGame(){
        Log.d("SDKControl","LoadTextGame");
        WordMiniGameManager.init();
    }
}
