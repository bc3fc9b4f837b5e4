/*
 * Stand-in for the app's server (and the SMS gateway behind it): a small HTTP server on
 * 127.0.0.1 that answers the ApiConfig endpoints from an in-memory store and the settings in
 * the /stubdata JSON files. It is not the real server: it sends no SMS and takes no payments.
 */
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * In-memory stand-in for the app's server, bound to 127.0.0.1 on [port] (0 = a free port).
 * Membership and exchange codes are set only through the test-only calls below.
 */
class StubServer(private val port: Int = 0) {
    private class User(val id: Int, val mobile: String, var name: String) {
        var loginNum = 0
        var isTourist = "0"
        var memberTime: Long? = null
    }
    private class Sms(val mobile: String, val code: String) { var used = false }
    private class Video(val id: Int, val userId: Int, var title: String, val link: String,
                        val size: String, val seconds: Long, val uploaded: Long) { var published = false }
    /** A recorded order (userId null for a visitor's); orders stay unpaid, nothing here marks them paid. */
    private class Order(val no: String, val userId: Int?, val tierId: Int, val amount: String, val created: Long)
    private class BadRequest(msg: String) : Exception(msg)

    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val random = SecureRandom()
    private val lock = Any()
    private var app = load("app").asJsonObject
    private var channels = load("channels").asJsonObject
    private var vip = load("vip").asJsonObject
    private var pay = load("pay").asJsonObject
    private val users = HashMap<String, User>()
    private val tokens = HashMap<String, User>()
    private val smsByMsgId = HashMap<String, Sms>()
    private val lastCodes = HashMap<String, String>()
    private val exchangeCodes = HashSet<String>()
    private val orders = ArrayList<Order>()
    private val videos = ArrayList<Video>()
    private val published = ArrayList<Map<String, Any?>>()
    private val files = HashMap<String, Pair<String, ByteArray>>()
    private var nextUserId = 1
    private var nextVideoId = 1
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Base URL without a trailing slash, e.g. http://127.0.0.1:40123; set by [start]. */
    val baseUrl: String get() = "http://127.0.0.1:" + (server ?: error("StubServer not started")).address.port

    /** Binds 127.0.0.1 and starts serving on daemon threads. */
    fun start(): StubServer = synchronized(lock) {
        if (server != null) return this
        val pool = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
        val s = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
        s.createContext("/") { handle(it) }
        s.executor = pool
        // The dispatcher thread takes its daemon flag from the thread that starts it.
        Thread { s.start() }.apply { isDaemon = true; start(); join() }
        server = s; executor = pool
        this
    }

    /** Stops serving; safe to call more than once. */
    fun stop() {
        val s = synchronized(lock) { server.also { server = null } } ?: return
        s.stop(0)
        executor?.shutdownNow()
    }

    /** Test only: sets (or clears, with null) the member_time of the user holding [token]. */
    fun setMemberTime(token: String, epochSeconds: Long?) = synchronized(lock) {
        (tokens[token] ?: throw IllegalArgumentException("unknown token")).memberTime = epochSeconds
    }

    /** Test only: adds a one-use exchange [code]; redeeming it grants no membership here. */
    fun addExchangeCode(code: String) = synchronized(lock) { exchangeCodes.add(code) }

    /** Test only: replaces the settings of data file [name] ("app", "channels", "vip" or "pay") with [json]. */
    fun setSetting(name: String, json: String) = synchronized(lock) {
        val value = JsonParser.parseString(json).asJsonObject
        when (name) {
            "app" -> app = value
            "channels" -> channels = value
            "vip" -> vip = value
            "pay" -> pay = value
            else -> throw IllegalArgumentException(name)
        }
    }

    /** Test only: the last SMS code issued to [mobile], or null. */
    fun lastSmsCode(mobile: String): String? = synchronized(lock) { lastCodes[mobile] }

    private val posts: Map<String, (JsonObject) -> Any> = mapOf(
        "/app/openTime" to { _ -> data(mapOf("open_time" to app["open_time"])) },
        "/app/channel" to { b -> data(str(b, "code")?.let { channels[it] }) },
        "/user/detail" to { b -> user(b)?.let { data(detail(it)) } ?: fail("未登录") },
        "/user/edit" to ::editUser,
        "/user/login" to ::login,
        "/user/tourist" to { b -> user(b)?.let { it.isTourist = "1"; ok("ok") } ?: fail("未登录") },
        "/vip/list" to { _ -> data(vip["list"]) },
        "/vip/set" to { _ -> data(mapOf("data" to vipSet())) },
        "/vip/exchange" to ::exchange,
        "/pay/config" to { b -> str(b, "type")?.let { pay.getAsJsonObject("config")[it] } ?: fail("不支持的支付方式") },
        "/pay/type" to { _ -> data(pay.getAsJsonArray("types").map { mapOf("code" to it.asString) }) },
        "/pay/item" to ::payItem,
        "/pay/order" to ::payOrder,
        "/video/list" to ::videoList,
        "/video/rename" to ::rename,
        "/video/publish" to ::publish,
    )

    private val gets: Map<String, (Map<String, String>) -> Any> = mapOf(
        "/sms/code" to ::smsCode,
        "/app/service" to { _ -> data(app["service"]) },
        "/video/public" to { _ -> data(published.reversed()) },
        "/app/version" to { _ -> mapOf("code" to 1, "msg" to "ok", "data" to app["version"]) },
    )

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val body = ex.requestBody.readAllBytes()
            val q = query(ex.requestURI.rawQuery)
            if (ex.requestMethod == "GET" && path.startsWith("/files/")) return serveFile(ex, path.removePrefix("/files/"))
            if (ex.requestMethod == "GET") synchronized(lock) { page(path, q) }
                ?.let { return sendBytes(ex, "text/html; charset=utf-8", it.toByteArray(Charsets.UTF_8)) }
            val reply = synchronized(lock) {
                when (ex.requestMethod) {
                    "GET" -> gets[path]?.invoke(q)
                    "POST" -> if (path == "/video/upload") upload(ex, body) else posts[path]?.invoke(json(body))
                    else -> null
                }
            }
            if (reply == null) send(ex, 404, fail("not found")) else send(ex, 200, reply)
        } catch (e: BadRequest) {
            runCatching { send(ex, 400, fail(e.message ?: "bad request")) }
        } catch (e: Exception) {
            runCatching { send(ex, 500, fail(e.toString())) }
        } finally {
            ex.close()
        }
    }

    private fun send(ex: HttpExchange, code: Int, reply: Any) {
        val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun sendBytes(ex: HttpExchange, type: String, bytes: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        ex.sendResponseHeaders(200, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    /** An uploaded file, else one of the stand-in's own images in data/files. */
    private fun serveFile(ex: HttpExchange, name: String) {
        val file = synchronized(lock) { files[name] }
            ?: StubServer::class.java.getResourceAsStream("/stubdata/files/$name")?.use { Pair("image/png", it.readBytes()) }
            ?: return send(ex, 404, fail("not found"))
        sendBytes(ex, file.first, file.second)
    }

    /** The agreement pages named in app.json, and the browser payment pages of an order; null for other paths. */
    private fun page(path: String, q: Map<String, String>): String? {
        if (path == "/pay/redirect" || path == "/pay/qrcode") {
            val o = orders.firstOrNull { it.no == q["order_no"] } ?: return html("订单不存在", "订单不存在")
            return html("订单支付", "订单号：${o.no}", "金额：${o.amount}元", "状态：未支付")
        }
        val title = app.getAsJsonObject("pages")[path]?.asString ?: return null
        return html(title, title)
    }

    private fun html(title: String, vararg lines: String) = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title>" +
        "</head><body><h1>$title</h1>" + lines.joinToString("") { "<p>$it</p>" } + "</body></html>"

    private fun smsCode(q: Map<String, String>): Any {
        val mobile = q["mobile"]?.trim()
        if (mobile.isNullOrEmpty()) return fail("请输入手机号")
        val code = "%06d".format(random.nextInt(1_000_000))
        val msgId = hex(8)
        smsByMsgId[msgId] = Sms(mobile, code)
        lastCodes[mobile] = code
        // The code goes only to standard output and, through lastSmsCode, to tests; an SMS gateway
        // would deliver it to the phone, so here a login needs the printed or test-read code
        // together with the returned msg_id.
        println("[stub-sms] $mobile code $code")
        return mapOf("status" to 1, "msg_id" to msgId)
    }

    private fun login(b: JsonObject): Any {
        val mobile = str(b, "mobile")?.trim()
        val code = str(b, "code")?.trim()
        if (mobile.isNullOrEmpty() || code.isNullOrEmpty()) {
            return fail(if (b.has("token")) "一键登录不可用" else "请输入手机号和验证码")
        }
        val sms = str(b, "msg_id")?.let { smsByMsgId[it] }
        if (sms == null || sms.used || sms.mobile != mobile || sms.code != code) return fail("验证码错误")
        sms.used = true
        val user = users.getOrPut(mobile) { User(nextUserId++, mobile, "用户" + mobile.takeLast(4)) }
        user.loginNum++
        val token = hex(16)
        tokens[token] = user
        return mapOf("status" to 1, "token" to token)
    }

    private fun detail(u: User) = mapOf("id" to u.id, "name" to u.name, "avatar" to avatar(),
        "login_num" to u.loginNum, "is_tourist" to u.isTourist, "member_time" to u.memberTime)

    private fun editUser(b: JsonObject): Any {
        val user = user(b) ?: return fail("未登录")
        val name = str(b, "name")?.trim()
        if (name.isNullOrEmpty()) return fail("昵称不能为空")
        user.name = name
        return ok("修改成功")
    }

    private fun vipSet(): JsonObject {
        val set = vip.getAsJsonObject("set").deepCopy()
        set.getAsJsonObject("material")?.let { it.addProperty("content", abs(it["content"].asString)) }
        return set
    }

    private fun exchange(b: JsonObject): Any {
        user(b) ?: return fail("未登录")
        return if (exchangeCodes.remove(str(b, "code")?.trim() ?: "")) ok("兑换成功") else fail("兑换码无效")
    }

    /** A visitor (no token) may order too, as the app lets one buy. */
    private fun newOrder(b: JsonObject, payCode: String?): Pair<Order, JsonObject>? {
        val tier = vip.getAsJsonArray("list").map { it.asJsonObject }
            .firstOrNull { it["id"].asInt == str(b, "level_id")?.toIntOrNull() } ?: return null
        if (payCode == null || pay.getAsJsonArray("types").none { it.asString == payCode }) return null
        val now = System.currentTimeMillis()
        val no = stamp("yyyyMMddHHmmss", now) + "%04d".format(orders.size + 1)
        val order = Order(no, user(b)?.id, tier["id"].asInt, tier["money"].asString, now)
        orders += order
        return Pair(order, tier)
    }

    private fun payItem(b: JsonObject): Any {
        val (o, tier) = newOrder(b, str(b, "merchant_type")) ?: return fail("下单失败")
        val m = pay.getAsJsonObject("merchant")
        val f = linkedMapOf(
            "version" to m["version"].asString, "mer_no" to m["mer_no"].asString,
            "mer_key" to m["mer_key"].asString, "mer_order_no" to o.no,
            "create_time" to stamp("yyyyMMddHHmmss", o.created),
            "expire_time" to stamp("yyyyMMddHHmmss", o.created + 30 * 60_000),
            "order_amt" to o.amount, "notify_url" to "$baseUrl/pay/notify", "return_url" to "$baseUrl/pay/return",
            "create_ip" to (str(b, "ip") ?: "127.0.0.1").replace('.', '_'), "goods_name" to goods(tier),
            "store_id" to m["store_id"].asString, "product_code" to m["product_code"].asString,
            "clear_cycle" to m["clear_cycle"].asString,
            "pay_extra" to gson.toJson(mapOf("pay_type" to str(b, "pay_type"), "terminal_info" to str(b, "terminal_info"))),
        )
        val reply = linkedMapOf<String, Any?>("redirectUrl" to "$baseUrl/pay/redirect?order_no=${o.no}",
            "code_url" to "$baseUrl/pay/qrcode?order_no=${o.no}")
        reply.putAll(f)
        reply["sign"] = md5Sign(f)
        return data(reply)
    }

    private fun payOrder(b: JsonObject): Any {
        val (o, tier) = newOrder(b, "alipay") ?: return fail("下单失败")
        val biz = gson.toJson(mapOf("out_trade_no" to o.no, "total_amount" to o.amount,
            "subject" to goods(tier), "product_code" to "QUICK_MSECURITY_PAY", "timeout_express" to "30m"))
        // The order string is labelled MD5 and signed with a plain MD5 of the sorted fields, with
        // no key. Alipay's app payment expects an RSA2 or RSA signature made with the merchant's
        // private key, so the Alipay SDK cannot complete a payment with this string, unlike the
        // order string from a real server.
        val p = sortedMapOf("app_id" to pay.getAsJsonObject("merchant")["alipay_app_id"].asString,
            "biz_content" to biz, "charset" to "utf-8", "format" to "json", "method" to "alipay.trade.app.pay",
            "notify_url" to "$baseUrl/pay/notify", "sign_type" to "MD5",
            "timestamp" to stamp("yyyy-MM-dd HH:mm:ss", o.created), "version" to "1.0")
        val order = p.entries.joinToString("&") { "${it.key}=${URLEncoder.encode(it.value, "UTF-8")}" }
        return data("$order&sign=${md5Sign(p)}")
    }

    private fun upload(ex: HttpExchange, body: ByteArray): Any {
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        val boundary = Regex("""boundary="?([^";]+)"?""").find(type)?.groupValues?.get(1)
            ?: throw BadRequest("not multipart/form-data")
        val parts = parseMultipart(body, boundary)
        val user = parts.firstOrNull { it.name == "token" && it.filename == null }?.let { tokens[it.text()] }
            ?: return fail("未登录")
        val file = parts.firstOrNull { it.name == "file" && it.filename != null } ?: return fail("没有文件")
        val id = nextVideoId++
        val ext = file.filename!!.substringAfterLast('.', "").takeIf { it.matches(Regex("[A-Za-z0-9]{1,5}")) } ?: "bin"
        val name = "$id-${hex(4)}.$ext"
        files[name] = Pair(file.contentType ?: "application/octet-stream", file.bytes)
        videos += Video(id, user.id, file.filename, "$baseUrl/files/$name",
            String.format(Locale.US, "%.2f", file.bytes.size / 1048576.0), mp4Seconds(file.bytes), System.currentTimeMillis())
        return ok("上传成功")
    }

    private fun videoList(b: JsonObject): Any {
        val user = user(b) ?: return data(emptyList<Any>())
        val days = videos.filter { it.userId == user.id }
            .sortedWith(compareByDescending<Video> { it.uploaded }.thenByDescending { it.id })
            .groupBy { stamp("yyyy-MM-dd", it.uploaded) }
        return data(days.map { (day, list) ->
            mapOf("time" to day, "list" to list.map {
                mapOf("id" to it.id, "title" to it.title, "long_link" to it.link,
                    "image_long_link" to null, "time" to it.seconds, "size" to it.size)
            })
        })
    }

    private fun ownVideo(b: JsonObject): Video? {
        val user = user(b) ?: return null
        val id = str(b, "id")?.toIntOrNull()
        return videos.firstOrNull { it.id == id && it.userId == user.id }
    }

    private fun rename(b: JsonObject): Any {
        val title = str(b, "title")?.trim()
        if (title.isNullOrEmpty()) return fail("标题不能为空")
        val video = ownVideo(b) ?: return fail("视频不存在")
        video.title = title
        return ok("修改成功")
    }

    private fun publish(b: JsonObject): Any {
        val v = ownVideo(b) ?: return fail("视频不存在")
        if (!v.published) {
            v.published = true
            published += mapOf("id" to published.size + 1, "title" to v.title, "long_link" to v.link,
                "image_long_link" to null, "avatar" to avatar())
        }
        return ok("发布成功")
    }

    private fun avatar() = "$baseUrl/files/avatar.png"
    private fun abs(path: String) = if (path.startsWith("/")) baseUrl + path else path
    private fun goods(tier: JsonObject) = "VIP会员" + tier["day_time"].asString + "天"
    private fun user(b: JsonObject) = str(b, "token")?.let { tokens[it] }
    private fun data(value: Any?) = mapOf("data" to value)
    private fun ok(result: String) = mapOf("status" to 1, "result" to result)
    private fun fail(result: String) = mapOf("status" to 0, "result" to result)
    private fun hex(bytes: Int) = ByteArray(bytes).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }
    private fun stamp(pattern: String, millis: Long) = SimpleDateFormat(pattern, Locale.US).format(Date(millis))

    private fun str(b: JsonObject, key: String): String? =
        b[key]?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

    private fun json(body: ByteArray): JsonObject = try {
        JsonParser.parseString(String(body, Charsets.UTF_8)).takeIf { it.isJsonObject }?.asJsonObject
    } catch (e: Exception) { null } ?: throw BadRequest("body is not a JSON object")

    private fun query(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate { URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }

    private fun load(name: String): JsonElement {
        val stream = StubServer::class.java.getResourceAsStream("/stubdata/$name.json")
            ?: error("missing /stubdata/$name.json on the class path")
        return stream.reader(Charsets.UTF_8).use { JsonParser.parseReader(it) }
    }
}
