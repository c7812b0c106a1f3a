// Stand-in for the app's backends (content, account, gift article, editions, audio, checknews...): a small
// HTTP server on this machine that the remote-config defaults point at (http://127.0.0.1:8080/<backend>/...).
// Each backend computes its answers from the small data files in stubs/server/data.
package localserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

object LocalServer {
    const val PORT = 8080

    /** What a backend answers: status, content type and body (text, or bytes for images and sound). */
    class Reply(
        val status: Int, val body: String, val type: String = "application/json; charset=utf-8",
        val bytes: ByteArray = body.toByteArray(), val headers: Map<String, String> = emptyMap()
    )

    /** A request as the backends see it. */
    class Request(val method: String, val path: String, val query: Map<String, String>, val body: String, val headers: Map<String, String>)

    /** Backends by their path prefix ("content", "account", ...); each gets the path below its prefix. */
    private val backends = mutableMapOf<String, (Request) -> Reply?>()

    private var server: HttpServer? = null
    private var https: HttpServer? = null

    /** The data folder: stubs/server/data, found from the module or the repository root. */
    val dataDir: File by lazy {
        listOf("../stubs/server/data", "stubs/server/data").map(::File).firstOrNull { it.isDirectory }
            ?: error("stubs/server/data not found from ${File(".").absolutePath}")
    }

    fun data(name: String): String = File(dataDir, name).readText()

    /** Adds [backend] under [prefix]; a backend already there answers what the new one leaves. */
    fun register(prefix: String, backend: (Request) -> Reply?) {
        val before = backends[prefix]
        backends[prefix] = if (before == null) backend else { req -> backend(req) ?: before(req) }
    }

    @Synchronized
    fun start() {
        if (server != null) return
        ContentBackend.install()
        PagesBackend.install()
        CheckNewsBackend.install()
        AccountBackend.install()
        GiftBackend.install()
        EntitlementsBackend.install()
        EvdarixBackend.install()
        FirebaseBackend.install()
        AudioBackend.install()
        SignInBackend.install()
        FirebaseBackend.route()
        server = bind()
        if (server != null) {
            // the sign-in service, alone on its https port, with the certificate that this JVM then trusts
            https = bind(SignInBackend.PORT, "signin") { HttpsServer.create(it, 0).apply { httpsConfigurator = HttpsConfigurator(SignInBackend.sslContext()) } }
            SignInBackend.trust()
        }
    }

    /** The server on [port] (every backend, or only [backend] there); null when another class loader of this JVM (a Robolectric sandbox) already serves the same data there. */
    private fun bind(port: Int = PORT, backend: String? = null, create: (InetSocketAddress) -> HttpServer = { HttpServer.create(it, 0) }): HttpServer? {
        repeat(50) {
            try {
                return create(InetSocketAddress("127.0.0.1", port)).apply {
                    createContext("/") { exchange -> handle(exchange, backend) }
                    start()
                }
            } catch (e: java.net.BindException) {
                // a server that answers there is that other one; else the port is still being released
                if (runCatching { java.net.Socket("127.0.0.1", port).close() }.isSuccess) return null
                Thread.sleep(40)
            }
        }
        return null
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        server = null
        https?.stop(0)
        https = null
    }

    private fun handle(exchange: HttpExchange, backend: String? = null) {
        val uri = exchange.requestURI
        val parts = if (backend != null) listOf(backend, uri.path.trim('/')) else uri.path.trim('/').split('/', limit = 2)
        val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val kv = it.split('=', limit = 2)
            URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
        }
        val request = Request(
            exchange.requestMethod, parts.getOrElse(1) { "" }, query,
            exchange.requestBody.readBytes().toString(Charsets.UTF_8),
            exchange.requestHeaders.mapValues { it.value.firstOrNull().orEmpty() }.mapKeys { it.key.lowercase() }
        )
        val reply = when {
            parts[0].isEmpty() -> Reply(200, """{"server":"local","backends":${backends.keys.sorted().map { "\"$it\"" }}}""")
            else -> backends[parts[0]]?.invoke(request)
        } ?: Reply(404, """{"error":"not found","path":"${uri.path}"}""")
        val bytes = reply.bytes
        exchange.responseHeaders.add("Content-Type", reply.type)
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        // no kept-alive connections: a client's pooled one would outlive a stop and restart of this server
        exchange.responseHeaders.add("Connection", "close")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
