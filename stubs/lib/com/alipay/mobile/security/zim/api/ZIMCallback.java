// Stand-in for the Alipay ZIM face-verification SDK's ZIMCallback: the answer to ZIMFacade.verify.
package com.alipay.mobile.security.zim.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
