/*
 * Stands in for the app's backend at Environment.PROD.baseUrl (https://api.platform.example/service/api/v1) and
 * its media host: HTTPS on port 443 with the key store target/stub-tls.p12 (stubs/hosts points the host here).
 * Transport, tokens and media live in this file; the endpoints and their state in StubBackend.kt; the seed data
 * in seed.json. Paths are read from the working directory (the project root); -Dstub.port, -Dstub.seed and
 * -Dstub.keystore override them. Run alone: see main.
 */
package net.lorvidor.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.KeyStore
import java.security.SecureRandom
import java.security.Security
import java.util.Base64
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put

class StubServer private constructor(
    private val backend: StubBackend,
    private val server: HttpsServer,
    private val pool: ExecutorService,
) : AutoCloseable {

    /** The last SMS code sent to [phone], as its owner reads it from the SMS (also printed on the output). */
    fun lastSmsCode(phone: String): String? = backend.lastSmsCode(phone)

    /** Lifetime of newly issued access tokens, in seconds. */
    var accessTtlSeconds: Long
        get() = backend.accessTtlSeconds
        set(value) { backend.accessTtlSeconds = value }

    fun stop() {
        synchronized(Companion) {
            server.stop(0)
            pool.shutdownNow()
            if (running === this) running = null
            System.getProperties().remove(RUNNING, this)
        }
    }

    override fun close() = stop()

    companion object {
        @Volatile private var running: StubServer? = null

        /**
         * Starts the server once per JVM (later calls return the running one). A server that another Robolectric
         * sandbox (its own copy of this class) started is stopped first, as it holds the port.
         */
        @JvmStatic
        fun start(): StubServer = synchronized(this) {
            running ?: run {
                (System.getProperties()[RUNNING] as? AutoCloseable)?.close()
                launch().also { running = it; System.getProperties()[RUNNING] = it }
            }
        }

        private fun launch(): StubServer {
            val seed = File(System.getProperty("stub.seed", "stubs/server/seed.json"))
            val backend = StubBackend(StubBackend.readSeed(seed.readText()))
            val password = "changeit".toCharArray()
            val keys = KeyStore.getInstance("PKCS12").apply {
                File(System.getProperty("stub.keystore", "target/stub-tls.p12")).inputStream().use { load(it, password) }
            }
            // The JDK's own TLS, whatever provider a test host put first.
            val managers = KeyManagerFactory.getInstance("SunX509", "SunJSSE").apply { init(keys, password) }
            val tls = SSLContext.getInstance("TLS", "SunJSSE").apply { init(managers.keyManagers, null, null) }
            // Robolectric puts Conscrypt first among the JVM's providers, and the JDK's TLS classes fail to load
            // over its EC parameters: they are loaded here once, with the JDK's providers alone.
            val first = Security.getProviders().firstOrNull()?.takeIf { it.name == "Conscrypt" }
            first?.let { Security.removeProvider(it.name) }
            try { tls.createSSLEngine() } finally { first?.let { Security.insertProviderAt(it, 1) } }
            val server = HttpsServer.create(InetSocketAddress(System.getProperty("stub.port", "443").toInt()), 0)
            server.httpsConfigurator = HttpsConfigurator(tls)
            val pool = Executors.newCachedThreadPool { task -> Thread(task, "stub-http").apply { isDaemon = true } }
            server.executor = pool
            server.createContext("/") { exchange -> serve(backend, exchange) }
            server.start()
            println("[stub] serving https://api.platform.example/service/api/v1 on port ${server.address.port}")
            return StubServer(backend, server, pool)
        }

        private fun serve(backend: StubBackend, exchange: HttpExchange) {
            try {
                val path = exchange.requestURI.rawPath.removePrefix("/service")
                val (status, type, body) = try {
                    if (exchange.requestMethod == "GET" && MEDIA.containsMatchIn(path)) {
                        val upload = backend.upload(path.removePrefix("/api/v1"))
                        Triple(200, upload?.first ?: "image/png", upload?.second ?: png(path.hashCode()))
                    } else {
                        val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
                            val (k, v) = it.split('=', limit = 2)
                            URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
                        }
                        val request = StubRequest(
                            exchange.requestMethod, path.removePrefix("/api/v1/"), query,
                            exchange.requestHeaders.getFirst("Authorization").orEmpty().removePrefix("Bearer ").trim(),
                            exchange.requestHeaders.getFirst("Idempotency-Key").orEmpty(),
                            exchange.requestHeaders.getFirst("Content-Type").orEmpty(),
                            exchange.requestBody.readBytes(),
                        )
                        val data = backend.handle(request)
                        val envelope = buildJsonObject { put("code", 0); put("message", "ok"); put("data", data ?: JsonNull) }
                        Triple(200, JSON_TYPE, envelope.toString().toByteArray())
                    }
                } catch (failure: StubFailure) {
                    val error = buildJsonObject { put("message", failure.message); put("code", failure.code) }
                    Triple(failure.status, JSON_TYPE, error.toString().toByteArray())
                } catch (error: Exception) {
                    error.printStackTrace()
                    Triple(500, JSON_TYPE, """{"message":"Internal server error","code":"INTERNAL"}""".toByteArray())
                }
                if (status >= 400) println("[stub] ${exchange.requestMethod} ${exchange.requestURI} -> $status ${String(body)}")
                exchange.responseHeaders.set("Content-Type", type)
                exchange.sendResponseHeaders(status, body.size.toLong())
                exchange.responseBody.write(body)
            } finally {
                exchange.close()
            }
        }

        /**
         * Starts the server alone, until the process is stopped. From the project root (as root, for port 443):
         *   mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/test.classpath
         *   java -cp "target/test-classes:target/classes:$(cat target/test.classpath)" net.lorvidor.stub.StubServer
         */
        @JvmStatic
        fun main(args: Array<String>) {
            start()
            Thread.currentThread().join()
        }

        private const val RUNNING = "net.lorvidor.stub.running"
        private val MEDIA = Regex("\\.(png|jpe?g|webp|gif)$", RegexOption.IGNORE_CASE)
        private const val JSON_TYPE = "application/json; charset=utf-8"

        /** A small checkered PNG whose colour follows [seed], made here instead of fetched art. */
        fun png(seed: Int, size: Int = 96): ByteArray {
            val rgb = intArrayOf(96 + (seed and 0x7F), 96 + (seed shr 8 and 0x7F), 96 + (seed shr 16 and 0x7F))
            val raw = ByteArrayOutputStream()
            for (y in 0 until size) {
                raw.write(0)
                for (x in 0 until size) {
                    val shade = if ((x / 16 + y / 16) % 2 == 0) 0 else 40
                    rgb.forEach { raw.write(it - shade) }
                }
            }
            val packed = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { it.write(raw.toByteArray()) } }
            val out = ByteArrayOutputStream()
            val data = DataOutputStream(out)
            data.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
            fun chunk(type: String, bytes: ByteArray) {
                data.writeInt(bytes.size)
                data.write(type.toByteArray())
                data.write(bytes)
                data.writeInt(CRC32().apply { update(type.toByteArray()); update(bytes) }.value.toInt())
            }
            chunk("IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put(byteArrayOf(8, 2, 0, 0, 0)).array())
            chunk("IDAT", packed.toByteArray())
            chunk("IEND", ByteArray(0))
            return out.toByteArray()
        }
    }
}

/** One API call: its path below the base URL, the access token it carries and its body. */
class StubRequest(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val bearer: String,
    val idempotencyKey: String,
    val contentType: String,
    val body: ByteArray,
)

/** An error reply: HTTP [status] with a {message, code} body, as ApiClient maps it. */
class StubFailure(val status: Int, override val message: String, val code: String) : RuntimeException(message)

/** JWT-shaped tokens (HS256 over header.payload) with sub, typ, jti and exp, as core/session/TokenInspector reads them. */
class StubTokens {
    private val secret = ByteArray(32).also { SecureRandom().nextBytes(it) }
    private val base64 = Base64.getUrlEncoder().withoutPadding()

    fun issue(userId: Long, type: String, ttlSeconds: Long, jti: String): String {
        val head = base64.encodeToString("""{"alg":"HS256","typ":"JWT"}""".toByteArray())
        val claims = buildJsonObject {
            put("sub", userId.toString()); put("typ", type); put("jti", jti)
            put("exp", System.currentTimeMillis() / 1000 + ttlSeconds)
        }
        val body = base64.encodeToString(claims.toString().toByteArray())
        return "$head.$body.${sign("$head.$body")}"
    }

    /** The claims of a well-signed, unexpired token of [type], else null. */
    fun read(token: String, type: String): JsonObject? {
        val parts = token.split('.')
        if (parts.size != 3 || sign("${parts[0]}.${parts[1]}") != parts[2]) return null
        val claims = Json.parseToJsonElement(String(Base64.getUrlDecoder().decode(parts[1]))).jsonObject
        if (claims["typ"]?.jsonPrimitive?.content != type) return null
        return claims.takeIf { it["exp"]!!.jsonPrimitive.long > System.currentTimeMillis() / 1000 }
    }

    private fun sign(text: String): String =
        base64.encodeToString(Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(secret, "HmacSHA256")) }.doFinal(text.toByteArray()))
}
