/*
 * Supplies an abstract base for analytics providers in which the interface callbacks shown here
 * have empty bodies and both permission queries return empty arrays, so a subclass overrides only
 * the events it reports. The constructor keeps the shared FNContext and its application context
 * for subclasses. FNAnalysis holds such providers, dispatches ad events to them through
 * forEachProviders, and registers each one as a plugin on the FNContext.
 */
package com.fensatec;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

import org.json.JSONObject;

public abstract class BaseAnalysisProvider implements IAnalysisProvider {
   /**
    * Shared SDK context passed in at construction; subclasses reach other SDK services through it.
    */
   protected FNContext fnCtx;
   /**
    * Application context taken once from fnCtx, so a subclass need not hold an Activity to get a
    * Context.
    */
   protected Context appCtx;

   public BaseAnalysisProvider(FNContext fnCtx) {
      this.fnCtx = fnCtx;
      // fnCtx must be non-null here, because its application context is read immediately.
      this.appCtx = fnCtx.getApplicationContext();
   }

   @Override
   public void onOrderStatusChanged(FNOrderResult orderResult) {
   }

   @Override
   public void onPlayerLevelUp(int level) {
   }

   @Override
   public void onPlayerLogin(String loginType, String fnUid, int level, int zoneId, int roleId, boolean isGs) {
   }

   @Override
   public void onPlayerLogout() {
   }

   @Override
   public void onPlayerRegister(String loginType, String fnUid) {
   }

   @Override
   public void onLoadingComplete() {
   }

   @Override
   public void onADVideoButtonShow(String adId) {
   }

   @Override
   public void onADVideoPlayStart(String adId, String placement) {
   }

   @Override
   public void onADVideoPlayComplete(String adId, String placement) {
   }

   /**
    * Permission results are ignored by default; a provider that asks for permissions overrides
    * this together with the two permission getters.
    */
   @Override
   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
   }

   @Override
public String[] getOptionalPermissions() {
      // An empty array rather than null, so a caller can loop over the result without a null
      // check.
      return new String[0];
   }

   @Override
public String[] getRequiredPermissions() {
      // Same empty default as the optional list: a provider declares no required permissions
      // unless it overrides this.
      return new String[0];
   }

   @Override
   public void onPrivacyAuthorization(boolean result) {
   }

   @Override
   public void onAccountRequestFinished() {
   }

   @Override
   public void onFcmFinished() {
   }

   @Override
   public void onGuideFinish() {
   }

    @Override
    public void onLogEvent(int eventType, JSONObject jsonObject) {
    }

    @Override
    public void onCreateRole(String roleId, int zoneId, String name) {
    }

    @Override
   public void onOrder(FNOrderResult orderResult) {
   }

    @Override
    public void onPayFail(FNOrderResult orderResult) {
    }

    @Override
    public void onPayCanceled(FNOrderResult orderResult) {
    }

    @Override
   public void onSettle(FNOrderResult orderResult) {
   }

    @Override
    public void onReportOnlineTime(int seconds) {
    }

    @Override
    public void onRegistration() {
    }

    /**
     * The lifecycle callbacks below have no default behaviour; a provider that must react to
     * activity or application lifecycle overrides the matching one.
     */
    @Override
    public void onLifecycleActivityCreate() {
    }

    @Override
    public void onLifecycleActivityStart() {
    }

    @Override
    public void onLifecycleActivityResume() {
    }

    @Override
    public void onLifecycleActivityPause() {
    }

    @Override
    public void onLifecycleActivityStop() {
    }

    @Override
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onLifecycleActivityNewIntent(Intent intent) {
    }

    @Override
    public void onLifecycleActivityRestart() {
    }

    @Override
    public void onLifecycleApplicationCreate() {
    }

    @Override
    public void onLifecycleMainActivityCreate(Activity activity) {
    }

    @Override
    public void onLifecycleLaunchActivityDestroy() {
    }

    /**
     * The user info is ignored unless a subclass overrides exit.
     */
    @Override
    public void exit(FNUserinfo userinfo){
    }

    @Override
    public void onAntiAddictCountDown() {
    }

    @Override
    public void onAntiAddictBan() {
    }

    @Override
    public void onAntiAddict() {
    }

    @Override
    public void onBindAccount(String accountType, boolean isLogin) {
    }

    @Override
    public void doLogin(int type) {
    }

    @Override
    public void doPay(int type) {
    }

    @Override
    public void toCs(int type){
    }

    @Override
    public void onFloatsRoundViewItemClick(int item){
    }

    @Override
    public void onFoldFloatsRoundView(int state){
    }

    @Override
    public void onVersionCheckUpdate() {
    }

    @Override
    public void onFetchInsertionGameInfo(int type) {
    }

    @Override
    public void onDeviceActive(){
    }

    @Override
    public void toForum(){
    }
}
