/*
 * Holds one user's profile in immutable properties. As a data class it derives equality, hashing,
 * copy and toString from all twenty-six constructor properties.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every property is non-nullable, so whatever builds a User must supply each value.
 */
data class User(
    val birthday: String,
    val city: String,
    val contactPhone: String,
    val createTime: Long,
    val email: String,
    val high: String,
    val id: Int,
    val imageUrl: String,
    val isComplete: Int,
    val label: String,
    val language: String,
    val locationCity: String,
    val locationProvince: String,
    val modifyTime: Long,
    val nation: String,
    val openId: String,
    val province: String,
    val pwd: String,
    val resume: String,
    val sex: Int,
    val unionId: String,
    val userName: String,
    val userPhone: String,
    val vocation: String,
    val weight: String,
    val workLimit: String
)
