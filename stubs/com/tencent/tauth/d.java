// Stands in for the QQ SDK's error (com.tencent.tauth.UiError, obfuscated d): a errorCode, b errorMessage, c errorDetail.
package com.tencent.tauth;

public class d {
    public int a;
    public String b;
    public String c;

    public d(int errorCode, String errorMessage, String errorDetail) {
        a = errorCode;
        b = errorMessage;
        c = errorDetail;
    }
}
