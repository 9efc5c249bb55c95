/*
 * Outcome data read by the result screen: gift code, title, reward entries and chosen options.
 */
package com.fensatec.libWordMiniGame;

import java.util.ArrayList;
import java.util.HashMap;

class Result {
    public String giftCode = "ZN666";                  //奖励code
    public String title = "大天才";                     //结果的标题
    /**
     * Each reward map is read through its "iconUrl" key when reward icons are drawn.
     */
    public ArrayList<HashMap<String,String>> rewardsList = new ArrayList<HashMap<String,String>>();        //奖励
    public ArrayList<String> selOptionList = new ArrayList<String>();   //已选择的选项列表
}
