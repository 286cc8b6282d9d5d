/*
 * Holds the fields of one payment request as a single data class record, with generated equality,
 * hashing, toString and copy.
 */
package com.welvanex.jupai.bean.bean

/**
 * Only platform is var, so it alone can be reassigned after construction; fields typed Any accept
 * a value of any type, but not null.
 */
data class Llpay(
    val oid_partner: String,
    val sign_type: String,
    val sign: String,
    val timestamp: Any,
    val version: Any,
    val user_id: String,
    val valid_order: String,
    val app_request: Any,
    val busi_partner: String,
    val dt_order: String,
    val no_order: String,
    val name_goods: String,
    val money_order: String,
    val resultPay: Any,
    val notify_url: String,
    val url_return: Any,
    val risk_item: String,
    val id_type: String,
    val id_no: String,
    val acct_name: String,
    val card_no: String,
    val no_agree: String,
    var platform: String
)
