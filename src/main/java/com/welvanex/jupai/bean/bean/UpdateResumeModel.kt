/*
 * Mutable request body for editing a resume. The four isOpen flags are Ints that default to 0, and
 * every other field starts null.
 */
package com.welvanex.jupai.bean.bean

class UpdateResumeModel {
    var email: String? = null
    var englishName: String? = null
    var imageUrl: String? = null
    var isOpenEmail: Int = 0
    var isOpenPhone: Int = 0
    var isOpenWechat: Int = 0
    var isOpenWeibo: Int = 0
    var name: String? = null
    var phone: String? = null
    var resume: String? = null
    var vocation: String? = null
    var wechat: String? = null
    var weibo: String? = null
    var workLimit: String? = null
}
