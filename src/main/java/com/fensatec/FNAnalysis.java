/*
 * Collects game analytics in one object reached through FNContext: it keeps timing fields that the
 * activity lifecycle callbacks write, turns player and load events into report missions through
 * FNMissions, and fans ad-video events out to registered providers before reporting them.
 * Providers come either directly through addAnalysisProvider or from factories registered with
 * addAnalysisFactory and instantiated by addProviderFromFactory; each one added is also registered
 * as a plugin on the FNContext.
 */
package com.fensatec;

import android.content.Context;
import android.util.Log;

import com.fensatec.missions.FNMissions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FNAnalysis {
   private static String Tag = FNAnalysis.class.getSimpleName();

   protected FNContext fnCtx;
   protected Context appCtx;
   protected List<IAnalysisProvider> providers = new ArrayList<>();
   /**
    * Epoch milliseconds of the first main-activity creation; zero means not yet set and makes
    * onLoadingComplete skip the measurement.
    */
   public long gameLaunchTime = 0;
   public long gameStartTime = 0;
   /**
    * Load time in milliseconds, left at zero unless onLoadingComplete measured it; it is sent with
    * each register and login mission.
    */
   public long appLoadDuration = 0;
   public long lastResumeTime = 0;
   public long lastPauseTime = 0;


   /**
    * A set, so registering the same factory twice keeps one entry.
    */
   Set<IAnalysisProviderFactory> analysisProviderFactories = new HashSet<>();

   public FNAnalysis(FNContext fnCtx) {
      this.fnCtx = fnCtx;
      this.appCtx = fnCtx.getApplicationContext();
   }

   // 商品
   public void reportGoodsBehavior(JSONObject params) {

      try {
         // Adds event_type to the caller's own object; growth events go to the same goods_flow
         // path and differ only by this field.
         params.put("event_type", "goods");
         FNMissions.reportActivityBehavior(params, "/stats/report/goods_flow");
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   // 成长
   public void reportGrowthBehavior(JSONObject params) {

      try {
         params.put("event_type", "growth");
         FNMissions.reportActivityBehavior(params, "/stats/report/goods_flow");
      } catch (JSONException e) {
         e.printStackTrace();
      }
   }

   // 活动
   public void reportActivityBehavior(JSONObject params) {
      FNMissions.reportActivityBehavior(params, "/stats/report/game_activity");
   }

   public void addAnalysisFactory(IAnalysisProviderFactory factory) {
      analysisProviderFactories.add(factory);
   }

   /**
    * Each call asks every registered factory for a provider again, and a null from create skips
    * that factory.
    */
   public void addProviderFromFactory() {
      for (IAnalysisProviderFactory factory : analysisProviderFactories) {
         IAnalysisProvider provider = factory.create(fnCtx);
         if (provider != null) {
            addAnalysisProvider(provider);
         }
      }
   }

   public void addAnalysisProvider(IAnalysisProvider provider) {
      // contains relies on equals, so an equal provider is listed once; fnCtx.addPlugin is still
      // called for it either way.
      if (!this.providers.contains(provider)) {
         this.providers.add(provider);
      }

      fnCtx.addPlugin(provider);
   }

   public void forEachProviders(IProviderHandler ph) {
      for (int i = 0; i < this.providers.size(); i++) {
         ph.handleProvider(this.providers.get(i));
      }
   }

   public void onLoadingComplete() {
      Log.d(Tag, "onLoadingComplete");
      long now = new Date().getTime();
      // Only loads under 60000 ms count: launch at 10000 and completion at 17500 gives 7500 ms,
      // while completion 70 s after launch leaves appLoadDuration unchanged.
      if (gameLaunchTime != 0 && now - gameLaunchTime < 60000) {
         appLoadDuration = (now - gameLaunchTime);
         Log.d("FNAnalysis", "game loading duration: " + appLoadDuration + "ms");
      }
   }

   public void onPlayerRegister(String openId, String uid) {
      Log.d(Tag, "onPlayerRegister(" + openId + ", " + uid + ")");
      FNMissions.addAppLoadTimeReportMission(appLoadDuration);
   }

   public void onPlayerLogin(String userId, String userName, int channelId, int serverId, int level) {
      Log.d(Tag, "onPlayerLogin(" + userId + ", " + userName + ", " + level + ")");
      FNMissions.addAppLoadTimeReportMission(appLoadDuration);
      FNMissions.addPlayerUIDReportMission(userName, channelId, serverId, false);
   }

   public void onPlayerLogin(String userId, String userName, int channelId, int serverId, int level, boolean isNew) {
      Log.d(Tag, "onPlayerLogin(" + userId + ", " + userName + ", " + level + ")");
      FNMissions.addAppLoadTimeReportMission(appLoadDuration);
      FNMissions.addPlayerUIDReportMission(userName, channelId, serverId, isNew);
   }

   public void onPlayerLevelUp(int level) {
      Log.d(Tag, "onPlayerLevelUp(" + level + ")");
      FNMissions.addPlayerLevelReportMission(level);
   }

   public void onPlayerLogout() {
      Log.d("FNAnalysis", "onPlayerLogout()");
   }

   public void onADVideoButtonShow(String advShowType){
      Log.d(Tag, "onADVideoButtonShow()");
      forEachProviders((ap) -> {
         ap.onADVideoButtonShow(advShowType);
      });
      FNMissions.addAdVideoButtonShowReportMission(advShowType);
   }

   public void onADVideoPlayStart(String advType, String advID) {
      Log.d(Tag, "onADVideoPlayStart()");
      forEachProviders((ap) -> {
         ap.onADVideoPlayStart(advType, advID);
      });
      FNMissions.addAdVideoPlayStartReportMission(advType, advID);
   }

   public void onADVideoPlayComplete(String advID, String advType) {
      Log.d(Tag, "onADVideoPlayComplete()");
      // Providers get the arguments in the order received, while the mission call takes advType
      // first.
      forEachProviders((ap) -> {
         ap.onADVideoPlayComplete(advID, advType);
      });
      FNMissions.addAdVideoPlayCompleteReportMission(advType, advID);
   }

   public static interface IProviderHandler {
      public void handleProvider(IAnalysisProvider provider);
   }

   public interface IAnalysisProviderFactory {
      public IAnalysisProvider create(FNContext fnCtx);
   }
}
