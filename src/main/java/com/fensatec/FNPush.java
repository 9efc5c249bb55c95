/*
 * Static entry points that queue push missions. Instant pushes pass their options straight on.
 * Adding, updating and deleting delayed pushes share one mission call, told apart by an action
 * string.
 */
package com.fensatec;

import com.fensatec.missions.FNMissions;

import org.json.JSONObject;

public class FNPush {
    // 立即推送
    public static void InstantPush(JSONObject options){
        FNMissions.addInstantPushMission(options);
    }

    // 添加延时推送
    public static void DelayPush(String key, JSONObject options, int titleId, int bodyId){
        FNMissions.addDelayPushMission(key, options, titleId, bodyId, "add");
    }

    // 更新延时推送
    public static void UpdateDelayPush(String key, JSONObject options, int titleId, int bodyId){
        FNMissions.addDelayPushMission(key, options, titleId, bodyId, "update");
    }

    // 删除延时推送
    public static void DelDelayPush(String key, int bodyId){
        // Delete sends an empty options object, because only the key and ids are needed to remove
        // a push.
        FNMissions.addDelayPushMission(key, new JSONObject(), bodyId, 10, "del");
    }
}
