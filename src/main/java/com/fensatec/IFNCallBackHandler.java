/*
 * Callback that gets a status string on success and an error string on failure.
 */
package com.fensatec;

public interface IFNCallBackHandler {
    void onSuccess(String status);
    void onFail(String errStr);
}
