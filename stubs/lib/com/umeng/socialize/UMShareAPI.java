// Stand-in for Umeng U-Share UMShareAPI (WeChat login). There is no WeChat here, so getPlatformInfo
// answers through the listener's normal path (onStart, then onComplete on the main thread) with a
// plain identity for this installation: "openid" and "uid" are a random id made once and kept in
// SharedPreferences, "name" and "iconurl" are empty. The app's own flow then runs with that openid.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {
    private static final int ACTION_GET_PROFILE = 2;
    private static UMShareAPI sInstance;
    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) sInstance = new UMShareAPI(context.getApplicationContext());
        if (DeviceConfig.context == null) DeviceConfig.context = sInstance.mContext;
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String openid = installationId();
        Map<String, String> data = new HashMap<>();
        data.put("openid", openid);
        data.put("uid", openid);
        data.put("name", "");
        data.put("iconurl", "");
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(platform, ACTION_GET_PROFILE, data));
    }

    private String installationId() {
        SharedPreferences prefs = mContext.getSharedPreferences("umeng_socialize", Context.MODE_PRIVATE);
        String id = prefs.getString("openid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("openid", id).apply();
        }
        return id;
    }
}
