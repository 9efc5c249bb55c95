package com.teltavia.jqmnq57.mdapp.wxapi;

import com.fensatec.libweixinpay.WXPayBaseEntryActivity;

/** 微信 SDK 按包名回调支付结果的入口 */
public class WXPayEntryActivity extends WXPayBaseEntryActivity {
}
