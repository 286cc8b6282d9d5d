/*
 * Immutable value holding a creator and a creation time, three parallel a, b and c groups that
 * each have a name, sign status and time, and an overall status.
 */
package com.welvanex.jupai.bean.bean

data class ContractProgressData (
    val createUser:String,
    val createTime:Long,
    val a: String,
    val aName: String,
    val aSignStatus: Int,
    val aTime: Long,
    val b: String,
    val bName: String,
    val bSignStatus: Int,
    val bTime: Long,
    val c: String,
    val cName: String,
    val cSignStatus: Int,
    val cTime: Long,
    val status:Int
)
