// Stand-in for the Alipay ZIM face-verification SDK. There is no camera or face service here, so
// verify() answers the callback on the main thread with code 1000 (passed) for any non-empty zimId
// (the id the app's server issued for this verification), and code 1001 with a message if the SDK
// was not installed or the zimId is empty. getMetaInfos describes this device as JSON.
package com.alipay.mobile.security.zim.api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ZIMFacade {
    private static boolean sInstalled;

    public static void install(Context context) {
        sInstalled = true;
    }

    public static String getMetaInfos(Context context) {
        try {
            return new JSONObject()
                    .put("deviceType", "android")
                    .put("deviceModel", Build.MODEL)
                    .put("osVersion", Build.VERSION.RELEASE)
                    .put("appName", context.getPackageName())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** params and the last flag change nothing here: there is no face screen to configure. */
    public void verify(String zimId, Map<String, String> params, ZIMCallback callback, boolean flag) {
        ZIMResponse response;
        if (!sInstalled) {
            response = new ZIMResponse(1001, "ZIMFacade.install 未调用");
        } else if (zimId == null || zimId.isEmpty()) {
            response = new ZIMResponse(1001, "zimId 为空");
        } else {
            response = new ZIMResponse(1000, "认证通过");
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.response(response));
    }
}
