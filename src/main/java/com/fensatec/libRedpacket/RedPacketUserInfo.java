package com.fensatec.libRedpacket;

class RedPacketUserInfo {
	/**
	 * Amounts are whole units as sent by the server; responses overwrite these values.
	 */
	public long redPacket = 6666;//红包金额
	public long cashOut = 0; //已提现金额
	public long canCashOut =  0;//可提现金额
	public boolean isBindWx = false;//是否绑定微信
}
