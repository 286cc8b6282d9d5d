/*
 * Pairs idCard and realName strings with lists of OnlineBank and UserBankData entries.
 */
package com.welvanex.jupai.bean.bean

data class BankInfoData(
    val idCard: String,
    val onlineBankList: List<OnlineBank>,
    val realName: String,
    val userBankList: List<UserBankData>
)
