// Stands in for the QQ SDK's result listener (com.tencent.tauth.IUiListener, obfuscated b_2):
// a(Object) onComplete, a(d) onError, a() onCancel.
package com.tencent.tauth;

public interface b_2 {
    void a(Object response);

    void a(d error);

    void a();
}
