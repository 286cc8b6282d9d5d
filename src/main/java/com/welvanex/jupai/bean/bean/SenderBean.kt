/*
 * Mutable pair of a nullable user id and user name.
 */
package com.welvanex.jupai.bean.bean

class SenderBean {
    var userId: Int? = null
    var userName: String? = null
}
