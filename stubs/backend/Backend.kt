// Stand-in for the app's backend, which the project does not hold: the base API, the captcha
// service and the upload service, on one HTTPS server on loopback port 443. The run maps the
// .example hosts that the code names to this machine (jdk.net.hosts.file) and trusts the server's
// certificate (javax.net.ssl.trustStore, the key store the build makes). State is in memory;
// answers are computed from the requests, encrypted and signed with the app's own scheme
// (SecurityUtil). Answers are {"code", "message", "data"}, code 0 on success.
package backend

import app.settings.AppSettings
import com.dorrerix.security.SecurityUtil
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import org.json.JSONObject
import java.io.FileInputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class Backend(port: Int = 443) {
    /** A request as the server read it; [json] is the body, decrypted when it came encrypted. */
    class Call(
        val method: String, val path: String, val query: Map<String, String>, val headers: Map<String, String>,
        val json: JSONObject, val requestId: String, val form: Map<String, String> = emptyMap(), val files: Map<String, ByteArray> = emptyMap(),
    ) {
        val client get() = headers["qz-client"].orEmpty()
        val token get() = headers["qz-token"].orEmpty()
    }

    /** A reply of one of the server's error codes. */
    class Failure(val code: Int, message: String) : Exception(message)

    private val server: HttpsServer = HttpsServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val routes = ConcurrentHashMap<String, (Call) -> Any?>()
    private val ids = AtomicInteger()

    /** Every request served, in order. */
    val calls = CopyOnWriteArrayList<Call>()
    val sessions = ConcurrentHashMap<String, JSONObject>()
    val popups = CopyOnWriteArrayList<JSONObject>()
    val popupReports = CopyOnWriteArrayList<Triple<String, String, Int>>()
    val clients = ConcurrentHashMap<String, JSONObject>()
    val tickets = ConcurrentHashMap<String, String>()
    val closedAccounts = CopyOnWriteArrayList<String>()
    /** The channels in the stores' advanced review mode. */
    val advancedChannels = CopyOnWriteArrayList<String>()
    val consoleLogs = CopyOnWriteArrayList<String>()
    /** Open captchas: id to [scene, answer]. */
    val captchas = ConcurrentHashMap<String, Pair<String, String>>()
    private val captchaRequests = ConcurrentHashMap<String, Int>()

    fun newId(prefix: String) = "$prefix-${ids.incrementAndGet()}"

    init {
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply {
            FileInputStream(System.getProperty("javax.net.ssl.trustStore")).use { load(it, password) }
        }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance("SunX509").apply { init(keys, password) }.keyManagers, null, null)
        }
        server.httpsConfigurator = HttpsConfigurator(ssl)
        server.createContext("/") { exchange -> serve(exchange) }
        baseApi()
        captchaService()
        uploadService()
    }

    private fun issueTicket(scene: String) = newId("ticket").also { tickets[it] = scene }

    /**
     * The captcha service: closing the account takes the web captcha (type 4); an SMS code goes
     * out at once the first time for a number (type 0) and takes a recognition check (type 1)
     * when the number asks again.
     */
    private fun captchaService() {
        route("POST", "/captcha/init") { call ->
            val body = call.json
            val fields = listOf("scene", "timestamp", "params").filter { body.has(it) }.associateWith { body.getString(it) }
            if (SecurityUtil.sign(fields) != body.optString("sign")) throw Failure(40004, "签名错误")
            val scene = fields.getValue("scene")
            val type = when (scene) {
                "close_account" -> 4
                "sms_code", "bind" -> if (captchaRequests.merge(body.required("params") as String, 1, Int::plus)!! > 1) 1 else 0
                else -> throw Failure(40000, "未知场景 $scene")
            }
            val captchaId = newId("captcha")
            val answer = (1000..9999).random().toString()
            if (type != 0) captchas[captchaId] = scene to answer
            JSONObject().put("type", type).put("captchaId", captchaId).put("ticket", if (type == 0) issueTicket(scene) else "")
                .put("rawContent", when (type) {
                    1 -> SecurityUtil.encryptString(answer)
                    4 -> "https://alpha-host.example/captcha/web?captchaId=$captchaId"
                    else -> ""
                })
        }
        route("POST", "/captcha/verify") { call ->
            val (scene, answer) = captchas[call.json.required("captchaId")] ?: throw Failure(40401, "验证码不存在")
            val passed = call.json.optString("recognizeContent") == answer
            if (passed) captchas.remove(call.json.getString("captchaId"))
            JSONObject().put("success", passed).put("retry", !passed).put("ticket", if (passed) issueTicket(scene) else "")
        }
        // The web captcha: the page shows its code, the user types it, and the page hands the
        // ticket it gets for it to the app through the bridge's verifyCaptcha handler.
        route("GET", "/captcha/web") { call ->
            val captchaId = call.query["captchaId"].orEmpty()
            val (_, answer) = captchas[captchaId] ?: throw Failure(40401, "验证码不存在")
            Raw(
                "text/html; charset=utf-8",
                """<!DOCTYPE html><html><head><meta charset="utf-8"><title>安全验证</title></head><body>
                |<p>请输入验证码 <b id="code">$answer</b></p><input id="answer"><button id="submit">验证</button>
                |<script>
                |function withBridge(callback) {
                |  if (window.WebViewJavascriptBridge) return callback(WebViewJavascriptBridge);
                |  (window.WVJBCallbacks = window.WVJBCallbacks || []).push(callback);
                |  var frame = document.createElement('iframe');
                |  frame.style.display = 'none'; frame.src = 'wvjbscheme://__BRIDGE_LOADED__';
                |  document.documentElement.appendChild(frame);
                |}
                |document.getElementById('submit').onclick = function() {
                |  fetch('/captcha/web/verify', { method: 'POST', body: JSON.stringify({ captchaId: '$captchaId', answer: document.getElementById('answer').value }) })
                |    .then(function(response) { return response.json(); })
                |    .then(function(reply) { withBridge(function(bridge) { bridge.callHandler('verifyCaptcha', { ticket: reply.data.ticket }); }); });
                |};
                |</script></body></html>""".trimMargin()
            )
        }
        route("POST", "/captcha/web/verify") { call ->
            val (scene, answer) = captchas[call.json.required("captchaId")] ?: throw Failure(40401, "验证码不存在")
            if (call.json.optString("answer") != answer) throw Failure(40005, "验证码错误")
            captchas.remove(call.json.getString("captchaId"))
            JSONObject().put("ticket", issueTicket(scene))
        }
    }

    /** Stored uploads: object key to its bytes and form fields. */
    val objects = ConcurrentHashMap<String, Pair<ByteArray, Map<String, String>>>()
    private val accessId = "stand-in-access-id"

    /**
     * The upload service: a sign answer (a policy naming the object key, signed) for one PostObject
     * form to the object store's host, which checks the signed fields, stores the file and answers
     * with its key, uuid and url, or with {"error": {code, message}}.
     */
    private fun uploadService() {
        route("GET", "/oss/sign/once") { call ->
            call.requireToken()
            val uuid = call.query["uuid"].orEmpty().ifEmpty { newId("file") }
            val dir = "u/${call.query["privacy"] ?: "1"}/${call.query["group"].orEmpty()}"
            val expire = System.currentTimeMillis() / 1000 + 600
            val policy = android.util.Base64.encodeToString(
                JSONObject().put("expire", expire).put("key", "$dir/$uuid").put("uuid", uuid).toString().toByteArray(), android.util.Base64.NO_WRAP)
            JSONObject().put("accessId", accessId).put("policy", policy).put("signature", sign(policy)).put("expire", expire)
                .put("callback", android.util.Base64.encodeToString("{\"callbackUrl\":\"stand-in\"}".toByteArray(), android.util.Base64.NO_WRAP))
                .put("dir", dir).put("key", "$dir/$uuid").put("host", "https://oss.upload-service.example/upload")
        }
        route("POST", "/upload") { call ->
            val form = call.form
            fun error(code: Int, message: String) = Raw("application/json", JSONObject().put("error", JSONObject().put("code", code).put("message", message)).toString())
            val policy = runCatching { JSONObject(String(android.util.Base64.decode(form["policy"], android.util.Base64.NO_WRAP))) }.getOrNull()
            when {
                form["OSSAccessKeyId"] != accessId -> error(40301, "InvalidAccessKeyId")
                policy == null || form["Signature"] != sign(form["policy"].orEmpty()) -> error(40302, "SignatureDoesNotMatch")
                policy.getLong("expire") < System.currentTimeMillis() / 1000 -> error(40303, "Policy expired")
                form["key"] != policy.getString("key") -> error(40304, "Key not allowed by policy")
                call.files["file"] == null -> error(40001, "No file")
                else -> {
                    val bytes = call.files.getValue("file")
                    objects[form.getValue("key")] = bytes to form
                    JSONObject().put("key", form["key"]).put("uuid", form["x:uuid"]).put("size", bytes.size)
                        .put("url", "https://oss.upload-service.example/${form["key"]}").put("mimeType", form["x:type"])
                }
            }
        }
    }

    /** An answer sent as it is, outside the API's envelope. */
    class Raw(val type: String, val text: String)

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    fun route(method: String, path: String, handler: (Call) -> Any?) {
        routes["$method $path"] = handler
    }

    private fun serve(exchange: HttpExchange) {
        val (status, reply) = try {
            val call = read(exchange)
            calls += call
            val handler = routes["${call.method} ${call.path}"] ?: throw Failure(40400, "no such api: ${call.path}")
            val result = handler(call)
            if (result is Raw) return send(exchange, 200, result.type, result.text)
            200 to answer(call, result)
        } catch (e: Failure) {
            200 to JSONObject().put("code", e.code).put("message", e.message)
        } catch (e: Exception) {
            500 to JSONObject().put("code", 500).put("message", e.toString())
        }
        send(exchange, status, "application/json", reply.toString())
    }

    private fun send(exchange: HttpExchange, status: Int, type: String, text: String) {
        val bytes = text.toByteArray()
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun read(exchange: HttpExchange): Call {
        val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }
        val requestId = headers["qz-request-id"].orEmpty()
        val bytes = exchange.requestBody.readBytes()
        val contentType = headers["content-type"].orEmpty()
        if (contentType.startsWith("multipart/form-data")) {
            val parts = multipart(bytes, contentType.substringAfter("boundary="))
            // A PostObject form's file is its "file" part, named or not.
            val (fileParts, fields) = parts.partition { it.second != null || it.first == "file" }
            val form = fields.associate { it.first to String(it.third) }
            val files = fileParts.associate { it.first to it.third }
            return Call(exchange.requestMethod, exchange.requestURI.path, emptyMap(), headers, JSONObject(), "", form, files)
        }
        val text = bytes.toString(Charsets.UTF_8)
        val json = when {
            text.isEmpty() -> JSONObject()
            requestId.isNotEmpty() -> JSONObject(SecurityUtil.decryptString(text))
            else -> JSONObject(text)
        }
        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }
        return Call(exchange.requestMethod, exchange.requestURI.path, query, headers, json, requestId)
    }

    /** The parts of a multipart form: name, file name (null for a field) and content. */
    private fun multipart(body: ByteArray, boundary: String): List<Triple<String, String?, ByteArray>> {
        val text = String(body, Charsets.ISO_8859_1)
        return text.split("--$boundary").drop(1).filter { !it.startsWith("--") }.map { part ->
            val head = part.substringBefore("\r\n\r\n")
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n")
            val name = Regex("name=\"([^\"]*)\"").find(head)!!.groupValues[1]
            val fileName = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1)
            Triple(name, fileName, content.toByteArray(Charsets.ISO_8859_1))
        }
    }

    /** The answer to a request: encrypted with its request id and signed when it came encrypted. */
    private fun answer(call: Call, data: Any?): JSONObject {
        val reply = JSONObject().put("code", 0).put("message", "ok")
        if (call.requestId.isEmpty()) return reply.put("data", data ?: JSONObject.NULL)
        val secured = SecurityUtil.encryptString(JSONObject().put("qzRequestId", call.requestId).put("data", data ?: JSONObject.NULL).toString())
        return reply.put("data", secured).put("sign", sign(secured))
    }

    /** The scheme's signature of a text: HMAC-SHA256 in hex on the shared key. */
    fun sign(data: String): String = Mac.getInstance("HmacSHA256").run {
        init(SecretKeySpec(AppSettings.getSecurityKey().toByteArray(), "HmacSHA256"))
        doFinal(data.toByteArray()).joinToString("") { "%02x".format(it) }
    }

    private fun Call.requireToken() {
        if (token.isEmpty()) throw Failure(40100, "请先登录")
    }

    private fun JSONObject.required(name: String): Any =
        opt(name)?.takeIf { it != JSONObject.NULL && it != "" } ?: throw Failure(40000, "缺少参数 $name")

    private fun baseApi() {
        route("POST", "/base/client/session") { call ->
            val body = call.json
            val startTime = (body.required("startTime") as Number).toLong()
            if (body.has("endTime")) {
                val session = sessions[body.required("sessionId")] ?: throw Failure(40401, "会话不存在")
                if (session.getLong("startTime") != startTime) throw Failure(40002, "会话开始时间不符")
                session.put("endTime", body.getLong("endTime"))
                null
            } else {
                val coldBoot = body.required("coldBoot") as Boolean
                val coldId = body.optString("coldBootSessionId")
                if (!coldBoot && coldId.isNotEmpty() && !sessions.containsKey(coldId)) throw Failure(40401, "冷启动会话不存在")
                val id = newId("session")
                sessions[id] = JSONObject().put("client", call.client).put("startTime", startTime).put("coldBoot", coldBoot).put("coldBootSessionId", coldId)
                JSONObject().put("sessionId", id)
            }
        }
        route("GET", "/base/popups") { call ->
            val shown = popupReports.filter { it.first == call.client && it.third == 0 }.map { it.second }
            popups.firstOrNull { it.getString("id") !in shown } ?: JSONObject().put("id", "")
        }
        route("POST", "/base/popups/report") { call ->
            val id = call.json.required("id") as String
            val action = (call.json.required("action") as Number).toInt()
            if (popups.none { it.getString("id") == id }) throw Failure(40401, "弹窗不存在")
            if (action !in 0..2) throw Failure(40000, "未知的操作 $action")
            popupReports += Triple(call.client, id, action)
            null
        }
        route("POST", "/base/client") { call ->
            call.requireToken()
            call.json.required("deviceId")
            val installs = call.json.get("appInstalls") as? JSONObject ?: throw Failure(40000, "appInstalls 应为对象")
            installs.keys().forEach { if (installs.get(it) !is Boolean) throw Failure(40000, "appInstalls.$it 应为布尔值") }
            clients[call.client] = call.json
            null
        }
        route("POST", "/base/market/sign/deeplink/xiaomi") { call ->
            val fields = listOf("appClientId", "detailStyle", "targetPackageName", "senderPackageName")
                .associateWith { call.json.required(it).toString() }
            val query = fields.entries.joinToString("&") { "${it.key}=${it.value}" }
            JSONObject().put("deeplink", "mimarket://details?id=${fields["targetPackageName"]}&$query&sign=${sign(query)}")
        }
        route("GET", "/app/version/advanced") { call ->
            JSONObject().put("advanced", call.query["channel"] in advancedChannels)
        }
        route("POST", "/log/crash") { call ->
            consoleLogs += call.json.required("content") as String
            JSONObject().put("id", newId("log"))
        }
        route("POST", "/user/close/account") { call ->
            call.requireToken()
            val ticket = call.json.required("ticket") as String
            if (tickets.remove(ticket) != "close_account") throw Failure(40003, "验证票据无效")
            closedAccounts += call.token
            null
        }
    }
}
