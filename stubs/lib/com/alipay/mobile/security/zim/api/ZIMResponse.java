// Stand-in for the Alipay ZIM SDK's ZIMResponse: code 1000 is a passed verification.
package com.alipay.mobile.security.zim.api;

public class ZIMResponse {
    public int code;
    public String msg;

    public ZIMResponse(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
