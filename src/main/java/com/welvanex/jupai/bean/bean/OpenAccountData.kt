package com.welvanex.jupai.bean.bean

//开户实体类
data class OpenAccountData(
    val reqData: Any,
    val rechargeUrl: Any,
    val llpay: Llpay
)
