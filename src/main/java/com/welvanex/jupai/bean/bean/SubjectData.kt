/*
 * Holds one record as an immutable data class, so equals, hashCode, copy and toString are all
 * built from its twenty-six constructor values; it has no logic of its own.
 */
package com.welvanex.jupai.bean.bean

/**
 * Every parameter is non-null and has no default, so each construction must supply all of them.
 */
data class SubjectData(
    val accountId: String,
    val bankcard: String,
    val businessLicense: String,
    val cardImg1: String,
    val cardImg2: String,
    val contactUser: String,
    val createTime: Long,
    val email: String,
    val id: Int,
    val idcard: String,
    val isOpenEamil: Int,
    val isOpenPhone: Int,
    val isOpenWechat: Int,
    val isSubjectAgreement: Int,
    val paperNo: String,
    val paypassword: String,
    val phone: String,
    val projectId: String,
    val relname: String,
    val subjectBusinessLicense: String,
    val subjectName: String,
    val subjectRecordPublicity: String,
    val subjectType: Int,
    val updateTime: Long,
    val userId: Int,
    val wechat: String
)
