// Push stand-in for TPNS (com.tencent.android.tpush), which no registry serves: called members only.
package com.tencent.android.tpush;

public interface XGIOperateCallback {
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
