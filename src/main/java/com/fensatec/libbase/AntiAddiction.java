/*
 * Sends the real-name verification request and opens the anti-addiction screens. query posts a
 * JSON body, made of the caller's fields merged with FNMissions base parameters, to the
 * FN_CGI_PREFIX meta-data value plus "/box/fcm". It runs on a new thread and makes up to
 * retryTimes attempts, handing the callback either the parsed reply or an object with ret -10000.
 * The static show methods start the tips, form, confirm and ban activities from the game activity,
 * passing name and id as extras. startCountTimer opens the ban dialog after GameConf.cutdown
 * seconds, and isBanShow stops that dialog from opening twice until a ban or confirm screen
 * finishes.
 */
package com.fensatec.libbase;

import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Looper;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.util.FNUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class AntiAddiction {

    /**重试次数*/
    static final int retryTimes = 3;
    static final String TAG = AntiAddiction.class.getSimpleName();
    /**
     * Set when the ban screen is launched; cleared in FcmBanActivity.finish and
     * FcmConfirmActivity.finish.
     */
    public static boolean isBanShow = false;

    public interface VerifyCallback {
        /**
         * Called on query's worker thread, not the main thread.
         */
        void verifyResult(JSONObject result);
    }

    /**
     * param is changed in place: the base parameters are put into it, overwriting any keys of the
     * same name.
     */
    public void query(final JSONObject param, final VerifyCallback callback){
        Log.d(TAG , "query start");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String fnCgiPrefix = FNUtils.getApplicationMetaData("FN_CGI_PREFIX");
                String cgiDomain = fnCgiPrefix + "/box/fcm";
                // Attempts run back to back with no delay; each can wait up to 10 s to connect and
                // 10 s per read.
                for (int i = 0; i < retryTimes ; i++) {
                    HttpURLConnection con = null;
                    try{
                        //发送之前的准备
                        URL url = new URL(cgiDomain);
                        con = (HttpURLConnection)url.openConnection();
                        con.setRequestMethod("POST");
                        con.setConnectTimeout(10000);
                        con.setReadTimeout(10000);
                        //设置是否从HttpURLConnection读入，默认情况下是true
                        con.setDoInput(true);
                        con.setDoOutput(true);
                        con.setRequestProperty("Content-type", "application/json");
                        con.setRequestProperty("Cache-Control", "no-cache");
                        con.setInstanceFollowRedirects(true);

                        //設置參數
                        Map<String, String> parameters = FNMissions.createBaseParaMap();
                        // param is reused on every attempt, so this merge repeats with the same
                        // values.
                        Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
                        while(iterator.hasNext()) {
                            Map.Entry<String,String> elem = iterator.next();
                            param.put(elem.getKey(), elem.getValue());
                        }

                        //写入Body的值
                        OutputStream out = con.getOutputStream();
                        out.write(param.toString().getBytes("UTF-8"));
                        out.flush();
                        out.close();

                        //处理返回的内容
                        JSONObject result= new JSONObject();
                        StringBuffer response = new StringBuffer();
                        int code = con.getResponseCode();

                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, leads to a retry.
                        if (code == HttpURLConnection.HTTP_OK) {
                            InputStream in = con.getInputStream();
                            // The reader uses the platform default charset, while the request body
                            // is sent as UTF-8.
                            BufferedReader read = new BufferedReader(new InputStreamReader(in));
                            String line = "";
                            while ((line = read.readLine()) != null) {
                                response.append(line);
                            }
                            read.close();

                            String responseStr = response.toString();
                            Log.d(TAG, "result: " + responseStr);
                            // A body that is not valid JSON throws here and is handled like a
                            // network error, which means another attempt.
                            result = new JSONObject(responseStr);
                            // break ends the loop, so no further attempts follow a delivered
                            // reply.
                            callback.verifyResult(result);
                            con.disconnect();
                            break;
                        } else {
                            Log.d(TAG, "http request status code:" + code);
                            con.disconnect();
                            // With retryTimes 3 this is true only when i is 2, so failures on the
                            // first two attempts just loop again.
                            if(i+1 >= retryTimes){
                                result.put("ret", -10000);
                                result.put("msg", "bad netwrok status!");
                                callback.verifyResult(result);
                                con.disconnect();
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        Log.d(TAG, e.getMessage());
                        if (con != null) {
                            con.disconnect();
                        }
                        // An exception reports failure only on the last attempt, matching the rule
                        // for a bad status code.
                        if(i+1 >= retryTimes){
                            Map<String, Object> failed = new HashMap<>();
                            failed.put("ret", -10000);
                            failed.put("msg", "bad netwrok status!");
                            callback.verifyResult(new JSONObject(failed));
                        }
                    }
                }
            }
        }).start();
    }

    public static void showFcmTipsDailog() {
        Log.d(TAG, "showFcmTipsDailog");
        Intent myIntent = new Intent(FNContext.getInstance().getGameActivity(), FcmTipsActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(myIntent);
    }

    /**
     * The extras "name" and "id" are read back by FcmConfirmActivity.onCreate.
     */
    public static void showConfirmDialog(String userName, String cardId) {
        Intent myIntent = new Intent(FNContext.getInstance().getGameActivity(), FcmConfirmActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        myIntent.putExtra("name", userName);
        myIntent.putExtra("id", cardId);
        FNContext.getInstance().getGameActivity().startActivity(myIntent);
    }

    /**
     * The same extras prefill the form; empty strings leave both fields blank.
     */
    public static void showFcmDailog(String userName, String cardId) {
        Log.d(TAG, "showFcmDailog");
        Intent myIntent = new Intent(FNContext.getInstance().getGameActivity(), FcmActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        myIntent.putExtra("name", userName);
        myIntent.putExtra("id", cardId);
        FNContext.getInstance().getGameActivity().startActivity(myIntent);
    }

    public static void hideFcmDialog() {
        Log.d("AntiAddiction", "hideFcmDialog");
        FcmActivity.hide();
    }

    public static void showFcmBanDialog(){
        Log.d("AntiAddiction", "showFcmBanDialog");
        if(isBanShow) {
            Log.d("AntiAddiction", "showFcmBanDialog isBanShow");
            return;
        }
        Log.d("AntiAddiction", "showFcmBanDialog " + "111");
        // Set before the activity starts, so a second call made before the screen appears returns
        // early.
        isBanShow = true;
        Intent myIntent = new Intent(FNContext.getInstance().getGameActivity(), FcmBanActivity.class);
        myIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        FNContext.getInstance().getGameActivity().startActivity(myIntent);
    }

    /**
     * 启动倒计时
     */
    public static void startCountTimer(){
        Log.d(TAG, "startCountTimer:" + GameConf.cutdown);
        // Off the main thread the method reposts itself to the UI handler, so the timer is created
        // and runs on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            FNContext.getInstance().getUiThreadHandler().post(AntiAddiction::startCountTimer);
            return;
        }
        // A cutdown of 0 still starts a timer that finishes at once and opens the ban dialog; a
        // negative value starts none. For 300, it runs 300000 ms with 1 s ticks.
        if(GameConf.cutdown >= 0){
            CountDownTimer cntTimer = new CountDownTimer(GameConf.cutdown * 1000, 1000) {

                public void onTick(long millisUntilFinished) {
                    Log.d(TAG, "onTick:" + GameConf.cutdown);
                }

                public void onFinish() {
                    Log.d(TAG, "timer finished");

                    showFcmBanDialog();
                }
            };
            // Each call starts a new timer without cancelling earlier ones; isBanShow stops their
            // finishes from opening duplicate ban screens.
            cntTimer.start();
        }
    }
}
