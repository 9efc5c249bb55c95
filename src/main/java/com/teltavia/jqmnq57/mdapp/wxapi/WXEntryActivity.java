package com.teltavia.jqmnq57.mdapp.wxapi;

import com.fensatec.libweixinpay.WXBaseEntryActivity;

/** 微信 SDK 按包名回调登录结果的入口 */
public class WXEntryActivity extends WXBaseEntryActivity {
}
