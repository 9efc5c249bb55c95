/*
 * Keeps one shared record of real-name status, age bracket and resume flag, and derives from it
 * whether real-name entry is needed and whether login is blocked.
 */
package com.fensatec;

import com.fensatec.util.Minor;

public class FNFcmInfo {
    private static String Tag = FNFcmInfo.class.getSimpleName();
    private static FNFcmInfo smInstance;

    public boolean IsRealNamed = false;
    public boolean ResumeGame = false;
    public String Other = "";
    public int Cutdown = 0;
    public Minor minor;

    public static FNFcmInfo getInstance() {
        if (smInstance == null) {
            synchronized (FNContext.class) {
                if (smInstance == null) {
                    smInstance = new FNFcmInfo();
                }
            }
        }
        return smInstance;
    }

    /**
     * Ages 18 and above map to ADULT, 16 to 17 to OVER16, 8 to 15 to OVER8, anything lower,
     * negatives included, to UNDER8; e.g. 17 gives OVER16.
     */
    public void initFcmInfo(boolean isRealNamed, int age, boolean resumeGame, String other) {
        this.IsRealNamed = isRealNamed;
        this.ResumeGame = resumeGame;
        this.Other = other;
        if (age >= 18) {
            this.minor = Minor.ADULT;
        } else if(age >=16 ) {
            this.minor = Minor.OVER16;
        } else if(age >=8 ) {
            this.minor = Minor.OVER8;
        } else {
            this.minor = Minor.UNDER8;
        }
    }

    /**
     * Only a controlLevel of 0 sets ResumeGame; Other and Cutdown keep their values.
     */
    public void initFcmInfo(Minor age, int controlLevel, boolean isRealNamed) {
        this.minor = age;
        this.ResumeGame = controlLevel == 0;
        this.IsRealNamed = isRealNamed;
    }

    public boolean needRealName() {
        return !ResumeGame && !IsRealNamed;
    }

    /**
     * Blocks when resume is off and the bracket is not ADULT, a null bracket included, unless
     * Cutdown is positive: OVER16 with Cutdown 0 gives true, with 30 gives false.
     */
    public boolean banLogin() {
        boolean ban = !ResumeGame && Minor.ADULT != minor;
        if(ban && Cutdown > 0) {
            ban = false;
        }
        return ban;
    }

    /**
     * The age bracket in minor is left as it was.
     */
    public void resetFcmInfo() {
        this.IsRealNamed = false;
        this.ResumeGame = false;
        this.Other = "";
        this.Cutdown = 0;
    }

}
