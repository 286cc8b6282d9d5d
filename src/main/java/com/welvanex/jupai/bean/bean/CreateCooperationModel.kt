/*
 * Mutable request body for creating or editing a cooperation. Every field starts null except del.
 */
package com.welvanex.jupai.bean.bean

class CreateCooperationModel {
    var city: String? = null
    var content: String? = null
    var cooperationId: String? = null
    /**
     * Non-null Int that defaults to 0.
     */
    var del: Int = 0
    var description: String? = null
    var noun: Int? = null
    var projectId: String? = null
    var remuneration: String? = null
    var scheduleStart: String? = null
    var scheduleEnd: String? = null
    var schemeList: List<String>? = null
    var sellScale: String? = null
    var status: Int? = null //开放4  关闭5
}
