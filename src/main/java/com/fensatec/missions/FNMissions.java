/*
 * Queues HTTP POST missions to a backend and runs them through one background runner that shares a
 * static deque with every enqueuing method. Each public add method wraps a SendHttpRequestMission
 * subclass whose onPrepareParam adds request fields and whose optional onResult parses the reply
 * and notifies a handler or a lifecycle broadcast. Urgent calls such as login, account and
 * red-packet requests go to the front of the deque with addFirst, while analytics reports go to
 * the back with addLast. Every enqueue calls runRunner, which starts the runner thread lazily on
 * first use. Base fields from createBaseParaMap are read when a mission performs, not when it is
 * queued, so they reflect the user and role state at send time.
 */
package com.fensatec.missions;

import android.os.Build;
import android.util.Log;

import com.fensatec.FNAdjustInfo;
import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNMsgCheck;
import com.fensatec.FNSdk;
import com.fensatec.conf.GameConf;
import com.fensatec.pay.FNRfm;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNMissions {
    /**
     * Log tag shared by most log calls in this class, including those inside the nested mission
     * class.
     */
    private static String Tag = FNMissions.class.getSimpleName();

    /**
     * Guard for addQueryAccountInfoMission; it is set to true before the request is queued, so
     * later calls return at once whatever the first request's outcome.
     */
    public static boolean isAccountFinished = false;

    /**
     * Deque shared by all add methods and the runner; addFirst places a mission at the head and
     * addLast at the tail.
     */
    static BlockingDeque<IMission> queue = new LinkedBlockingDeque<>();
    /**
     * Built once when the class loads, bound to the same deque, but not started until runRunner is
     * called.
     */
    static FNMissionRunner runner = new FNMissionRunner(queue);
    /**
     * Set by runRunner so that the runner thread is started only on the first enqueue.
     */
    static boolean isRunnerRuned = false;

    /**
     * Every add method calls this after enqueuing, so the runner exists by the time any mission is
     * waiting; the flag is set before start so repeat calls return immediately.
     */
    static void runRunner() {
        if (isRunnerRuned)
            return;
        isRunnerRuned = true;
        runner.start();
    }

    /**
     * Token sent as xg_token by several missions; it is read when each mission performs, and a
     * null value is omitted because encodePostParam skips null values.
     */
    public static String xgToken;
    /**
     * Set to true only when the account request returns ret 0, just before
     * onAccountRequestFinished is broadcast, so listeners see it already set.
     */
    public static boolean isAccountRequestFinished=false;

    /**
     * Unit of work taken by the runner; perform returns true when the work succeeded.
     */
    public interface IMission {
        boolean perform();
    }

    /**
     * Generic entry point for callers with their own mission; it goes to the head of the deque
     * like the urgent requests.
     */
    public static void addToQueue(IMission mission) {
        Log.d(Tag, "add mission");
        queue.addFirst(mission);
        runRunner();
    }

    /**
     * openId上报
     *
     * @param openId
     * @param zoneId
     * @param rid
     */
    public static void addPlayerUIDReportMission(final String openId, final int zoneId, final int rid, final boolean isGs) {
        Log.d(Tag, "addPlayerUIDReportMission:{openid:" + openId + ",zondid:" + zoneId + ",rid:" + rid + ",isgs" + isGs + "}");
        // The method arguments are only logged; the request sends open_id from FNUserinfo's FnUid
        // and the current xgToken, both read at send time.
        queue.addFirst(new SendHttpRequestMission("/stats_sdk_new", 5) {

            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("report_type", "openId");
                map.put("type", "1");
                map.put("sub_type", "3");
                map.put("open_id", FNUserinfo.getInstance().FnUid);
                map.put("xg_token", xgToken);
                Log.d("FNMission", "run PlayerUIDReportMission");
            }
        });
        runRunner();
    }

    /**
     * Makes addAppLoadTimeReportMission a once-per-process report; later calls are ignored even if
     * the first upload failed.
     */
    private static boolean isDurationReported=false;
    public static void addAppLoadTimeReportMission(final long duration) {
        if(isDurationReported)
            return;
        isDurationReported=true;
        // Appended to the tail like the other analytics reports; duration is sent unchanged as the
        // value field.
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("report_type", "loadtime");
                map.put("type", "15");
                map.put("sub_type", "1");
                map.put("value", String.valueOf(duration));
                Log.d(Tag, "run AppLoadTimeReportMission:" + duration);
            }
        });
        runRunner();
    }

    /**
     * 上报行为
     */
    public static void reportActivityBehavior(final JSONObject json, String route) {
        // Posts to a caller-chosen route; the fixed fields are put first, so any key in json with
        // the same name, such as is_gs, replaces them.
        queue.addLast(new SendHttpRequestMission(route, 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("login_type", String.valueOf(FNUserinfo.getInstance().LoginType));
                // Epoch seconds: a clock at 1700000000123 ms gives event_time 1700000000.
                map.put("event_time", String.valueOf(new Date().getTime() / 1000));
                map.put("is_gs", FNUserinfo.getRoleinfo().IsGs ? "1" : "0");
                map.put("gamePlatform", "APP");
                // org.json getString turns non-string values to text; if it throws, the loop ends
                // and any keys after that one are not copied.
                Iterator<String> keyIterator = json.keys();
                try {
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        map.put(key, json.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("[FN][HTTP]reportActivityBehavior", String.valueOf(responseText));
            }
        });
        runRunner();
    }

    /**
     * 上报游戏内时间
     *
     * @param duration
     */
    public static void addEventReportGameTime(final long duration) {
        // Duration arrives in milliseconds and is sent in seconds.
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new", 5) {

            @Override
            public void onPrepareParam(Map<String, String> map) {
                // Integer division drops the remainder: 125900 ms becomes 125 seconds.
                int durationSeconds = (int) duration / 1000;
                map.put("report_type", "duration");
                map.put("type", "1");
                map.put("sub_type", "12");
                map.put("value", String.valueOf(durationSeconds));
                Log.d(Tag, "run addEventReportGameTime:" + duration);
                // The online-time broadcast fires while parameters are prepared, before the HTTP
                // attempts, so it happens whether or not the upload then succeeds.
                FNLifecycleBroadcast.getInstance().onReportOnlineTime(durationSeconds);
            }
        });
        runRunner();
    }

    /**
     * 上报角色等级
     *
     * @param level
     */
    public static void addPlayerLevelReportMission(final int level) {
        // Level is sent as the extra field, not as the base lvl field, which holds the stored role
        // level.
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new", 5) {

            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("report_type", "normal");
                map.put("type", "16");
                map.put("sub_type", "1");
                map.put("extra", String.valueOf(level));
                Log.d(Tag, "run PlayerLevelReportMission");
            }
        });
        runRunner();
    }

    /**
     * 事件上报
     *
     * @param subType
     */
    public static void addEventReportMission(final String subType) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new", 5) {

            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("report_type", "analytics");
                map.put("type", "10");
                // Flags are read from FNUserinfo when the mission runs, so they reflect the
                // account reply if that has already been processed.
                map.put("extra", FNUserinfo.getInstance().IsReportedOpenid ? "1" : "0");
                map.put("uuid", (FNUserinfo.getInstance().IsNewDevice ? "1" : "0"));
                map.put("sub_type", subType);
                Log.d(Tag, "run EventReportMission:" + map);
            }
        });
        runRunner();
    }

    public static void addAdVideoButtonShowReportMission(final String scene) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("report_type", "normal");
                // The scene is sent under the key video_sence, spelled as the server field name.
                map.put("video_sence", scene);
                map.put("type", "5");
                map.put("sub_type", "6");
                Log.d(Tag, "run AdVideoButtonShowReportMission");
            }
        });
        runRunner();
    }

    /**
     * Start and complete reports differ only in sub_type, 4 here and 6 for completion, with the ad
     * id in extra.
     */
    public static void addAdVideoPlayStartReportMission(final String scene, final String advId) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("report_type", "normal");
                map.put("video_sence", scene);
                map.put("type", "2");
                map.put("sub_type", "4");
                map.put("extra", advId);
                Log.d(Tag, "run AdVideoPlayStartReportMission");
            }
        });
        runRunner();
    }

    public static void addAdVideoPlayCompleteReportMission(final String scene, final String advId) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("report_type", "normal");
                map.put("video_sence", scene);
                map.put("type", "2");
                map.put("sub_type", "6");
                map.put("extra", advId);
                Log.d(Tag, "run AdVideoPlayCompleteReportMission");
            }
        });
        runRunner();
    }

    // ================================PUSH上报=========================================

    /**
     * 即时推送上报
     *
     * @param json
     */
    public static void addInstantPushMission(final JSONObject json) {
        // The caller's json is flattened into form fields; xg_token is put after the loop, so it
        // overrides any xg_token key in json.
        queue.addLast(new SendHttpRequestMission("/app/push/instant", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                Iterator<String> keyIterator = json.keys();
                try {
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        map.put(key, json.getString(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                map.put("xg_token", xgToken);
                Log.d(Tag, "run addPushMission");
            }
        });
        runRunner();
    }

    /**
     * 延迟推送上报
     *
     * @param action
     * @param params
     * @param extra
     * @param delay
     */
    public static void addDelayPushMission(final String action, final JSONObject params, final int extra, final int delay, final String opType) {
        // The whole params object is sent as one JSON text field, while the other arguments become
        // separate string fields.
        queue.addLast(new SendHttpRequestMission("/app/push/delay", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("target", FNUserinfo.getInstance().FnUid);
                map.put("template_id", action);
                map.put("params", params.toString());
                // Numbers are sent as decimal text: delay 300 becomes "300".
                map.put("delay", delay + "");
                map.put("xg_token", xgToken);
                map.put("extra", extra + "");
                map.put("optype",opType);
                Log.d("FNMission", "run addPushMission");
            }
        });
        runRunner();
    }

    /**
     * 应用内订单支付失败上报
     *
     * @param errCode   错误号
     * @param getType
     */
    public static void addPayFailReportMissioin(final int errCode,final int getType) {
        Log.d(Tag, "addPayFailReportMissioin run addPayFailReportMissioin");
        // Result text is only logged; callers get no notification of success or failure.
        queue.addLast(new SendHttpRequestMission("/app/payfail", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("errCode", errCode + "");
                map.put("getType", getType + "");
                Log.d("[FN][HTTP]pay_fail ", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]payfail", responseText);
                    } catch (Throwable e) {
                        Log.d("FNMission", e.getMessage(), e);
                    }
                }
            }
        });
        runRunner();
    }

    /**
     * 登录上报
     *
     * @param params
     * @param handler
     */
    public static void addLoginMission(final int loginType, final Map<String, String> params, final FNLoginHandler handler) {
        Log.d(Tag, "addLoginMission run addLoginMission:" + queue.size());
        // Login goes to the head of the deque so it is not queued behind reports appended with
        // addLast.
        queue.addFirst(new SendHttpRequestMission("/app/login", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                // Caller params are copied over the base fields; xg_token and login_type are put
                // afterwards, so they replace same-named caller entries.
                Iterator<Map.Entry<String, String>> iter = params.entrySet().iterator();
                while (iter.hasNext()) {
                    Map.Entry<String, String> entry = iter.next();
                    map.put(entry.getKey(), entry.getValue());
                }
                map.put("xg_token", xgToken);
                map.put("login_type", loginType + "");
                Log.d("[FN][HTTP]login ", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                // Result codes passed to the handler: 0 when the server ret is 0, -1000 when HTTP
                // succeeds but ret is non-zero, -1001 when parsing or a missing field throws,
                // -1002 when every HTTP attempt fails.
                int ret = -1000;
                if (isSuccess) {
                    try {
                        Log.d(Tag, responseText);
                        JSONObject json = new JSONObject(responseText);
                        // Any data field missing from the reply throws JSONException and moves ret
                        // to -1001, even after ret was set to 0.
                        int responseRet = json.getInt("ret");
                        if (responseRet == 0) {
                            ret = 0;
                            JSONObject responseData = json.getJSONObject("data");
                            String fnDeviceId = responseData.getString("fn_deviceid");
                            String fnUid = responseData.getString("fn_uid");
                            String nickName = responseData.getString("nickname");
                            String headImgUrl = responseData.getString("headimgurl");
                            String channelId = responseData.getString("channel_id");
                            String platDeviceId = responseData.getString("plat_deviceid");
                            String platId = responseData.getString("plat_id");
                            String openid = responseData.getString("openid");
                            String unionId = responseData.getString("union_id");
                            String miniOpenid = responseData.getString("mini_openid");
                            // This local reads the login type from the reply and shadows the
                            // captured loginType argument inside this block.
                            int loginType = responseData.getInt("login_type");
                            long lastLoginTime = responseData.getLong("login_at");
                            boolean isNewUser = responseData.getBoolean("is_new");
                            // Stored before user info is set up, so later base maps send
                            // is_realnamed from this reply.
                            GameConf.isRealNamed=responseData.getBoolean("is_real_named");
                            FNUserinfo.getInstance().initUserInfo(fnDeviceId, fnUid, nickName, headImgUrl, channelId, platDeviceId, platId, openid,
                                    unionId, miniOpenid, loginType, lastLoginTime, isNewUser);
                            // is_new_user is a separate reply field from is_new; only it triggers
                            // the registration broadcast.
                            if (responseData.getBoolean("is_new_user")) {
                                FNLifecycleBroadcast.getInstance().onRegistration();
                            }

                        }

                    } catch (Throwable e) {
                        Log.d(Tag, e.getMessage(), e);
                        ret = -1001;
                    }
                } else {
                    ret = -1002;
                }
                if (handler != null) {
                    final int finalRet = ret;
                    // The handler runs on the UI thread, while the parsing above runs on the
                    // thread that performs the mission.
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onLoginResult(finalRet, "");
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addLoginMission queue length:" + queue.size());
        runRunner();
    }

    /**
     * 查询红包信息
     *
     * @param handler
     */
    public static void addRedPacketInfoMission(final long start, final FNResponseHandler handler) {
        Log.d(Tag, "addRedPacketInfoMission:" + queue.size());
        // Red-packet missions pass the raw success flag and reply text to the handler unparsed;
        // the handler does the JSON handling itself.
        queue.addFirst(new SendHttpRequestMission("/redenvelop/info", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("zone_open_time", String.valueOf(start));
                Log.d("[FN][HTTP]packetInfo", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("[FN][HTTP]redPacketInfo", responseText);
                if (handler != null) {
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A JSONException thrown by the handler is caught here on the UI
                            // thread so it does not propagate out of the posted Runnable.
                            try {
                                handler.onResponse(isSuccess, responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addRedPacketInfoMission queue length:" + queue.size());
        runRunner();
    }

    /**
     * 领取任务奖励
     *
     * @param id
     * @param handler
     */
    public static void addRedPacketGetTaskRewardMission(final String id, final FNResponseHandler handler) {
        Log.d(Tag, "addRedPacketGetTaskRewardMission:" + queue.size());
        // The task id is sent as task_id; the reply goes to the handler as is.
        queue.addFirst(new SendHttpRequestMission("/redenvelop/collect", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("task_id", id);
                Log.d("[FN][HTTP]redPacketGet", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("[FN][HTTP]redPacketGet", responseText);
                if (handler != null) {
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onResponse(isSuccess, responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addRedPacketGetTaskRewardMission queue length:" + queue.size());
        runRunner();
    }

    /**
     * 绑定微信账号
     *
     * @param code
     * @param handler
     */
    public static void addRedPacketBindWXMission(final String code, final String id, final FNResponseHandler handler) {
        Log.d(Tag, "addRedPacketBindWXMission:" + queue.size());
        // The auth code and id are sent as auth_code and id for the bind request.
        queue.addFirst(new SendHttpRequestMission("/app/bind", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("auth_code", code);
                map.put("id", id);
                Log.d("[FN][HTTP]BindWX", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("[FN][HTTP]redPacketBind", responseText);
                if (handler != null) {
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onResponse(isSuccess, responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addRedPacketBindWXMission queue length:" + queue.size());
        runRunner();
    }

    /**
     * 上报游戏等级更新
     *
     * @param id
     * @param handler
     */
    public static void addRedPacketLevelUpMission(final String id, final String level, final FNResponseHandler handler) {
        Log.d(Tag, "addRedPacketLevelUpMission:" + queue.size());
        // The role_id put here replaces the role_id from the base map for this request.
        queue.addFirst(new SendHttpRequestMission("/levelup", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("role_id", id);
                map.put("level", level);
                Log.d("[FN][HTTP]login ", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("[FN][HTTP]packetLevel", responseText);
                if (handler != null) {
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onResponse(isSuccess, responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addRedPacketLevelUpMission queue length:" + queue.size());
        runRunner();
    }

    /**
     * 上报充值金额
     *
     * @param amount
     * @param handler
     */
    public static void addRedPacketPayReportMission(final String amount, final FNResponseHandler handler) {
        Log.d(Tag, "addRedPacketLevelUpMission:" + queue.size());
        // The amount stays the caller's string and is sent unchanged.
        queue.addFirst(new SendHttpRequestMission("/redenvelop/test/payment", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("amount",amount);
                Log.d("[FN][HTTP]packetPay", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("[FN][HTTP]packetPay", responseText);
                if (handler != null) {
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onResponse(isSuccess, responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addRedPacketLevelUpMission queue length:" + queue.size());
        runRunner();
    }

    public static void addQueryAccountInfoMission(final FNRequestFinishedListener handler) {
        Log.d(Tag, "addQueryAccountInfoMission run QueryAccountInfoMission");
        // Only the first call in a process builds a request; the flag is never reset in this
        // class, so a failed account request is not retried by later calls.
        if (isAccountFinished) {
            Log.d(Tag, "addQueryAccountInfoMission run QueryAccountInfoMission isAccountFinished");
            return;
        }
        isAccountFinished = true;
        // No extra fields are added; the request carries only the base map.
        queue.addFirst(new SendHttpRequestMission("/app/account", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                Log.d("[FN][HTTP]ACCOUNT ", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]ACCOUNT RESP", responseText);
                        JSONObject json = new JSONObject(responseText);
                        // When ret is 0, the order matters: device info and token are stored
                        // before GameConf and the broadcasts, so base maps built after this
                        // include account_token.
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            JSONObject data = json.getJSONObject("data");
                            boolean isNew = data.getBoolean("is_new");
                            String fnDeviceId = data.getString("fn_device_id");
                            String token = data.getString("account_token");
                            FNUserinfo.getInstance().initDeviceinfo(fnDeviceId, token, isNew);
                            FNUserinfo.getInstance().IsReportedOpenid = data.getBoolean("is_reported_openid");
                            // The whole data object is handed to GameConf, which feeds the fcm and
                            // real-name fields of later base maps.
                            GameConf.initConf(data);
                            FNSdk.onLogEvent(0);
                            FNContext.isCheckPrivacy=data.getBoolean("privacy_checked");
                            FNLifecycleBroadcast.getInstance().onAntiAddictCountDown();
                            Log.d(Tag,"isAccountRequestFinished set to true");
                            isAccountRequestFinished=true;
                            // A missing adjust_info throws and marks the request as failed,
                            // although the earlier fields are already stored.
                            FNAdjustInfo.initToken(data.getJSONObject("adjust_info"));
                            FNLifecycleBroadcast.getInstance().onAccountRequestFinished();
                            if (isNew) {
                                FNLifecycleBroadcast.getInstance().onDeviceActive();
                            }
                        } else {
                            // A non-zero ret is reported to the handler as a failure even though
                            // HTTP succeeded.
                            isSuccess = false;
                        }
                    } catch (Throwable e) {
                        Log.d(Tag, e.getMessage(), e);
                        isSuccess = false;
                    }
                }
                // Unlike other handlers, this listener is called directly on the thread that
                // performs the mission, not posted to the UI thread.
                if (handler != null) {
                    handler.onRequestFinished(isSuccess);
                }
            }
        });
        runRunner();
    }


    /**
     * 申请账号提现
     *
     * @param amount
     * @param roleId
     * @param handler
     */
    public static void addRedPackCashOutMission(final String amount, final String roleId, final FNResponseHandler handler) {
        Log.d(Tag, "addRedPackCashOutMission:" + queue.size());
        // Withdrawal sends amount and roleId, the latter in camel case unlike the base role_id
        // field.
        queue.addFirst(new SendHttpRequestMission("/redenvelop/withdraw", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("amount", amount);
                map.put("roleId", roleId);
                Log.d("[FN][HTTP]packetCashOut", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                Log.d("[FN][HTTP]packetCashOut", responseText);
                if (handler != null) {
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                handler.onResponse(isSuccess, responseText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addRedPacketInfoMission queue length:" + queue.size());
        runRunner();
    }

    /**
     * 查询RFM列表
     *
     * @param params
     */
    public static void addRfmListMission(final JSONObject params) {
        Log.d(Tag, "addRfmListMission run addRfmListMission");
        // RFM results never reach a caller handler; every outcome goes to the static
        // FNRfm.rfmHandler.
        queue.addLast(new SendHttpRequestMission("/rfm/list", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                Log.d("addRfmListMission", map.toString());
                Iterator<String> iter = params.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        // get(key).toString() turns nested objects and numbers into text; a
                        // failing key is skipped and the loop goes on.
                        map.put(key, params.get(key).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(Tag, "run QueryAccountInfoMission");
                }
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]RFM", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt("ret");
                        // Codes sent to rfmHandler: the server ret with data on success, the
                        // server ret with an empty array otherwise, -1001 on parse errors, -1002
                        // on HTTP failure.
                        if (ret == 0) {
                            JSONArray data = json.getJSONArray("data");
                            FNRfm.rfmHandler.onResponse(ret, data);
                        } else {
                            FNRfm.rfmHandler.onResponse(ret, new JSONArray());
                        }
                    } catch (Throwable e) {
                        Log.d(Tag, e.getMessage() + e);
                        FNRfm.rfmHandler.onResponse(-1001, new JSONArray());
                    }
                } else {
                    FNRfm.rfmHandler.onResponse(-1002, new JSONArray());
                }
            }
        });
        runRunner();
    }

    /**
     * 发送验证码
     *
     * @param params
     * @param handler
     */
    public static void getVerifyCodeMission(final JSONObject params, final FNLoginHandler handler) {
        Log.d(Tag, "run getVerifyCodeMission");
        // The verify-code request goes to the tail of the deque, behind waiting reports.
        queue.addLast(new SendHttpRequestMission("/app/vcode", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                Log.d("getVerifyCodeMission", map.toString());
                Iterator<String> iter = params.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    try {
                        map.put(key, params.get(key).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(Tag, "run getVerifyCodeMission");
                }
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                // Codes: 0 on success, the server ret when non-zero, -1000 on parse errors and
                // -1002 on HTTP failure; these differ from addLoginMission's -1000 and -1001
                // meanings.
                int ret = isSuccess ? 0 : -1002;
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]VCode", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int responseRet = json.getInt("ret");
                        if (responseRet != 0) {
                            ret = responseRet;
                        }

                    } catch (Throwable e) {
                        Log.d(Tag, e.getMessage());
                        ret = -1000;
                    }
                }
                if (handler != null) {
                    final int finalRet = ret;
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onLoginResult(finalRet, "");
                        }
                    });
                }

            }
        });
        runRunner();
    }

    public static void addMsgCheckMission(final String content) {
        Log.d(Tag, "addMsgCheckMission run addMsgCheckMission");
        // The text check goes to the head of the deque; results go to the static
        // FNMsgCheck.msgCheckHandler.
        queue.addFirst(new SendHttpRequestMission("/app/msgSecCheck", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                map.put("content", content);
                Log.d("addMsgCheckMission", map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]RFM", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt("ret");
                        // The original content is echoed back only when the server ret is 0; any
                        // other ret comes with an empty string.
                        String retContent = ret == 0 ? content : "";
                        FNMsgCheck.msgCheckHandler.onResponse(ret, retContent);
                    } catch (Throwable e) {
                        Log.d(Tag, e.getMessage() + e);
                        FNMsgCheck.msgCheckHandler.onResponse(-1001, "");
                    }
                } else {
                    FNMsgCheck.msgCheckHandler.onResponse(-1002, "");
                }
            }
        });
        runRunner();
    }

    public static void addReadPrivacyMission() {
        Log.d(Tag, "run addReadPrivacyMission");
        // The request carries only the base map, and its reply is just logged.
        queue.addFirst(new SendHttpRequestMission("/app/v1/privacy_read", 5) {
            @Override
            public void onPrepareParam(Map<String, String> map) {
                Log.e(Tag, map.toString());
            }

            @Override
            protected void onResult(boolean isSuccess, String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d("[FN][HTTP]PrivacyRead", responseText);
                    } catch (Throwable e) {
                        Log.d(Tag, e.getMessage() + e);
                    }
                }
            }
        });
        runRunner();
    }

    /**
     * Subclasses supply fields through onPrepareParam and may override onResult; perform builds
     * the body, retries the POST and always calls onResult once at the end.
     */
    public abstract static class SendHttpRequestMission implements IMission {
        private String urlString;
        private int maxRetryTimes;
        /**
         * Connect and read timeouts in seconds per attempt index; attempts beyond the table use 5
         * seconds.
         */
        private static final int[] ConnectionTimeoutConfigs = new int[]{2, 3, 4, 5};

        /**
         * The URL is fixed when the mission is built: prefix P and route /app/login give
         * P/box/app/login.
         */
        public SendHttpRequestMission(String route, int maxRetryTimes) {
            this.urlString = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/box" + route;
            this.maxRetryTimes = maxRetryTimes;
        }

        /**
         * Default reply handler only logs; overrides call super first, then handle the result.
         */
        protected void onResult(boolean isSuccess, String responseText) {
            Log.d("[FN][HTTP]", "isSuccess:" + isSuccess + " responseText:" + responseText);
        }

        /**
         * This form joins prefix and route with a single slash and no /box segment, with 5
         * attempts.
         */
        public SendHttpRequestMission(String route) {
            this.urlString = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/" + route;
            this.maxRetryTimes = 5;
        }

        @Override
        public boolean perform() {
            // Base fields are collected when the mission runs; onPrepareParam then adds or
            // replaces entries, since put on the same key replaces the value.
            final Map<String, String> params = FNMissions.createBaseParaMap();
            onPrepareParam(params);
            Log.d("[FN][HTTP]", params.toString());
            Log.d("[FN][HTTP]", "post -> " + urlString);
            boolean isSuccess = false;
            String receivedData = null;
            // With maxRetryTimes 5 the attempts use timeouts of 2, 3, 4, 5 and 5 seconds; a
            // non-200 status or an exception moves on to the next attempt with no delay.
            for (int retryTime = 0; retryTime < maxRetryTimes; retryTime++) {
                HttpURLConnection con = null;
                try {
                    con = (HttpURLConnection) new URL(urlString).openConnection();
                    con.setRequestMethod("POST");
                    con.setConnectTimeout(1000 * (retryTime < ConnectionTimeoutConfigs.length ? ConnectionTimeoutConfigs[retryTime] : 5));
                    con.setReadTimeout(1000 * (retryTime < ConnectionTimeoutConfigs.length ? ConnectionTimeoutConfigs[retryTime] : 5));
                    con.setDoInput(true);
                    con.setDoOutput(true);
                    con.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                    con.setRequestProperty("Cache-Control", "no-cache");
                    con.setInstanceFollowRedirects(true);

                    // Writing the body opens the connection, so a failure to connect shows up here
                    // as an exception and leads to the next attempt.
                    final OutputStream os = con.getOutputStream();
                    os.write(encodePostParam(params));
                    os.flush();
                    os.close();
                    final StringBuffer sb = new StringBuffer();
                    // Only status 200 counts as success; other statuses leave receivedData null
                    // and are retried.
                    int httpRet = con.getResponseCode();
                    if (httpRet == HttpURLConnection.HTTP_OK) {
                        final InputStream ins = con.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(ins));
                        String line;
                        // readLine strips line breaks, so a multi-line reply is joined into one
                        // line of text.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                        reader.close();
                        receivedData = sb.toString();
                        isSuccess = true;
                        Log.d("[FN][HTTP][Response]", "received: " + receivedData);
                    } else {
                        Log.d("[FN][HTTP]", "http request status code: " + httpRet);
                    }
                    con.disconnect();
                    // Leaves the loop after the first 200 reply; otherwise the loop runs until the
                    // attempts run out.
                    if (httpRet == HttpURLConnection.HTTP_OK) {
                        break;
                    }
                } catch (final Exception e) {
                    Log.d("[FN][HTTP]", e.getMessage(), e);
                    if (con != null) {
                        con.disconnect();
                    }
                }
            }
            // After all attempts fail, onResult gets false and null text; overrides that log
            // responseText see that null.
            onResult(isSuccess, receivedData);
            return isSuccess;

        }

        /**
         * Runs once per perform on the runner's thread, after the base map is built and before the
         * first attempt.
         */
        protected abstract void onPrepareParam(Map<String, String> params);

        /**
         * Builds an x-www-form-urlencoded body in HashMap order: {a="x y", b=null} gives a=x+y,
         * since null keys and values are skipped.
         */
        private byte[] encodePostParam(final Map<String, String> params) {
            try {
                final StringBuilder buf = new StringBuilder();
                for (final String name : params.keySet()) {
                    if (name == null) {
                        continue;
                    }
                    final String value = params.get(name);
                    if (value == null) {
                        continue;
                    }
                    // Separators go only between written pairs, so skipped null entries leave no
                    // stray ampersand.
                    if (buf.length() > 0) {
                        buf.append("&");
                    }
                    buf.append(URLEncoder.encode(name, "UTF-8"));
                    buf.append("=");
                    buf.append(URLEncoder.encode(value, "UTF-8"));
                }
                String rawParam = buf.toString();
                Log.d("[FN][HTTP]", "post params: " + rawParam);
                return rawParam.getBytes("UTF-8");
            } catch (final Throwable e) {
                // An encoding failure is rethrown unchecked; it happens before the retry loop, so
                // it is not caught there and onResult is not called.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Builds a new map on each call with app, device, user, role and game-config fields shared by
     * every request; values are read at call time.
     */
    public static Map<String, String> createBaseParaMap() {
        final Map<String, String> params = new HashMap<>();
        params.put("package_id", FNUtils.getPackageName());
        params.put("appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
        params.put("project_id", FNUtils.getApplicationMetaData("FN_APP_ID"));
        params.put("qq_appid", FNUtils.getApplicationMetaData("FN_QQ_APP_ID"));
        params.put("version", FNUtils.getAppVersionName());
        params.put("XG_V2_ACCESS_ID", FNUtils.getApplicationMetaData("XG_V2_ACCESS_ID"));
        params.put("XG_ACCESS_KEY", FNUtils.getApplicationMetaData("XG_V2_ACCESS_ID"));
        params.put("XG_VIVO_APPID", FNUtils.getApplicationMetaData("XG_VIVO_APPID"));
        params.put("XG_VIVO_APPKEY", FNUtils.getApplicationMetaData("XG_VIVO_APPKEY"));
        params.put("sdkVersion", FNUtils.getApplicationMetaData("FN_VERSION"));
        params.put("ads", FNUtils.getApplicationMetaData("FN_CHANNEL_ID"));
        // Device identifiers come from FNContext statics; null values are dropped from the body by
        // encodePostParam.
        params.put("oaid", FNContext.oaid);
        params.put("vaid", FNContext.vaid);
        params.put("aaid", FNContext.aaid);
        params.put("cnAdid", FNContext.cnAdid);
        params.put("guid", FNContext.guid);
        params.put("drmid", FNContext.drmid);
        params.put("emulator", (FNContext.is_emulator ? "1" : "0"));
        params.put("channel_type", FNUserinfo.getInstance().ChannelId);
        params.put("networkType", FNUtils.getNetworkType());
        // The model name is trimmed of surrounding whitespace; brand and manufacturer are sent as
        // reported.
        params.put("model", Build.MODEL.trim());
        params.put("brand", Build.BRAND);
        params.put("manufacturer", Build.MANUFACTURER);
        params.put("os", Build.VERSION.RELEASE);
        params.put("device", "android");
        params.put("channel", "android");
        // Numbers and enums are sent as decimal text, so a role level of 12 is sent as lvl "12".
        params.put("boot_time", String.valueOf(FNUtils.bootTime()));
        params.put("agent", FNContext.UserAgent);
        params.put("mac1", FNContext.MAC1);
        params.put("mac2", FNContext.MAC2);
        params.put("android_id", FNContext.ANDROIDID);
        params.put("imei", FNContext.IMEI);
        params.put("device_name", FNContext.DeviceName);
        params.put("_openid", FNUserinfo.getInstance().Openid);
        params.put("_union_id", FNUserinfo.getInstance().UnionId);
        params.put("_mini_open_id", FNUserinfo.getInstance().MiniOpenid);
        params.put("gamePlatform", "APP");
        params.put("open_id", FNUserinfo.getInstance().FnUid);
        params.put("loginType", FNUserinfo.getInstance().LoginType + "");

        params.put("fn_uid", FNUserinfo.getInstance().FnUid);
        params.put("fn_device_id_v1", FNUserinfo.getInstance().FnDeviceId);

        params.put("adjust_id", FNAdjustInfo.adjustId);
        params.put("adjust_token", FNUtils.getApplicationMetaData("FN_ADJUST_TOKEN"));

        // Empty or null until the account reply has been processed by initDeviceinfo.
        params.put("account_token", FNUserinfo.getInstance().Token);
        params.put("firstInstallTime", String.valueOf(FNUtils.getPackageInfo().firstInstallTime));
        params.put("lastUpdateTime", String.valueOf(FNUtils.getPackageInfo().lastUpdateTime));

        params.put("zone_id", FNUserinfo.getRoleinfo().ZoneId + "");
        params.put("role_id", FNUserinfo.getRoleinfo().RoleId + "");
        params.put("srole_id", FNUserinfo.getRoleinfo().RoleIdStr);
        params.put("cp_uid", FNUserinfo.getRoleinfo().Uid);
        params.put("zone_open_at", FNUserinfo.getRoleinfo().OpenZoneTime + "");
        params.put("lvl", FNUserinfo.getRoleinfo().Level + "");

        // The minor level is sent as its enum position: the first constant is 0, the second 1.
        params.put("fcm_minor", GameConf.minorLevel.ordinal() + "");
        params.put("fcm_switch", GameConf.fcmStich + "");
        params.put("is_realnamed", GameConf.isRealNamed ? "1" : "0");
        params.put("need_realnamed", GameConf.needRealName ? "1" : "0");

        return params;
    }

}
