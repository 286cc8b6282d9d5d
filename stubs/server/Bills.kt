// Stand-in for the app's backend server: approvals (payout, expense and settlement bills).
package com.welvanex.jupai.stub

/*
 * Bill status: 0 待提交, 1 待审批, 2 已撤回, 3 审批中, 4 等待财务处理, 5 审批拒绝, 6 已完成, 7 财务驳回.
 * Nodes (bill["nodes"]): node 1 founder, 2 auditor (in order), 3 cashier, 4 recaller; dealStatus 2 waiting, 3 agreed, 4 rejected.
 * The finance step (4 -> 6/7) is done by the back office, which the app has no endpoint for.
 */
private val EXPENSE_USAGE = listOf("采购报销", "外联报销", "通用报销", "租赁报销", "出差报销")

@Suppress("UNCHECKED_CAST")
fun nodes(b: Rec) = b["nodes"] as MutableList<Rec>
fun curNode(b: Rec) = nodes(b).firstOrNull { it.l("node") == 2L && it.l("dealStatus") == 2L }
fun billAmount(b: Rec) = when (b.l("auditType")) { 1L -> b.d("amount"); 2L -> b.d("realAmount"); else -> b.d("perAmount") }

/** The current auditor sees a bill in 审批中 as 待审批, so that the screen offers them the decision. */
fun shownStatus(b: Rec, uid: Long) = if (b.l("status") == 3L && same(curNode(b)?.get("userId"), uid)) 1L else b.l("status")

fun StubServer.makeNodes(b: Rec, auditors: List<Any?>, senders: List<Any?>) {
    val list = mutableListOf(m("id" to store.nextId(), "node" to 1L, "userId" to b["createUserId"], "dealStatus" to 3L, "dealTime" to b.l("createTime"), "remark" to b.s("remark")))
    auditors.forEach { list += m("id" to store.nextId(), "node" to 2L, "userId" to it, "dealStatus" to 2L, "dealTime" to 0L, "remark" to "") }
    val cashiers = store["members"].filter { same(it["crewId"], b["crewId"]) && it.l("isDelete") == 0L && it.l("isCashier") == 1L }.map { it["userId"] }
        .ifEmpty { listOf(store.find("crews", "id", b["crewId"])?.get("createUserId")) }
    cashiers.forEach { list += m("id" to store.nextId(), "node" to 3L, "userId" to it, "dealStatus" to 2L, "dealTime" to 0L, "remark" to "") }
    b["nodes"] = list; b["senders"] = senders
}

/** Seed bills carry "auditors"/"senders" id lists, expense "details" and "pics" (urls); nodes and totals follow. */
@Suppress("UNCHECKED_CAST")
fun StubServer.prepareBills() = store["bills"].filter { it["nodes"] == null }.forEach { b ->
    (b["details"] as? List<Rec>)?.let { ds ->
        ds.forEach { d -> d.putAll(m("id" to store.nextId(), "expenseId" to b["id"], "createTime" to b["createTime"], "modifyTime" to b["createTime"], "isCash" to 0L)) }
        b["pics"] = (b["pics"] as? List<*> ?: listOf<Any>()).map { m("id" to store.nextId(), "expenseId" to b["id"], "picUrl" to it, "createTime" to b["createTime"], "modifyTime" to b["createTime"]) }
        b["totalAmount"] = ds.sumOf { it.d("amount") }; b["realAmount"] = b.d("totalAmount") - b.d("offsetAmount")
        b["usage"] = EXPENSE_USAGE[ds[0].l("expenseType").toInt()]
    }
    makeNodes(b, b["auditors"] as? List<*> ?: listOf<Any>(), b["senders"] as? List<*> ?: listOf<Any>())
    val st = b.l("status"); val t = b.l("createTime") + 3_600_000
    nodes(b).filter { it.l("node") == 2L }.forEachIndexed { i, n ->
        if (st in setOf(4L, 6L, 7L) || (st == 3L && i == 0)) { n["dealStatus"] = 3L; n["dealTime"] = t }
        if (st == 5L && i == 0) { n["dealStatus"] = 4L; n["dealTime"] = t; n["remark"] = b.s("rejectRemark") }
    }
    if (st == 6L) nodes(b).filter { it.l("node") == 3L }.forEach { it["dealStatus"] = 3L; it["dealTime"] = t + 3_600_000 }
    if (b.s("auditNo").isEmpty()) b["auditNo"] = auditNo(b.l("createTime"), b["id"])
}

fun auditNo(t: Long, id: Any?) = "SP" + fmt(t, "yyyyMMdd") + id.toString().padStart(5, '0')

fun StubServer.offsetAvailable(crewId: Any?, uid: Any?, except: Any?): Double {
    val mine = store["bills"].filter { same(it["crewId"], crewId) && same(it["createUserId"], uid) && !same(it["id"], except) }
    return (mine.filter { it.l("auditType") == 1L && it.l("status") == 6L }.sumOf { it.d("amount") } -
        mine.filter { it.l("auditType") == 2L && it.l("status") !in setOf(2L, 5L, 7L) }.sumOf { it.d("offsetAmount") }).coerceAtLeast(0.0)
}

fun StubServer.bill(id: Any?) = store.find("bills", "id", id) ?: fail("单据不存在", "E20001")

private fun StubServer.nodeView(n: Rec, crewId: Any?) = m("id" to n["id"], "node" to n["node"], "userId" to n["userId"], "userName" to uname(n["userId"]),
    "crewPosition" to (memberOf(crewId, n["userId"])?.s("crewPosition") ?: ""), "dealStatus" to n["dealStatus"], "dealTime" to n["dealTime"], "remark" to n["remark"])

/** MyApplyListData row. */
fun StubServer.billRow(b: Rec, uid: Long): Rec {
    val cm = store["members"].firstOrNull { same(it["crewId"], b["crewId"]) && same(it["userId"], b["createUserId"]) }
    return m("id" to b["id"], "auditType" to b["auditType"], "status" to shownStatus(b, uid), "usage" to b["usage"], "amount" to billAmount(b),
        "createTime" to b["createTime"], "createTimeStr" to fmt(b.l("createTime"), "yyyy-MM-dd HH:mm"), "createUserId" to b["createUserId"],
        "createUserName" to uname(b["createUserId"]), "creatorDeptName" to (cm?.s("crewDeptName") ?: ""), "crewPosition" to (cm?.s("crewPosition") ?: ""),
        "crewId" to b["crewId"], "auditNo" to b["auditNo"], "payeeUserId" to b.l("payeeUserId"), "payeeUserName" to uname(b["payeeUserId"]),
        "entryTimeStr" to "", "offsetAmount" to b.d("offsetAmount"), "dealStatus" to (nodes(b).lastOrNull { same(it["userId"], uid) && it.l("node") == 2L }?.get("dealStatus") ?: 0))
}

fun StubServer.billDetail(b: Rec, uid: Long): Rec {
    val cm = store["members"].firstOrNull { same(it["crewId"], b["crewId"]) && same(it["userId"], b["createUserId"]) }
    fun list(k: Long) = nodes(b).filter { it.l("node") == k }.map { nodeView(it, b["crewId"]) }
    val d = billRow(b, uid)
    d.putAll(m("billId" to b["id"], "applicationTime" to fmt(b.l("createTime")), "crewDeptName" to (cm?.s("crewDeptName") ?: ""), "remark" to b["remark"],
        "founderList" to list(1), "auditorList" to list(2), "cashierList" to list(3), "recallerList" to list(4)))
    when (b.l("auditType")) {
        2L -> d.putAll(m("isOffset" to b["isOffset"], "totalAmount" to b["totalAmount"], "offsetAmount" to b["offsetAmount"], "realAmount" to b["realAmount"],
            "realTime" to 0, "expeDetailList" to b["details"], "expePicList" to b["pics"]))
        3L -> d.putAll(m("payeeCrewPosition" to (memberOf(b["crewId"], b["payeeUserId"])?.s("crewPosition") ?: ""), "perAmount" to b["perAmount"], "payTime" to fmt(b.l("payTime"), "yyyy-MM-dd")))
    }
    return d
}

private fun StubServer.people(json: String?, c: Rec, what: String): List<Any?> {
    val list = (json?.let { gson.fromJson(it, List::class.java) } ?: listOf<Any>()).map { (it as Map<*, *>)["userId"] }.distinctBy { it?.toString()?.toDoubleOrNull() }
    list.forEach { memberOf(c["id"], it) ?: fail("${what}不在本剧组") }
    return list.map { (it as? Number)?.toLong() ?: it }
}

/** Creates a bill, or replaces a recalled one (re-edit keeps id and auditNo), then sends it for approval. */
private fun StubServer.apply(r: Req, type: Long, fill: (Rec) -> Unit): Any? {
    val c = crew(r)
    val auditors = people(r.s("auditorStr"), c, "审批人"); val senders = people(r.s("senderStr"), c, "抄送人")
    if (auditors.isEmpty()) fail("请添加审批人")
    if (auditors.any { same(it, r.uid) }) fail("审批人不能是自己")
    val id = r.l("id")?.takeIf { it != 0L }
    val b = if (id == null) m("id" to store.nextId(), "crewId" to c["id"], "auditType" to type, "createUserId" to r.uid, "createTime" to now())
    else bill(id).also { if (!same(it["createUserId"], r.uid) || it.l("status") !in setOf(0L, 2L) || it.l("auditType") != type) fail("只有已撤回的本人申请可以重新编辑", "E30003") }
    fill(b)
    if (id == null) { b["auditNo"] = auditNo(now(), b["id"]); store.add("bills", b) }
    b["modifyTime"] = now(); b["status"] = 1L
    makeNodes(b, auditors, senders)
    return b["id"]
}

fun StubServer.billRoutes() {
    on("h5/sponsor/getdefaultauditor.htm") { r ->
        val c = crew(r); val me = memberOf(c["id"], r.uid)!!
        val heads = if (me.l("crewDeptId") == 0L) listOf() else members(c, null, me.l("crewDeptId")).filter { it.l("isPrincipal") == 1L }
        heads.ifEmpty { listOfNotNull(memberOf(c["id"], c["createUserId"])) }.filter { !same(it["userId"], r.uid) }.map { person(it, 1) }
    }
    on("h5/sponsor/getdefaultsender.htm") { r ->
        val c = crew(r)
        members(c, null, null).filter { (it.l("isCashier") == 1L || same(it["userId"], c["createUserId"])) && !same(it["userId"], r.uid) }.map { person(it, 1) }
    }
    on("h5/sponsor/getcrewuserlist.htm") { r -> members(crew(r), r.s("userName"), r.l("deptId")).map { person(it, 0) } }
    on("h5/sponsor/getcrewoffsetamt.htm") { r -> offsetAvailable(crew(r)["id"], r.uid, null) }
    on("pc/crewGoodsType/crewGoodsTypeList.htm") { r -> val c = crew(r); store["goodsTypes"].filter { same(it["crewId"], c["id"]) } }
    on("h5/sponsor/applypayout/apply.htm") { r ->
        val amount = r.d("amount") ?: fail("请填写金额")
        if (amount <= 0) fail("金额必须大于0")
        val remark = r.need("remarks", "费用说明")
        apply(r, 1) { it["amount"] = Math.round(amount * 100) / 100.0; it["remark"] = remark; it["usage"] = "备用金申请" }
    }
    on("h5/sponsor/expense/apply.htm") { r ->
        @Suppress("UNCHECKED_CAST")
        val details = (gson.fromJson(r.s("expenseDetailStr") ?: "[]", List::class.java) as List<Rec>).map { LinkedHashMap(it) }
        if (details.isEmpty()) fail("请添加报销明细")
        @Suppress("UNCHECKED_CAST")
        val pics = (gson.fromJson(r.s("expensePicStr") ?: "[]", List::class.java) as List<Rec>).mapNotNull { it["picUrl"]?.toString()?.takeIf { u -> u.isNotEmpty() } }
        apply(r, 2) { b ->
            val c = crew(r); val t = now()
            details.forEach { d ->
                val type = d.l("expenseType")
                if (type !in 0L..4L) fail("报销类型错误")
                if (d.d("amount") <= 0 && d.d("number") > 0) d["amount"] = d.d("number") * d.d("univalent")
                if (d.d("amount") <= 0) fail("报销金额必须大于0")
                d.putAll(m("id" to store.nextId(), "expenseId" to b["id"], "createTime" to t, "modifyTime" to t, "isCash" to 0L, "remark" to d.s("remark")))
                if (type == 0L) {
                    val gc = d.s("goodsType").ifEmpty { "1,3" }.split(',').map { it.trim().toIntOrNull() ?: 0 }
                    val g = store["goodsTypes"].filter { same(it["crewId"], c["id"]) }.getOrNull(gc[0] - 1)
                    @Suppress("UNCHECKED_CAST") val ch = (g?.get("children") as? List<Rec>)?.getOrNull(gc.getOrElse(1) { 0 } - 3)
                    d["goodsType"] = gc.joinToString(","); d["goodsTypes"] = gc
                    d["goodsTypesName"] = listOfNotNull(g?.s("label"), ch?.s("label")).joinToString("/")
                }
            }
            val total = details.sumOf { it.d("amount") }
            b["details"] = details
            b["pics"] = pics.map { m("id" to store.nextId(), "expenseId" to b["id"], "picUrl" to it, "createTime" to t, "modifyTime" to t) }
            b["isOffset"] = if (r.l("isOffset") == 1L) 1L else 0L
            b["totalAmount"] = total
            b["offsetAmount"] = if (b.l("isOffset") == 1L) minOf(total, offsetAvailable(c["id"], r.uid, b["id"])) else 0.0
            b["realAmount"] = total - b.d("offsetAmount")
            b["usage"] = EXPENSE_USAGE[details[0].l("expenseType").toInt()]
        }
    }
    val lists = mapOf<String, (Rec, Req) -> Boolean>(
        "h5/myapply/myapply.htm" to { b, r -> same(b["createUserId"], r.uid) },
        "h5/mysend/sendlist.htm" to { b, r -> (b["senders"] as List<*>).any { same(it, r.uid) } },
        "h5/myaudit/waitaudit.htm" to { b, r -> b.l("status") in setOf(1L, 3L) && same(curNode(b)?.get("userId"), r.uid) },
        "h5/myaudit/myaudit.htm" to { b, r -> nodes(b).any { it.l("node") == 2L && same(it["userId"], r.uid) && it.l("dealStatus") in setOf(3L, 4L) } })
    lists.forEach { (path, who) ->
        on(path) { r ->
            val c = crew(r); val name = r.s("createUserName")
            page(store["bills"].filter {
                same(it["crewId"], c["id"]) && who(it, r) && (r.l("auditType") == null || same(it["auditType"], r.l("auditType"))) &&
                    (r.l("status") == null || same(it["status"], r.l("status"))) && (name == null || uname(it["createUserId"]).contains(name))
            }.sortedByDescending { it.l("createTime") }.map { billRow(it, r.uid) }, r)
        }
    }
    // Details are open to everyone on the bill, whichever list (myapply/mysend/myaudit) the screen came from.
    for (list in listOf("myapply", "mysend", "myaudit")) for ((kind, type) in listOf("applypayout" to 1L, "expense" to 2L, "settle" to 3L))
        on("h5/$list/$kind/getbilldetail.htm") { r ->
            val b = bill(r.l("billId"))
            val involved = same(b["createUserId"], r.uid) || nodes(b).any { same(it["userId"], r.uid) } || (b["senders"] as List<*>).any { same(it, r.uid) }
            if (!involved) fail("无权查看该单据", "E30002")
            if (b.l("auditType") != type) fail("单据类型不符", "E20001")
            billDetail(b, r.uid)
        }
    on("h5/myaudit/auditpass.htm") { r ->
        val b = bill(r.l("billId")); val n = curNode(b)
        if (b.l("status") !in setOf(1L, 3L) || n == null || !same(n["userId"], r.uid)) fail("您不是该单据的当前审批人", "E30003")
        n["dealStatus"] = 3L; n["dealTime"] = now(); n["remark"] = r.s("remarks") ?: ""
        b["status"] = if (curNode(b) == null) 4L else 3L
        ok("已同意")
    }
    on("h5/myaudit/auditreject.htm") { r ->
        val b = bill(r.l("billId")); val n = curNode(b)
        if (b.l("status") !in setOf(1L, 3L) || n == null || !same(n["userId"], r.uid)) fail("您不是该单据的当前审批人", "E30003")
        val remark = r.need("remarks", "拒绝原因")
        n["dealStatus"] = 4L; n["dealTime"] = now(); n["remark"] = remark
        b["status"] = 5L
        ok("已拒绝")
    }
    on("h5/myapply/recall.htm") { r ->
        val b = bill(r.l("billId"))
        if (!same(b["createUserId"], r.uid)) fail("只能撤回自己的申请", "E30002")
        if (b.l("status") !in setOf(0L, 1L, 3L)) fail("当前状态不能撤回", "E30003")
        b["status"] = 2L
        nodes(b) += m("id" to store.nextId(), "node" to 4L, "userId" to r.uid, "dealStatus" to 2L, "dealTime" to now(), "remark" to "")
        ok("已撤回")
    }
}
