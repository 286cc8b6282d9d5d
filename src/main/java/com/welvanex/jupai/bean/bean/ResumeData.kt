/*
 * An immutable resume profile with contact fields, four isOpen integers for email, phone, wechat
 * and weibo, and a list of ResumeListData entries.
 */
package com.welvanex.jupai.bean.bean

data class ResumeData(
    val email: String,
    val imageUrl: String,
    val isOpenEmail: Int,
    val isOpenPhone: Int,
    val isOpenWechat: Int,
    val isOpenWeibo: Int,
    val name: String,
    val englishName: String,
    val phone: String,
    val resume: String,
    val resumeList: List<ResumeListData>,
    val userId: Long,
    val vocation: String,
    val wechat: String,
    val weibo: String,
    val workLimit: String
)
