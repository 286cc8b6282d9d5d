/*
 * Mutable request body for one work: id, name, playing time, content.
 */
package com.welvanex.jupai.bean.bean

class UpdateWorkModel {
    var id: Long? = null
    var workName: String? = null
    var playingTime: Long? = null
    var content: String? = null
}
