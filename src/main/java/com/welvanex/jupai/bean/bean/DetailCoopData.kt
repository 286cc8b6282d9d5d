/*
 * Holds one record as immutable values, with generated equals, hashCode, toString and copy.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every property is non-null, so each must be given; flags stay Int and times stay Long.
 */
data class DetailCoopData (
        val city:String,
        val content:String,
        val cooperationId:String,
        val createTime:Long,
        val del:Int,
        val description:String,
        val id:Int,
        val name:String,
        val noun:Int,
        val projectId:String,
        val refuse:String,
        val isRemuneration:Int,
        val isSell:Int,
        val remuneration:String,
        val scheduleEnd:Long,
        val scheduleStart:Long,
        val scheme:String,
        val sellScale:String,
        val status:Int,
        val subject:String,
        val templateProIds:String,
        val updateTime:Long
)
