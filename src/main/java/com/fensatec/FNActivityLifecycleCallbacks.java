/*
 * Picks out the app's main game activity from the Application activity callbacks and mirrors its
 * create, start, resume, pause, stop and destroy onto a LifecycleRegistry exposed through
 * LifecycleOwner. The main activity is recognised by a FN_MAIN_ACTIVITY manifest meta-data flag
 * and then remembered by class name. Along the way it writes timing fields on the shared
 * FNAnalysis, adds paused intervals to FNOnlineTimer.pausedTime, reapplies the requested
 * orientation on resume, and broadcasts main-activity creation.
 */
package com.fensatec;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import java.lang.ref.WeakReference;
import java.util.Date;

public class FNActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks, LifecycleOwner {
   private static String Tag = "FNActLifecb";
   private LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
   /**
    * Set on the first activity whose meta-data carries the flag; afterwards the main activity is
    * identified by exact class name.
    */
   private String mainActivityClassName;
   /**
    * Weak so this long-lived callbacks object does not keep a destroyed activity in memory; null
    * when no main activity is held.
    */
   WeakReference<Activity> curMainActivity;

   @Override
   public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
      Log.d(Tag, "On Activity lifecycle: ON_CREATE:" + activity.getLocalClassName());
      if (this.isMainActivity(activity)) {
         Log.d(Tag, "On Activity lifecycle: ON_CREATE(main):" + activity.getLocalClassName());
         // Replaced on each main-activity creation, so a recreated instance becomes current before
         // the old instance's destroy arrives.
         this.curMainActivity = new WeakReference<Activity>(activity);
         lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
         // The zero checks keep launch and start times from the first main-activity creation;
         // onLoadingComplete measures load duration from gameLaunchTime.
         if (FNContext.getInstance().getAnalysis().gameStartTime == 0) {
            FNContext.getInstance().getAnalysis().gameStartTime = new Date().getTime();
         }

         if (FNContext.getInstance().getAnalysis().gameLaunchTime == 0) {
            FNContext.getInstance().getAnalysis().gameLaunchTime = new Date().getTime();
         }

         FNLifecycleBroadcast.getInstance().onLifecycleMainActivityCreate(activity);
      }
   }

   @Override
   public void onActivityStarted(Activity activity) {
      Log.d(Tag, "On Activity lifecycle: ON_START:" + activity.getLocalClassName());
      if (this.isMainActivity(activity)) {
         Log.d(Tag, "Game Activity lifecycle: ON_START(main):" + activity.getLocalClassName());
         lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
      }

      // Runs for any activity, not only the main one, so gameStartTime holds the latest start.
      FNContext.getInstance().getAnalysis().gameStartTime = new Date().getTime();
   }

   @Override
   public void onActivityResumed(Activity activity) {
      Log.d(Tag, "On Activity lifecycle: ON_RESUME:" + activity.getLocalClassName());
      if (this.isMainActivity(activity)) {
         Log.d(Tag, "Game Activity lifecycle: ON_RESUME(main):" + activity.getLocalClassName());
         lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

         // A value of -1 leaves orientation alone; otherwise the stored orientation is
         // re-requested on each main resume where it differs.
         if (FNOrentation.orientation != -1 && activity.getRequestedOrientation() != FNOrentation.orientation) {
            Log.d(Tag, "On Activity lifecycle: onActivityResumed: ON_RESUME" + FNOrentation.orientation);
            activity.setRequestedOrientation(FNOrentation.orientation);
         }

         FNContext.getInstance().getAnalysis().lastResumeTime = new Date().getTime();
         // Adds the time since the last main pause to the paused total, e.g. pause at 50000 ms and
         // resume at 53500 ms adds 3500 ms; the guard skips resumes before any pause was recorded.
         if (FNContext.getInstance().getAnalysis().lastPauseTime > 0)
         FNOnlineTimer.pausedTime += FNContext.getInstance().getAnalysis().lastResumeTime
                 - FNContext.getInstance().getAnalysis().lastPauseTime;
      }
   }

   @Override
   public void onActivityPaused(Activity activity) {
      Log.d(Tag, "On Activity lifecycle: ON_PAUSE:" + activity.getLocalClassName());
      if (this.isMainActivity(activity)) {
         Log.d(Tag, "Game Activity lifecycle: ON_PAUSE(main):" + activity.getLocalClassName());
         lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
         FNContext.getInstance().getAnalysis().lastPauseTime = new Date().getTime();
      }
   }

   @Override
   public void onActivityStopped(Activity activity) {
      Log.d(Tag, "On Activity lifecycle: ON_STOP:" + activity.getLocalClassName());
      if (this.isMainActivity(activity)) {
         Log.d(Tag, "Game Activity lifecycle: ON_STOP(main):" + activity.getLocalClassName());
         lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
      }
   }

   @Override
   public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
   }

   @Override
   public void onActivityDestroyed(Activity activity) {
      Log.d(Tag, "On Activity lifecycle: ON_DESTROY:" + activity.getLocalClassName());
      if (this.isMainActivity(activity)) {
         Log.d(Tag, "Game Activity lifecycle: ON_DESTROY(main):" + activity.getLocalClassName());
         // Only the destroy of the instance still held as current clears it and moves the registry
         // to ON_DESTROY; an older instance destroyed after its replacement was created is
         // ignored.
         if (this.curMainActivity != null && this.curMainActivity.get() == activity) {
            this.curMainActivity.clear();
            this.curMainActivity = null;
            lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
         }
      }
   }

   private boolean isMainActivity(Activity activity) {
      Log.d(Tag, "isMainActivity:" + activity.getClass().getName());
      Bundle bundle;
      // Until a main activity is found, each call reads the activity's manifest meta-data; a false
      // result caches nothing, so later activities are checked the same way.
      if (TextUtils.isEmpty(this.mainActivityClassName)) {
         try {
            PackageManager pm = activity.getPackageManager();
            ActivityInfo activityInfo = pm.getActivityInfo(activity.getComponentName(), PackageManager.GET_META_DATA);
            if (activityInfo.metaData != null) {
               bundle = activityInfo.metaData;
               if (bundle.getBoolean("FN_MAIN_ACTIVITY")) {
                  this.mainActivityClassName = activity.getClass().getName();
                  Log.d(Tag, "isMainActivity:" + activity.getClass().getName() + ",true");
                  return true;
               }
            }
         } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.d(Tag, "isMainActivity:1 " + activity.getClass().getName() + ",false");
            return false;
         }
         Log.d(Tag, "isMainActivity:2 " + activity.getClass().getName() + ",false");
         return false;
      }
      Log.d(Tag, "isMainActivity:3 " + activity.getClass().getName() + "," + this.mainActivityClassName);
      return activity.getClass().getName().equals(this.mainActivityClassName);
   }


   @Override
   public Lifecycle getLifecycle() {
      return lifecycleRegistry;
   }
}
