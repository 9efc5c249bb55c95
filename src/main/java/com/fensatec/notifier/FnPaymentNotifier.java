package com.fensatec.notifier;

import com.fensatec.pay.FNOrderResult;

/**
 * 支付回调
 */
public interface FnPaymentNotifier {
    /**
     * 支付成功
     */
    void onSuccess(FNOrderResult result);

    /**
     * 支付失败
     */
    void onFailed(FNOrderResult result, String errmsg);

    /**
     * 支付取消
     */
    void onCancel();
}
