/*
 * Central, lazily created singleton that owns a background HandlerThread, a main-thread Handler,
 * the plugin list and an FNAnalysis instance. The application calls onLifecycleApplicationCreate
 * once. In the main process that call reads cached flags, registers activity lifecycle callbacks
 * whose lifecycle drives the annotated methods below, fills the static device-id fields and posts
 * OAID lookup to the worker thread. Game events such as login, level-up and logout then go both to
 * FNLifecycleBroadcast, which fans them out to plugins, and to the analysis object.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.fensatec.conf.GameConf;
import com.fensatec.missions.FNMissions;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.ProcessUtil;
import com.fensatec.util.device_id.drm.DrmDevideId;
import com.fensatec.util.device_id.guid.GuidHelper;
import com.fensatec.util.device_id.oaid.OAIDHelper;

import java.util.ArrayList;
import java.util.List;

public class FNContext implements LifecycleObserver {
    static String Tag = FNContext.class.getSimpleName();
    private static FNContext smInstance;
    /**
     * Registration order is dispatch order; addPlugin keeps entries unique by equals, and
     * FNLifecycleBroadcast iterates this same list.
     */
    private List<IFNPlugin> plugins = new ArrayList<>();
    private Handler bgThreadHandler;
    private Handler uiThreadHandler;
    private Application application;
    /**
     * Set under the instance lock on the first setup call, even in a non-main process, so every
     * later call returns at once.
     */
    private boolean isInitialized;

    private HandlerThread bgWorkerThread = new HandlerThread("FNAnalysisWorkerThread");

    private FNActivityLifecycleCallbacks activityLifecycleCallbacks;

    private FNAnalysis analysis;

    private FNContext() {
        // The thread must be started before getLooper, which returns null for a thread that is not
        // alive and otherwise waits until its looper is ready.
        bgWorkerThread.start();
        bgThreadHandler = new Handler(bgWorkerThread.getLooper());
        uiThreadHandler = new Handler(Looper.getMainLooper());

        bgThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.d(Tag, "FNContext background thread started");
            }
        });
        // FNAnalysis receives this instance while the constructor is still running, before
        // getInstance has stored it in smInstance.
        analysis = new FNAnalysis(this);
        Log.d(Tag, "FNContext Singleton instance created");
    }

    /**
     * True only for needRealName true with isRealNamed false; any other pair gives false.
     */
    public static boolean isNeedShowRealName() {
        return GameConf.needRealName && !GameConf.isRealNamed;
    }

    /**
     * The unlocked check skips the lock once the instance exists; the locked recheck stops two
     * threads that both saw null from building two instances.
     */
    public static FNContext getInstance() {
        if (smInstance == null) {
            synchronized (FNContext.class) {
                if (smInstance == null) {
                    smInstance = new FNContext();
                }
            }
        }
        return smInstance;
    }

    /**
     * The next getInstance call after this builds a new context with a new worker thread and an
     * empty plugin list.
     */
    public static void destroyInstance() {
        if (smInstance != null) {
            smInstance.destroy();
            smInstance = null;
        }
    }

    public List<IFNPlugin> getPlugins() {
        return plugins;
    }

    /**
     * The size is re-read on each step, so a plugin the handler adds during the loop is visited
     * too.
     */
    public void forEachPlugin(IPluginHandler pluginHandler) {
        for (int i = 0; i < plugins.size(); ++i) {
            pluginHandler.handlePlugin(plugins.get(i));
        }
    }

    public void addPlugin(IFNPlugin plugin) {
        if (!plugins.contains(plugin)) {
            plugins.add(plugin);
        }
    }

    public Context getApplicationContext() {
        return this.application;
    }

    public Handler getBgThreadHandler() {
        return bgThreadHandler;
    }

    public Handler getUiThreadHandler() {
        return uiThreadHandler;
    }

    /**
     * Gives null before main-process setup has created the callbacks, when no main activity is
     * held, or when the held reference yields null.
     */
    public Activity getGameActivity() {
        if (activityLifecycleCallbacks != null && activityLifecycleCallbacks.curMainActivity != null)
            return activityLifecycleCallbacks.curMainActivity.get();
        return null;
    }

    /**
     * Needs application to be set by setup first; quitSafely lets messages already due run before
     * the worker loop ends.
     */
    public void destroy() {
        this.application.unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        bgWorkerThread.quitSafely();
    }

    public FNAnalysis getAnalysis() {
        return analysis;
    }

    public void onLoadingComplete() {
        Log.d(Tag, "onLoadingComplete");
        FNLifecycleBroadcast.getInstance().onLoadingComplete();
        analysis.onLoadingComplete();
    }

    /**
     * Goes only to the plugin broadcast; the analysis object is not told about role creation.
     */
    public void onCreateRole(String accountType, int serverID, String username) {
        Log.d(Tag, "onCreateRole(" + accountType + ", " + serverID + ", " + username + ")");
        FNLifecycleBroadcast.getInstance().onCreateRole(accountType, serverID, username);
    }

    public void onLogin(final FNRoleinfo roleinfo) {
        Log.d(Tag, "onLogin( + " + roleinfo.RoleId + ", " + roleinfo.ZoneId + ")");
        // The role is stored before any listener runs, so plugins reading FNUserinfo during these
        // callbacks see it.
        FNUserinfo.getInstance().initRole(roleinfo);
        // The broadcast takes level before zone and role ids, while analysis.onPlayerLogin below
        // takes zone id, role id, then level; keep each call's order when editing.
        FNLifecycleBroadcast.getInstance().onPlayerLogin("" + FNUserinfo.getInstance().LoginType, FNUserinfo.getInstance().FnUid,
                roleinfo.Level, roleinfo.ZoneId, roleinfo.RoleId, roleinfo.IsGs);
        analysis.onPlayerLogin("" + FNUserinfo.getInstance().LoginType, FNUserinfo.getInstance().FnUid,
                roleinfo.ZoneId, roleinfo.RoleId, roleinfo.Level, roleinfo.IsGs);
    }

    public void onPlayerRegister(String accountType, String accountId) {
        Log.d(Tag, "onPlayerRegister(" + accountType + ", " + accountId + ")");
        FNLifecycleBroadcast.getInstance().onPlayerRegister(accountType, accountId);
        analysis.onPlayerRegister(accountType, accountId);
    }

    public void onPlayerLevelUp(int level) {
        Log.d(Tag, "onPlayerLevelUp(" + level + ")");
        FNLifecycleBroadcast.getInstance().onPlayerLevelUp(level);
        analysis.onPlayerLevelUp(level);
        // The stored level changes only after plugins and analysis have received the new value.
        FNUserinfo.getInstance().LevelUp(level);
    }

    public void onPlayerLogout() {
        Log.d(Tag, "onPlayerLogout()");
        FNLifecycleBroadcast.getInstance().onPlayerLogout();
        analysis.onPlayerLogout();
    }

    public String generateStandAloneGameUID(){ return ""; }

    /**
     * Process-wide device and privacy state, written by setup and by the OAID callback and exposed
     * as public statics.
     */
    public static String cnAdid;
    public static String oaid;
    public static boolean is_emulator = false;
    public static String vaid;
    public static String aaid;
    public static boolean isDebug = false;
    public static String UserAgent = "";
    public static String guid;
    public static String MAC1 = "";
    public static String MAC2 = "";
    public static String ANDROIDID = "";
    public static String drmid;
    public static String IMEI = "";
    public static String DeviceName = "";
    public static boolean isReadPrivacy = false;
    public static boolean isCheckPrivacy = false;
    public static boolean sdkCheckPrivacy = false;
    public static boolean isLoginCbHolded = false;
    public static String subChannelId = "";

    /**
     * Computes the id lazily from the FN_APP_ID metadata when it is null or empty; setup also
     * fills it, so this path covers calls made before setup.
     */
    public static String getDeviceId() {
        if (null == drmid || "".equals(drmid)) {
            drmid = DrmDevideId.getMd5DeviceId(
                    FNUtils.getApplicationMetaData("FN_APP_ID")
            );
        }
        return drmid;
    }

    public static boolean isEmulator() {
        return is_emulator;
    }

    public void initEmulator() {
        is_emulator = false;
        Log.d(Tag, "initEmulator:" + is_emulator);
    }

    /**
     * The unlocked flag check avoids the lock after the first call; the locked recheck lets only
     * one caller run setup.
     */
    void onLifecycleApplicationCreate(final Application application) {
        if (!isInitialized) {
            Log.d(Tag, "FNContext onLifecycleApplicationCreate");
            synchronized (this) {
                if (!isInitialized) {
                    isInitialized = true;
                    Log.d("FNContext", "FNContext initialize");
                    this.application = application;
                    // In any other process setup stops here, with no callbacks, device ids or
                    // plugin broadcast, while isInitialized stays true.
                    if (!ProcessUtil.isMain(this.application)) {
                        Log.d(Tag, "not_main_thread");
                        return;
                    }
                    // Must follow the assignment of application above, since the file is read
                    // through getApplicationContext, which returns that field; anything but a
                    // case-insensitive "true" parses to false.
                    isReadPrivacy = Boolean.parseBoolean(FNUtils.readFileFromLocal(FNUtils.LOCAL_CACHE_FILE_NAME, "false", FNContext.getInstance().getApplicationContext()));
                    activityLifecycleCallbacks = new FNActivityLifecycleCallbacks();
                    // Observing the callbacks' lifecycle is what makes the annotated ON_CREATE to
                    // ON_STOP methods below run.
                    activityLifecycleCallbacks.getLifecycle().addObserver(FNContext.this);
                    this.application.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);

                    drmid = DrmDevideId.getMd5DeviceId(FNUtils.getApplicationMetaData("FN_APP_ID"));
                    isDebug = "true".equals(FNUtils.getApplicationMetaData("FN_DEBUG"));
                    guid = GuidHelper.getPrefixedGuid(this.application );

                    // The lookup runs on the worker thread; results arrive through OnIdsAvalid,
                    // which writes the static oaid, vaid and aaid fields.
                    getBgThreadHandler().post(() -> {
                        OAIDHelper oaidHelper = new OAIDHelper(new OAIDHelper.AppIdsUpdater() {
                            @Override
                            public void OnIdsAvalid(final String ids) {
                                Log.d(Tag, "OnIdsAvalid");
                                // Parsed as newline-separated KEY:value lines: a line without a
                                // colon is skipped, the key is matched untrimmed, and only the
                                // text between the first and second colon is kept, so "OAID: ab12"
                                // sets oaid to "ab12".
                                String[] info = ids.split("\n");
                                for (String line : info) {
                                    String[] splited = line.split(":");
                                    if (splited.length >= 2) {
                                        Log.d(Tag, "FNContext oaid line:" + line + " ," + splited[0].trim() + "," + splited[1].trim());
                                        switch (splited[0]) {
                                            case "OAID": {
                                                oaid = splited[1].trim();
                                                // A value made only of '0' and '-' characters, such
                                                // as "0000-0000", is stored as empty instead.
                                                if (TextUtils.isEmpty(oaid.replaceAll("0", "").replaceAll("-", ""))) {
                                                    Log.d(Tag, "oaid is empty");
                                                    oaid = "";
                                                }
                                                break;
                                            }
                                            case "VAID":
                                                vaid = splited[1].trim();
                                                break;
                                            case "AAID":
                                                aaid = splited[1].trim();
                                                break;
                                        }
                                    }
                                }
                                FNMissions.addQueryAccountInfoMission(null);
                            }
                        });
                        // The lookup returns an int code; only when it equals 1008614 is queuing
                        // the query left to OnIdsAvalid, otherwise the line below queues it now.
                        int errCode = oaidHelper.getDeviceIds(application);
                        // for any other result the callback above queries the account info itself
                        if (errCode != 1008614) {
                            FNMissions.addQueryAccountInfoMission(null);
                        }
                    });
                    // These steps run right after the OAID task is posted, without waiting for it
                    // to finish on the worker thread.
                    analysis.addProviderFromFactory();

                    FNLifecycleBroadcast.getInstance().onLifecycleApplicationCreate();
                    FNOnlineTimer.start(FNOnlineTimer.durationPeroid);
                }
            }
        }
    }

    public void onLifecycleLaunchActivityNewIntent() {
        Log.d(Tag, "onLifecycleLaunchActivityNewIntent");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityCreate();
    }

    /**
     * Each annotated method here only logs and forwards the matching event to every plugin through
     * FNLifecycleBroadcast.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    void onLifecycleLaunchActivityCreate() {
        Log.d(Tag, "onLifecycleLaunchActivityCreate");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityCreate();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    void onLifecycleLaunchActivityStart() {
        Log.d(Tag, "onLifecycleLaunchActivityStart");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityStart();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    void onLifecycleLaunchActivityResume() {
        Log.d(Tag, "onLifecycleLaunchActivityResume");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    void onLifecycleLaunchActivityPause() {
        Log.d(Tag, "onLifecycleLaunchActivityPause");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityPause();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    void onLifecycleLaunchActivityStop() {
        Log.d(Tag, "onLifecycleLaunchActivityStop");
        FNLifecycleBroadcast.getInstance().onLifecycleActivityStop();
    }

    /**
     * Applied by forEachPlugin once per registered plugin in list order; FNLifecycleBroadcast
     * passes lambdas of it.
     */
    public interface IPluginHandler {
        void handlePlugin(IFNPlugin plugin);
    }
}
