/*
 * Mutable holder of nullable real name, ID card and metaInfo strings.
 */
package com.welvanex.jupai.bean

class FaceAudiModel {
    var realName: String? = null
    var idCard: String? = null
    var metaInfo: String? = null
}
