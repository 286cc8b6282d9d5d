/*
 * Mutable form for company authentication: company, licence, contact, bank details and payment
 * password, all nullable strings starting null.
 */
package com.welvanex.jupai.bean.event

class AuthWithCompanyModel {
    var businessLicense: String? = null
    var code: String? = null
    var companyName: String? = null
    var contactName: String? = null
    var contactPhone: String? = null
    var globalBank: String? = null
    var legalPerson: String? = null
    var openBank: String? = null
    var openName: String? = null
    var paypassword: String? = null
}
