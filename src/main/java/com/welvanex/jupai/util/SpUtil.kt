package com.welvanex.jupai.util

import android.content.Context
import android.content.SharedPreferences

import com.welvanex.jupai.App

/**
 * App-wide key/value store. A missing key reads as "", and writing null removes the key.
 */
class SpUtil private constructor() {

    private val sp: SharedPreferences
        get() = App.instance.getSharedPreferences("jupai", Context.MODE_PRIVATE)

    fun getString(key: String): String = sp.getString(key, "") ?: ""

    fun editString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    fun editToken(token: String?) {
        editString("token", token)
    }

    companion object {
        private val instance = SpUtil()

        fun getInstance() = instance
    }
}
