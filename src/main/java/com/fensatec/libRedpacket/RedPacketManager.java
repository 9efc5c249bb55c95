/*
 * Keeps the red-packet activity's state in static fields, which the red-packet screens read and
 * the server responses overwrite. Both init and show go through initActivityInfo, which requests
 * the activity data via FNMissions, copies the "stats" and "info" numbers, rebuilds the task,
 * withdrawal, broadcast and limit lists, then hands the raw response to the caller's handler. init
 * only announces the game through the lifecycle broadcast, while show opens the login or in-game
 * screen. getTaskReward and cashOut send their own requests and patch the same shared state on
 * success. bindWX first gets a WeChat auth code, then sends it to the server.
 */
package com.fensatec.libRedpacket;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.IFNHandler;
import com.fensatec.InsertionGameType;
import com.fensatec.libweixinpay.FNLogin;
import com.fensatec.missions.FNMissions;
import com.fensatec.missions.FNResponseHandler;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RedPacketManager {
	public static String Tag = RedPacketManager.class.getSimpleName();
	/**
	 * Single shared instance; initActivityInfo, getTaskReward and cashOut overwrite its fields in
	 * place.
	 */
	public static RedPacketUserInfo userInfo = new RedPacketUserInfo(); 
	/**
	 * These values stay in effect until the first successful initActivityInfo; remainNum stays 0
	 * until then and remainTime is replaced by the server's act_end_time.
	 */
	public static String getRewardNum = "888";
	public static long giveOutNum = 1111;//已发放金额
	public static long joinNum  = 222222;//参与人数
	public static long remainNum;//剩余金额 
	public static long remainTime = 28800;//剩余时间
	/**
	 * Each init method assigns a new list rather than clearing the old one, so a reference taken
	 * earlier keeps the old entries.
	 */
	public static ArrayList<HashMap<String,String>> broadCastList = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String,String>> taskDetailList = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String,String>> cashOutDetailList = new ArrayList<HashMap<String,String>>();
	/**
	 * Null until initCashOutLimit has run once.
	 */
	public static ArrayList<Integer> cashOutLimit;
	
	/**
	 * Failures are only logged; success tells the lifecycle broadcast that the red-packet game
	 * info is ready.
	 */
	public static void init(){
		initActivityInfo(new FNResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, String result) throws JSONException {
				JSONObject obj = new JSONObject(result);
				int ret = obj.getInt("ret");
				if(isSuccess && ret == 0){
					FNLifecycleBroadcast.getInstance().onFetchInsertionGameInfo(InsertionGameType.RedPackGame);
				}else{
					Log.d(Tag, result);
				}			
			}
		});
	}
	
	/**
	 * The handler may be null, in which case only the shared state is updated. If a required key
	 * is missing, the getX call throws out of onResponse, so later fields, the lists and the
	 * handler are all skipped.
	 */
	public static void initActivityInfo(FNResponseHandler handler){
		FNMissions.addRedPacketInfoMission(FNUserinfo.getRoleinfo().OpenZoneTime, new FNResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, String result) throws JSONException {
				Log.d(Tag, result);
				JSONObject obj = new JSONObject(result);
				int ret = obj.getInt("ret");
				if(isSuccess && ret == 0){
					JSONObject dataObj = obj.getJSONObject("data");
					JSONObject statsObj = dataObj.getJSONObject("stats");
					JSONObject infoObj = dataObj.getJSONObject("info");
					giveOutNum =  statsObj.getLong("total_withdraw_amount");
					joinNum = statsObj.getLong("participants");
					remainNum = statsObj.getLong("collectable_amount");
					remainTime = infoObj.getLong("act_end_time");
					userInfo.isBindWx = infoObj.getBoolean("is_bind_wx");
					userInfo.redPacket = infoObj.getLong("total_amount");
					userInfo.cashOut = infoObj.getLong("withdraw_amount");					
					//任务
					initTaskDetails(dataObj.getJSONArray("task_details"));
					//提现详情
					initCashOutDetails(dataObj.getJSONArray("withdraw_details"));
					//滚动消息
					initBroadCastsInfo(dataObj.getJSONArray("broadcasts"));
					//额度	
					initCashOutLimit(dataObj.getJSONArray("withdraw_gear"));
					// The handler gets the raw result string, so callers parse the JSON again.
					if(handler != null)
						handler.onResponse(true, result);
				}				
				else{
					if(handler == null)
						return;
					handler.onResponse(false, result);
				}
			}
		});
	}
	
	/**
	 * Refreshes the data before every opening, so the screen starts from the latest server values.
	 */
	public static void show(){
		Log.d(Tag,"show");
		initActivityInfo(new FNResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, String result) throws JSONException {
				JSONObject obj = new JSONObject(result);
				int ret = obj.getInt("ret");
				if(isSuccess && ret == 0){
					// A null or empty role id counts as not logged in.
					if(TextUtils.isEmpty(FNUserinfo.getRoleinfo().getRoleId()))//未登录状态
						showLoginState();
					else 		
						showInGameState();
				}		
				else{
					ToastUtil.toast("初始化活动失败："+result);
				}		
			}
		});			
	}
	
		
	/**
	 * Returns without starting anything if this screen is already on top, so repeated taps do not
	 * stack copies.
	 */
	public static void showLoginState(){
		if(isMultipleClick(RedPacketLoginState.class))
			return;
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), RedPacketLoginState.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}
	
	/**
	 * Unlike the other screens, this one has no isMultipleClick check.
	 */
	public static void showInGameState(){
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), RedPacketInGameState.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}

	public static void showRule(){
		if(isMultipleClick(RedPacketRule.class))
			return;
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), RedPacketRule.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}
	
	//提现任务
	public static void initTaskDetails(JSONArray array){
		// Every value is stored as a string, for example status 1 becomes "1". An entry with a
		// missing or mistyped key is logged and skipped, so the list can be shorter than the
		// array.
		taskDetailList = new ArrayList<HashMap<String,String>>();
		for(int i=0; i<array.length(); i++){
			try {
				JSONObject taskObj = array.getJSONObject(i);
				HashMap<String,String> task = new HashMap<String ,String>();
				task.put("task_id", taskObj.getString("task_id"));
				task.put("desc",  taskObj.getString("desc"));
				task.put("status",  Integer.toString(taskObj.getInt("status")));
				task.put("amount",  Integer.toString(taskObj.getInt("amount")));
				taskDetailList.add(task);
			} catch (Exception e) {
				Log.d(Tag, e.getMessage());
			}
		}
	}
	
	//红包记录
	public static void initCashOutDetails(JSONArray array){
		Log.d(Tag, "initCashOutDetails:"+array.toString());
		// The server's "withdraw_time" is stored under the key "time", and amount becomes a
		// string.
		cashOutDetailList = new ArrayList<HashMap<String, String>>();
		for(int i=0; i<array.length(); i++){
			try {
				JSONObject cashOutObj = array.getJSONObject(i);
				HashMap<String,String> cashOut = new HashMap<String ,String>();
				cashOut.put("time", cashOutObj.getString("withdraw_time"));
				cashOut.put("amount", Integer.toString(cashOutObj.getInt("amount")));
				cashOutDetailList.add(cashOut);
			} catch (Exception e) {
				Log.d(Tag, e.getMessage());
			}
		}
	}
	
	//获得任务奖励
	public static void getTaskReward(String taskId, FNResponseHandler handler){
		// On success only userInfo.redPacket is refreshed, and the task is marked claimed locally
		// instead of the task list being fetched again.
		FNMissions.addRedPacketGetTaskRewardMission(taskId, new FNResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, String result) throws JSONException {
				Log.d(Tag, result);
				JSONObject obj = new JSONObject(result);
				int ret = obj.getInt("ret");
				if(isSuccess && ret == 0){
					//更新info
					JSONObject dataObj = obj.getJSONObject("data");
					JSONObject infoObj = dataObj.getJSONObject("info");
					userInfo.redPacket = infoObj.getLong("total_amount");
					//更新任务详情 
					updateTaskDetails(taskId);
					handler.onResponse(true, result);
				}else{
					handler.onResponse(false, result);
				}
			}
		});
	}
	
	/**
	 * Linear search that sets status "2" on the first entry with a matching task_id. An unknown id
	 * leaves the list unchanged.
	 */
	public static void updateTaskDetails(String taskId){
	    for(int  i=0;  i<taskDetailList.size();  i++) {
	    	try {
	    		HashMap<String,String> task = taskDetailList.get(i);
	    		if(TextUtils.equals(task.get("task_id"), taskId)){
	    			task.put("status", "2");//2代表已经领取
	    			break;
	    		}
			} catch (Exception e) {
				Log.d(Tag, e.getMessage());
			}	
	    }    
	}
	
	//滚動消息
	public static void initBroadCastsInfo(JSONArray array){
		broadCastList = new ArrayList<HashMap<String, String>>();
		for(int i=0; i<array.length(); i++){
			try {
				JSONObject broadCastObj = array.getJSONObject(i);
				HashMap<String,String> broadCast = new HashMap<String ,String>();
				// The server's "id" is stored under the key "uid".
				broadCast.put("uid",  broadCastObj.getString("id"));
				broadCast.put("amount",  Integer.toString(broadCastObj.getInt("amount")));
				broadCastList.add(broadCast);
			} catch (Exception e) {
				Log.d(Tag, e.getMessage());
			}
		}
	}
	
	//额度
	public static void initCashOutLimit(JSONArray array){
		cashOutLimit = new ArrayList<Integer>();
		for(int i=0; i<array.length(); i++){
			try {
				// The cast accepts only Integer elements. For example, [10, 20, 50] yields [10,
				// 20, 50], while a decimal or string element throws, is logged and is left out.
				int limit = (Integer)array.get(i);
				cashOutLimit.add(limit);
			} catch (Exception e) {
				Log.d(Tag, e.getMessage());
			}
		}
	}
	
	//绑定微信
	public static void bindWX(FNResponseHandler handler){
		// Two steps: FNLogin supplies an auth_code, then the bind request sends it with the role's
		// Uid. If FNLogin fails, the handler is never called and only a toast appears. If
		// auth_code is missing, the error is only logged.
		FNLogin.onBindWx(new IFNHandler() {
			@Override
			public void onSuccess(JSONObject obj) {
	 			try {
	 				String authCode = obj.getString("auth_code");
					FNMissions.addRedPacketBindWXMission(authCode, FNUserinfo.getRoleinfo().Uid,new FNResponseHandler() {
						@Override
						public void onResponse(boolean isSuccess, String result) throws JSONException {
							handler.onResponse(isSuccess, result);
						}
					});
				} catch (Exception e) {
					Log.d(Tag, e.getMessage());
				}
			}
			@Override
			public void onFail(int retcode, String retmsg, JSONObject extra) {
				ToastUtil.toast("微信绑定失败 "+retcode+","+retmsg);
			}
		});
	}
	
	public static void cashOut(String amount, String roleId, FNResponseHandler handler){
		// Success refreshes the stats, the user totals, the withdrawal list and the broadcasts. It
		// does not refresh tasks, limits or remainNum.
		FNMissions.addRedPackCashOutMission(amount, roleId, new FNResponseHandler() {
			@Override
			public void onResponse(boolean isSuccess, String res) throws JSONException {
				JSONObject obj = new JSONObject(res);
				int ret = obj.getInt("ret");
				if(isSuccess && ret == 0){
					//更新info
					JSONObject dataObj = obj.getJSONObject("data");
					JSONObject statsObj = dataObj.getJSONObject("stats");
					JSONObject infoObj = dataObj.getJSONObject("info");
					giveOutNum =  statsObj.getInt("total_withdraw_amount");
					joinNum = statsObj.getInt("participants");
					userInfo.redPacket = infoObj.getLong("total_amount");
					userInfo.cashOut = infoObj.getLong("withdraw_amount");
					// 提现详情
					initCashOutDetails(dataObj.getJSONArray("withdraw_details"));
					// 滚动消息
					initBroadCastsInfo(dataObj.getJSONArray("broadcasts"));
					handler.onResponse(true, res);
				} else {
					// On failure the handler gets an empty string, not the response, and the
					// server's "msg" text is shown as a toast.
					handler.onResponse(false, "");
					ToastUtil.toast(obj.getString("msg"));
					Log.d(Tag, String.valueOf(ret));
				}
			}
		});
	}
	
	public static void showGetRewardConfirm(){
		Intent intent = new Intent(FNContext.getInstance().getGameActivity(), RedPacketGetRewardConfirm.class); 
		intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		FNContext.getInstance().getGameActivity().startActivity(intent);
	}
	/**
	 * Compares the class name of the top activity in the first running task with c's full name,
	 * and returns true only on an exact match.
	 */
	public static boolean isMultipleClick(Class c) {
		String topActivityName = ((ActivityManager)FNContext.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE))
		.getRunningTasks(1).get(0).topActivity.getClassName();
		if(topActivityName.equals(c.getName())) {
			return true;
		} else {
			return false;
		}
	}
}
