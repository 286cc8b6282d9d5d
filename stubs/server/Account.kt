// Stand-in for the app's backend server: login (SMS, WeChat), profile, resume, dictionaries, identity checks.
package com.welvanex.jupai.stub

private val PHONE = Regex("^1\\d{10}$")
private const val FACE_TTL = 30 * 60_000L

/** Sends an SMS code: random per phone, 5 minutes, one use; the log stands in for the SMS. */
fun StubServer.sendCode(phone: String?, purpose: String): Res {
    if (phone == null || !PHONE.matches(phone)) fail("请填写正确的手机号")
    val code = "%04d".format(rnd.nextInt(10000))
    store.codes["$purpose:$phone"] = code to now() + 300_000
    log("SMS code for $phone: $code")
    return ok("验证码已发送")
}

fun StubServer.useCode(phone: String?, code: String?, purpose: String): Boolean {
    val c = store.codes["$purpose:$phone"] ?: return false
    if (c.first != code || c.second < now()) return false
    store.codes.remove("$purpose:$phone"); return true
}

fun StubServer.session(u: Rec): Rec {
    val token = java.util.UUID.randomUUID().toString().replace("-", "")
    store.sessions[token] = u.l("id")
    return m("token" to token, "userId" to u.s("id"))
}

fun StubServer.dicts(type: Int) = store["dicts"].filter { it.l("dictType") == type.toLong() }.sortedWith(compareBy({ it.l("dictSort") }, { it.l("id") }))

/** Share of the resume filled in, e.g. "60%". */
fun StubServer.resumeProgress(u: Rec): String {
    val f = listOf("userName", "englishName", "imageUrl", "vocation", "workLimit", "resume", "email").count { u.s(it).isNotEmpty() } +
        (if (store["works"].any { same(it["userId"], u["id"]) }) 1 else 0)
    return "${f * 100 / 8}%"
}

fun StubServer.contact(u: Rec, k: String, flag: String) = if (u.l(flag) == 1L) u.s(k) else ""
fun StubServer.phoneOf(u: Rec) = u.s("contactPhone").ifEmpty { u.s("userPhone") }

fun StubServer.accountRoutes() {
    on("h5/register/getphonecode.htm") { sendCode(it.s("phone"), "login") }
    on("h5/register/appValidatePhoneCode.htm") { r ->
        val phone = r.s("phone")
        if (!useCode(phone, r.s("phoneCode"), "login")) fail("验证码错误或已过期", "E10002")
        var u = store.find("users", "userPhone", phone)
        val created = u == null
        if (u == null) {
            val id = store.nextId()
            u = store.add("users", m("id" to id, "userPhone" to phone, "contactPhone" to phone, "userName" to "用户" + phone!!.takeLast(4), "userNumber" to "JP$id"))
        }
        r.s("openId")?.let { o -> store["users"].filter { it["openId"] == o }.forEach { it["openId"] = "" }; u["openId"] = o }
        Res(if (created) "S00002" else "00000", session(u), if (created) "注册成功" else "登录成功")
    }
    on("h5/register/loginApp.htm") { r ->
        val o = r.s("openId") ?: fail("微信授权失败")
        session(store.find("users", "openId", o) ?: fail("该微信尚未绑定手机号", "E10004"))
    }
    on("h5/register/informationperfect.htm") { r ->
        val u = r.user
        val ids = (r.s("vocation") ?: fail("请选择职业")).split(',').map { it.trim() }
        val names = ids.map { id -> store.find("dicts", "id", id)?.s("dictValue") ?: fail("职业不存在：$id") }
        u["userName"] = r.need("userName", "艺名"); u["workLimit"] = r.need("workLimit", "从业年限")
        u["vocationIds"] = ids.joinToString(","); u["vocation"] = names.joinToString(","); u["isComplete"] = 1L
        ok("提交成功")
    }
    on("h5/public/logininfo.htm") { r ->
        val u = r.user
        val crew = runCatching { crew(r) }.getOrNull()
        val mem = crew?.let { memberOf(it["id"], r.uid) }
        m("weixinUser" to u, "weixinCrew" to crew, "weixinDept" to mem?.let { store.find("depts", "id", it["crewDeptId"]) },
            "weixinPermissions" to if (crew != null && isManager(crew, r.uid)) listOf("member:manage") else listOf<String>())
    }
    on("h5/personalcenter/selectdict.htm") { r ->
        r.uid
        val type = (r.l("dictType") ?: 2).toInt()
        dicts(type).filter { it.l("parentId") == 0L }.map { p -> p.with("dictListForChild" to dicts(type).filter { same(it["parentId"], p["id"]) }) }
    }
    on("h5/members/logout.htm") { r -> r.uid; store.sessions.remove(r.p["token"]); ok("已退出登录") }
    on("h5/public/imageupload.htm") { upload(it) }

    // 个人中心
    on("app/personal/personalInfo.htm") { r -> personalInfo(r) }
    on("app/personal/getMyResume.htm") { r ->
        val u = r.user
        m("userId" to u["id"], "name" to u["userName"], "englishName" to u["englishName"], "imageUrl" to u["imageUrl"], "vocation" to u["vocation"],
            "workLimit" to u["workLimit"], "resume" to u["resume"], "phone" to phoneOf(u), "wechat" to u["wechat"], "weibo" to u["weibo"],
            "email" to u["email"], "isOpenPhone" to u["isOpenPhone"], "isOpenWechat" to u["isOpenWechat"], "isOpenWeibo" to u["isOpenWeibo"],
            "isOpenEmail" to u["isOpenEmail"], "resumeList" to store["works"].filter { same(it["userId"], r.uid) }.sortedByDescending { it.l("inTime") })
    }
    on("app/personal/saveOrUpdate.htm") { r ->
        val u = r.user
        val name = r.s("name")
        if (name == null && u.s("userName").isEmpty()) fail("请填写姓名")
        r.s("email")?.let { if (!it.contains('@')) fail("邮箱格式不正确") }
        if (name != null) u["userName"] = name
        for ((k, f) in listOf("englishName" to "englishName", "resume" to "resume", "wechat" to "wechat", "weibo" to "weibo", "email" to "email", "phone" to "contactPhone"))
            u[f] = r.s(k) ?: ""
        for (k in listOf("vocation", "workLimit")) r.s(k)?.takeIf { it != "请选择" }?.let { u[k] = it }
        for (k in listOf("isOpenPhone", "isOpenWechat", "isOpenWeibo", "isOpenEmail")) u[k] = if (r.l(k) == 1L) 1L else 0L
        u["imageUrl"] = r.s("imageUrl") ?: ""
        u["modifyTime"] = now()
        ok("编辑成功")
    }
    on("app/personal/addOrUpdate.htm") { r ->
        val name = r.need("workName", "作品名称")
        val id = r.l("id")?.takeIf { it != 0L }
        val w = if (id == null) store.add("works", m("id" to store.nextId(), "userId" to r.uid))
        else store.find("works", "id", id)?.takeIf { same(it["userId"], r.uid) } ?: fail("作品不存在", "E20001")
        w["crewName"] = name; w["position"] = r.s("content") ?: ""; w["inTime"] = r.l("playingTime") ?: 0L
        w["auth"] = 0L; w["modifyTime"] = now()
        ok("提交成功")
    }
    on("app/personal/updateImage.htm") { r -> r.user["imageUrl"] = r.need("imageUrl", "头像"); ok("头像已更新") }
    on("app/personal/myAuth.htm") { r ->
        store["auths"].filter { same(it["toUserId"], r.uid) && (r.l("authType") == null || same(it["authType"], r.l("authType"))) }
            .sortedByDescending { it.l("createTime") }
            .map { a -> m("id" to a["id"], "userName" to a.s("userName").ifEmpty { r.user.s("realName") }, "idcard" to a.s("idcard").ifEmpty { r.user.s("idCard") },
                "picUrl" to a["picUrl"], "status" to a["status"], "authType" to a["authType"], "contractId" to a["contractId"], "createTime" to a["createTime"]) }
    }
    on("app/personal/confirmAuth.htm") { r ->
        val a = store.find("auths", "id", r.l("id"))?.takeIf { same(it["toUserId"], r.uid) } ?: fail("授权不存在", "E20001")
        if (a.l("status") != 0L) fail("该授权已处理", "E30003")
        when (r.l("type")) { 1L -> a["status"] = 4L; 2L -> a["status"] = 3L; else -> fail("操作类型错误") }
        ok(if (a.l("status") == 4L) "已确认授权" else "已拒绝授权")
    }
    on("app/faceAudi.htm") { r ->
        r.uid
        val name = r.s("realName"); val idc = r.s("idCard")
        if (name == null || idc == null) fail("姓名或身份证号为空", data = "姓名或身份证号为空")
        if (!Regex("^\\d{17}[\\dXx]$").matches(idc)) fail("身份证号格式不正确", data = "身份证号格式不正确")
        val zim = java.util.UUID.randomUUID().toString().replace("-", "")
        store.faces[r.uid] = m("zimId" to zim, "realName" to name, "idCard" to idc, "createdAt" to now(), "passed" to false)
        log("Face check for user ${r.uid}: $zim")
        ok("", zim)
    }
    on("app/queryAuth.htm") { r ->
        val f = store.faces[r.uid]?.takeIf { now() - it.l("createdAt") < FACE_TTL } ?: fail("未查询到人脸核验结果", "E30004", "未查询到人脸核验结果，请重新认证")
        f["passed"] = true
        ok("核验通过", f.s("realName"))
    }
    on("app/personal/authWithPerson.htm") { r ->
        val name = r.s("relname") ?: fail("请填写真实姓名", data = "请填写真实姓名")
        val idc = r.s("idcard") ?: fail("请填写身份证号", data = "请填写身份证号")
        val f = store.faces[r.uid]
        if (f == null || f["passed"] != true || now() - f.l("createdAt") >= FACE_TTL) fail("请先完成人脸核验", "E30004", "请先完成人脸核验")
        if (f.s("realName") != name || !f.s("idCard").equals(idc, true)) fail("认证信息与人脸核验不一致", "E30004", "认证信息与人脸核验不一致")
        val u = r.user
        u["realName"] = name; u["idCard"] = idc.uppercase(); u["authStatus"] = 1L
        store.add("authRecords", m("userId" to r.uid, "kind" to "person", "relname" to name, "idcard" to idc, "status" to 1L, "createTime" to now()))
        ok("认证成功")
    }
    on("app/personal/sms.htm") { r -> r.uid; sendCode(r.s("phone"), "company") }
    on("app/personal/authWithCompany.htm") { r ->
        val u = r.user
        val f = listOf("companyName" to "企业名称", "businessLicense" to "营业执照", "legalPerson" to "法人姓名", "openName" to "开户名称",
            "openBank" to "开户银行", "globalBank" to "银行账号", "contactName" to "联系人", "contactPhone" to "联系电话").associate { (k, w) -> k to r.need(k, w) }
        if (!useCode(f["contactPhone"], r.s("code"), "company")) fail("验证码错误或已过期", "E10002")
        if (!Regex("^\\d{6}$").matches(r.s("paypassword") ?: "")) fail("支付密码须为6位数字")
        store.add("authRecords", (f + m("userId" to r.uid, "kind" to "company", "status" to 0L, "createTime" to now(),
            "payPassword" to Integer.toHexString(r.s("paypassword").hashCode()))).toMutableMap())
        u["authStatus"] = 0L
        ok("已提交，等待审核")
    }
}

/** 个人中心 counters, computed from applies, contracts and allocations. */
fun StubServer.personalInfo(r: Req): Rec {
    val u = r.user
    val owned = store["projects"].filter { same(it["userId"], r.uid) && it.l("del") == 0L }.sortedBy { it.l("createTime") }
    val type = r.l("type")?.toInt() ?: if (owned.isNotEmpty()) 1 else 0
    val mine = joined(r.uid)
    fun cnt(cs: List<Rec>, st: Set<Long>, sign: Long?) = cs.count { c -> c.l("status") in st && (sign == null || partyOf(c, r.uid)?.l("signStatus") == sign) }
    val income = mine.sumOf { allocated(it) }
    val userInfo = m("userId" to u["id"], "userName" to u["userName"], "userNumber" to u["userNumber"], "imagUrl" to u["imageUrl"],
        "vocation" to u["vocation"], "progress" to resumeProgress(u), "authStatus" to u["authStatus"],
        "alreadyApply" to store["applies"].count { same(it["userId"], r.uid) },
        "waitMySign" to cnt(mine, setOf(0L, 4L), 1L), "waitOtherSign" to cnt(mine, setOf(4L), 2L), "signSuccess" to cnt(mine, setOf(1L, 5L), null),
        "signing" to cnt(mine, setOf(4L), null), "projectNum" to owned.size, "balance" to u.d("balance"), "allIncome" to income, "lastMoney" to 0.0)
    val p = owned.firstOrNull { it["projectId"] == r.s("projectId") } ?: owned.firstOrNull()
    val projectInfo = if (p == null) m("projectId" to "", "projectName" to "", "userName" to u["userName"], "imagUrl" to u["imageUrl"],
        "userNumber" to u["userNumber"], "authStatus" to u["authStatus"], "overall" to 0, "alreadyRecruit" to 0, "allRecruit" to 0, "financing" to 0,
        "residue" to "0", "alreadyApply" to 0, "waitMySign" to 0, "waitOtherSign" to 0, "signSuccess" to 0)
    else {
        val pcs = store["contracts"].filter { same(it["projectId"], p["projectId"]) }
        val v = projView(p)
        m("projectId" to p["projectId"], "projectName" to p["name"], "userName" to u["userName"], "imagUrl" to u["imageUrl"], "userNumber" to u["userNumber"],
            "authStatus" to u["authStatus"], "overall" to p.d("overall"), "alreadyRecruit" to v["alreadyRecruit"], "allRecruit" to v["allRecruit"],
            "financing" to p.d("financing"), "residue" to v["residue"],
            "alreadyApply" to store["applies"].count { same(it["projectId"], p["projectId"]) && it.l("status") == 0L },
            "waitMySign" to cnt(pcs, setOf(0L, 4L), 1L), "waitOtherSign" to cnt(pcs, setOf(4L), 2L), "signSuccess" to cnt(pcs, setOf(1L, 5L), null))
    }
    return m("type" to type, "isAuditVersion" to false, "userInfo" to userInfo, "projectInfo" to projectInfo)
}
