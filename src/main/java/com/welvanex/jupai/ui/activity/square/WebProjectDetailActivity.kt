/*
 * Opens a project's detail page in a WebView. onCreate sets the title and back button, reads
 * projectId from the intent and configures the WebView's settings. It then loads a page under
 * NetWork.serverUrl built from that id. The settings are applied before loadUrl, so the first page
 * load already uses them.
 */
package com.welvanex.jupai.ui.activity.square

import android.net.Uri
import android.os.Bundle
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.welvanex.jupai.R
import com.welvanex.jupai.net.NetWork

class WebProjectDetailActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_resum_square)
        findViewById<TextView>(R.id.bar_title).text = "项目详情"
        findViewById<LinearLayout>(R.id.back_btn).setOnClickListener {
            onBackPressed()
        }
        val projectId = intent.getStringExtra("projectId")

        findViewById<WebView>(R.id.web_view).settings?.let {
            // webSettings and it refer to the same settings object, so calls through either one
            // change this single WebView.
            val webSettings: WebSettings = it
            //支持缩放
            it.setSupportZoom(true)
            //调整图片至适合webview的大小
            it.setLoadWithOverviewMode(true)
            it.setUseWideViewPort(true)

            it.setDefaultTextEncodingName("utf-8")
            //设置自动加载图片
            it.loadsImagesAutomatically = true
            //设置支持js
            it.javaScriptEnabled = true
            //启用地理定位
            it.setGeolocationEnabled(true);
            webSettings.javaScriptEnabled = true
            it.builtInZoomControls = true

            //开启 DOM storage API 功能
            webSettings.domStorageEnabled = true
            //开启 database storage API 功能
            webSettings.databaseEnabled = true
            //开启 Application Caches 功能
            webSettings.setAppCacheEnabled(true)

            //设置webview缓存的路径
            val cacheDirPath = applicationContext.cacheDir.absolutePath
            webSettings.setAppCachePath(cacheDirPath)

            //设置定位的数据路径
            webSettings.setGeolocationDatabasePath(cacheDirPath)

            // With multiple windows turned off, pages that script opens load in this same WebView
            // rather than asking for a new one.
            webSettings.setSupportMultipleWindows(false)
            //允许js自动打开窗口
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true)
        }

        // Uri.encode percent-escapes the id so it stays a single path segment; for example, a/b
        // becomes a%2Fb.
        findViewById<WebView>(R.id.web_view).loadUrl("${NetWork.serverUrl}hybrid/project/${Uri.encode(projectId)}.htm")
    }
}
