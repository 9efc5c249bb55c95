/*
 * Starts a text safety check by saving the callback and queueing the message as a mission.
 */
package com.fensatec;

import com.fensatec.missions.FNMissions;

// 文本安全检测
public class FNMsgCheck {
    public static FNMsgCheckHandler msgCheckHandler;

    // 文本检测
    public static void check(String msg, FNMsgCheckHandler handler){
        // Only one handler is kept, so a second check replaces the first callback.
        msgCheckHandler = handler;
        FNMissions.addMsgCheckMission(msg);
    }
}
