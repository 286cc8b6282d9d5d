// Stand-in for the app's backend server: project square, projects, cooperation needs, favourites, review records.
package com.welvanex.jupai.stub

import java.text.SimpleDateFormat

/*
 * Project status (platform review): 0 draft, 1 submitted, 2 approved, 3 rejected; projectStatus 0 cooperation open, 1 closed.
 * Cooperation need status: 0 待提交, 1 待审核, 2 合作开放, 3 审核驳回, 4 合作开放(重新开放), 5 合作关闭, 6 已完结; del 1 = deleted.
 * Reviews (1 -> 2/3) are done by the platform's back office, which the app has no endpoint for.
 */
val COOP_STATUS = listOf("待提交", "待审核", "合作开放", "审核驳回", "合作开放", "合作关闭", "已完结")
val NOUNS = listOf("", "小时", "天", "月", "集", "部", "包", "人")
val OPEN = setOf(2L, 4L)

fun StubServer.proj(id: Any?) = store["projects"].firstOrNull { same(it["projectId"], id) && it.l("del") == 0L } ?: fail("项目不存在", "E20001")
fun StubServer.owned(r: Req, id: Any?) = proj(id).also { if (!same(it["userId"], r.uid)) fail("这不是您的项目", "E30002") }
fun StubServer.coop(id: Any?) = store["coops"].firstOrNull { same(it["cooperationId"], id) && it.l("del") == 0L } ?: fail("合作需求不存在", "E20001")
fun StubServer.coopsOf(p: Rec) = store["coops"].filter { same(it["projectId"], p["projectId"]) && it.l("del") == 0L }
fun StubServer.signed(p: Rec) = store["contracts"].filter { same(it["projectId"], p["projectId"]) && it.l("status") in setOf(1L, 5L) }

/** "3天前"-style age of a record. */
fun ago(t: Long): String {
    val h = (now() - t) / 3_600_000
    return when { t <= 0 -> ""; h < 1 -> "刚刚"; h < 24 -> "${h}小时前"; else -> "${h / 24}天前" }
}

fun num(x: Double) = if (x % 1 == 0.0) x.toLong().toString() else "%.2f".format(x)
fun schemeLines(c: Rec) = listOfNotNull(c.s("remuneration").takeIf { it.isNotEmpty() }?.let { "报酬：${it}元" + (NOUNS.getOrNull(c.i("noun"))?.takeIf { n -> n.isNotEmpty() }?.let { n -> "/$n" } ?: "") },
    c.s("sellScale").takeIf { it.isNotEmpty() }?.let { "带货分成：$it%" })
fun Rec.i(k: String) = l(k).toInt()

/** Fields shared by NewProjectVo and NewProjectListData. */
fun StubServer.projView(p: Rec): Rec {
    val o = store.user(p["userId"]); val coops = coopsOf(p); val open = coops.filter { it.l("status") in OPEN }
    val done = signed(p)
    val sold = done.sumOf { c -> records(c).sumOf { it.d("sellScale") } }
    return p.with("accountId" to p.s("userId"), "projectAccountId" to p.s("userId"), "accountName" to o["userName"], "vocation" to o["vocation"],
        "imageUrl" to p.s("imageUrl").ifEmpty { o.s("imageUrl") }, "content" to open.joinToString("、") { it.s("content") }, "size" to open.size,
        "already" to done.size, "allRecruit" to coops.size, "alreadyRecruit" to coops.count { c -> done.any { same(it["demandId"], c["cooperationId"]) } },
        "interval" to ago(p.l("updateTime").takeIf { it > 0 } ?: p.l("createTime")), "residue" to num((100 - sold).coerceAtLeast(0.0)),
        "mediaList" to store["media"].filter { same(it["projectId"], p["projectId"]) }, "projectProgress" to p.d("progress").toInt(),
        "createTime" to fmt(p.l("createTime")), "updateTime" to fmt(p.l("updateTime")), "stttleStatus" to 0, "blockchainStatus" to 1, "crewIds" to "")
}

/** Cooperation need as the detail, list and favourite screens read it. */
fun StubServer.coopView(c: Rec, uid: Long?): Rec {
    val p = proj(c["projectId"]); val o = store.user(p["userId"])
    val fav = uid?.let { store["favs"].firstOrNull { f -> same(f["userId"], uid) && f.l("favouriteType") == 0L && same(f["beFavouritedId"], c["cooperationId"]) && f.l("del") == 0L } }
    val apply = uid?.let { store["applies"].lastOrNull { a -> same(a["userId"], uid) && same(a["cooperationId"], c["cooperationId"]) } }
    return c.with("name" to p["name"], "projectName" to p["name"], "type" to p["type"], "subject" to p["subject"], "vocation" to o["vocation"],
        "accountId" to o.s("id"), "accountName" to o["userName"], "userName" to o["userName"], "userId" to o["id"], "imageUrl" to o["imageUrl"],
        "authStatus" to o["authStatus"], "phone" to (if (o.l("isOpenPhone") == 1L) phoneOf(o) else ""),
        "wechat" to contact(o, "wechat", "isOpenWechat"), "isRemuneration" to (if (c.s("remuneration").isEmpty()) 0 else 1),
        "isSell" to (if (c.s("sellScale").isEmpty()) 0 else 1), "interval" to ago(c.l("updateTime").takeIf { it > 0 } ?: c.l("createTime")),
        "scheme" to schemeLines(c).joinToString("；"), "schemeList" to schemeLines(c), "statusStr" to COOP_STATUS.getOrElse(c.i("status")) { "" },
        "templateProIds" to "", "projectPic" to p.s("mediaUrl"), "cooperationStatus" to c["status"],
        // ChanceActivity reads isFavourite inverted: 0 = already collected, 1 = not collected.
        "favouriteId" to (fav?.s("favouriteId") ?: ""), "isFavourite" to (if (fav != null) 0 else 1), "applyStatus" to apply?.get("status"))
}

fun StubServer.check(target: Any?, status: String) = store.add("checks", m("targetId" to target, "status" to status, "createTime" to now()))

private fun day(v: Any?): Long? = when (v) {
    is Number -> v.toLong().takeIf { it > 0 }
    is String -> v.trim().takeIf { it.isNotEmpty() }?.let { s -> s.toLongOrNull() ?: runCatching { SimpleDateFormat("yyyy-MM-dd").parse(s.replace('.', '-').replace('/', '-')).time }.getOrNull() }
    else -> null
}

fun StubServer.squareRoutes() {
    on("app/newProject/getMediaList.htm") { store["media"].filter { it.l("status") == 1L && store["projects"].any { p -> same(p["projectId"], it["projectId"]) && p.l("status") == 2L } } }
    on("app/newProject/getProjectList.htm") { r ->
        val ps = r.l("projectStatus"); val type = r.s("type"); val subj = r.s("subject"); val name = r.s("projectName")
        page(store["projects"].filter { p ->
            p.l("status") == 2L && p.l("del") == 0L && (ps == null || p.l("projectStatus") == ps) && (name == null || p.s("name").contains(name)) &&
                (type == null || p.s("type").split(',').contains(type)) && (subj == null || p.s("subject").split(',').contains(subj))
        }.sortedByDescending { it.l("updateTime").takeIf { t -> t > 0 } ?: it.l("createTime") }.map { projView(it) }, r)
    }
    on("app/newProject/getProjectDetail.htm") { r ->
        val p = proj(r.need("projectId", "项目id"))
        if (p.l("status") != 2L && !same(p["userId"], r.uid)) fail("项目不存在", "E20001")
        val mine = joined(r.uid).filter { same(it["projectId"], p["projectId"]) && it.l("status") in setOf(1L, 4L, 5L) }
        projView(p).with("userId" to p["userId"], "userList" to creators(p),
            "myContractDetail" to m("size" to mine.size, "allMoney" to mine.sumOf { allocated(it) }, "sellScale" to mine.sumOf { c -> records(c).sumOf { it.d("sellScale") } }),
            "contractLists" to mine.map { m("contractId" to it["contractId"], "contractNo" to it["contractNo"], "cooperationWay" to it["cooperationWay"]) })
    }
    on("app/newProject/stationProject.htm") { r ->
        val p = proj(r.need("projectId", "项目id"))
        coopsOf(p).sortedByDescending { it.l("createTime") }.map { coopView(it, null) }
    }
    on("app/newProject/userList.htm") { r -> creators(proj(r.need("projectId", "项目id"))) }
    on("app/projectSquareController/cooperation.htm") { r ->
        page(store["coops"].filter { c -> c.l("del") == 0L && c.l("status") in OPEN && store["projects"].any { same(it["projectId"], c["projectId"]) && it.l("status") == 2L && it.l("del") == 0L } }
            .sortedByDescending { it.l("updateTime") }.map { coopView(it, r.uid) }, r)
    }
    on("app/projectController/getType.htm") { dicts(3).map { it["dictValue"] } }
    on("app/projectController/getSubject.htm") { dicts(4).map { it["dictValue"] } }
    on("app/projectCooperationController/getContent.htm") { r ->
        r.uid
        val top = dicts(2).filter { it.l("parentId") == 0L }
        m("name" to top.map { it["dictValue"] }, "subName" to top.map { t -> dicts(2).filter { same(it["parentId"], t["id"]) }.map { it["dictValue"] } })
    }
    on("app/projectController/getProjectList.htm") { r ->
        page(store["projects"].filter { same(it["userId"], r.uid) && it.l("del") == 0L }.sortedBy { it.l("createTime") }.map { p ->
            p.with("accountId" to p.s("userId"), "statusStr" to listOf("草稿", "审核中", "已通过", "已驳回").getOrElse(p.i("status")) { "" },
                "cycleStart" to fmt(p.l("cycleStart"), "yyyy-MM-dd"), "cycleEnd" to fmt(p.l("cycleEnd"), "yyyy-MM-dd"), "financeTotalAmt" to 0,
                "financeReachDegree" to num(p.d("financing")), "financeRemainDistributableDegree" to projView(p)["residue"])
        }, r)
    }
    on("app/projectController/projectCheckRecord.htm") { r -> owned(r, r.need("projectId", "项目id")); checks(r.s("projectId")) }
    on("app/projectCooperationController/projectCooperationCheckRecord.htm") { r ->
        owned(r, coop(r.need("cooperationId", "需求id"))["projectId"]); checks(r.s("cooperationId"))
    }
    on("app/projectFinanceController/projectFinanceCheckRecord.htm") { r -> r.uid; checks(r.need("financeId", "融资id")) }
    on("app/projectCooperationController/getProjectCooperation.htm") { r ->
        val c = coop(r.need("cooperationId", "需求id")); owned(r, c["projectId"])
        // The edit form fills its fields from schemeList by position: remuneration, unit, sell share.
        coopView(c, r.uid).with("schemeList" to listOf(c.s("remuneration"), NOUNS.getOrElse(c.i("noun")) { "" }.ifEmpty { "请选择" }, c.s("sellScale")))
    }
    on("app/projectCooperationController/getProjectCooperationDetail.htm") { r ->
        val c = coop(r.need("cooperationId", "需求id"))
        val p = proj(c["projectId"])
        if (!same(p["userId"], r.uid) && p.l("status") != 2L) fail("合作需求不存在", "E20001")
        coopView(c, r.uid)
    }
    on("app/projectCooperationController/projectCooperation.htm") { r -> saveCoop(r) }
    on("app/projectFavouriteController/projectFavourite.htm") { r ->
        val items = (r.body as? List<*>)?.map { it as Map<*, *> } ?: fail("参数错误")
        if (items.isEmpty()) fail("请选择要操作的项目")
        var added = false
        for (it in items) {
            val id = it["beFavouritedId"]?.toString() ?: fail("收藏对象为空")
            val type = (it["favouriteType"] as? Number)?.toLong() ?: 0L
            val del = (it["del"] as? Number)?.toLong() ?: 0L
            val f = store["favs"].firstOrNull { f -> same(f["userId"], r.uid) && f.l("favouriteType") == type && same(f["beFavouritedId"], id) }
            if (del == 1L) { f?.set("del", 1L); continue }
            if (type != 0L) fail("收藏对象不存在", "E20001")
            coop(id); added = true
            if (f == null) store.add("favs", m("favouriteId" to "F" + store.nextId(), "userId" to r.uid, "favouriteType" to type, "beFavouritedId" to id, "del" to 0L, "createTime" to now()))
            else { f["del"] = 0L; f["createTime"] = now() }
        }
        ok(if (added) "收藏成功" else "已取消收藏")
    }
    on("app/projectFavouriteController/getProjectFavouriteList.htm") { r ->
        page(store["favs"].filter { same(it["userId"], r.uid) && it.l("del") == 0L }.sortedByDescending { it.l("createTime") }.mapNotNull { f ->
            val c = store["coops"].firstOrNull { same(it["cooperationId"], f["beFavouritedId"]) && it.l("del") == 0L } ?: return@mapNotNull null
            coopView(c, r.uid).with("favouriteId" to f["favouriteId"], "favouriteType" to f["favouriteType"], "del" to 0, "createTime" to f["createTime"],
                "financeId" to "", "price" to 0, "remainNumber" to 0, "totalNumber" to 0, "targetAmount" to 0, "shareSellScale" to 0, "sellScale" to c.d("sellScale"))
        }, r)
    }
}

fun StubServer.checks(target: Any?) = store["checks"].filter { same(it["targetId"], target) }.sortedByDescending { it.l("createTime") }
    .map { m("createTime" to it["createTime"], "status" to it["status"]) }

/** Creators who signed with the project: name, avatar and the need they fill. */
fun StubServer.creators(p: Rec) = signed(p).map { c ->
    val u = store.user(applicant(c))
    m("userName" to u["userName"], "picture" to u["imageUrl"], "content" to c["cooperationWay"])
}

/**
 * projectCooperation.htm: no cooperationId creates a need (status 0 save, 1 submit for review); with an id,
 * del 1 deletes, a body with content edits, and a bare status opens (4) or closes (5) it.
 */
fun StubServer.saveCoop(r: Req): Res {
    val id = r.s("cooperationId")
    val old = id?.let { coop(it) }
    val p = owned(r, old?.get("projectId") ?: r.need("projectId", "项目id"))
    val st = r.l("status") ?: 0L
    if (old != null && r.l("del") == 1L) {
        if (old.l("status") in OPEN + 1L) fail("请先关闭该需求再删除", "E30003")
        old["del"] = 1L; old["updateTime"] = now(); return ok("删除成功")
    }
    if (old != null && r.s("content") == null) {
        val from = old.l("status")
        if (!((st == 5L && from in OPEN) || (st == 4L && from == 5L))) fail("当前状态不能进行该操作", "E30003")
        old["status"] = st; old["updateTime"] = now()
        return ok(if (st == 4L) "开放需求成功" else "关闭需求成功")
    }
    if (st !in setOf(0L, 1L)) fail("状态错误")
    if (old != null && old.l("status") !in setOf(0L, 3L) + OPEN) fail("当前状态不能编辑", "E30003")
    val content = r.need("content", "合作内容")
    val start = day(r.s("scheduleStart")) ?: fail("请选择开始时间"); val end = day(r.s("scheduleEnd")) ?: fail("请选择结束时间")
    if (start > end) fail("开始时间不能晚于结束时间")
    val rem = r.s("remuneration") ?: ""; val sell = r.s("sellScale") ?: ""
    if (rem.isEmpty() && sell.isEmpty()) fail("请填写报酬或带货分成")
    if (rem.isNotEmpty() && (rem.toDoubleOrNull() ?: -1.0) <= 0) fail("报酬金额不正确")
    if (sell.isNotEmpty() && (sell.toDoubleOrNull() ?: -1.0) !in 0.0..100.0) fail("带货分成比例应在0-100之间")
    val noun = r.l("noun") ?: 0L
    if (rem.isNotEmpty() && noun !in 1L..7L) fail("请选择报酬单位")
    val c = old ?: store.add("coops", m("id" to store.nextId(), "projectId" to p["projectId"], "del" to 0L)).also { it["cooperationId"] = "CO" + it["id"] }
    c.putAll(m("content" to content, "city" to (r.s("city") ?: ""), "description" to (r.s("description") ?: ""), "scheduleStart" to start, "scheduleEnd" to end,
        "remuneration" to rem, "noun" to if (rem.isEmpty()) 0L else noun, "sellScale" to sell, "status" to st, "updateTime" to now()))
    if (st == 1L) check(c["cooperationId"], "提交审核")
    return ok(if (st == 1L) "提交成功，等待审核" else "保存成功")
}
