// Sign-in stand-in for the QQ connect SDK (com.tencent.tauth), which no registry serves: called members only.
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();

    void onWarning(int code);
}
