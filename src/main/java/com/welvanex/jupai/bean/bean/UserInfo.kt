/*
 * Holds a user's money totals, signing counts and profile strings as one immutable value, with
 * equality, hashing and copy generated from every field.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every property is a non-null val, so changing a field means using copy.
 */
data class UserInfo (

    val lastMoney: Double,
    val allIncome: Double,
    val alreadyApply: Int,
    val authStatus: Int,
    val balance: Double,
    val imagUrl: String,
    val projectNum: Int,
    val signSuccess: Int,
    val signing: Int,
    val userId: Long,
    val vocation: String,
    val progress: String,
    val userName: String,
    val waitMySign: Int,
    val waitOtherSign: Int,
    val userNumber: String
)
