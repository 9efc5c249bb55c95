/*
 * Holds the game's global settings in static fields, filled from one JSON config object. initConf
 * reads support, update and push strings and calls initFcmCnf on the way for the real-name and
 * play-limit values. Callers read the fields directly, so any value a failed read leaves unset
 * keeps its earlier contents.
 */
package com.fensatec.conf;

import com.fensatec.util.Minor;

import org.json.JSONException;
import org.json.JSONObject;

public class GameConf {
    public static String CsGhId;
    public static String ForumGhId;
    public static String qqGroupNum;
    public static String qqGroupUrl;
    public static String MandatoryUpdateVersion;
    public static String UpdateUrl;
    public static String ReleaseNote;
    public static String PushTitle;
    public static String PushContent;

    public static boolean isRealNamed = false;
    public static boolean needRealName = false;
    public static boolean canLogin = true;
    /**
     * Before any config is read these defaults apply: login allowed, no real-name need, cutdown at
     * -1 and an adult level.
     */
    public static int cutdown = -1;
    public static int fcmStich = 0;
    public static Minor minorLevel = Minor.ADULT;

    public static void initConf(JSONObject gameConfig){
        try {
            // getString throws on a missing key, and the catch then skips every later read. A
            // config without release_note leaves the play-limit and push fields unset by this
            // call.
            CsGhId = gameConfig.getString("cs_gh_id");
            ForumGhId = gameConfig.getString("forum_gh_id");
            qqGroupNum = gameConfig.getString("qq_group_num");
            qqGroupUrl = gameConfig.getString("qq_group_url");
            MandatoryUpdateVersion = gameConfig.getString("mandatory_update_version");
            UpdateUrl = gameConfig.getString("update_url");
            ReleaseNote = gameConfig.getString("release_note");
            // initFcmCnf catches its own exceptions, so a bad play-limit entry does not stop the
            // push title and text from loading.
            initFcmCnf(gameConfig);
            PushTitle = gameConfig.getString("push_title");
            PushContent = gameConfig.getString("push_text");

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void initFcmCnf(JSONObject gameConfig){
        try {
            isRealNamed = gameConfig.getBoolean("is_real_named");
            needRealName = gameConfig.getBoolean("need_real_name");
            canLogin = gameConfig.getBoolean("can_login");
            cutdown = gameConfig.getInt("cutdown");
            fcmStich = gameConfig.getInt("fcm");
            // The reads run in order, so a missing "cutdown" also leaves fcmStich and minorLevel
            // at their old values.
            int level = gameConfig.getInt("minor_level");
            switch (level){
                case 1:
                    minorLevel = Minor.OVER16;
                    break;
                case 2:
                    minorLevel = Minor.OVER8;
                    break;
                case 3:
                    minorLevel = Minor.UNDER8;
                    break;
                // Any level outside 1 to 3 counts as adult, so 0 and 4 both map to ADULT.
                default:
                    minorLevel = Minor.ADULT;
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
