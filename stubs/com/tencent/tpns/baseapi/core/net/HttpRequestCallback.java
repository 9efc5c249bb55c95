// Push stand-in for TPNS (com.tencent.tpns.baseapi), which no registry serves: called members only.
package com.tencent.tpns.baseapi.core.net;

public interface HttpRequestCallback {
    void onSuccess(String msg);

    void onFailure(int errorCode, String errorMsg);
}
