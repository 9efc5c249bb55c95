/*
 * Plain data holder for one purchase request, with product id, integer amount, trade parameters,
 * title, description, model id and content type in public mutable fields that callers set directly
 * or through the full constructor.
 */
package com.fensatec.pay;

/** 订单信息 */
public class FNOrderInfo {

    public String Pid;
    public int Amount;
    /** 交易参数 */
    public String Params;
    public String Title;
    public String Desc;
    public String MoldelId;
    public String ContentType;


    public FNOrderInfo() {
        super();
    }

    public FNOrderInfo(String pid, int amount, String params, String title, String desc, String moldelId, String contentType) {
        Pid = pid;
        Amount = amount;
        Params = params;
        Title = title;
        Desc = desc;
        MoldelId = moldelId;
        ContentType = contentType;
    }


    @Override
    public String toString() {
        // Single-line log summary ending in a newline; MoldelId is printed under the label
        // ModelId.
        return String.format("Pid:%s, Title:%s, Amount:%d, Desc:%s, Params:%s, ModelId:%s, ContentType:%s\n",
                Pid, Title, Amount, Desc, Params, MoldelId, ContentType);
    }
}
