package com.welvanex.jupai

import android.app.Application

import com.umeng.socialize.utils.DeviceConfig

/**
 * Keeps the application context for helpers called without one (SpUtil, Umeng's DeviceConfig).
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        DeviceConfig.context = this
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
