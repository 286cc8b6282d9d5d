// Stand-in for the app's backend server: HTTP on 127.0.0.1, routing, envelope, tokens, uploads, pages.
package com.welvanex.jupai.stub

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.ToNumberPolicy
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import java.util.concurrent.CopyOnWriteArrayList

typealias Rec = MutableMap<String, Any?>

class ApiError(val code: String, msg: String, val data: Any? = null) : RuntimeException(msg)
class Res(val code: String, val data: Any?, val message: String = "success")

val gson: Gson = GsonBuilder().disableHtmlEscaping().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
val rnd = Random()

/** Input errors E1xxxx, not found E2xxxx, forbidden or wrong state E3xxxx. */
fun fail(msg: String, code: String = "E10001", data: Any? = null): Nothing = throw ApiError(code, msg, data)
fun ok(msg: String, data: Any? = "") = Res("00000", data, msg)
fun now() = System.currentTimeMillis()
fun fmt(t: Long, p: String = "yyyy-MM-dd HH:mm:ss") = if (t <= 0) "" else SimpleDateFormat(p, Locale.CHINA).format(Date(t))
fun m(vararg p: Pair<String, Any?>): Rec = linkedMapOf(*p)
fun same(a: Any?, b: Any?) = if (a is Number && b is Number) a.toDouble() == b.toDouble() else a != null && a.toString() == b?.toString()
fun Rec.s(k: String) = this[k]?.let { if (it is Double && it % 1 == 0.0) it.toLong() else it }?.toString() ?: ""
fun Rec.l(k: String) = (this[k] as? Number)?.toLong() ?: this[k]?.toString()?.toDoubleOrNull()?.toLong() ?: 0L
fun Rec.d(k: String) = (this[k] as? Number)?.toDouble() ?: this[k]?.toString()?.toDoubleOrNull() ?: 0.0
fun Rec.with(vararg p: Pair<String, Any?>): Rec = LinkedHashMap(this).also { it.putAll(p) }

/** One call: form fields, query parameters and the JSON body (object or array) the app sent. */
class Req(val srv: StubServer, val p: Map<String, String>, val body: Any?) {
    val store get() = srv.store
    fun s(k: String): String? = (p[k] ?: (body as? Map<*, *>)?.get(k)?.let { if (it is Double && it % 1 == 0.0) it.toLong() else it }?.toString())
        ?.trim()?.takeIf { it.isNotEmpty() }
    fun l(k: String) = s(k)?.toDoubleOrNull()?.toLong()
    fun d(k: String) = s(k)?.toDoubleOrNull()
    fun need(k: String, what: String) = s(k) ?: fail("${what}不能为空")
    /** The caller: no token gives S00001, an unknown or logged-out token E00001. */
    val uid: Long by lazy {
        val t = p["token"]?.takeIf { it.isNotEmpty() } ?: fail("请先登录", "S00001")
        store.sessions[t] ?: fail("登录已失效，请重新登录", "E00001")
    }
    val user: Rec get() = store.user(uid)
}

class StubServer(seedPath: String? = System.getProperty("jupai.seed")) {
    /** Server log; SMS codes appear here as "SMS code for <phone>: <code>". */
    val log = CopyOnWriteArrayList<String>()
    val store = Store()
    val routes = HashMap<String, (Req) -> Any?>()
    private var http: HttpServer? = null
    @Volatile var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port/"

    init {
        accountRoutes(); crewRoutes(); billRoutes(); squareRoutes(); contractRoutes()
        val f = File(seedPath ?: "stubs/server/seed.json")
        val text = if (f.isFile) f.readText() else javaClass.getResource("seed.json")?.readText() ?: fail("seed not found: $f")
        store.load(text); prepareBills()
        store["contracts"].forEach { if (it.s("url").isEmpty()) it["url"] = "hybrid/contract/${it["contractId"]}.htm" }
        store["strategies"].forEach { s ->
            if (s.s("strategyId").isEmpty()) s["strategyId"] = "S" + s.s("id")
            if (s.l("signStatus") == 1L && s.s("tradeHash").isEmpty()) s["tradeHash"] = hash(s["strategyId"], s["createTime"])
        }
        store["allocations"].forEach { if (it.s("tradeHash").isEmpty()) it["tradeHash"] = hash(it["contractId"], it["allocationTime"], it["amount"]) }
    }

    fun log(s: String) { log.add(s); println("[stub-server] $s") }
    /** The last SMS code logged for a phone (what the user would read on the phone). */
    fun smsCode(phone: String) = log.lastOrNull { it.startsWith("SMS code for $phone: ") }?.substringAfterLast(' ')
    fun on(vararg paths: String, h: (Req) -> Any?) = paths.forEach { routes[it] = h }

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { x -> try { handle(x) } catch (e: Exception) { log("error: $e"); send(x, 500, "text/plain", e.toString().toByteArray()) } }
        s.start(); http = s; this.port = s.address.port
        log("listening on $baseUrl"); return this.port
    }

    fun stop() { http?.stop(0); http = null }

    private fun send(x: HttpExchange, code: Int, type: String, b: ByteArray) {
        x.responseHeaders.add("Content-Type", type); x.sendResponseHeaders(code, b.size.toLong()); x.responseBody.use { it.write(b) }
    }

    private fun form(q: String?, into: MutableMap<String, String>) = q?.split('&')?.filter { it.isNotEmpty() }?.forEach {
        val k = URLDecoder.decode(it.substringBefore('='), "UTF-8"); val v = URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        into[k] = if (into[k].isNullOrEmpty()) v else into[k] + "," + v
    }

    private fun handle(x: HttpExchange) {
        val path = x.requestURI.rawPath.trimStart('/')
        if (x.requestMethod == "GET" && path.startsWith("upload/")) {
            val f = synchronized(store) { store.uploads[path.removePrefix("upload/")] }
            return if (f == null) send(x, 404, "text/plain", "not found".toByteArray()) else send(x, 200, f.first, f.second)
        }
        if (x.requestMethod == "GET" && path.startsWith("img/") && path.endsWith(".png")) return send(x, 200, "image/png", picture(path))
        if (x.requestMethod == "GET" && path.startsWith("hybrid/")) {
            val html = synchronized(store) { page(path) } ?: return send(x, 404, "text/plain", "not found".toByteArray())
            return send(x, 200, "text/html;charset=UTF-8", html.toByteArray())
        }
        val p = HashMap<String, String>(); form(x.requestURI.rawQuery, p)
        val bytes = x.requestBody.readBytes()
        val ct = x.requestHeaders.getFirst("Content-Type") ?: ""
        val body: Any? = when {
            ct.startsWith("multipart/") -> multipart(bytes, ct)
            ct.contains("json") -> gson.fromJson(String(bytes, Charsets.UTF_8), Any::class.java)
            else -> { form(String(bytes, Charsets.UTF_8), p); null }
        }
        val h = routes[path] ?: return send(x, 404, "text/plain", "no such endpoint".toByteArray())
        val res = try {
            val v = synchronized(store) { h(Req(this, p, body)) }
            v as? Res ?: Res("00000", if (v == null || v == Unit) "" else v)
        } catch (e: ApiError) { Res(e.code, e.data, e.message ?: "") }
        log("${x.requestMethod} /$path -> ${res.code} ${if (res.code == "00000") "" else res.message}")
        val out = m("code" to res.code, "message" to res.message, "result" to if (res.code == "00000" || res.code == "S00002") "success" else "fail", "data" to res.data)
        // Seed pictures are written "img/…"; they are served from this host.
        send(x, 200, "application/json;charset=UTF-8", gson.toJson(out).replace("\"img/", "\"${baseUrl}img/").toByteArray())
    }

    private fun multipart(b: ByteArray, ct: String): Map<String, Pair<String, ByteArray>> {
        val sep = "--" + ct.substringAfter("boundary=").substringBefore(';').trim('"')
        return String(b, Charsets.ISO_8859_1).split(sep).mapNotNull { part ->
            val i = part.indexOf("\r\n\r\n"); if (i < 0) return@mapNotNull null
            val head = part.substring(0, i)
            val name = Regex("name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@mapNotNull null
            val type = Regex("(?i)content-type:\\s*(\\S+)").find(head)?.groupValues?.get(1) ?: "text/plain"
            name to (type to part.substring(i + 4).removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1))
        }.toMap()
    }

    /** h5/public/imageupload.htm: parts index and uploadFile, no token; the file is served back under upload/. */
    fun upload(r: Req): Any {
        @Suppress("UNCHECKED_CAST") val parts = r.body as? Map<String, Pair<String, ByteArray>> ?: fail("请以 multipart 上传")
        val (type, bytes) = parts["uploadFile"] ?: fail("请选择图片")
        if (bytes.isEmpty()) fail("图片为空")
        if (bytes.size > 10 shl 20) fail("图片不能超过10M")
        val png = bytes.size > 3 && bytes[1] == 'P'.code.toByte() && bytes[2] == 'N'.code.toByte()
        val name = "${store.nextId()}.${if (png) "png" else "jpg"}"
        store.uploads[name] = (if (type.startsWith("image/") && !type.endsWith("*")) type else if (png) "image/png" else "image/jpeg") to bytes
        return m("url" to baseUrl + "upload/" + name)
    }

    /** A plain coloured picture standing in for the seed's photos, banners and avatars. */
    private fun picture(name: String): ByteArray {
        val img = java.awt.image.BufferedImage(388, 200, java.awt.image.BufferedImage.TYPE_INT_RGB)
        val g = img.createGraphics()
        g.color = java.awt.Color(java.awt.Color.HSBtoRGB((name.hashCode() and 0xffff) / 65535f, 0.45f, 0.85f)); g.fillRect(0, 0, 388, 200); g.dispose()
        return java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(img, "png", it) }.toByteArray()
    }

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")

    /** The pages the app opens in a WebView: a project's introduction and a contract's text. */
    private fun page(path: String): String? {
        val id = URLDecoder.decode(path.substringAfterLast('/').removeSuffix(".htm"), "UTF-8")
        val body = when {
            path.startsWith("hybrid/project/") -> store.find("projects", "projectId", id)?.let { p ->
                "<h2>${esc(p.s("name"))}</h2><p>类型：${esc(p.s("type"))}　题材：${esc(p.s("subject"))}</p><p>${esc(p.s("introduction"))}</p>" +
                    "<h3>主要信息</h3><p>${esc(p.s("mainInfo"))}</p><p>${esc(p.s("projectDesc"))}</p>"
            }
            path.startsWith("hybrid/contract/") -> store.find("contracts", "contractId", id)?.let { c ->
                val parties = (c["parties"] as List<*>).joinToString("") { @Suppress("UNCHECKED_CAST") val pt = it as Rec; "<p>${pt.s("label")}：${esc(uname(pt["userId"]))}</p>" }
                "<h2>${esc(c.s("contractName"))}</h2><p>合约编号：${c.s("contractNo")}</p>$parties" +
                    "<p>双方就项目《${esc(store.find("projects", "projectId", c["projectId"])?.s("name") ?: "")}》的“${esc(c.s("cooperationWay"))}”合作达成一致，按本合约所列分配策略执行。</p>"
            }
            else -> null
        } ?: return null
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"></head><body>$body</body></html>"
    }

    /** Page<T> as the app reads it: list and hasNextPage (1-based pageNum). */
    fun page(all: List<Any?>, r: Req): Rec {
        val size = (r.l("pageSize") ?: 10).toInt().coerceAtLeast(1); val num = (r.l("pageNum") ?: 1).toInt().coerceAtLeast(1)
        val from = ((num - 1) * size).coerceAtMost(all.size)
        return m("list" to all.subList(from, (from + size).coerceAtMost(all.size)), "hasNextPage" to (num * size < all.size),
            "pageNum" to num, "pageSize" to size, "total" to all.size, "pages" to (all.size + size - 1) / size)
    }

    fun uname(id: Any?) = store.find("users", "id", id)?.s("userName") ?: ""

    companion object {
        /** Runs on its own: port from the first argument or -Djupai.port (default 8080). */
        @JvmStatic
        fun main(args: Array<String>) {
            val s = StubServer()
            s.start(args.firstOrNull()?.toInt() ?: System.getProperty("jupai.port", "8080").toInt())
            println("jupai stub server at ${s.baseUrl}")
        }
    }
}
