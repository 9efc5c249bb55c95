/*
 * Links the BaseAnalysisProvider hooks to the anti-addiction screens. The ban hook opens the ban
 * dialog, the anti-addict hook opens the tips dialog, and the count-down hook starts the timer,
 * which may be called from any thread. The application-create, register and level-up hooks only
 * log.
 */
package com.fensatec.libbase;

import android.util.Log;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;

public class AntiAddictionProvider extends BaseAnalysisProvider {

    static final String TAG = AntiAddictionProvider.class.getSimpleName();
    public AntiAddictionProvider(FNContext context) {
        super(context);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        Log.d(TAG , "onLifecycleApplicationCreate");
    }

    @Override
    public void onPlayerRegister(String loginType, String fnUid) {
        Log.d(TAG , "onPlayerRegister");
    }

    @Override
    public void onPlayerLevelUp(int newLevel) {
        Log.d(TAG , "onPlayerLevelUp");
    }

    @Override
    public void onAntiAddictBan() {
        AntiAddiction.showFcmBanDialog();
    }

    @Override
    public void onAntiAddict() {
        Log.d("AntiAddictionProvider" , "onAntiAddict");
        AntiAddiction.showFcmTipsDailog();
    }

    @Override
    public void onAntiAddictCountDown(){
        AntiAddiction.startCountTimer();
    }

}
