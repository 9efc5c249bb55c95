/*
 * Creates an Alipay order through the game server and runs the SDK payment for it. order() posts
 * the role and order fields from a background thread, retrying up to maxRetryTimes, and hands the
 * response to onResult. onResult reports the order status and, when the server returns order_info,
 * starts a second thread for PayTask.payV2. That thread posts the SDK result map to mHandler,
 * which closes the pay activity on status 9000 and reports the payment outcome to FNOrderMgr.
 * order() reads the order and role held by FNOrderResult and FNUserinfo, so those must be set
 * first.
 */
package com.fensatec.libweixinpay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.fensatec.FNContext;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay {
	private static final String TAG = Alipay.class.getSimpleName();

	private static Alipay instance = null;
	

	private static final int SDK_PAY_FLAG = 1;//支払完了フラグ
	private static final int SDK_AUTH_FLAG = 2;//認可完了フラグ

	/**
	 * Built with the no-argument Handler constructor, so it uses the Looper of the thread that
	 * creates the singleton, and handleMessage runs there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			Log.d(TAG, msg.what + "," + msg.toString());
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					FNPayActivity.close();
				}
				// Reported for every result; only status 9000 counts as success, and the memo goes
				// along as the message.
				FNOrderMgr.PayResult(TextUtils.equals(resultStatus, "9000"),
						payResult.getMemo());
				break;
			}
			// Authorization results are only logged; success needs status 9000 and result code
			// 200.
			case SDK_AUTH_FLAG:
				@SuppressWarnings("unchecked")
				AliAuthResult authResult = new AliAuthResult((Map<String, String>) msg.obj, true);
				String resultStatus = authResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
					Log.d(TAG, "授权成功：" + authResult);
				} else {
					Log.d(TAG, "授权失败：" + authResult);
				}
				break;
			default:
				break;
			}
		}
	};

	private int maxRetryTimes = 3;
	/**
	 * Per-attempt connect and read timeout in seconds: attempt 0 waits 2 s, attempt 1 waits 5 s
	 * and attempt 2 waits 9 s; attempts beyond the array fall back to 5 s.
	 */
	private int[] ConnectionTimeoutConfigs = { 2, 5, 9 };


	public static Alipay getInstance() {
		if (instance == null) {
			synchronized (Alipay.class) {
				if (instance == null) {
					instance = new Alipay();
				}
			}
		}
		return instance;
	}

	public void order() {

		Runnable orderRunnable = new Runnable() {
			@Override
			public void run() {
				FNOrderInfo orderInfo = FNOrderResult.getInstance().info;
				FNRoleinfo roleInfo = FNUserinfo.getRoleinfo();

				Map<String, String> param = new HashMap<String, String>();
				param.put("game_appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
				param.put("game_openid", FNUserinfo.getInstance().FnUid);
				param.put("zone_id", "" + roleInfo.ZoneId);
				param.put("role_id", "" + roleInfo.RoleId);
				param.put("model_id", orderInfo.MoldelId);
				param.put("price", "" + orderInfo.Amount);
				param.put("params", orderInfo.Params);
				param.put("title", orderInfo.Title);
				param.put("desc", orderInfo.Desc);
				param.put("pid", orderInfo.Pid);
				param.put("trade_type", "APP");
				// Shared base parameters are copied in last, so they overwrite any order field
				// with the same key.
				Map<String, String> baseParamMap = FNMissions.createBaseParaMap();
				for(Map.Entry<String, String> entry : baseParamMap.entrySet()) {
					param.put(entry.getKey(), entry.getValue());
				}

				String result = null;

				String urlStr = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/wxpay/ali/order";
				Log.d(TAG, "[FN][HTTP]post -> " + urlStr);

				boolean isOk = false;
				// Any non-200 status or exception moves on to the next attempt; after the last
				// failure isOk stays false and result stays null.
				for (int retryTimeCnt = 0; retryTimeCnt < maxRetryTimes; retryTimeCnt++) {
					HttpURLConnection connection = null;
					try {
						URL url = new URL(urlStr);

						connection = (HttpURLConnection) url.openConnection();
						connection.setRequestMethod("POST");
						connection.setConnectTimeout((retryTimeCnt < ConnectionTimeoutConfigs.length
								? ConnectionTimeoutConfigs[retryTimeCnt] : 5) * 1000);
						connection.setReadTimeout(((retryTimeCnt < ConnectionTimeoutConfigs.length
								? ConnectionTimeoutConfigs[retryTimeCnt] : 5)) * 1000);
						connection.setDoInput(true);
						connection.setDoOutput(true);
						connection.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
						connection.setRequestProperty("Cache-Control", "no-cache");
						connection.setInstanceFollowRedirects(true);

						OutputStream out = connection.getOutputStream();

						byte[] postData = encodePostParam(param);
						out.write(postData);
						out.flush();
						out.close();
						int code = connection.getResponseCode();
						if (code == HttpURLConnection.HTTP_OK) {
							StringBuffer buffer = new StringBuffer();
							String line = "";
							InputStream httpIn = connection.getInputStream();
							BufferedReader bin = new BufferedReader(new InputStreamReader(httpIn));
							while ((line = bin.readLine()) != null) {
								buffer.append(line);
							}
							bin.close();

							result = buffer.toString();
							Log.d(TAG, "received: " + result);
							isOk = true;
							break;
						} else {
							Log.d(TAG, "http request status code: " + code);
							connection.disconnect();
						}
					} catch (Exception e) {
						Log.d(TAG, e.getMessage(), e);
					} finally {
						if (connection != null) {
							connection.disconnect();
						}
					}
				}

				// Runs on this background thread, not the UI thread.
				Alipay.this.onResult(isOk, result);
			}
		};

		Thread t = new Thread(orderRunnable);
		t.start();
	}


	public void setEnv(EnvUtils.EnvEnum env) {
		EnvUtils.setEnv(env);
	}

	/**
	 * OrderStatus(true) is sent as soon as the pay thread starts, before the payment itself
	 * finishes; the payment outcome arrives later through mHandler.
	 */
	private void onResult(boolean bSuccess, String result) {
		if (!bSuccess) {
			FNOrderMgr.OrderStatus(bSuccess);
			return;
		}

		try {
			JSONObject obj = new JSONObject(result);
			// A missing ret, data, order_info or sandbox throws JSONException, and the order is
			// then reported as failed.
			int ret = obj.getInt("ret");
			if (ret == 0) {
				obj = obj.getJSONObject("data");
				final String orderInfo = obj.getString("order_info");
				final int sandbox = obj.getInt("sandbox");
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// The SDK environment is set from the server's sandbox flag before each
						// payment: 0 selects online and any other value selects sandbox.
						if (sandbox == 0) {
							EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
						} else {
							EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
						}

						PayTask alipay = new PayTask(FNContext.getInstance().getGameActivity());
						Log.d(TAG, "支付参数:" + orderInfo);
						// payV2 returns only when the payment flow ends, so it runs on this thread
						// and the result map is handed to mHandler.
						Map<String, String> result = alipay.payV2(orderInfo, true);

						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = result;
						Alipay.this.mHandler.sendMessage(msg);
					}
				};

				Thread payThread = new Thread(payRunnable);
				payThread.start();
			} else {
				// A ret of -100 also opens the pay-ban screen; every non-zero ret counts as a
				// failed order.
				if (ret == -100) {
					FNPayBanActivity.ShowPayBanActivity();
				}
				bSuccess = false;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			bSuccess = false;
		}

		FNOrderMgr.OrderStatus(bSuccess);
	}

	/**
	 * Builds a UTF-8 form body of key=value pairs joined by &, skipping null keys or values and
	 * URL-encoding both, in the map's iteration order; {a=1, b=x y} becomes a=1&b=x+y.
	 */
	private byte[] encodePostParam(Map<String, String> param) {
		try {
			StringBuilder sb = new StringBuilder();
			Iterator<String> iter = param.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				if (key == null) {
					continue;
				}
				String val = param.get(key);
				if (val == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(key, "UTF-8"));
				sb.append("=");
				sb.append(URLEncoder.encode(val, "UTF-8"));
			}
			String requestStr = sb.toString();
			Log.d(TAG, "alipay order params: " + requestStr);

			return requestStr.getBytes("UTF-8");
		} catch (Throwable e) {
			// 这种异常一定不会发生，因为UTF－8是保证存在的。
			throw new RuntimeException(e);
		}
	}

}
