// Stand-in for the app's backend server: crews, departments, members and join requests.
package com.welvanex.jupai.stub

fun StubServer.memberOf(crewId: Any?, uid: Any?) =
    store["members"].firstOrNull { same(it["crewId"], crewId) && same(it["userId"], uid) && it.l("isDelete") == 0L }

/** The caller's current crew: the one chosen with changeCrew, else the first joined. */
fun StubServer.crew(r: Req): Rec {
    val mine = store["members"].filter { same(it["userId"], r.uid) && it.l("isDelete") == 0L }
    val m = mine.firstOrNull { same(it["crewId"], r.user["currentCrewId"]) } ?: mine.firstOrNull() ?: fail("尚未加入剧组", "E30001")
    return store.find("crews", "id", m["crewId"])!!
}

fun StubServer.isManager(c: Rec, uid: Any?) = same(c["createUserId"], uid) || memberOf(c["id"], uid)?.l("isPrincipal") == 1L
fun StubServer.manager(r: Req) = crew(r).also { if (!isManager(it, r.uid)) fail("没有成员管理权限", "E30002") }
fun StubServer.dept(c: Rec, id: Any?) = store["depts"].firstOrNull { same(it["id"], id) && same(it["crewId"], c["id"]) } ?: fail("部门不存在", "E20001")

fun StubServer.memberView(mem: Rec): Rec {
    val u = store.user(mem["userId"])
    return mem.with("userName" to u["userName"], "imageUrl" to u["imageUrl"], "contactPhone" to phoneOf(u), "vocation" to u["vocation"], "type" to 0)
}

/** DefaultAuditorData: a person that can be picked as auditor or cc. */
fun StubServer.person(mem: Rec, isDefault: Int) = store.user(mem["userId"]).let { u ->
    m("userId" to u["id"], "userName" to u["userName"], "imageUrl" to u["imageUrl"], "crewPosition" to mem["crewPosition"],
        "isDefault" to isDefault, "offsetAmount" to 0, "type" to 0)
}

fun StubServer.members(c: Rec, name: String?, deptId: Long?) = store["members"].filter {
    same(it["crewId"], c["id"]) && it.l("isDelete") == 0L && (deptId == null || deptId == 0L || same(it["crewDeptId"], deptId)) &&
        (name == null || uname(it["userId"]).contains(name))
}

fun StubServer.crewRoutes() {
    on("h5/homepage/gethomepage.htm") { r ->
        val c = crew(r); val me = memberOf(c["id"], r.uid)!!
        val bills = store["bills"].filter { same(it["crewId"], c["id"]) }
        val tpl = store.find("depts", "id", me["crewDeptId"])?.s("expenseTemplate")?.takeIf { it.isNotEmpty() } ?: "0,1,2,3,4"
        m("crew" to c, "expenseTemplate" to tpl,
            "crewList" to store["members"].filter { same(it["userId"], r.uid) && it.l("isDelete") == 0L }.mapNotNull { mm ->
                store.find("crews", "id", mm["crewId"])?.with("crewDeptId" to mm["crewDeptId"], "crewDeptName" to mm["crewDeptName"], "crewPosition" to mm["crewPosition"])
            },
            "inAmount" to c.d("amount"), "outAmount" to bills.filter { it.l("status") == 6L }.sumOf { billAmount(it) },
            "num" to if (!isManager(c, r.uid)) 0 else store["joins"].count { same(it["crewId"], c["id"]) && it.l("applyStatus") == 0L },
            "unfinished" to m("audit" to bills.count { it.l("status") in setOf(1L, 3L) && same(curNode(it)?.get("userId"), r.uid) },
                "apply" to bills.count { same(it["createUserId"], r.uid) && it.l("status") in setOf(1L, 3L) }),
            "weixinPermissions" to if (isManager(c, r.uid)) listOf("member:manage") else listOf<String>())
    }
    on("h5/homepage/getchangecrew.htm") { r ->
        val id = r.l("crewId") ?: fail("请选择剧组")
        memberOf(id, r.uid) ?: fail("您不是该剧组成员", "E30002")
        r.user["currentCrewId"] = id; ok("切换成功")
    }
    on("h5/members/getdeptlist.htm") { r -> val c = crew(r); store["depts"].filter { same(it["crewId"], c["id"]) } }
    on("h5/members/getlistfordept.htm") { r ->
        val c = crew(r)
        store["depts"].filter { same(it["crewId"], c["id"]) }.map { d -> d.with("num" to members(c, null, d.l("id")).size) }
    }
    on("h5/members/createdept.htm") { r ->
        val c = manager(r); val name = r.need("deptName", "部门名称")
        if (store["depts"].any { same(it["crewId"], c["id"]) && it["deptName"] == name }) fail("部门名称已存在", "E10003")
        store.add("depts", m("id" to store.nextId(), "crewId" to c["id"], "deptName" to name, "expenseTemplateName" to "采购,外联,通用,租赁,出差", "modifyTime" to now()))
        ok("创建成功")
    }
    on("h5/members/updatedept.htm") { r ->
        val c = manager(r); val d = dept(c, r.l("id")); val name = r.need("deptName", "部门名称")
        if (store["depts"].any { same(it["crewId"], c["id"]) && it["deptName"] == name && it !== d }) fail("部门名称已存在", "E10003")
        d["deptName"] = name; d["modifyTime"] = now()
        store["members"].filter { same(it["crewDeptId"], d["id"]) }.forEach { it["crewDeptName"] = name }
        ok("修改成功")
    }
    on("h5/members/delectdept.htm") { r ->
        val c = manager(r); val d = dept(c, r.l("id"))
        store["depts"].remove(d)
        store["members"].filter { same(it["crewDeptId"], d["id"]) }.forEach { it["crewDeptId"] = 0L; it["crewDeptName"] = "" }
        ok("删除成功")
    }
    on("h5/members/getmemberList.htm") { r -> m("memberList" to members(crew(r), r.s("userName"), r.l("crewDeptId")).map { memberView(it) }) }
    on("h5/members/getcrewuser.htm") { r ->
        val c = crew(r); val mem = memberOf(c["id"], r.l("userId")) ?: fail("该成员不在剧组中", "E20001")
        val hidden = setOf("realName", "idCard", "openId", "unionId", "pwd", "currentCrewId")
        val u = store.user(mem["userId"])
        m("inviterUserName" to uname(mem["inviterUserId"]), "user" to LinkedHashMap(u.filterKeys { it !in hidden }).also { it["contactPhone"] = phoneOf(u) })
    }
    on("h5/members/updatecrewuser.htm") { r ->
        val c = manager(r); val mem = memberOf(c["id"], r.l("userId")) ?: fail("该成员不在剧组中", "E20001")
        val did = r.l("crewDeptId") ?: 0L
        mem["crewDeptId"] = did; mem["crewDeptName"] = if (did == 0L) "" else dept(c, did).s("deptName")
        mem["crewPosition"] = r.s("crewPosition") ?: ""; mem["isPrincipal"] = if (r.l("isPrincipal") == 1L) 1L else 0L; mem["modifyTime"] = now()
        ok("修改成功")
    }
    on("h5/members/selectapplycrewlist.htm") { r ->
        val c = manager(r); val st = r.l("status")
        page(store["joins"].filter { same(it["crewId"], c["id"]) && (st == null || (st == 0L) == (it.l("applyStatus") == 0L)) }
            .sortedByDescending { it.l("createTime") }.map { j ->
                val u = store.user(j["userId"])
                j.with("userName" to u["userName"], "imageUrl" to u["imageUrl"], "vocation" to u["vocation"], "workLimit" to u["workLimit"],
                    "invister" to uname(j["inviterUserId"]), "crewName" to c["crewName"])
            }, r)
    }
    on("h5/members/aggredorrefused.htm") { r ->
        val c = manager(r)
        val j = store["joins"].firstOrNull { same(it["id"], r.l("id")) && same(it["crewId"], c["id"]) } ?: fail("申请不存在", "E20001")
        if (j.l("applyStatus") != 0L) fail("该申请已处理", "E30003")
        when (r.l("applyStatus")) {
            1L -> {
                val old = store["members"].firstOrNull { same(it["crewId"], c["id"]) && same(it["userId"], j["userId"]) }
                if (old != null) old["isDelete"] = 0L
                else store.add("members", m("crewId" to c["id"], "userId" to j["userId"], "inviterUserId" to j["inviterUserId"], "modifyTime" to now()))
            }
            2L -> j["rejectReason"] = r.s("rejectReason") ?: ""
            else -> fail("操作类型错误")
        }
        j["applyStatus"] = r.l("applyStatus"); j["auditTime"] = now()
        ok(if (j.l("applyStatus") == 1L) "已同意" else "已拒绝")
    }
    on("h5/personalcenter/myapplyrecord.htm") { r ->
        page(store["joins"].filter { same(it["userId"], r.uid) }.sortedByDescending { it.l("createTime") }
            .map { it.with("crewName" to (store.find("crews", "id", it["crewId"])?.s("crewName") ?: "")) }, r)
    }
}
