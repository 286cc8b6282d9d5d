/*
 * Sends a web-page message to a WeChat chat through the WeChat open SDK. It creates a fresh API
 * object on each call and stops with a toast when WeChat is missing. It registers the app id
 * before building and sending the request.
 */
package com.welvanex.jupai.util

import android.content.Context
import android.graphics.Bitmap

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信分享（微信开放 SDK）
 */
object WxShareUtils {

    /**
     * Shares a web page to a WeChat chat; without WeChat on the device it only says so.
     */
    fun shareWeb(
        context: Context, appId: String, webUrl: String, title: String?, description: String?,
        thumb: Bitmap?
    ) {
        val api = WXAPIFactory.createWXAPI(context, appId, true)
        if (!api.isWXAppInstalled) {
            Toas.showShort(context, "您还未安装微信客户端")
            return
        }
        api.registerApp(appId)
        val message = WXMediaMessage(WXWebpageObject(webUrl))
        message.title = title
        message.description = description
        if (thumb != null) message.setThumbImage(thumb)
        val req = SendMessageToWX.Req()
        // The timestamp suffix keeps this transaction tag apart from earlier ones.
        req.transaction = "webpage" + System.currentTimeMillis()
        req.message = message
        // WXSceneSession sends to a chat rather than to Moments or favourites.
        req.scene = SendMessageToWX.Req.WXSceneSession
        api.sendReq(req)
    }
}
