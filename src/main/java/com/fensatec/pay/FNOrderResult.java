/*
 * Process-wide record of the payment currently in flight: its order info, PayStatus, order and pay
 * ids, and start time. startNewPay admits a new payment only through canPay, which allows it once
 * the status is terminal or a minute has passed, and the order manager later writes the outcome
 * status back into this same instance.
 */
package com.fensatec.pay;

import android.util.Log;

/** 支付服务订单信息 */
public class FNOrderResult {

    private static FNOrderResult smInstance;

    public FNOrderInfo info = new FNOrderInfo();
    public PayStatus status;
    public String payMethod;
    /** 订单号 */
    public String orderid;
    /** 支付id */
    public String payId;
    private long startTime;

    private static String Tag = FNOrderResult.class.getSimpleName();


    /**
     * Returns false and leaves every field untouched while the previous payment is still active;
     * otherwise replaces the info, stamps the start time and clears both ids so ids from the last
     * order do not carry over.
     */
    public boolean startNewPay(FNOrderInfo newInfo) {
        if (!canPay()) {
            return false;
        }
        
        info = newInfo;
        startTime = System.currentTimeMillis();
        status = PayStatus.PAY_INTERFACE;
        orderid = "";
        payId = "";
        return true;
    }

    public void Canceled() {
        status = PayStatus.CANCELED;
    }

    private void resetData() {
        info = new FNOrderInfo();
        status = PayStatus.PAY_INTERFACE;
        orderid = "";
        startTime = 0;
        payId = "";
    }

    public static FNOrderResult getInstance() {
        if (smInstance == null) {
            // 只有在smInstance==null时才去进入同步块
            // 一旦smInstance实例化完成便不会进入同步块，提高效率
            synchronized (FNOrderResult.class) {
                // 进入同步块后再次检测instance
                // 防止多线程环境下产生多个实例
                if (smInstance == null) {
                    smInstance = new FNOrderResult();
                }
            }
        }

        return smInstance;
    }

    /**
     * A null status, as on a fresh instance before any payment, counts as finished so the first
     * payment can start; CONFIRM_FAILED, SUCCESS, PAY_FAILED and CANCELED are terminal, and every
     * other state is in progress.
     */
    public boolean isFinished() {
        if (status == null) {
            Log.d(Tag, "isFinished null");
            return  true;
        }

        switch (status) {
            case CONFIRM_FAILED:
            case SUCCESS:
            case PAY_FAILED:
            case CANCELED:
                return true;
        }
        return false;
    }

    public boolean isSuccess() {
        if (status == PayStatus.SUCCESS) {
            return true;
        } else {
            return false;
        }
    }

    /** 订单已结束或者距离开始支付超过一分钟才能开启新支付 */
    public boolean canPay() {
        // Example: a fresh instance has startTime 0, so the elapsed time is huge and paying is
        // allowed; a payment still PAYING that started 61000 ms ago also passes, one started 60000
        // ms ago does not.
        return this.isFinished() || System.currentTimeMillis() - startTime > 60 * 1000;
    }

    public void setOrderid(String orderId) {
        this.orderid = orderId;
    }
    
    public void setPayId(String payId) {
        this.payId = payId;
    }

    @Override
    public String toString() {
        return String.format("info:%s, status:%s, avatar:%s, token:%s, deviceid:%s\n",
                info != null ? info.toString() : "", status, payMethod, orderid, startTime);
    }
}
