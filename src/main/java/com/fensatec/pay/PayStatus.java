package com.fensatec.pay;

/** 支付流程 */
public enum PayStatus {

    /** 支付接口调用 */
    PAY_INTERFACE,
    /** 中途取消 */
    CANCELED,
    /** 支付确认 */
    CONFIRM,
    /** 订单发货失败 */
    CONFIRM_FAILED,
    /** 订单发货成功 */
    CONFIRMED,
    /** 支付过程中 */
    PAYING,
    /** 支付失败 */
    PAY_FAILED,
    /** 支付成功 */
    SUCCESS,
}
