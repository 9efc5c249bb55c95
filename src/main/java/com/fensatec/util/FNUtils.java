/*
 * Static Android helpers used across the SDK: opening the app's settings page, reading the network
 * type, package, version, label and manifest meta-data, reading and writing private text files,
 * and collecting device identifiers. Most methods take their context from FNContext's application
 * context. The MAC, Android ID and IMEI getters share the SharedPreferences file data-timetable as
 * a cache, checking it first and storing a fresh non-empty value, so each is read from the system
 * once and then served from the cache; getAuthorizationParam runs the getters and publishes the
 * results into FNContext's static fields.
 */
package com.fensatec.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.fensatec.FNContext;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FNUtils {
	private static String Tag = FNUtils.class.getSimpleName();
	/**
	 * Filtered manifest meta-data, built once; volatile so the double-checked load in
	 * getApplicationMetaData publishes a fully built map to other threads.
	 */
	private static volatile Map<String, String> cachedMetaData;
	/**
	 * Zero-length array used only as the monitor guarding the meta-data load.
	 */
	private static byte[] cachedMetaDataLock = new byte[0];
	/**
	 * Cached after the first successful lookup; if the lookup fails it stays null and the next
	 * call tries again.
	 */
	private static String cachedAppVersionName;
	private static String cachedPackageName;

	public static String LOCAL_CACHE_FILE_NAME = "local_cache.txt";


	/**
	 * Builds an intent that opens this app's system details page; FLAG_ACTIVITY_NEW_TASK lets it
	 * start from a non-activity context. API 9 and later use the APPLICATION_DETAILS_SETTINGS
	 * action with a package URI, and API 8 and below target the legacy InstalledAppDetails
	 * activity by class name.
	 */
	public static void openAppDetailSettingPage(Context context) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.setAction(Intent.ACTION_VIEW);
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
			intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
		}
		context.startActivity(intent);
	}


	/**
	 * 获取当前用户的网络类型,WIFI或者4G
	 *
	 * @return WIFI,4G,NONE(无网络)
	 */
	public static String getNetworkType() {
		// Returns NONE when there is no connectivity service or no available active network;
		// otherwise WIFI if the Wi-Fi network is connected or connecting, and any other available
		// network is reported as 4G.
		ConnectivityManager cm = (ConnectivityManager) FNContext.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return "NONE";
		}
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo == null || !networkInfo.isAvailable()) {
			return "NONE";
		}
		String netType = "4G";
		// The Wi-Fi network is checked separately from the active one, so Wi-Fi that is still
		// connecting also counts as WIFI.
		networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			if (state != null && (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)) {
				netType = "WIFI";
				return netType;
			}
		}
		return netType;
	}

	/** 获取应用的VersionName */
	public static String getAppVersionName() {
		if (cachedAppVersionName == null) {
			Context context = FNContext.getInstance().getApplicationContext();
			PackageManager pm = context.getPackageManager();
			String packageName = context.getPackageName();
			try {
				cachedAppVersionName = pm.getPackageInfo(packageName, 0).versionName;
			} catch (Throwable t) {
				Log.d(Tag, t.getMessage() + t);
			}
		}
		return cachedAppVersionName;
	}

	public static String getPackageName() {
		// Cached after the first call, since the package name does not change while the process
		// runs.
		if (cachedPackageName == null) {
			cachedPackageName = FNContext.getInstance().getApplicationContext().getPackageName();
		}
		return cachedPackageName;
	}

	/** 这个用以读取AndroidMainfest.xml中application标签内指定的meta-data标签的值 */
	public static String getApplicationMetaData(String key) {
		return getApplicationMetaData(FNContext.getInstance().getApplicationContext(), key);
	}

	/** 这个用以读取AndroidMainfest.xml中application标签内指定的meta-data标签的值 */
	public static String getApplicationMetaData(Context context, String key) {
		// Double-checked load: only the first caller builds the map, reading all manifest
		// meta-data and keeping keys that start with FN_ or XG, with values converted by
		// String.valueOf, so an integer value 5 comes back as "5".
		if (cachedMetaData == null) {
			synchronized (cachedMetaDataLock) {
				if (cachedMetaData == null) {
					try {
						ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
								context.getPackageName(), PackageManager.GET_META_DATA);
						Map<String, String> metaData = new HashMap<String, String>();
						if (appInfo.metaData != null) {
							for (String tag : appInfo.metaData.keySet()) {
								if (tag.startsWith("FN_") || tag.startsWith("XG")) {
									String value = String.valueOf(appInfo.metaData.get(tag));
									metaData.put(tag, value);
								}
							}
						}
						// Assigned only after the map is fully built; if the package lookup fails
						// the cache stays null, this call returns null and the next call tries
						// again.
						cachedMetaData = metaData;
					} catch (PackageManager.NameNotFoundException ex) {
						Log.d(Tag, ex.getMessage() + ex);
					}
				}
			}
		}
		if (cachedMetaData == null) {
			return null;
		}

		// Absent keys, including any outside the FN_ and XG prefixes, return null.
		return cachedMetaData.get(key);
	}

	/**
	 * 获取应用名字
	 * @return 应用名字
	 */
	public static String getApplicationName() {

		// Any failure while reading the label is logged and yields null.
		Context context = FNContext.getInstance().getApplicationContext();
		try {
			return String.valueOf(context.getPackageManager()
					.getApplicationLabel(context.getApplicationInfo()));
		} catch (Throwable t) {
			Log.d(Tag, t.getMessage() + t);
			return null;
		}
	}

	/** 是否主进程 */
	public static boolean isMainThread() {
		// Compares the current process name with the package name, which is the default name of an
		// app's main process; a null process name gives false.
		return getPackageName().equals(ProcessUtil.getCurrentProcessName(FNContext.getInstance().getApplicationContext()));
	}

	/**
	 * 保存信息到本地文件
	 *
	 * @param outContent
	 *            保存的内容
	 */
	public static void saveFileToLocal(String fileName, String outContent, Context context) {

		// Overwrites the named file in the app's private files directory with the UTF-8 text; an
		// IOException is only printed, so callers get no failure signal.
		try {
			FileOutputStream fout =  context.openFileOutput(fileName, Context.MODE_PRIVATE);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");
			writer.write(outContent);
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 读取本地文件信息
	 *
	 * @return 本地文件内容
	 */
	public static String readFileFromLocal(String fileName, String defaultValue, Context context) {
		// Reads the whole file as UTF-8 one character at a time; a missing or unreadable file
		// returns defaultValue, while an existing empty file returns the empty string.
		String value = "";
		try {
			FileInputStream fin =  context.openFileInput(fileName);
			InputStreamReader reader = new InputStreamReader(fin, "UTF-8");
			BufferedReader buffReader = new BufferedReader(reader);
			StringBuffer sBuffer = new StringBuffer();
			int data = -1;
			while ((data = buffReader.read()) > -1) {
				sBuffer.append((char) data);
			}
			buffReader.close();
			value = sBuffer.toString();
		} catch (IOException e) {
			e.printStackTrace();
			value = defaultValue;
		}
		return value;
	}
	
	/**
	 * Returns null, after logging, if the lookup fails.
	 */
	public static PackageInfo getPackageInfo() {
    	PackageInfo pi = null;
    	Context context = FNContext.getInstance().getApplicationContext();
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        try {
        	pi = pm.getPackageInfo(packageName, 0);
		} catch (Throwable t) {
			Log.d(Tag, t.getMessage() + t);
		}
        return pi;
    }
	/**
	 * 判断上层activity是否属于指定类（防止二次点击造成该界面被打开多次）
	 */
	public static boolean isMultipleClick(Class clazz){
		// Looks only at the top activity of the single most recent task, so the result is true
		// only when exactly that class is already in front.
		ActivityManager activityManager = (ActivityManager)FNContext.getInstance().getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
		String runningActivity = runningTaskInfos.get(0).topActivity.getClassName();
		Log.d(Tag, runningActivity);
		if (runningActivity.equals(clazz.getName())){
			return true;
		}
		return false;
	}

	/**
	 * 获取系统开机时间
	 */
	public static long bootTime() {
		// Wall-clock time of the last boot in milliseconds, taken as the current time minus the
		// time since boot: now 1,000,000 with 250,000 ms since boot gives 750,000.
		return System.currentTimeMillis() - SystemClock.elapsedRealtime();
	}

	/**
	 * 获取相应权限下的参数
	 */
	public static void getAuthorizationParam() {
		//Android 10.0开始不获取IMEI,直接返回null
		Context context = FNContext.getInstance().getApplicationContext();
		// Each getter consults its own cached entry before querying the system, so repeat calls
		// return the first stored values; the results are published into FNContext's static fields
		// and logged.
		FNContext.MAC1 = FNUtils.getLocalMacAddressFromWifiInfo(context);
		FNContext.ANDROIDID = FNUtils.getAndroidId(context);
		FNContext.IMEI = FNUtils.getIMEI(context);
		FNContext.DeviceName = FNUtils.getDeviceName(context);
		Log.e("PrivacyMission", "MAC1:" + FNContext.MAC1);
		Log.e("PrivacyMission", "AndroidId:" + FNContext.ANDROIDID);
		Log.e("PrivacyMission", "IMEI:" + FNContext.IMEI);
		Log.e("PrivacyMission", "DeviceName:" + FNContext.DeviceName);
	}

	/**
	 * 获取用户设备名称，优先使用蓝牙名称
	 */
	public static String getDeviceName(Context context){
		// Prefers the secure bluetooth_name setting and falls back to the global device name when
		// it is null; either may itself be null.
		String bluetooth_name = Settings.Secure.getString(context.getContentResolver(), "bluetooth_name");
		String device_name = Settings.Global.getString(context.getContentResolver(), Settings.Global.DEVICE_NAME);
		return bluetooth_name == null ? device_name : bluetooth_name;
	}

	/**
	 * 获取AndroidId
	 */
	public static String getAndroidId(Context context) {
		String androidId = "";
		// A cached value is returned first; otherwise the id is read from settings and cached,
		// which write2SharedPreferences skips for an empty value, so an empty id is read again on
		// the next call.
		String local_android_id = getPreferences(context, "android_id");
		if (local_android_id != null) {
			Log.e("PrivacyMission", "2本地缓存AndroidId:" + local_android_id);
			return local_android_id;
		} else {
			androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			FNUtils.write2SharedPreferences(context, "android_id", androidId);
			return androidId;
		}
	}

	/**
	 * 获取IMEI
	 */
	public static String getIMEI(Context context) {
		// From Android 10 (API 29) the method returns null without reading or caching anything;
		// below that the cached value is used, or IMEIUtil's result is fetched and stored.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			//Android 10.0开始不获取IMEI
			return null;
		} else
		{
			String imei = "";
			String local_imei = getPreferences(context, "imei");
			if (local_imei != null) {
				Log.e("PrivacyMission", "3本地缓存IMEI地址:" + local_imei);
				return local_imei;
			} else {
				imei = IMEIUtil.getDeviceId(context);
				write2SharedPreferences(context, "imei", imei);
				return imei;
			}
		}
	}

	/**
	 * 获取MAC地址
	 */
	public static String getLocalMacAddressFromWifiInfo(Context context) {
		Log.e("PrivacyMission", "Android API Version:" + Build.VERSION.SDK_INT);
		String mac = "";
		// A cached MAC is returned first, whatever the API level.
		String local_mac = getPreferences(context, "mac");
		if (local_mac!=null) {
			Log.e("PrivacyMission", "1本地缓存MAC地址:" +local_mac);
			return local_mac;
		}
		//Android 6.0以下获取MAC地址方式
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			// Below API 23 the MAC comes from WifiManager, API 23 alone reads the wlan0 sysfs
			// file, and API 24 and later read the wlan0 interface's hardware address.
			mac = getMacDefault(context);
		}

		//Android 6.0～7.0 获取MAC地址方式
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			mac = getMacAddress();
		}
		//Android 7.0之后获取MAC地址方式
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mac = getMacFromHardware();
		}
		// Stored only when non-empty, so a null or empty result is looked up again on the next
		// call.
		write2SharedPreferences(context, "mac", mac);
		return mac;
	}

	/**
	 * Returns null when Wi-Fi is disabled; otherwise returns the MAC from the current connection
	 * info, which it also caches itself.
	 */
	private static String getMacDefault(Context context) {
		String mac = null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		if (!wifi.isWifiEnabled()) {
			return mac;
		}
		mac = info.getMacAddress();
		FNUtils.write2SharedPreferences(context, "mac", mac);
		Log.e("PrivacyMission", "Android 6.0之前获取的mac：" + mac);
		return mac;
	}

	private static String getMacFromHardware() {
		try {
			// Only the interface named wlan0, compared case-insensitively, is used. Returns the
			// empty string if it has no hardware address, and null if no wlan0 exists or
			// enumeration throws.
			List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface nif : all) {
				if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

				byte[] macBytes = nif.getHardwareAddress();
				if (macBytes == null) {
					return "";
				}

				StringBuilder mac = new StringBuilder();
				for (byte b : macBytes) {
					// Each byte becomes two uppercase hex digits and a colon; a Byte argument is
					// formatted as its unsigned 8-bit value, and after the trailing colon is
					// removed six bytes give 17 characters.
					mac.append(String.format("%02X:", b));
				}

				// 删除末尾多余的“:”
				if (!TextUtils.isEmpty(mac)) {
					mac.deleteCharAt(mac.length() - 1);
				}
				Log.e("PrivacyMission", "Android 7.0之后获取的mac：" + mac.toString());
				return mac.toString();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	private static String getMacAddress() {
		String str = "";
		String mac = null;

		try {
			// Runs cat on the wlan0 sysfs address file and keeps the first line, trimmed; with no
			// output or on an IOException the result is null.
			Process pp = Runtime.getRuntime().exec(new String[]{"cat", "/sys/class/net/wlan0/address"});
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			LineNumberReader input = new LineNumberReader(ir);

			while (str != null) {
				str = input.readLine();
				if (str != null) {
					mac = str.trim();
					break;
				}
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		Log.e("PrivacyMission", "Android 6.0-7.0 获取的mac:" + mac);
		return mac;
	}

		private static void write2SharedPreferences(Context context,String tag,String value){
		 // Null or empty values are logged and not stored, so the getters retry a failed read
		 // later; commit writes synchronously.
		 if (!TextUtils.isEmpty(value)){
			 try {
				 SharedPreferences preferences = context.getSharedPreferences("data-timetable", Context.MODE_PRIVATE);
				 SharedPreferences.Editor editor = preferences.edit();
				 editor.putString(tag, value);
				 editor.commit();
			 } catch (Exception e) {
				 e.printStackTrace();
			 }
		 }else {
			 Log.e("PrivacyMission", "write2SharedPreferences error tag:" + tag + "|value:" + value);
		 }

	}

	private static String getPreferences(Context context,String tag) {
		// Returns null for an absent key, which the getters take as the signal to query the
		// system.
		SharedPreferences sharedPreferences = context.getSharedPreferences("data-timetable", Context.MODE_PRIVATE);
		return sharedPreferences.getString(tag, null);
	}

}
