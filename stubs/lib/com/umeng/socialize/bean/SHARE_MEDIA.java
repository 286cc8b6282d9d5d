// Stand-in for Umeng U-Share bean.SHARE_MEDIA: the platforms; the app signs in with WEIXIN only.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN
}
