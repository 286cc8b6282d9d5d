/*
 * Shows a project's progress as a web page in a WebView, with the project id passed in the query
 * string. initView sets up the WebView and loads the page at once, and requestData does nothing,
 * so the web page is the only source of content.
 */
package com.welvanex.jupai.ui.fragment.square

import com.welvanex.jupai.R
import com.welvanex.jupai.base.BaseFragment
import com.welvanex.jupai.util.LogUtil
import kotlinx.android.synthetic.main.fragment_project_progress.*

class ProjectProgressFragment(private val mProjectId: String?) : BaseFragment() {

    override fun initView() {
        // Turns on JavaScript, DOM storage, database and zoom with built-in controls; wide
        // viewport with overview mode zooms out to fit the page width.
        web_view.settings.apply {
            this.setSupportZoom(true)
            this.loadWithOverviewMode = true
            this.useWideViewPort = true
            this.defaultTextEncodingName = "utf-8"
            this.loadsImagesAutomatically = true
            this.setGeolocationEnabled(true)
            this.javaScriptEnabled = true
            this.builtInZoomControls = true
            this.domStorageEnabled = true
            this.databaseEnabled = true
            this.setAppCacheEnabled(true)
            // The app cache and the geolocation database both use the app's cache directory.
            val appCachePath = requireContext().applicationContext.cacheDir.absolutePath
            this.setAppCachePath(appCachePath)
            this.setGeolocationDatabasePath(appCachePath)
            this.setSupportMultipleWindows(false)
            this.setJavaScriptCanOpenWindowsAutomatically(true)
        }

        LogUtil.e("mProjectId=$mProjectId")
        // The id is joined to the URL as is, so a null id is sent as the text "null".
        web_view.loadUrl("https://h5.demo.example/views/app/projectdebriefing?projectId=" + mProjectId)
    }


    override fun getContentViewId(): Int {
        return R.layout.fragment_project_progress
    }

    override fun requestData() {

    }
}
