// Stand-in for the app's backend server: cooperation applications, allocation strategies, smart contracts, income records.
package com.welvanex.jupai.stub

import java.security.MessageDigest

/*
 * Apply status: 0 applied (待处理), 1 signing, 2 cooperating (contract signed), 3 rejected.
 * Contract status: 0 待签约, 1 签约成功, 2 驳回/失败, 3 已取消, 4 签约中, 5 已完成.
 * Party signStatus: 1 pending, 2 signed, 3 refused. A party may also be signed for by a user holding a
 * confirmed authorization (auths row: fromUserId = the party, toUserId = the signer, contractId).
 */
val CONTRACT_STATUS = listOf("待签约", "签约成功", "签约失败", "已取消", "签约中", "已完成")
private val APPLY_STATUS = listOf("待处理", "签约中", "已合作", "已拒绝")
private val MY_APPLY_STATUS = listOf("已申请", "签约中", "已合作", "已拒绝")
private val STRATEGY_TYPE = listOf("收益权", "收益权", "固定报酬", "浮动报酬")

fun hash(vararg v: Any?) = MessageDigest.getInstance("SHA-256").digest(v.joinToString("|").toByteArray()).joinToString("") { "%02x".format(it) }

@Suppress("UNCHECKED_CAST")
fun parties(c: Rec) = c["parties"] as List<Rec>
fun partyOf(c: Rec, uid: Any?) = parties(c).firstOrNull { same(it["userId"], uid) }
fun StubServer.authFor(c: Rec, uid: Any?) = store["auths"].firstOrNull { same(it["toUserId"], uid) && same(it["contractId"], c["contractId"]) && it.l("status") == 4L }
/** The party the caller signs for: their own, or one that authorized them. */
fun StubServer.signer(c: Rec, uid: Any?) = partyOf(c, uid) ?: authFor(c, uid)?.let { partyOf(c, it["fromUserId"]) }
fun StubServer.myContracts(uid: Any?) = store["contracts"].filter { signer(it, uid) != null }
/** Contracts where the caller takes part in someone else's project. */
fun StubServer.joined(uid: Any?) = myContracts(uid).filter { c -> store.find("projects", "projectId", c["projectId"])?.let { same(it["userId"], uid) } != true }
fun StubServer.applicant(c: Rec) = store.find("applies", "applyId", c["applyId"])?.get("userId") ?: parties(c).getOrNull(1)?.get("userId")
fun StubServer.records(c: Rec) = store["strategies"].filter { it.s("contractId").isNotEmpty() && same(it["contractId"], c["contractId"]) }
fun StubServer.allocations(c: Rec) = store["allocations"].filter { same(it["contractId"], c["contractId"]) }.sortedByDescending { it.l("allocationTime") }
fun StubServer.allocated(c: Rec) = allocations(c).sumOf { it.d("amount") }
fun StubServer.applyStrategies(a: Rec) = store["strategies"].filter { same(it["applyId"], a["applyId"]) && it.s("contractId").isEmpty() }
fun StubServer.applyRec(id: Any?) = store.find("applies", "applyId", id) ?: fail("申请不存在", "E20001")
fun StubServer.contract(id: Any?) = store.find("contracts", "contractId", id) ?: fail("合约不存在", "E20001")

fun StubServer.strategyView(s: Rec, c: Rec?) = s.with("strategyTypeStr" to STRATEGY_TYPE.getOrElse(s.i("strategyType")) { "" },
    "allocationTypeStr" to (if (s.l("allocationType") == 0L) "优先分配" else "劣后分配"), "amount" to s.d("fundTotal"), "contractNo" to (c?.s("contractNo") ?: ""),
    "projectId" to (c?.s("projectId") ?: ""), "accountId" to "", "accountBlockchainId" to "", "projectBlockchainId" to "",
    "blockchainStatus" to s.l("signStatus"), "blockchainTime" to 0)

/** MyContractData / ContractData. */
fun StubServer.contractView(c: Rec, uid: Any?): Rec {
    val p = store.find("projects", "projectId", c["projectId"])
    return c.with("projectName" to (p?.s("name") ?: ""), "applyName" to uname(applicant(c)), "accountName" to uname(p?.get("userId")),
        "subjectBusinessLicense" to "", "isAuth" to (if (partyOf(c, uid) != null) 0 else 1), "statusStr" to CONTRACT_STATUS.getOrElse(c.i("status")) { "" },
        "allocationStrategyRecordList" to records(c).map { strategyView(it, c) })
}

/** Recomputes a contract from its parties; when everyone has signed the apply becomes 已合作 and the strategies are chained. */
fun StubServer.settle(c: Rec) {
    val ps = parties(c)
    c["status"] = when { ps.any { it.l("signStatus") == 3L } -> 2L; ps.all { it.l("signStatus") == 2L } -> 1L; ps.any { it.l("signStatus") == 2L } -> 4L; else -> 0L }
    if (c.l("status") == 1L) {
        store.find("applies", "applyId", c["applyId"])?.set("status", 2L)
        records(c).forEach { it["signStatus"] = 1L; it["tradeHash"] = hash(it["strategyId"], now()) }
        c["txhash"] = hash(c["contractId"], now())
    }
}

fun StubServer.sign(c: Rec, uid: Long, agree: Boolean): Res {
    val pt = signer(c, uid) ?: fail("该合约不在您的签署范围内", "E30002")
    if (c.l("status") !in setOf(0L, 4L)) fail("合约当前状态不能签署", "E30003")
    if (pt.l("signStatus") != 1L) fail("您已处理过该合约", "E30003")
    pt["signStatus"] = if (agree) 2L else 3L; pt["signTime"] = now()
    settle(c)
    return ok(if (agree) "签署成功" else "已拒绝签署")
}

fun StubServer.contractRoutes() {
    on("app/projectApplyController/projectApply.htm") { r ->
        val c = coop(r.need("cooperationId", "需求id")); val p = proj(c["projectId"])
        if (c.l("status") !in OPEN || p.l("status") != 2L) fail("该需求未开放合作", "E30003")
        if (same(p["userId"], r.uid)) fail("不能申请自己项目的需求", "E30003")
        if (store["applies"].any { same(it["userId"], r.uid) && same(it["cooperationId"], c["cooperationId"]) && it.l("status") != 3L }) fail("您已申请过该需求", "E30003")
        val id = store.nextId()
        store.add("applies", m("applyId" to "AP$id", "cooperationId" to c["cooperationId"], "projectId" to p["projectId"], "userId" to r.uid, "status" to 0L, "contractId" to ""))
        ok("申请成功")
    }
    on("app/projectApplyController/getProjectApplyListByProjectId.htm") { r ->
        val pid = r.s("projectId")?.also { owned(r, it) }
        val st = r.l("status"); val key = r.s("key")
        page(store["applies"].filter { a ->
            (if (pid != null) same(a["projectId"], pid) else store.find("projects", "projectId", a["projectId"])?.let { same(it["userId"], r.uid) } == true) &&
                (st == null || a.l("status") == st)
        }.sortedByDescending { it.l("createTime") }.map { a ->
            val u = store.user(a["userId"]); val co = store.find("coops", "cooperationId", a["cooperationId"])
            m("applyId" to a["applyId"], "applyUserName" to u["userName"], "content" to (co?.s("content") ?: ""), "workLimit" to u["workLimit"], "resume" to u["resume"],
                "imageUrl" to u["imageUrl"], "createTime" to a["createTime"], "status" to a["status"], "statusStr" to APPLY_STATUS[a.i("status")],
                "contractId" to a["contractId"], "projectId" to a["projectId"], "cooperationId" to a["cooperationId"])
        }.filter { key == null || it.s("applyUserName").contains(key) || it.s("content").contains(key) }, r)
    }
    on("app/projectApplyController/getProjectApplyListByAccountId.htm") { r ->
        val st = r.l("status")
        page(store["applies"].filter { same(it["userId"], r.uid) && (st == null || it.l("status") == st) }.sortedByDescending { it.l("createTime") }.mapNotNull { a ->
            val co = store.find("coops", "cooperationId", a["cooperationId"]) ?: return@mapNotNull null
            coopView(co, r.uid).with("status" to a["status"], "statusStr" to MY_APPLY_STATUS[a.i("status")], "applyId" to a["applyId"], "contractId" to a["contractId"])
        }, r)
    }
    on("app/projectApplyController/rejectProjectApply.htm") { r ->
        val a = applyRec(r.need("applyId", "申请id")); owned(r, a["projectId"])
        if (a.l("status") != 0L) fail("该申请已处理", "E30003")
        a["status"] = 3L; ok("已拒绝该申请")
    }
    on("app/projectContractController/getProjectApplyContractDetail.htm") { r ->
        val a = applyRec(r.need("applyId", "申请id")); val p = proj(a["projectId"])
        if (!same(p["userId"], r.uid) && !same(a["userId"], r.uid)) fail("无权查看该申请", "E30002")
        val u = store.user(a["userId"]); val co = store.find("coops", "cooperationId", a["cooperationId"]) ?: fail("合作需求不存在", "E20001")
        coopView(co, null).with("applyId" to a["applyId"], "applyStatus" to a["status"], "status" to a["status"], "userId" to u["id"], "accountId" to p.s("userId"),
            "accountName" to u["userName"], "englishName" to u["englishName"], "imageUrl" to u["imageUrl"], "vocation" to u["vocation"], "vocationStr" to u["vocation"],
            "workLimit" to u["workLimit"], "resume" to u["resume"],
            "personalWorks" to store["works"].filter { same(it["userId"], u["id"]) }.joinToString("、") { it.s("crewName") },
            "phone" to (if (u.l("isOpenPhone") == 1L) phoneOf(u) else ""), "wechat" to contact(u, "wechat", "isOpenWechat"),
            "weibo" to contact(u, "weibo", "isOpenWeibo"), "email" to contact(u, "email", "isOpenEmail"), "authStatus" to u["authStatus"],
            "createTime" to a["createTime"], "subjectRecordPublicity" to "", "accessoryList" to (a["accessoryList"] ?: listOf<Any>()),
            "allocationStrategyList" to applyStrategies(a).map { strategyView(it, null) })
    }
    on("app/allocationStrategyController/getAllocationStrategyList.htm") { r ->
        val a = applyRec(r.need("applyId", "申请id"))
        if (!same(proj(a["projectId"])["userId"], r.uid) && !same(a["userId"], r.uid)) fail("无权查看", "E30002")
        page(applyStrategies(a).map { strategyView(it, null) }, r)
    }
    on("app/allocationStrategyController/deleteAllocationStrategy.htm") { r ->
        val s = store["strategies"].firstOrNull { same(it["strategyId"], r.s("strategyId")) && it.s("contractId").isEmpty() } ?: fail("分配策略不存在", "E20001")
        val a = applyRec(s["applyId"]); owned(r, a["projectId"])
        if (a.l("status") != 0L) fail("已发起签约，不能删除", "E30003")
        store["strategies"].remove(s); ok("删除成功")
    }
    on("app/allocationStrategyRecordController/getAllocationStrategyList.htm") { r ->
        val c = contract(r.need("contractId", "合约id"))
        if (signer(c, r.uid) == null && !same(c["createUserId"], r.uid)) fail("无权查看", "E30002")
        page(records(c).map { strategyView(it, c) }, r)
    }
    on("app/allocationStrategyRecordController/deleteAllocationStrategy.htm") { r ->
        val s = store["strategies"].firstOrNull { same(it["strategyId"], r.s("strategyId")) && it.s("contractId").isNotEmpty() } ?: fail("分配策略不存在", "E20001")
        val c = contract(s["contractId"])
        if (!same(c["createUserId"], r.uid)) fail("只有发起方可以修改分配策略", "E30002")
        if (c.l("status") !in setOf(0L, 2L)) fail("合约签署后不能修改分配策略", "E30003")
        store["strategies"].remove(s); ok("删除成功")
    }
    on("app/projectContractController/startContract.htm") { r ->
        val a = applyRec(r.need("applyId", "申请id")); val p = owned(r, a["projectId"])
        if (a.l("status") != 0L) fail("该申请已处理", "E30003")
        val co = store.find("coops", "cooperationId", a["cooperationId"]) ?: fail("合作需求不存在", "E20001")
        val strategies = applyStrategies(a)
        val id = store.nextId(); val cid = "CT$id"
        store.add("contracts", m("contractId" to cid, "contractNo" to "JP" + fmt(now(), "yyyyMMdd") + id, "contractName" to co["content"],
            "cooperationWay" to co["content"], "contractType" to 0L, "demandId" to co["cooperationId"], "applyId" to a["applyId"], "projectId" to p["projectId"],
            "amount" to (strategies.sumOf { it.d("fundTotal") }.takeIf { it > 0 } ?: co.d("remuneration")), "status" to 0L, "createUserId" to r.uid,
            "url" to "hybrid/contract/$cid.htm", "parties" to listOf(m("label" to "甲方", "userId" to r.uid, "signStatus" to 1L, "signTime" to 0L),
                m("label" to "乙方", "userId" to a["userId"], "signStatus" to 1L, "signTime" to 0L))))
        strategies.forEach { s ->
            val sid = store.nextId()
            store.add("strategies", s.with("id" to sid, "strategyId" to "S$sid", "contractId" to cid, "signStatus" to 0L, "tradeHash" to "", "createTime" to now()))
        }
        a["status"] = 1L; a["contractId"] = cid
        ok("已发起签约")
    }
    on("app/projectContractController/updateContract.htm") { r ->
        val c = contract(r.need("contractId", "合约id"))
        val pt = signer(c, r.uid) ?: fail("该合约不在您的签署范围内", "E30002")
        when (r.l("status")) {
            1L -> sign(c, r.uid, true)
            2L -> {
                if (c.l("status") !in setOf(0L, 4L)) fail("合约当前状态不能反悔", "E30003")
                pt["signStatus"] = 3L; pt["signTime"] = now(); settle(c); ok("已退回合约")
            }
            3L -> {
                if (c.l("status") !in setOf(0L, 2L, 4L)) fail("合约当前状态不能取消", "E30003")
                c["status"] = 3L; store.find("applies", "applyId", c["applyId"])?.set("status", 3L); ok("已取消签约")
            }
            0L -> {
                if (!same(c["createUserId"], r.uid)) fail("只有发起方可以再次发起签约", "E30002")
                if (c.l("status") != 2L) fail("合约当前状态不能再次发起", "E30003")
                parties(c).forEach { it["signStatus"] = 1L; it["signTime"] = 0L }; c["status"] = 0L; ok("已再次发起签约")
            }
            else -> fail("状态错误")
        }
    }
    on("app/projectContractController/updateStatus.htm") { r ->
        val c = contract(r.need("contractId", "合约id"))
        when (r.l("status")) { 2L -> sign(c, r.uid, true); 3L -> sign(c, r.uid, false); else -> fail("状态错误") }
    }
    on("app/projectContractController/getContractList.htm") { r ->
        val tab = r.l("signStatus") ?: 0L
        val all = myContracts(r.uid).filter { c ->
            val my = signer(c, r.uid)!!.l("signStatus"); val st = c.l("status")
            when (tab) { 1L -> st in setOf(0L, 4L) && my == 1L; 2L -> st == 4L && my == 2L; 3L -> st in setOf(1L, 5L); else -> true }
        }.sortedByDescending { it.l("createTime") }.map { contractView(it, r.uid) }
        page(all, r)["list"]
    }
    on("app/projectContractController/getProjectContractList.htm") { r ->
        val pid = r.s("projectId"); val st = r.l("status")
        page(store["contracts"].filter { c ->
            store.find("projects", "projectId", c["projectId"])?.let { same(it["userId"], r.uid) } == true &&
                (pid == null || same(c["projectId"], pid)) && (st == null || c.l("status") == st)
        }.sortedByDescending { it.l("createTime") }.map { contractView(it, r.uid) }, r)
    }
    on("app/projectContractController/getProjectContractDetail.htm") { r ->
        val c = contract(r.need("contractId", "合约id"))
        val pt = signer(c, r.uid) ?: fail("该合约不在您的签署范围内", "E30002")
        val p = store.find("projects", "projectId", c["projectId"]) ?: fail("项目不存在", "E20001")
        val o = store.user(p["userId"]); val u = r.user
        val my = pt.l("signStatus").let { if (it == 2L && c.l("status") == 4L) 4L else it }
        contractView(c, r.uid).with("myStatus" to my, "applyAccountName" to uname(applicant(c)), "realName" to u["realName"], "idCard" to u["idCard"],
            "project" to p.with("accountId" to p.s("userId"), "phone" to (if (o.l("isOpenPhone") == 1L) phoneOf(o) else ""), "wechat" to contact(o, "wechat", "isOpenWechat")),
            "allocationAmount" to allocated(c), "allocationCount" to allocations(c).size, "accessoryList" to listOf<Any>(),
            "urlList" to listOf(m("name" to "合约正文", "url" to baseUrl + c.s("url"))))
    }
    on("app/projectContractController/contractProgress.htm") { r ->
        val c = contract(r.need("contractId", "合约id"))
        signer(c, r.uid) ?: fail("该合约不在您的签署范围内", "E30002")
        val out = m("createUser" to uname(c["createUserId"]), "createTime" to c["createTime"], "status" to c["status"])
        listOf("a", "b", "c").forEachIndexed { i, k ->
            val pt = parties(c).getOrNull(i)
            out.putAll(m(k to (pt?.s("label") ?: ""), "${k}Name" to uname(pt?.get("userId")), "${k}SignStatus" to (pt?.l("signStatus") ?: 0), "${k}Time" to (pt?.l("signTime") ?: 0)))
        }
        out
    }
    on("app/allocationDetailsController/getAllocationDetailsList.htm") { r ->
        val c = contract(r.need("contractId", "合约id"))
        if (signer(c, r.uid) == null && !same(c["createUserId"], r.uid)) fail("无权查看", "E30002")
        page(allocations(c).map { m("allocationTime" to it["allocationTime"], "amount" to num(it.d("amount")), "remark" to it["remark"], "tradeHash" to it["tradeHash"]) }, r)
    }
    on("app/personal/isTrue.htm") { r ->
        val c = contract(r.need("contractId", "合约id"))
        when { partyOf(c, r.uid) != null -> 0; signer(c, r.uid) != null -> 1; else -> 2 }
    }
    on("app/personal/getMyProject.htm") { r ->
        joined(r.uid).filter { it.l("status") in setOf(1L, 4L, 5L) }.groupBy { it.s("projectId") }.mapNotNull { (pid, cs) ->
            val p = store["projects"].firstOrNull { same(it["projectId"], pid) && it.l("del") == 0L } ?: return@mapNotNull null
            m("projectId" to pid, "projectName" to p["name"], "phase" to p["phase"], "overall" to p.d("overall"), "allMoney" to cs.sumOf { allocated(it) },
                "userName" to uname(p["userId"]), "medialUrl" to p.s("mediaUrl").ifEmpty { store["media"].firstOrNull { same(it["projectId"], pid) }?.s("fileUrl") ?: "" })
        }
    }
}
