/*
 * Process-wide holder of the logged-in account: device id and token, platform and channel ids,
 * nickname, openids and login time, plus one static FNRoleinfo for the current role. getInstance
 * creates the singleton and also ensures a role object exists. The init methods overwrite fields
 * in bulk, and resetUserInfo blanks the account fields and resets the role object in place.
 */
package com.fensatec.user;

import android.util.Log;

public class FNUserinfo {

    private static FNUserinfo smInstance;
    private static String Tag = FNUserinfo.class.getSimpleName();
    /**
     * Static, so the current role is shared by every caller and is replaced by initRoleInfo or
     * initRole separately from the singleton's instance fields.
     */
    private static FNRoleinfo role;

    /** 本地设备id */
    public String FnDeviceId = "";
    public String Token = "";
    /** 是否新设备 */
    public boolean IsNewDevice = false;
    /** Fn 平台的 userid */
    public String FnUid = "";
    /** 昵称 */
    public String Nick = "";
    /** 头像 */
    public String Avatar = "";
    /** 登录渠道 */
    public String ChannelId = "";
    /** 平台设备 id */
    public String PlatDeviceId = "";
    /** 平台 id */
    public String PlatId = "";
    /** 登录方式 */
    public int LoginType = 0;
    /** 登录时间 */
    public long LoginAt = 0;
    /** 广告  */
    public String Ads = "";
    /** 广告位置  */
    public String Adspos = "";
    /** Openid 是否已上报 */
    public boolean IsReportedOpenid = false;
    public String Openid = "";
    /** 唯一id */
    public String UnionId = "";
    /** 微信小程序openid */
    public String MiniOpenid = "";

    public static FNUserinfo getInstance() {
        if (smInstance == null) {
            // 只有在smInstance==null时才去进入同步块
            // 一旦smInstance实例化完成便不会进入同步块，提高效率
            synchronized (FNUserinfo.class) {
                // 进入同步块后再次检测instance
                // 防止多线程环境下产生多个实例
                if (smInstance == null) {
                    smInstance = new FNUserinfo();
                }

                // Creates an empty role on first access so callers of getRoleinfo and LevelUp find
                // a non-null object.
                if (role == null) {
                    getRoleinfo();
                }
            }
        }

        return smInstance;
    }

    /**
     * Lazily creates an empty FNRoleinfo if none is set, otherwise returns the current one.
     */
    public static FNRoleinfo getRoleinfo() {
        if (role == null) {
            synchronized (FNUserinfo.class) {
                role = new FNRoleinfo();
            }
        }

        return role;
    }

    public void initDeviceinfo(String deviceId, String token, boolean isNewDevice) {
        FnDeviceId = deviceId;
        Token = token;
        IsNewDevice = isNewDevice;
    }

    public void initChannelType(String channelId) {

        ChannelId = channelId;
    }

    /**
     * Overwrites the account fields from login data; Token, IsNewDevice, Ads and Adspos keep
     * whatever values were set before.
     */
    public void initUserInfo(String fnDeviceId, String fnUid, String nick,
                             String avatar, String channelId, String platDeviceId,
                             String platId, String openid, String unionId, String miniOpenid,
                             int loginType, long loginAt, boolean isReportedOpenid) {
        Log.d(Tag, "initUserInfo");

        FnDeviceId = fnDeviceId;
        FnUid = fnUid;
        Nick = nick;
        Avatar = avatar;
        ChannelId = channelId;
        PlatDeviceId = platDeviceId;
        PlatId = platId;
        Openid = openid;
        UnionId = unionId;
        MiniOpenid = miniOpenid;

        LoginType = loginType;
        LoginAt = loginAt;

        IsReportedOpenid = isReportedOpenid;
    }

    /**
     * 刷新游戏服务器的Role信息
     * @return 分区未变化时返回true
     */
    public boolean initRoleInfo(FNRoleinfo newRole) {
        // The zone is compared with the previous role before replacing it: old ZoneId 3 and new
        // ZoneId 3 return true, while a different zone or a null on either side returns false. The
        // new role is stored in every case, even when it is null.
        if (newRole != null && role != null && newRole.ZoneId == role.ZoneId) {
            role = newRole;
            return true;
        } else {
            role = newRole;
        }

        return false;
    }

    public void initRole(FNRoleinfo roleinfo) {
        role = roleinfo;
    }

    /**
     * Token, IsNewDevice, LoginType, LoginAt, Ads and Adspos are not cleared here; the role keeps
     * its object identity and is blanked through reset.
     */
    public void resetUserInfo() {
        FnDeviceId = "";
        FnUid = "";
        Nick = "";
        Avatar = "";
        ChannelId = "";
        PlatDeviceId = "";
        PlatId = "";
        Openid = "";
        UnionId = "";
        MiniOpenid = "";
        IsReportedOpenid = false;

        if (role != null) {
            role.reset();
        }
    }

    /**
     * Updates only the level of the current static role.
     */
    public void LevelUp(int level) {
        role.Level = level;
    }

}
