/*
 * Holds the scene, activity id, action and progress of one activity event as strings and turns
 * them into a JSON object or a one-line log string. A null field leaves its key out of the JSON.
 */
package com.fensatec.analysis;

import org.json.JSONException;
import org.json.JSONObject;

public class FNActInfo {

    public String Scene;
    public String ActivityId;
    public String Action;
    public String Progress;

    public FNActInfo(String scene, String activityId, String action, String progress) {
        super();
        this.Scene = scene;
        this.ActivityId = activityId;
        this.Action = action;
        this.Progress = progress;
    }


    /**
     * If a put throws, the error is only printed and the partly filled object is still returned.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("scene", this.Scene);
            jsonObject.put("activity_id", ActivityId);
            jsonObject.put("activity_action", Action);
            jsonObject.put("progress", Progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    @Override
    public String toString() {
        // The string ends with a newline, so log lines built from several records stay separate.
        return String.format("Scene:%s, ActivityId:%s, Action:%s, Progress:%s \n",
                 Scene, ActivityId,Action, Progress);
    }

}
