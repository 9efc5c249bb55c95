/*
 * Runs the app under Robolectric as both the Android system and the user. HostApp calls
 * beforeApplicationCreate, which prepares the backend, exit trap, storage, ANDROID_ID and content
 * providers before App.onCreate. All state is static and shared across calls: an ordered list of
 * activity controllers whose last entry is the top, intents sent outside the package, counters of
 * what report has printed, and a bridge callback sequence. Each user action ends in settle, which
 * pumps the main looper, launches started activities, tears down finishing ones and republishes
 * the top to ActivityManager. step turns one text line into one of these actions.
 */
package com.teltavia.jqmnq57.mdapp.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.teltavia.jqmnq57.mdapp.MainActivity;
import com.tencent.connect.common.Constants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.fensatec.libweixinpay.WeiXinPlugin;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import fnbackend.BackendServer;

/**
 * The host that runs the app as Android would, under Robolectric: it starts the backend stand-in,
 * creates the manifest's content providers before the Application, launches the launcher activity and
 * each activity the app starts, finishes them as they finish, keeps ActivityManager's running-task list
 * at the resumed activity, and plays the page and the outside apps (WeChat, QQ) through steps.
 */
public class Host {
    /**
     * Package the WeChat answers claim as their sender; it is also one of the three inputs to the
     * SDK checksum in wxAnswer.
     */
    public static final String WX_PACKAGE = "com.tencent.mm";
    /**
     * Wall-clock bound on one settle call: after 4000 ms it returns even if the app keeps
     * changing.
     */
    private static final long SETTLE_MS = 4000;

    /**
     * Where steps and reports are printed; public so a caller can redirect it.
     */
    public static PrintStream out = System.out;
    /**
     * Set in beforeApplicationCreate; settle, requests and step dereference it, so they throw
     * NullPointerException if called before the Application exists.
     */
    private static BackendServer backend;
    /**
     * Controllers in launch order, the last one being the top; launch appends, finishFinished
     * removes any entry whose activity is finishing, from any position.
     */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Started intents with no component or another package's component, recorded instead of
     * launched.
     */
    private static final List<Intent> systemIntents = new ArrayList<>();
    /**
     * These three counters mark how many toasts, log lines and notifications report has already
     * printed, so each report prints only the new ones.
     */
    private static int toastsSeen;
    private static int logsSeen;
    private static int notificationsSeen;
    /**
     * Source of unique _dscbstub names in js: dscb1, dscb2 and so on.
     */
    private static int callbackSeq;

    /** the app's process ended (System.exit); the host stops it instead of the JVM */
    public static class ProcessExit extends SecurityException {
        /**
         * The status passed to System.exit; the same value is stored in exitStatus before this is
         * thrown.
         */
        public final int status;

        ProcessExit(int status) {
            super("app process exited with " + status);
            this.status = status;
        }
    }

    /**
     * Null until the app calls System.exit; AppStart stops playing steps once it is set.
     */
    public static Integer exitStatus;

    /**
     * Installs a SecurityManager whose checkExit throws ProcessExit only when some frame on the
     * current stack belongs to a com.fensatec class, so exits from any other code go ahead. Newer
     * JVMs reject System.setSecurityManager unless started to allow it, and that exception then
     * surfaces as "host start failed".
     */
    @SuppressWarnings("removal")
    private static void trapExit() {
        // An installed manager is left in place, so a second start in the same JVM adds none.
        if (System.getSecurityManager() == null) {
            System.setSecurityManager(new SecurityManager() {
                // Empty, so every permission check other than exit passes.
                @Override
                public void checkPermission(java.security.Permission perm) {
                }

                // Example: com.fensatec code calling System.exit(0) sets exitStatus to 0 and gets
                // ProcessExit(0), which click catches and prints while the JVM keeps running.
                @Override
                public void checkExit(int status) {
                    // The whole stack is walked because the frames right above checkExit belong to
                    // System and Runtime; the app's frame lies further down.
                    for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
                        if (frame.getClassName().startsWith("com.fensatec.")) {
                            exitStatus = status;
                            throw new ProcessExit(status);
                        }
                    }
                }
            });
        }
    }

    /** what the host does before Application.onCreate */
    static void beforeApplicationCreate(Application app) {
        // Order matters: the backend and restored storage must exist before the providers and
        // App.onCreate run, and ANDROID_ID must be set before anything later reads it.
        try {
            backend = BackendServer.start();
            trapExit();
            // Boolean.getBoolean reads the system property host.log; only a value equal to true,
            // ignoring case, echoes android.util.Log output to stdout.
            if (Boolean.getBoolean("host.log")) {
                ShadowLog.stream = System.out;
            }
            restoreDevice(app);
            // -Dandroid_id overrides the default; ShadowWidevine folds this value into the DRM id,
            // so a fixed value gives the same id on each run.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, System.getProperty("android_id", "9774d56d682e549c"));
            // Before any activity exists the task list already names MainActivity as top, so a
            // running-task query during App.onCreate finds it.
            setTopActivity(app, new ComponentName(app, MainActivity.class));
            // GET_PROVIDERS fills info.providers from the manifest. Each provider needs a no-arg
            // constructor and is built by reflection; attachInfo binds it to the app and runs its
            // onCreate. With no providers declared the array is null and the loop throws.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
            for (ProviderInfo providerInfo : info.providers) {
                ContentProvider provider = (ContentProvider) Class.forName(providerInfo.name).getDeclaredConstructor().newInstance();
                provider.attachInfo(app, providerInfo);
            }
        } catch (Exception e) {
            // Any failure here, such as a provider class that cannot be built, aborts Application
            // creation with the cause attached.
            throw new IllegalStateException("host start failed", e);
        }
    }

    public static BackendServer backend() {
        return backend;
    }

    /** the network to the backend goes down: its server stops answering for the rest of the run */
    public static void backendDown() {
        try {
            // BackendServer keeps its com.sun.net.httpserver.HttpServer in a private field named
            // server, reached by reflection. stop(0) closes the listener without waiting for
            // exchanges in progress. A renamed field shows up as IllegalStateException.
            Field server = BackendServer.class.getDeclaredField("server");
            server.setAccessible(true);
            ((com.sun.net.httpserver.HttpServer) server.get(backend)).stop(0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** launches the launcher activity, as a tap on the app's icon does */
    public static MainActivity start() {
        Application app = RuntimeEnvironment.getApplication();
        // getLaunchIntentForPackage resolves the manifest's launcher activity; when it yields
        // nothing, a plain MAIN intent for MainActivity is used.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (launch == null) {
            launch = new Intent(Intent.ACTION_MAIN).setClass(app, MainActivity.class);
        }
        launch(launch);
        settle();
        // stack.get(0) is the first activity launched, not necessarily the top, and the cast
        // requires that first activity to be MainActivity.
        return (MainActivity) stack.get(0).get();
    }

    /** starts the app and agrees to the consent screen of a first run */
    public static MainActivity startAgreed() {
        MainActivity main = start();
        // Assumes a first run: find throws IllegalArgumentException when no view of that name is
        // shown.
        click("fn_privacy_btn_yes_text");
        return main;
    }

    /** a player logged in as a guest through the page's Login */
    public static MainActivity guestLoggedIn() {
        MainActivity main = startAgreed();
        // js does not settle by itself, so the explicit settle lets the login screen launch before
        // its controls are clicked.
        js("Login", null);
        settle();
        // Ticked first because, as GuestLoginTest shows, guest without the agreement only shows a
        // toast.
        click("fn_privacy_agree");
        click("guest");
        return main;
    }

    public static String lastToast() {
        List<String> toasts = toasts();
        // Throws IndexOutOfBoundsException when no toast has been shown yet.
        return toasts.get(toasts.size() - 1);
    }

    /** the requests the backend received on a route */
    public static List<BackendServer.Request> requests(String route) {
        List<BackendServer.Request> found = new ArrayList<>();
        // Locks the backend's own list while copying, so the returned copy can be iterated without
        // the lock.
        synchronized (backend.requests) {
            for (BackendServer.Request r : backend.requests) {
                if (r.route.equals(route)) {
                    found.add(r);
                }
            }
        }
        return found;
    }

    // ---- the activity stack ----

    public static Activity top() {
        // Null before start launches anything or after every activity has finished.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /**
     * Turns an intent into a running activity. The component class is loaded by name, so
     * getComponent must be non-null. An existing controller is reused only when the intent has
     * FLAG_ACTIVITY_BROUGHT_TO_FRONT, its activity is not finishing and the class is not
     * MainActivity. Otherwise the current top is paused and a new controller is pushed. Example:
     * two plain starts of one class give two stack entries, while with the flag the second start
     * delivers onNewIntent to the first.
     */
    @SuppressWarnings("unchecked")
    private static void launch(Intent intent) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            for (ActivityController<? extends Activity> c : stack) {
                if (c.get().getClass() == cls && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0
                        && !c.get().isFinishing() && cls != MainActivity.class) {
                    // an activity already shown is brought back, not created again
                    c.newIntent(intent);
                    return;
                }
            }
            // The covered activity is only paused, not stopped; finishFinished resumes it if it
            // becomes top again.
            if (!stack.isEmpty()) {
                stack.get(stack.size() - 1).pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent);
            stack.add(controller);
            // setup runs the whole create, start, resume and visible sequence in one call.
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Drains, in order, every intent the app passed to startActivity since the last call. Ones for
     * this package are launched; the rest are recorded and printed. An activity started during
     * another's setup is picked up by the same loop. The return value tells settle whether
     * anything happened.
     */
    private static boolean launchStarted() {
        boolean changed = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            changed = true;
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                launch(intent);
            } else {
                systemIntents.add(intent);
                out.println("  [system] " + intent);
            }
        }
        return changed;
    }

    /**
     * Removes every controller whose activity is finishing, scanning from the top down so removals
     * do not shift indexes still to visit. Only the old top is paused first, since the others were
     * paused when covered. Example: with stack [Main, Login, Web] and Login and Web both
     * finishing, [Main] is left and Main is resumed; with only Login finishing, Web stays top and
     * nothing is resumed.
     */
    private static boolean finishFinished() {
        boolean changed = false;
        ActivityController<? extends Activity> oldTop = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                changed = true;
                stack.remove(i);
                if (c == oldTop) {
                    c.pause();
                }
                c.stop().destroy();
            }
        }
        if (changed && !stack.isEmpty() && stack.get(stack.size() - 1) != oldTop) {
            stack.get(stack.size() - 1).resume().visible();
        }
        return changed;
    }

    /**
     * Replaces the shadow ActivityManager's task list with one task based on MainActivity with the
     * given top. numActivities is the stack size but at least 1, since this also runs before any
     * activity exists.
     */
    private static void setTopActivity(Context context, ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = new ComponentName(context, MainActivity.class);
        task.numActivities = Math.max(1, stack.size());
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
    }

    /** runs the main looper and the app's threads until nothing new happens */
    public static void settle() {
        // Two limits apply: the SETTLE_MS deadline and six passes in a row without change. Each
        // pass sleeps 50 ms so app threads can post work, so a quiet settle takes at least about
        // 300 ms.
        long end = System.currentTimeMillis() + SETTLE_MS;
        int quiet = 0;
        // A change in the backend's request count counts as activity, so a pass that only sent a
        // request resets the quiet count and leaves time for its response.
        int requests = backend.requests.size();
        while (System.currentTimeMillis() < end && quiet < 6) {
            // idle runs tasks already due on the main looper without moving its clock; later
            // timers wait for waitMs.
            shadowOf(Looper.getMainLooper()).idle();
            // Non-short-circuit | so both run on each pass even when the first reports a change.
            boolean changed = launchStarted() | finishFinished();
            if (top() != null) {
                // Republished on each pass so ActivityManager queries see the current top.
                setTopActivity(top(), top().getComponentName());
            }
            if (backend.requests.size() != requests) {
                requests = backend.requests.size();
                changed = true;
            }
            quiet = changed ? 0 : quiet + 1;
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // A final idle runs whatever was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- what the page and the user do ----

    /** the page calls JsApi through DSBridge's "_dsbridge" interface; returns its answer */
    public static String js(String method, String argJson) {
        try {
            // DSBridge's object registered under _dsbridge on the static MainActivity.mWebView; a
            // missing WebView or interface ends in IllegalStateException.
            Object bridge = shadowOf(MainActivity.mWebView).getJavascriptInterface("_dsbridge");
            JSONObject args = new JSONObject();
            // Any JSON value in argJson is sent under data; null or empty sends no data key.
            if (argJson != null && !argJson.isEmpty()) {
                args.put("data", new JSONTokener(argJson).nextValue());
            }
            // JsApi is loaded from the WebView's class loader. A method of that name taking two
            // parameters gives the call a fresh callback name such as dscb1, and replies carry it
            // in pageScripts.
            for (Method m : MainActivity.mWebView.getClass().getClassLoader()
                    .loadClass("com.teltavia.jqmnq57.mdapp.JsApi").getMethods()) {
                if (m.getName().equals(method) && m.getParameterTypes().length == 2) {
                    args.put("_dscbstub", "dscb" + (++callbackSeq));
                }
            }
            // call is reached by reflection; its string result is what the page receives back
            // directly.
            Method call = bridge.getClass().getMethod("call", String.class, String.class);
            call.setAccessible(true);
            return (String) call.invoke(bridge, method, args.toString());
        } catch (Exception e) {
            throw new IllegalStateException("js " + method, e);
        }
    }

    /** what the app sent to the page (callbacks and handler calls), in order */
    public static List<String> pageScripts() {
        List<String> scripts = new ArrayList<>();
        // The whole log is read on each call, so earlier scripts are returned again, each with the
        // to page: prefix stripped.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("dsbridge")) {
            if (item.msg.startsWith("to page: ")) {
                scripts.add(item.msg.substring("to page: ".length()));
            }
        }
        return scripts;
    }

    /** the page requests a resource: it goes through the WebView's client, as a real page load does */
    public static WebResourceResponse pageRequests(String url) {
        // A null return means the client did not serve the URL itself; step res prints this as
        // false.
        return shadowOf(MainActivity.mWebView).getWebViewClient().shouldInterceptRequest(MainActivity.mWebView, url);
    }

    /**
     * Lookup order: a button of a showing AlertDialog whose label equals name, then a shown view
     * of the top activity whose resource id is named name, then a shown TextView whose text equals
     * name. The first match in pre-order wins, so find("guest") takes a view with id guest before
     * one labelled guest. getIdentifier returns 0 for an unknown name, and then only the text
     * search can match.
     */
    public static View find(String name) {
        // Only the latest dialog and its three standard buttons are consulted; the tree searched
        // below is the activity's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog instanceof AlertDialog && dialog.isShowing()) {
            for (int which : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL}) {
                Button button = ((AlertDialog) dialog).getButton(which);
                if (button != null && name.equals(button.getText().toString())) {
                    return button;
                }
            }
        }
        Activity top = top();
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        List<View> all = new ArrayList<>();
        collect(top.getWindow().getDecorView(), all);
        for (View view : all) {
            if (id != 0 && view.getId() == id && view.isShown()) {
                return view;
            }
        }
        for (View view : all) {
            if (view instanceof TextView && view.isShown() && name.equals(((TextView) view).getText().toString())) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view '" + name + "' on " + top.getClass().getSimpleName());
    }

    public static void click(String name) {
        View view = find(name);
        try {
            if (!view.performClick() && view instanceof CompoundButton) {
                ((CompoundButton) view).toggle();
            }
        } catch (ProcessExit exit) {
            out.println("  [system] " + exit.getMessage());
            return;
        }
        settle();
    }

    public static void type(String name, String text) {
        ((EditText) find(name)).setText(text);
        settle();
    }

    public static void back() {
        Activity top = top();
        // Down then up, as a key press delivers; the activity's back handling runs on the up
        // event, and settle then removes it if it finished.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    /** the user leaves the app (for WeChat, say) and comes back to it */
    public static void away() {
        // Only the top activity goes through the cycle; those below stay paused.
        ActivityController<? extends Activity> top = stack.get(stack.size() - 1);
        // The settle between leaving and returning runs work posted while the app is in the
        // background; restart, start and resume then bring the same activity back.
        top.pause().stop();
        settle();
        top.restart().start().resume();
        settle();
    }

    /** lets the app's clock run on */
    public static void waitMs(long ms) {
        // idleFor moves the main looper's clock ahead by ms and runs every task falling due, so
        // delayed posts and timers fire while no wall-clock time passes. Example:
        // waitMs(3_599_000) runs tasks scheduled up to 3599 s ahead, then settle launches any
        // activity they started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    /** WeChat answers the app, as WeChat does: an intent to the package's wxapi entry activity */
    public static void wxAnswer(BaseResp resp, String entryActivity) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // toBundle writes the response fields into the extras the entry activity reads back.
        resp.toBundle(bundle);
        // The message content names the app id from the app's FN_APP_ID meta-data; the checksum
        // extra is computed by the SDK's own routine over the same content, SDK version and
        // package placed in the other extras.
        String content = "weixin://sendresp?appid=" + com.fensatec.util.FNUtils.getApplicationMetaData("FN_APP_ID");
        int sdkVersion = 0x28000000;
        // The component is <package>.wxapi.<entryActivity>; launch starts it directly rather than
        // through startActivity, so it never appears in systemIntents.
        Intent intent = new Intent().setComponent(new ComponentName(app.getPackageName(), app.getPackageName() + ".wxapi." + entryActivity))
                .putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", WX_PACKAGE)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, WX_PACKAGE))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(intent);
        settle();
    }

    public static void wxAuth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        // state is empty, and code stays null when the step gives none.
        resp.state = "";
        wxAnswer(resp, "WXEntryActivity");
    }

    public static void wxPay(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        wxAnswer(resp, "WXPayEntryActivity");
    }

    /** keeps each request the app hands to WeChat's SDK (which still answers it) */
    public static List<BaseReq> recordWeChatRequests() {
        // init runs first so WeiXinPlugin.api holds an IWXAPI to wrap. Every call goes on to it,
        // and each sendReq argument is also added to the returned list, which keeps filling as the
        // app sends.
        WeiXinPlugin.getInstance().init(RuntimeEnvironment.getApplication());
        IWXAPI real = WeiXinPlugin.api;
        List<BaseReq> sent = new ArrayList<>();
        WeiXinPlugin.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    return method.invoke(real, args);
                });
        return sent;
    }

    /** QQ answers the login it was asked for, as the QQ app does: a result to the login activity */
    public static void qqAnswer(int resultCode, Intent data) {
        try {
            Activity top = top();
            // onActivityResult is protected, so it is invoked by reflection on the top activity,
            // which must be the one that asked for the QQ login; REQUEST_LOGIN is the QQ SDK's
            // login request code.
            Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onResult.setAccessible(true);
            onResult.invoke(top, Constants.REQUEST_LOGIN, resultCode, data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        settle();
    }

    public static List<Intent> systemIntents() {
        // The live list, not a copy: it grows as the app sends more.
        return systemIntents;
    }

    public static List<String> toasts() {
        // Every toast shown since the app started, in order, including those report already
        // printed.
        List<String> texts = new ArrayList<>();
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            texts.add(textOf(toast));
        }
        return texts;
    }

    private static String textOf(Toast toast) {
        try {
            // ShadowToast keeps the toast's text in a private field named text, read by
            // reflection; a null value comes back as the string "null".
            Field text = ShadowToast.class.getDeclaredField("text");
            text.setAccessible(true);
            return String.valueOf(text.get(Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- what a person sees ----

    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /**
     * Non-empty text of every shown TextView below root, parents before children; buttons and edit
     * fields count too, since they extend TextView.
     */
    private static List<String> visibleTexts(View root) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        List<String> texts = new ArrayList<>();
        for (View view : all) {
            if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Adds each view before its children, giving the pre-order that find and visibleTexts rely on
     * for which match comes first; recursion goes one call deeper per level.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    /** prints what changed since the last report */
    public static void report() {
        Activity top = top();
        out.println("  activity: " + (top == null ? "-" : top.getClass().getSimpleName()));
        if (top != null) {
            out.println("  texts: " + visibleTexts(top));
        }
        // Only the latest dialog is printed, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("  dialog: " + visibleTexts(dialog.getWindow().getDecorView()));
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // The counters persist across calls, so only toasts, notifications and log lines added
        // since the previous report are printed.
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            out.println("  toast: " + textOf(toasts.get(toastsSeen)));
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(nm).getAllNotifications();
        for (; notificationsSeen < notifications.size(); notificationsSeen++) {
            Notification n = notifications.get(notificationsSeen);
            // The post time is printed in the JVM's default time zone.
            out.println("  notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                    + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " at " + new java.util.Date(n.when));
        }
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsSeen < logs.size(); logsSeen++) {
            ShadowLog.LogItem item = logs.get(logsSeen);
            // From the log, only bridge messages to the page and the listed tags are printed, with
            // WeiXinPlugin lines kept only when they start with ---->.
            if ("dsbridge".equals(item.tag) && item.msg.startsWith("to page: ")) {
                out.println("  page got: " + item.msg.substring("to page: ".length()));
            } else if ("CacheWebView".equals(item.tag) || "MicroMsg.SDK.WXApiImplV10".equals(item.tag) || "FNPayProvider".equals(item.tag)
                    || ("WeiXinPlugin".equals(item.tag) && item.msg.startsWith("---->"))) {
                out.println("  [" + item.tag + "] " + item.msg);
            }
        }
    }

    /** runs one line of a steps file */
    public static void step(String line) throws Exception {
        // At most three parts on runs of whitespace, so the third keeps its spaces: js Pay {"a":
        // 1} gives [js, Pay, {"a": 1}].
        String[] parts = line.trim().split("\\s+", 3);
        switch (parts[0]) {
            case "js":
                String answer = js(parts[1], parts.length > 2 ? parts[2] : null);
                out.println("  page got back: " + answer);
                settle();
                break;
            case "click":
                // substring(6) skips "click " so a name with spaces works; click with no name
                // throws.
                click(line.trim().substring(6).trim());
                break;
            case "type":
                // A missing text types an empty string; @sms:<x> is replaced by
                // backend.lastCode(x).
                String text = parts.length > 2 ? parts[2] : "";
                if (text.startsWith("@sms:")) {
                    text = backend.lastCode(text.substring(5));
                }
                type(parts[1], text);
                break;
            case "back":
                back();
                break;
            case "away":
                away();
                break;
            case "wait":
                // wait 60000 advances the app's clock by one minute.
                waitMs(Long.parseLong(parts[1]));
                break;
            case "res":
                WebResourceResponse response = pageRequests(parts[1]);
                // Prints true when the WebView client returned its own response for the URL.
                out.println("  served from the app: " + (response != null));
                settle();
                break;
            case "download":
                // The download listener gets the URL with empty user agent and content
                // disposition, a generic binary mime type and length 0.
                shadowOf(MainActivity.mWebView).getDownloadListener().onDownloadStart(parts[1], "", "", "application/octet-stream", 0);
                settle();
                break;
            case "settings":
                // The third part is parsed as any JSON value; no settle follows.
                backend.settings.put(parts[1], new JSONTokener(parts[2]).nextValue());
                break;
            case "wx":
                if ("auth".equals(parts[1])) {
                    // wx auth 0 abc gives errCode 0 and code abc, while wx auth -2 passes a null
                    // code.
                    String[] a = parts[2].split("\\s+");
                    wxAuth(Integer.parseInt(a[0]), a.length > 1 ? a[1] : null);
                } else if ("pay".equals(parts[1])) {
                    wxPay(Integer.parseInt(parts[2].trim()));
                } else {
                    throw new IllegalArgumentException(line);
                }
                break;
            case "qq":
                // substring(2) drops the step name; cancel and error select those answers, and any
                // other text goes as KEY_RESPONSE.
                String qq = line.trim().substring(2).trim();
                if ("cancel".equals(qq)) {
                    qqAnswer(Activity.RESULT_CANCELED, null);
                } else if (qq.startsWith("error")) {
                    // qq error 100 bad token gives code 100 and message "bad token"; no message
                    // sends an empty string, and the result code is still RESULT_OK.
                    String[] e = qq.split("\\s+", 3);
                    qqAnswer(Activity.RESULT_OK, new Intent().putExtra(Constants.KEY_ERROR_CODE, Integer.parseInt(e[1]))
                            .putExtra(Constants.KEY_ERROR_MSG, e.length > 2 ? e[2] : ""));
                } else {
                    qqAnswer(Activity.RESULT_OK, new Intent().putExtra(Constants.KEY_RESPONSE, qq));
                }
                break;
            default:
                // An unknown step ends AppStart's run with this exception.
                throw new IllegalArgumentException("unknown step: " + line);
        }
    }

    // ---- the phone's storage (data and external files), kept between starts when -Ddevice names a folder ----

    private static void restoreDevice(Context app) throws IOException {
        // Each of the data and external subfolders is copied in only if it exists, over the app's
        // data directory (the parent of getFilesDir) and getExternalFilesDir(null); a folder
        // without them starts fresh.
        String dir = System.getProperty("device", "");
        if (!dir.isEmpty() && new File(dir, "data").isDirectory()) {
            copy(new File(dir, "data").toPath(), app.getFilesDir().getParentFile().toPath());
        }
        if (!dir.isEmpty() && new File(dir, "external").isDirectory()) {
            copy(new File(dir, "external").toPath(), app.getExternalFilesDir(null).toPath());
        }
    }

    public static void saveDevice() throws IOException {
        String dir = System.getProperty("device", "");
        // Copies in the other direction, creating data and external under the folder; files the
        // app deleted since the restore stay in the saved copy, because copy never deletes.
        if (!dir.isEmpty()) {
            copy(RuntimeEnvironment.getApplication().getFilesDir().getParentFile().toPath(), new File(dir, "data").toPath());
            copy(RuntimeEnvironment.getApplication().getExternalFilesDir(null).toPath(), new File(dir, "external").toPath());
        }
    }

    private static void copy(Path from, Path to) throws IOException {
        // Files.walk visits the start first and parents before their children, so each directory
        // exists before files are copied into it. relativize(...).toString() lets the path cross
        // file systems. Existing files at the target are replaced, and nothing there is deleted.
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                Path target = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(p, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
