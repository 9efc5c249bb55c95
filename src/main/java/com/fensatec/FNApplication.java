/*
 * Application subclass that forwards its creation once to FNContext's application-create lifecycle
 * hook.
 */
package com.fensatec;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class FNApplication extends Application {
   private static String Tag = FNApplication.class.getSimpleName();
   /**
    * Static flag set by the first onApplicationCreate call; later calls, from onCreate or a host
    * Application, return without forwarding.
    */
   private static boolean isApplicationOnCreateCalled = false;

   @Override
   public void onCreate() {
      Log.d(Tag, "onCreate");

      // super.onCreate runs before the SDK hook, so the framework has set up the Application
      // first.
      super.onCreate();
      onApplicationCreate(this);
   }

   // Runs the SDK's application-create hook only once, also when called directly by a host Application
   public static void onApplicationCreate(Application app) {
      if (!isApplicationOnCreateCalled) {
         isApplicationOnCreateCalled = true;

         Log.d(Tag, "FN application created");
         FNContext.getInstance().onLifecycleApplicationCreate(app);
      }
   }

   @Override
   protected void attachBaseContext(Context base) {
      super.attachBaseContext(base);
   }
}
