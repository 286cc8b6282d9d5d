// Stand-in for the app's backend server: the in-memory store and its seed loader.
package com.welvanex.jupai.stub

import java.text.SimpleDateFormat

private fun def(str: String, int: String = "", dbl: String = ""): Map<String, Any?> =
    str.split(' ').filter { it.isNotEmpty() }.associateWith { "" } + int.split(' ').filter { it.isNotEmpty() }.associateWith { 0L } +
        dbl.split(' ').filter { it.isNotEmpty() }.associateWith { 0.0 }

/** Field defaults, so that every record the app reads carries its fields (strings "", numbers 0). */
private val DEF = mapOf(
    "users" to def("userPhone openId unionId userName englishName imageUrl vocation vocationIds workLimit resume email wechat weibo " +
        "contactPhone birthday city province nation label language high weight locationCity locationProvince pwd userNumber realName idCard",
        "sex isComplete isOpenPhone isOpenWechat isOpenWeibo isOpenEmail currentCrewId createTime modifyTime", "balance") + ("authStatus" to 3L),
    "crews" to def("crewName brief contact telephone director producer screenwriter productCompany creatorMessage prepareAddress shootAddress theme",
        "createUserId shootType themeInt isDelete startTime finishTime createTime modifyTime", "amount"),
    "depts" to def("deptName expenseTemplateName", "crewId createTime modifyTime", "applyLimit") + ("expenseTemplate" to "0,1,2,3,4"),
    "members" to def("crewDeptName crewPosition", "crewId userId crewDeptId isPrincipal isCashier isDelete inviterUserId loginTime createTime modifyTime",
        "amount lockedAmount offsetAmount"),
    "joins" to def("rejectReason", "crewId userId inviterUserId applyStatus auditTime createTime"),
    "projects" to def("projectId name type subject introduction mainInfo projectDesc playPlatform vidio mediaUrl imageUrl subjectName recordPublicity refuse blockchainId txhash",
        "id userId phase declarationType cycleStart cycleEnd playingTime status projectStatus del createTime updateTime", "budget financing overall progress"),
    "media" to def("projectId fileUrl jumpUrl", "id type status createTime"),
    "coops" to def("cooperationId projectId content city description remuneration sellScale refuse",
        "id scheduleStart scheduleEnd noun status del createTime updateTime"),
    "works" to def("crewName position imgUrl content", "id userId crewId inTime outTime auth createTime modifyTime"),
    "applies" to def("applyId cooperationId projectId contractId", "userId status createTime"),
    "strategies" to def("strategyId applyId contractId fundName remarks tradeHash",
        "id strategyType allocationType incomePrior signStatus createTime", "fundTotal priorPercent ratio sellScale"),
    "contracts" to def("contractId contractNo contractName cooperationWay demandId applyId projectId url",
        "contractType status createUserId createTime", "amount"),
    "allocations" to def("contractId remark tradeHash amount", "allocationTime"),
    "auths" to def("contractId userName idcard picUrl", "id toUserId fromUserId authType status createTime"),
    "bills" to def("auditNo usage remark payTime", "id crewId auditType createUserId status isOffset payeeUserId createTime modifyTime",
        "amount totalAmount offsetAmount realAmount perAmount")
)

private val DATE = Regex("^\\d{4}-\\d{2}-\\d{2}( \\d{2}:\\d{2}(:\\d{2})?)?$")

/**
 * Tables of records (maps with the JSON field names), e.g. store["bills"], store["contracts"].
 * Integers are Long, money Double; string ids (projectId, cooperationId, applyId, contractId, strategyId)
 * are Strings. Tests may read them (take `synchronized(store)` while the app is running).
 */
class Store {
    val tables = LinkedHashMap<String, MutableList<Rec>>()
    operator fun get(name: String): MutableList<Rec> = tables.getOrPut(name) { mutableListOf() }
    /** token -> userId */
    val sessions = HashMap<String, Long>()
    /** "purpose:phone" -> (code, expiry ms) */
    val codes = HashMap<String, Pair<String, Long>>()
    /** userId -> face-check session {zimId, realName, idCard, createdAt, passed} */
    val faces = HashMap<Long, Rec>()
    /** file name -> (content type, bytes) */
    val uploads = HashMap<String, Pair<String, ByteArray>>()
    private var seq = 10000L
    fun nextId() = ++seq

    fun find(t: String, k: String, v: Any?) = this[t].firstOrNull { same(it[k], v) }
    fun user(id: Any?) = find("users", "id", id) ?: fail("用户不存在", "E20001")

    /** Adds a record, filling the table's defaults and createTime. */
    fun add(t: String, r: Rec): Rec {
        DEF[t]?.forEach { (k, v) -> if (r[k] == null) r[k] = v }
        if (r.containsKey("createTime") && r.l("createTime") == 0L) r["createTime"] = now()
        this[t].add(r); return r
    }

    /** Seed: {"table": [records]}; dates may be written "yyyy-MM-dd[ HH:mm]" in fields named *Time, *Start, *End. */
    fun load(json: String) {
        @Suppress("UNCHECKED_CAST") val seed = (gson.fromJson(json, Map::class.java) as Map<String, Any?>).filterValues { it is List<*> } as Map<String, List<Rec>>
        val day = SimpleDateFormat("yyyy-MM-dd"); val min = SimpleDateFormat("yyyy-MM-dd HH:mm")
        fun dates(r: Rec) {
            for (k in r.keys.toList()) {
                val v = r[k]
                if (v is String && (k.endsWith("Time") || k.endsWith("Start") || k.endsWith("End")) && DATE.matches(v))
                    r[k] = (if (v.length > 10) min.parse(v.substring(0, 16)) else day.parse(v)).time
                @Suppress("UNCHECKED_CAST") if (v is List<*>) v.filterIsInstance<MutableMap<*, *>>().forEach { dates(it as Rec) }
            }
        }
        seed.forEach { (t, rows) ->
            rows.forEachIndexed { i, r ->
                dates(r)
                if (r["createTime"] == null) r["createTime"] = now() - (rows.size - i) * 3_600_000L
                add(t, r)
            }
        }
    }
}
