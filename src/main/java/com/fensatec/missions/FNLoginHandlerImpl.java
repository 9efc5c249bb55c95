/*
 * Turns a numeric login result into FNNotiBroadcast calls: errno 0 reports success, and any other
 * value reports failure with errno as a decimal string, so -1 becomes "-1".
 */
package com.fensatec.missions;

import com.fensatec.notifier.FNNotiBroadcast;

public class FNLoginHandlerImpl implements FNLoginHandler {
    @Override
    public void onLoginResult(int errno, String errmsg) {
        if (errno == 0) {
            // 登录成功
            FNNotiBroadcast.onLoginSucc();
        } else {
            // 登录失败
            FNNotiBroadcast.onLoginFail(errno + "", errmsg);
        }
    }
}
