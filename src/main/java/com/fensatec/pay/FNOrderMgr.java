/*
 * Turns order-creation and payment outcomes into status changes on the shared FNOrderResult
 * singleton, then passes them to the lifecycle broadcast and, when one is registered, to the
 * payment notifier. Each entry point writes the status before notifying, so listeners reading
 * FNOrderResult.getInstance() already see the new state.
 */
package com.fensatec.pay;

import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.notifier.FNNotifierMgr;
import com.fensatec.notifier.FnPaymentNotifier;

public class FNOrderMgr {

    /**
     * Outcome of placing the order: success moves the order to PAYING and only broadcasts, while
     * failure marks PAY_FAILED, broadcasts and also calls the payment callback with an empty
     * reason.
     */
    public static void OrderStatus(boolean success) {        
        if (success) {
            FNOrderResult.getInstance().status = PayStatus.PAYING;
            FNLifecycleBroadcast.getInstance().onOrder(FNOrderResult.getInstance());
        } else {
            FNOrderResult.getInstance().status = PayStatus.PAY_FAILED;
            FNLifecycleBroadcast.getInstance().onPayFail(FNOrderResult.getInstance());
            FnPaymentNotifier callback = FNNotifierMgr.getPayNoti();
            if (callback != null) {
                callback.onFailed(FNOrderResult.getInstance(), "");
            }
        }
    }

    /**
     * Final payment outcome; only the failure branch uses result, passing it to onFailed as the
     * reason.
     */
    public static void PayResult(boolean success, String result) {
        FnPaymentNotifier callback = FNNotifierMgr.getPayNoti();
        if (success) {
            FNOrderResult.getInstance().status = PayStatus.SUCCESS;
            FNLifecycleBroadcast.getInstance().onSettle(FNOrderResult.getInstance());
            if (callback != null) {
                callback.onSuccess(FNOrderResult.getInstance());
            }
        } else {
            FNOrderResult.getInstance().status = PayStatus.PAY_FAILED;
            FNLifecycleBroadcast.getInstance().onPayFail(FNOrderResult.getInstance());
            if (callback != null) {
                callback.onFailed(FNOrderResult.getInstance(), result);
            }
        }
    }

    /**
     * Unlike the other two paths, cancelling fires no lifecycle broadcast; it only sets CANCELED
     * and tells the notifier.
     */
    public static void Cancel() {
        FNOrderResult.getInstance().status = PayStatus.CANCELED;
        FnPaymentNotifier callback = FNNotifierMgr.getPayNoti();
        if (callback != null) {
            callback.onCancel();
        }
    }
}
