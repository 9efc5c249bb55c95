/*
 * Wraps the WeChat OpenSDK as a lazily created singleton around one static IWXAPI, which the entry
 * activities and the static helpers share. init must run first: it reads FN_APP_ID from the app
 * metadata, creates and registers the API, and registers it again on the SDK's refresh broadcast.
 * order posts the current order fields to the server's app_order endpoint on a background thread,
 * with up to three tries. onResult then either sends a PayReq through doPay or shows the ban
 * screen, and reports order status to FNOrderMgr. Auth replies come back through the entry
 * activity into authResult.
 */
package com.fensatec.libweixinpay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiXinPlugin {

    /**
     * Created on the first getInstance call; the private constructor keeps other code from making
     * more instances.
     */
    private static WeiXinPlugin instance;
    private static final String TAG = WeiXinPlugin.class.getSimpleName();


    /**
     * Null until init runs, and the static helpers dereference it directly, so init has to come
     * first.
     */
    public static IWXAPI api;

    /**
     * Number of POST attempts that order makes.
     */
    private int maxRetryTimes=3;
    /**
     * Connect and read timeouts per attempt, in seconds, indexed by attempt number: 2, 5 and 9
     * seconds for attempts 0, 1 and 2.
     */
    private int[] ConnectionTimeoutConfigs = new int[]{2,5,9}; //s

    /**
     * A single slot: a later setGetAuthCodeCallback replaces the earlier handler, and while it is
     * null, auth results are only logged.
     */
    private WXGetAuthCodeHandler getAuthCodehandler;

    /**
     * 单例模式获取WeiXinPlugin对象
     * @return WeiXinPlugin
     */
    public static WeiXinPlugin getInstance() {
        // The unlocked check skips synchronization once the instance exists, and the locked
        // recheck stops two threads from both constructing one.
        if (instance == null) {
            synchronized (WeiXinPlugin.class) {
                if (instance == null) {
                    instance = new WeiXinPlugin();
                }
            }
        }

        return instance;
    }

    private WeiXinPlugin() {

    }

    /**
     * Static guard, so init does its work once per process; the first caller's context receives
     * the broadcast receiver.
     */
    private static boolean isInited = false;

    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        if (isInited) return;
        // The flag is set before the work, so a later call returns at once even if this call
        // throws part-way.
        isInited = true;
        String appId = FNUtils.getApplicationMetaData("FN_APP_ID");
        api = WXAPIFactory.createWXAPI(context, appId, true);
        boolean registered = api.registerApp(appId);

        Log.d(TAG,"api.registerApp ConstantsAPI:"+appId);
        // The receiver registers the same app id again each time the SDK's refresh action is
        // broadcast.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                api.registerApp(appId);
            }
        }, new IntentFilter(ConstantsAPI.ACTION_REFRESH_WXAPP));
        Log.d(TAG, registered?"success":"fail");
    }

    public IWXAPI getIWXAPI() {
        return api;
    }

    /**
     * 检查微信版本是否支持微信支付
     * @return 支持/不支持
     */
    public static boolean checkWXPaySupport() {
        Log.d(TAG,"----> check wx pay support !");
        return api.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 检查微信是否安装
     * @return 安装/未安装
     */
    public static boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 调用微信获取auth code
     * @param scope scope
     * @param state state
     */
    public static void getAuthCode(String scope, String state) {
        // The reply arrives later, asynchronously, in WXBaseEntryActivity.onResp, which passes it
        // on to authResult.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;

        api.sendReq(req);

        Log.d(TAG,"----> wx getAuthCode! scope : " + scope);
    }

    /**
     * 调起小程序
     */
    public static void LaunchMiniProgram(String userName,String path){

        FNContext fn = FNContext.getInstance();
        // Unlike the other static helpers, this one calls init itself with the application
        // context; that call does nothing once init has run.
        getInstance().init(fn.getApplicationContext());

        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; // 填小程序原始id
        req.path = path;                  ////拉起小程序页面的可带参路径，不填默认拉起小程序首页，对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
        // Always opens the release build of the mini program.
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }


    /* 设置获取auth code回调 */
    public void setGetAuthCodeCallback(WXGetAuthCodeHandler handler) {
        getAuthCodehandler = handler;
    }

    /* 处理auth code回调结果 */
    public void authResult(JSONObject data) throws JSONException {

        // The handler is optional; without one the result is only logged.
        if (getAuthCodehandler != null) {
            Log.d(TAG,"----> wx fire authCodeHandler: " + data.toString());
            getAuthCodehandler.onGetAuthCodeResult(data);
        }

        Log.d(TAG,"----> wx authResult: " + data.toString());
    }

    /**
     * 下单，准备支付
     */
    public void order(final String tradeType) {

        // The request runs on a new thread, and onResult is then called on that same thread, not
        // the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                boolean resultStatus = false;
                String jsonStr = null;

                HttpURLConnection conn = null;
                // Values come from the current FNOrderResult info and the current user and role,
                // and numbers become strings by concatenation, e.g. ZoneId 3 is sent as "3".
                Map<String,String> params = new HashMap<>();

                params.put("game_appid", FNUtils.getApplicationMetaData("FN_APP_ID"));

                FNOrderInfo orderInfo = FNOrderResult.getInstance().info;

                FNRoleinfo role = FNUserinfo.getRoleinfo();

                params.put("game_openid",FNUserinfo.getInstance().FnUid);
                params.put("zone_id",role.ZoneId + "");
                params.put("role_id",role.RoleId + "");
                params.put("model_id",orderInfo.MoldelId);
                params.put("price", orderInfo.Amount + "");
                params.put("params", orderInfo.Params);
                params.put("title", orderInfo.Title);
                params.put("desc", orderInfo.Desc);
                params.put("pid", orderInfo.Pid);

                params.put("trade_type", tradeType);

                Map<String,String> baseParam = FNMissions.createBaseParaMap();
                // Base parameters are added last, so any key they share with the order fields
                // overwrites the order value.
                for( Map.Entry<String,String> ent : baseParam.entrySet()){

                    params.put(ent.getKey(), ent.getValue());
                }

                String addr = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/wxpay/v2/app_order";
                Log.d(TAG,"[FN][HTTP]post -> "+addr);
                // A non-200 status or any exception moves on to the next attempt, and a 200 body
                // ends the loop early.
                for(int i=0;i<maxRetryTimes;i++) {
                    try {
                        URL url = new URL(addr);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        // Worked example: attempt i=1 uses ConnectionTimeoutConfigs[1]=5, giving
                        // 5000 ms for both connect and read; the 5-second fallback applies only if
                        // maxRetryTimes exceeds the array length.
                        conn.setConnectTimeout((i<ConnectionTimeoutConfigs.length?ConnectionTimeoutConfigs[i]:5) * 1000);
                        conn.setReadTimeout((i<ConnectionTimeoutConfigs.length?ConnectionTimeoutConfigs[i]:5) * 1000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);

                        // 设置请求头参数
                        conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("Cache-Control", "no-cache");
                        // 设置是否跟随重定向
                        conn.setInstanceFollowRedirects(true);


                        OutputStream out = conn.getOutputStream();
                        // The body is written before getResponseCode, which is the call that sends
                        // the request and waits for the status.
                        out.write(encodePostParam(params));
                        out.flush();
                        out.close();

                        int rspCode = conn.getResponseCode();
                        if (rspCode == HttpURLConnection.HTTP_OK) {
                            // Lines are joined with no separator, so line breaks in the body are
                            // dropped before JSON parsing.
                            StringBuffer sb = new StringBuffer();
                            InputStream inStream = conn.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(inStream));

                            String strLine;

                            while ((strLine = br.readLine()) != null) {
                                sb.append(strLine);
                            }
                            br.close();
                            jsonStr = sb.toString();
                            resultStatus = true;
                            Log.d(TAG,"received: " + jsonStr);

                            break;
                        } else {

                            Log.d(TAG,"http request status code: " + rspCode);
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        Log.d(TAG,e.getMessage(), e);
                    } finally {
                        // Runs after every attempt, including the successful one once its body has
                        // been read.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }

                // If all attempts fail, jsonStr stays null and resultStatus stays false.
                onResult(resultStatus,jsonStr);
            }
        }).start();

    }

    /**
     * Turns the order reply into exactly one FNOrderMgr.OrderStatus call. A transport failure
     * reports false straight away. ret 0 starts payment with the returned fields and reports true.
     * ret -100 opens the pay-ban screen and reports false. Any other ret, or a parse error,
     * reports false. Example: {"ret":-100} shows the ban screen, then calls OrderStatus(false).
     */
    private void onResult(boolean success, String resp) {

        int ret = -2;

        if (!success) {
            FNOrderMgr.OrderStatus(success);
            return;
        }

        boolean status = false;

        try {

            JSONObject json = new JSONObject(resp);
            ret = json.getInt("ret");

            // Every data field read here except extData is required; a missing one makes getString
            // throw JSONException, which lands in the catch, reports false and skips doPay.
            if (ret == 0) {
                JSONObject data = json.getJSONObject("data");
                String appId = data.getString("appid");
                String partnerId = data.getString("partnerid");
                String prepayId = data.getString("prepayid");
                String nonceStr = data.getString("noncestr");
                String timeStamp = data.getString("timestamp");
                String packageValue = data.getString("package");
                String sign = data.getString("sign");
                String extData = data.has("extData")?data.getString("extData"):"";

                // The status that follows reflects only the server reply, because doPay can still
                // return without sending if the installed app lacks pay support.
                WeiXinPlugin.doPay(appId, partnerId, prepayId, nonceStr, timeStamp, packageValue, sign, extData);
            } else if( ret == -100 ){

                FNPayBanActivity.ShowPayBanActivity();
                success = false;
            }else{
                success = false;
            }
            status = success;

        }catch(JSONException e){

            e.printStackTrace();
        }

        FNOrderMgr.OrderStatus(status);

    }

    /**
     * Builds a form-urlencoded body: each key and value is UTF-8 URL-encoded and the pairs are
     * joined by "&", skipping null keys and null values. The order follows HashMap iteration and
     * is unspecified, e.g. {title:"a b", pid:"7"} gives "title=a+b&pid=7" or the reverse.
     */
    private byte[] encodePostParam(Map<String,String> params) {
        try {
            StringBuilder sb = new StringBuilder();

            for (String key : params.keySet()) {
                if (key == null)
                    continue;
                String value = params.get(key);
                if (value == null)
                    continue;
                // The ampersand goes only between pairs, so the body has no leading or trailing
                // separator.
                if (sb.length() > 0) {
                    sb.append("&");

                }
                sb.append(URLEncoder.encode(key, "UTF-8"));
                sb.append("=");
                sb.append(URLEncoder.encode(value, "UTF-8"));
            }
            String encodedParams = sb.toString();

            Log.d(TAG,"post params: " + encodedParams);
            return encodedParams.getBytes("UTF-8");
        } catch (Throwable ex) {
            // Checked encoding exceptions are rethrown unchecked, and order's catch counts this as
            // a failed attempt.
            throw new RuntimeException(ex);
        }

    }


    /**
     * 微信支付
     * @param appId appId
     * @param partnerId partnerId
     * @param prepayId prepayId
     * @param nonceStr nonceStr
     * @param timeStamp timeStamp
     * @param packageValue packageValue
     * @param sign sign
     * @param extData extData
     */
    public static void doPay(String appId, String partnerId, String prepayId, String nonceStr,
                             String timeStamp, String packageValue, String sign, String extData) {

        // Returns without sending and without any callback when the installed app's supported API
        // level is below the SDK's pay minimum.
        if (!checkWXPaySupport()) return;

        Log.d(TAG,"dopay send pay req");

        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData = extData;
        // The result comes back later, asynchronously, in WXPayBaseEntryActivity.onResp.
        api.sendReq(req);
    }

    /* 分享，暂未实现 */
    public static void doShare(int scene, String title, String description, String path) {
    }
}
