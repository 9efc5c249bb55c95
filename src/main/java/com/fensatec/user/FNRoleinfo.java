/*
 * Mutable record of the player's in-game role: zone, numeric or string role id, level, name and
 * account details. The constructors fall back to the role id as the name when none is given,
 * getRoleId reconciles the two id forms, and reset blanks every field so one instance can be
 * reused.
 */
package com.fensatec.user;

import android.text.TextUtils;

/**
 * 保存游戏内角色信息
 */
public class FNRoleinfo {
    /** 分区Id */
    public int ZoneId;
    /** 角色Id */
    public int RoleId;
    /** 角色等级 */
    public int Level;
    /** 角色名称 */
    public String Name;
    public boolean IsGs;

    /** 当前角色账号id */
    public String Uid;
    /** 当前角色头像地址 */
    public String Avatar;
    /** 当前区服开服时间 */
    public long OpenZoneTime;

    /** 字符串形式的角色Id */
    public String RoleIdStr;

    public FNRoleinfo() {
        super();
    }

    public FNRoleinfo(int zoneId, int roleId, int level, String name, boolean isGs) {
        ZoneId = zoneId;
        RoleId = roleId;
        Level = level;
        Name = name;
        IsGs = isGs;
        // An empty or null name falls back to the numeric id, so roleId 1024 gives Name "1024".
        if (TextUtils.isEmpty(name)) {
            Name = roleId + "";
        }
    }

    /**
     * String-id variant: RoleId stays 0 and the id lives only in RoleIdStr, which getRoleId then
     * returns.
     */
    public FNRoleinfo(int zoneId, String roleId, int level, String name, boolean isGs, String uid, String avatar, long openZoneTime) {
        ZoneId = zoneId;
        Level = level;
        Name = name;
        IsGs = isGs;
        OpenZoneTime = openZoneTime;
        if (TextUtils.isEmpty(name)) {
            Name = roleId;
        }
        RoleIdStr = roleId;
        Uid = uid;
        Avatar = avatar;
    }


    /**
     * Prefers RoleIdStr; the numeric id is used only when the string is empty and RoleId is
     * positive, so RoleIdStr null with RoleId 0 returns null and RoleIdStr "" with RoleId 0
     * returns "".
     */
    public String getRoleId() {
        if (TextUtils.isEmpty(RoleIdStr) && RoleId > 0) {
            return RoleId + "";
        } else {
            return RoleIdStr;
        }
    }

    /**
     * 清除角色信息
     */
    public void reset() {
        RoleId = 0;
        ZoneId = 0;
        Level = 0;
        IsGs = false;
        Name = "";
        RoleIdStr = null;
        Uid = null;
        Avatar = null;
        OpenZoneTime = 0;
    }

    public String getZoneName() {
        return ZoneId + "服";
    }

}
