package com.welvanex.jupai.bean.bean

//个人信息实体类
data class PersonalInfoBean(
    val code: String,
    val data: PersonalInfoData,
    val message: String,
    val result: String
)
