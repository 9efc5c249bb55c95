package com.fensatec.libweixinpay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.fensatec.FNContext;
import com.fensatec.IFNHandler;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ResourceUtil;
import com.fensatec.util.ToastUtil;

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

public class WeixinH5Pay extends Activity implements IFNHandler {

    /**
     * Set in onCreate and cleared in finish, so it is non-null only while this activity is live.
     */
    static WeixinH5Pay instance = null;
    private static String Tag = WeixinH5Pay.class.getSimpleName();
    private ImageView yesBtn;
    private WebView webview;
    /**
     * Per-instance and only ever set to false, so the local redirect page is used at most once per
     * activity instance.
     */
    private boolean firstVisitWXH5PayUrl = true;
    /**
     * Upper bound on POST attempts in order and orderStatus; a 200 reply ends the loop early.
     */
    private int maxRetryTimes = 3;
    /**
     * Timeout in seconds for each attempt, indexed by attempt number: attempt 0 waits 2s, attempt
     * 1 waits 5s, attempt 2 waits 9s, for both connect and read. Attempts past the end of the
     * array fall back to 5s.
     */
    private int[] ConnectionTimeoutConfigs = new int[]{2, 5, 9};


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "fn_h5pay"));
        webview = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "webview"));
        // JavaScript is needed by the payment page and by the one-line redirect script injected
        // for 4.4.3/4.4.4.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means this method has handled the URL itself, either by starting
                // another app, loading the URL manually, or ignoring it. Returning false lets the
                // WebView load it normally.
                Log.d(Tag, "shouldOverrideUrlLoading:" + url);
                // 微信的scheme，交给微信处理
                if (url.startsWith("weixin://")) {
                    try {
                        Log.d(Tag, "start_weixin:" + url);
                        // When no app can handle the scheme, startActivity throws, which lands in
                        // the catch and shows a toast. Both paths return true so the WebView never
                        // tries to render the scheme itself.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (Exception e) {
                        ToastUtil.toast("手机没安装微信");
                        return true;
                    }
                }

                // http(s) 链接
                if (url.startsWith("http") || url.startsWith("https")) {
                    // The backend prefix from the manifest meta-data serves as the Referer, both
                    // as a header and as the base URL of the redirect page.
                    String ref = FNUtils.getApplicationMetaData("FN_CGI_PREFIX");

                    // 仅对支付链接做处理，其它的直接加载
                    if (url.contains("wx.tenpay.com")) {
                        // 4.4.3、4.4.4 单独处理
                        if ("4.4.3".equals(Build.VERSION.RELEASE) || "4.4.4".equals(Build.VERSION.RELEASE) ) {
                            // On these releases the payment URL is reached through a local HTML
                            // page whose base URL is the prefix, so the navigation starts from
                            // that origin. The script's redirect re-enters this method with the
                            // flag already false, which skips straight to returning false so the
                            // WebView loads it normally.
                            if(firstVisitWXH5PayUrl) {
                                // 通过本地页面跳转，并指定refer为自己的域名
                                view.loadDataWithBaseURL(ref, "<script>window.location.href=" + JSONObject.quote(url) + ";</script>", "text/html", "utf-8", null);
                                firstVisitWXH5PayUrl = false;
                            }

                            Log.d(Tag, "Build.VERSION.RELEASE:" + Build.VERSION.RELEASE);
                            return false;
                        }

                        // Other releases attach the Referer explicitly by reloading the URL with
                        // an extra header. The method then returns true so the WebView does not
                        // also load the URL without the header.
                        HashMap<String, String> extraHeaders = new HashMap<String, String>(1);
                        extraHeaders.put("Referer", ref);
                        Log.d(Tag, "set refer:" + ref);
                        view.loadUrl(url, extraHeaders);
                    } else {
                        Log.d(Tag, "load:" + url);
                        view.loadUrl(url);
                    }
                    return true;
                }

                // 其他schema，无法识别，不加载
                Log.d(Tag, "other_schema");
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.d(Tag, "onPageStarted:" + url);
            }
        });

        yesBtn = findViewById(ResourceUtil.getResourcesIdByName(this, "id", "confirm_yes_mask"));
    }

    /**
     * Builds an application/x-www-form-urlencoded body from the map. Entries with a null key or
     * null value are skipped. Each key and value is URL-encoded as UTF-8, so {"a":"x y"} becomes
     * "a=x+y". Pairs are joined with "&" in HashMap iteration order, so their order is not fixed.
     * Any encoding error is rethrown as an unchecked RuntimeException.
     */
    private byte[] encodePostParam(Map<String, String> params) {
        try {
            StringBuilder postDataBuilder = new StringBuilder();
            for (String k : params.keySet()) {
                if (k == null) {
                    continue;
                }

                String v = params.get(k);
                if (v == null) {
                    continue;
                }

                if (postDataBuilder.length() > 0) {
                    postDataBuilder.append("&");
                }

                postDataBuilder.append(URLEncoder.encode(k, "UTF-8"));
                postDataBuilder.append("=");
                postDataBuilder.append(URLEncoder.encode(v, "UTF-8"));
            }
            String postParam = postDataBuilder.toString();
            Log.d(Tag, "post params: " + postParam);
            return postParam.getBytes("UTF-8");
        } catch (Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Disabling first stops repeated taps from placing a second order while one is in flight.
     * onFail and the resume status check turn the control back on. The View parameter gives it the
     * signature a layout onClick handler requires.
     */
    public void onClickYes(View view) {
        disableYes();
        order(WeixinH5Pay.this);
    }

    /**
     * The null checks let these be called even if the layout has no confirm_yes_mask view.
     */
    public void disableYes() {
        if (yesBtn != null) {
            yesBtn.setClickable(false);
        }
    }

    public void enableYes() {
        if (yesBtn != null) {
            yesBtn.setClickable(true);
        }
    }

    /**
     * Posts the order to app_order on a new thread, because Android rejects network I/O on the
     * main thread. The result is then delivered on the UI thread to handler, which for onClickYes
     * is this activity's onSuccess/onFail.
     */
    public void order(IFNHandler handler) {
        Thread rtThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 组装下单参数
                Map<String, String> paramap = new HashMap<String, String>();
                paramap.put("game_appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
                // Reads the order and role data shared through FNOrderResult and FNUserinfo, so
                // those must be filled in before ordering.
                FNOrderInfo orderInfo = FNOrderResult.getInstance().info;
                FNRoleinfo roleInfo = FNUserinfo.getRoleinfo();
                paramap.put("game_openid", FNUserinfo.getInstance().FnUid);
                paramap.put("zone_id", "" + roleInfo.ZoneId);
                paramap.put("role_id", "" + roleInfo.RoleId);
                paramap.put("model_id", orderInfo.MoldelId);
                paramap.put("price", "" + orderInfo.Amount);
                paramap.put("params", orderInfo.Params);
                paramap.put("title", orderInfo.Title);
                paramap.put("desc", orderInfo.Desc);
                paramap.put("pid", orderInfo.Pid);
                paramap.put("trade_type", "MWEB");
                paramap.put("pay_id", FNOrderResult.getInstance().payId);
                paramap.put("order_id", FNOrderResult.getInstance().orderid);
                // Base parameters are copied last, so any key they share with the fields above
                // overwrites that field.
                for (Map.Entry<String, String> kv : FNMissions.createBaseParaMap().entrySet()) {
                    paramap.put(kv.getKey(), kv.getValue());
                }

                String url = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/wxpay/v2/app_order";
                Log.d(Tag, "[FN][HTTP]post -> " + url);

                String respTxt = null;
                for (int retry = 0; retry < maxRetryTimes; retry++) {
                    HttpURLConnection urlConnection = null;
                    try {
                        URL cgiUrl = new URL(url);
                        urlConnection = (HttpURLConnection) cgiUrl.openConnection();
                        urlConnection.setRequestMethod("POST");
                        // Example: on the third attempt, retry is 2, timeout is 9, so both
                        // timeouts become 9000 ms.
                        int timeout = (retry < ConnectionTimeoutConfigs.length) ? ConnectionTimeoutConfigs[retry] : 5;
                        urlConnection.setConnectTimeout(timeout * 1000);
                        urlConnection.setReadTimeout(timeout * 1000);
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        urlConnection.setRequestProperty("Cache-Control", "no-cache");
                        urlConnection.setInstanceFollowRedirects(true);

                        OutputStream wr = urlConnection.getOutputStream();
                        wr.write(encodePostParam(paramap));
                        wr.flush();
                        wr.close();

                        int statusCode = urlConnection.getResponseCode();
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            StringBuffer sb = new StringBuffer();
                            InputStream reads = urlConnection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(reads));
                            String line = null;
                            // readLine strips line breaks, so a multi-line body is joined into one
                            // string, which is harmless for JSON.
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                            reader.close();
                            respTxt = sb.toString();
                            Log.d(Tag, "received: " + respTxt);
                            // Only an HTTP 200 stops retrying. Other status codes and exceptions
                            // fall through to the next attempt, and when all attempts fail respTxt
                            // stays null.
                            break;
                        } else {
                            Log.d(Tag, "http request status code: " + statusCode);
                            urlConnection.disconnect();
                        }

                    } catch (Exception e) {
                        Log.d(Tag, e.getMessage(), e);
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }

                if (handler != null) {
                    final String ftResp = respTxt;
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null response becomes "", and new JSONObject("") throws
                                // JSONException. Exhausted retries and non-JSON bodies therefore
                                // both reach onFail with code -1.
                                JSONObject resp = new JSONObject(ftResp == null ? "" : ftResp);
                                handler.onSuccess(resp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.onFail(-1, e.getMessage(), new JSONObject());
                            }
                        }
                    });
                }
            }
        });
        rtThread.start();
    }

    /**
     * Same request and retry logic as order, sent to the qr_status endpoint. It carries the
     * order_id and pay_id that onSuccess stored from the order reply, so the server can look up
     * the order.
     */
    public void orderStatus(IFNHandler handler) {
        Thread rtThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 组装订单状态查询参数
                Map<String, String> paramap = new HashMap<String, String>();
                paramap.put("game_appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
                FNOrderInfo orderInfo = FNOrderResult.getInstance().info;
                FNRoleinfo roleInfo = FNUserinfo.getRoleinfo();
                paramap.put("game_openid", FNUserinfo.getInstance().FnUid);
                paramap.put("zone_id", "" + roleInfo.ZoneId);
                paramap.put("role_id", "" + roleInfo.RoleId);
                paramap.put("model_id", orderInfo.MoldelId);
                paramap.put("price", "" + orderInfo.Amount);
                paramap.put("params", orderInfo.Params);
                paramap.put("title", orderInfo.Title);
                paramap.put("desc", orderInfo.Desc);
                paramap.put("pid", orderInfo.Pid);
                paramap.put("trade_type", "MWEB");
                paramap.put("pay_id", FNOrderResult.getInstance().payId);
                paramap.put("order_id", FNOrderResult.getInstance().orderid);
                for (Map.Entry<String, String> kv : FNMissions.createBaseParaMap().entrySet()) {
                    paramap.put(kv.getKey(), kv.getValue());
                }

                String url = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/wxpay/site/qr_status";
                Log.d(Tag, "[FN][HTTP]post -> " + url);

                String respTxt = null;
                for (int retry = 0; retry < maxRetryTimes; retry++) {
                    HttpURLConnection urlConnection = null;
                    try {
                        URL cgiUrl = new URL(url);
                        urlConnection = (HttpURLConnection) cgiUrl.openConnection();
                        urlConnection.setRequestMethod("POST");
                        int timeout = (retry < ConnectionTimeoutConfigs.length) ? ConnectionTimeoutConfigs[retry] : 5;
                        urlConnection.setConnectTimeout(timeout * 1000);
                        urlConnection.setReadTimeout(timeout * 1000);
                        urlConnection.setDoInput(true);
                        urlConnection.setDoOutput(true);
                        urlConnection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        urlConnection.setRequestProperty("Cache-Control", "no-cache");
                        urlConnection.setInstanceFollowRedirects(true);

                        OutputStream wr = urlConnection.getOutputStream();
                        wr.write(encodePostParam(paramap));
                        wr.flush();
                        wr.close();

                        int statusCode = urlConnection.getResponseCode();
                        if (statusCode == HttpURLConnection.HTTP_OK) {
                            StringBuffer sb = new StringBuffer();
                            InputStream reads = urlConnection.getInputStream();
                            BufferedReader reader = new BufferedReader(new InputStreamReader(reads));
                            String line = null;
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                            reader.close();
                            respTxt = sb.toString();
                            Log.d(Tag, "received: " + respTxt);
                            break;
                        } else {
                            Log.d(Tag, "http request status code: " + statusCode);
                            urlConnection.disconnect();
                        }

                    } catch (Exception e) {
                        Log.d(Tag, e.getMessage(), e);
                    } finally {
                        if (urlConnection != null) {
                            urlConnection.disconnect();
                        }
                    }
                }

                // Without a handler the request still runs, but its result is discarded.
                if (handler != null) {
                    final String ftResp = respTxt;
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject resp = new JSONObject(ftResp == null ? "" : ftResp);
                                handler.onSuccess(resp);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                handler.onFail(-1, e.getMessage(), new JSONObject());
                            }
                        }
                    });
                }
            }
        });
        rtThread.start();
    }

    @Override
    public void onFail(int error, String msg, final JSONObject response) {
        Log.d(Tag, "onFail:" + error + ", msg:" + msg);
        FNOrderMgr.OrderStatus(false);
        enableYes();
    }

    @Override
    public void onSuccess(JSONObject response) {
        try {
            int ret = response.getInt("ret");
            if (ret == 0) {
                JSONObject data = response.getJSONObject("data");
                Log.d(Tag, "onSuccess:" + data.getString("mweb_url"));
                // Stored ids are what orderStatus later sends, so they must be set before the user
                // returns from paying.
                FNOrderResult.getInstance().setOrderid(data.getString("order_id"));
                FNOrderResult.getInstance().setPayId(data.getString("pay_id"));
                Map<String, String> extraHeaders = new HashMap<String, String>();
                extraHeaders.put("Referer", FNUtils.getApplicationMetaData("FN_CGI_PREFIX"));
                FNOrderMgr.OrderStatus(ret == 0);
                // Loading from onSuccess is safe on the WebView because order posts this callback
                // to the UI thread. Later navigations from this page pass through
                // shouldOverrideUrlLoading.
                webview.loadUrl(data.getString("mweb_url"), extraHeaders);
            } else {
            	// A non-zero ret reports a failed order status without loading any page.
            	FNOrderMgr.OrderStatus(ret == 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onFail(-1, e.getMessage(), response);
        }
    }


    public void onClose(View view) {
        // Lets a layout close control end the flow, since the back key does nothing here.
        finish();
    }

    @Override
    public void finish() {
        // Clearing the static reference before finishing keeps it from pointing at a closed
        // activity.
        instance = null;
        super.finish();
        // Zero resource ids disable the exit animation.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the payment state is
        // rechecked whenever the user returns from the payment app.
        orderStatus(new IFNHandler() {
            @Override
            public void onSuccess(final JSONObject data) {
                Log.d(Tag, "onResume->onSuccess:" + data.toString());
                try {
                    // A reply without transaction_id throws JSONException, and like an empty id it
                    // leaves the order unpaid and the confirm control enabled.
                    String transactionId = data.getString("transaction_id");
                    if (TextUtils.isEmpty(transactionId)) {
                        Log.d(Tag, "onResume->onSuccess is not pay Suc");
                        enableYes();
                    } else {
                        Log.d(Tag, "pay_success");
                        // Finishes this activity, reports success, then closes FNPayActivity, so
                        // both payment screens are dismissed.
                        finish();
                        FNOrderMgr.PayResult(true, "");
                        FNPayActivity.close();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    enableYes();
                }
            }

            @Override
            public void onFail(int code, final String msg, final JSONObject data) {
                enableYes();
                // data here is the empty JSONObject from the parse-failure path, so the logged
                // text is "{}".
                Log.d(Tag, "onResume->onFail:" + data.toString());
            }

        });
    }

    /**
     * The back key is overridden without calling super, so it never closes the activity; leaving
     * goes through onClose or a successful payment.
     */
    @Override
    public void onBackPressed() {
        Log.d(Tag, "onBackPressed");
    }
}
