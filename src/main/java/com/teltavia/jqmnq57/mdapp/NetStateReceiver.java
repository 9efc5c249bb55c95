/*
 * Turns each received broadcast into one callback on the registered observer, chosen by whether
 * the active network is connected at that moment.
 */
package com.teltavia.jqmnq57.mdapp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** 网络状态变化广播，通知观察者网络可用或断开 */
public class NetStateReceiver extends BroadcastReceiver {

    public interface NetworkObserver {
        void networkFail();

        void networkSuccess();
    }

    private NetworkObserver observer;

    public void setNetworkObserver(NetworkObserver observer) {
        this.observer = observer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Without an observer the broadcast is dropped before any system service is queried.
        if (observer == null) {
            return;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing manager or no active network both count as a failure.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            observer.networkSuccess();
        } else {
            observer.networkFail();
        }
    }
}
