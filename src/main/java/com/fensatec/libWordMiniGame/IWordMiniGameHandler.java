/*
 * Callback contract that the mini-game code uses to report a completed step or timer.
 */
package com.fensatec.libWordMiniGame;

public interface IWordMiniGameHandler {
	public void onCallBack(boolean success);
}
