/*
 * Callback for a text check that receives a numeric code and a message.
 */
package com.fensatec;

public interface FNMsgCheckHandler {
    public void onResponse(int code, String msg);
}
