/*
 * Inherits all behavior from Umeng's WeChat callback activity, adding nothing.
 */
package com.welvanex.jupai.wxapi

import com.umeng.socialize.weixin.view.WXCallbackActivity

class WXActivity : WXCallbackActivity()
