/*
 * Mutable holder of two nullable strings, relname and idcard.
 */
package com.welvanex.jupai.bean.event

class AuthWithPersonModel {
    var relname: String? = null
    var idcard: String? = null
}
