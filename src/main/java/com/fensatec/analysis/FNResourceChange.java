/*
 * Records a product count change in the same shape as the growth record. It adds an event type and
 * a product feature that the caller chooses, where the growth record fixes its event type. The
 * eight-argument constructor leaves both extra fields as empty strings. The ten-argument one sets
 * them from its last two parameters, which come in the order event type, then feature. Both
 * constructors feed the same JSON and log output.
 */
package com.fensatec.analysis;

import org.json.JSONException;
import org.json.JSONObject;

public class FNResourceChange {

    public String Scene;
    public String ProductType;
    public String ProductId;
    public String ChangeType;
    public long BeforeNum;
    public long ChangeNum; // 变化量
    public long AfterNum;
    public String Reason;
    /**
     * This field starts as an empty string, not null, so the JSON always has the key even when the
     * short constructor was used.
     */
    public String ProductFeature = "";
    public String EventType = "";

    public FNResourceChange(String scene, String productType, String productId, String changeType, long beforeNum, long changeNum, long afterNum, String reason) {
        super();
        this.Scene = scene;
        this.ProductType = productType;
        this.ProductId = productId;
        this.ChangeType = changeType;
        this.BeforeNum = beforeNum;
        this.ChangeNum = changeNum;
        this.AfterNum = afterNum;
        // The counts are not checked against each other. Passing 3, -1 and 2 records a loss of
        // one.
        this.Reason = reason;

    }

    /**
     * @param eventType 事件类型
     * @param productFeature 产品特征
     */
    public FNResourceChange(String scene, String productType, String productId, String changeType, long beforeNum, long changeNum, long afterNum, String reason, String eventType, String productFeature) {
        super();
        this.Scene = scene;
        this.ProductType = productType;
        this.ProductId = productId;
        this.ChangeType = changeType;
        this.BeforeNum = beforeNum;
        this.ChangeNum = changeNum;
        this.AfterNum = afterNum;
        this.Reason = reason;
        // The last two parameters are eventType and then productFeature, so swapping the arguments
        // at a call site silently puts each value under the other key.
        this.ProductFeature = productFeature;
        this.EventType = eventType;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene", this.Scene);
            jsonObject.put("product_type", ProductType);
            jsonObject.put("product_id", ProductId);
            jsonObject.put("change_type", ChangeType);
            jsonObject.put("product_cnt_before", BeforeNum);
            jsonObject.put("product_cnt", ChangeNum);
            jsonObject.put("product_cnt_after", AfterNum);
            jsonObject.put("reason", Reason);
            // With the short constructor both of these keys are written as empty strings rather
            // than left out.
            jsonObject.put("event_type",EventType);
            jsonObject.put("product_feature",ProductFeature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return String.format("Scene:%s, ProductType:%s, ProductId:%s, ChangeType:%s, BeforeNum:%d, ChangeNum:%d, AfterNum:%d, Reason:%s EventType:%s ProductFeature:%s\n",
                Scene, ProductType, ProductId, ChangeType, BeforeNum, ChangeNum, AfterNum,Reason,EventType, ProductFeature);
    }

}
