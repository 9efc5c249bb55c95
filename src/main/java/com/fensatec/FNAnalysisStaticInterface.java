/*
 * Exposes static entry points, for callers without an FNAnalysis reference, that log each call and
 * forward it to the analysis object of the FNContext singleton.
 */
package com.fensatec;

import android.util.Log;

public class FNAnalysisStaticInterface {
   private static String Tag = "FnStatsInt";

   public static void onLoadComplete() {
      Log.d(Tag, "onLoadComplete");
      FNContext.getInstance().getAnalysis().onLoadingComplete();
   }

   public static void onPlayerLogin(String openId, String uid, int channelId, int serverId, int level,
                                    boolean isNew) {
      Log.d(Tag, "onPlayerLogin " + openId + " " + uid + " " + channelId + " " + serverId + " " +
              level);
      // Uses the overload that carries isNew, so the UID report mission records whether the player
      // is new.
      FNContext.getInstance().getAnalysis().onPlayerLogin(openId, uid, channelId, serverId, level,
              isNew);
   }

   public static void onPlayerLevelUp(int level) {
      Log.d(Tag, "onPlayerLevelUp " + level);
      FNContext.getInstance().getAnalysis().onPlayerLevelUp(level);
   }

   public static void onADVideoButtonShow(String adId) {
      Log.d(Tag, "onADVideoButtonShow " + adId);
      FNContext.getInstance().getAnalysis().onADVideoButtonShow(adId);
   }

   public static void onADVideoPlayStart(String adId, String placement) {
      Log.d(Tag, "onADVideoPlayStart " + adId + " " + placement);
      // The placement is passed as FNAnalysis's first parameter (advType) and adId as the second
      // (advID).
      FNContext.getInstance().getAnalysis().onADVideoPlayStart(placement, adId);
   }

   public static void onADVideoPlayComplete(String adId, String placement) {
      Log.d(Tag, "onADVideoPlayComplete " + adId + " " + placement);
      // Here the arguments go through in their original order.
      FNContext.getInstance().getAnalysis().onADVideoPlayComplete(adId, placement);
   }

   public static void onPlayerLogout(){
      Log.d(Tag, "onPlayerLogout");
      FNContext.getInstance().getAnalysis().onPlayerLogout();
   }

}
