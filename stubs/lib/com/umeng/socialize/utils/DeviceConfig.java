// Stand-in for Umeng's utils.DeviceConfig: the application Context the SDK keeps. The app's
// Application sets it (DeviceConfig.context = this); UMShareAPI.get fills it too if still empty.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfig {
    public static Context context;
}
