// Stand-in for the PDF editions service and the account API's edition tickets: the JSON-RPC catalog under
// http://127.0.0.1:8080/evdarix/ (all_evdarix_base_url), the download ticket under
// http://127.0.0.1:8080/account/evdarix/ticket (all_base_url_api_account), and an issue's archive under
// http://127.0.0.1:8080/evdarix/access/<ticket>/download.complete (all_evdarix_download_url). The issues come
// from data/evdarix/catalog.json; a ticket is given only to a request that carries a user's access token, is
// kept in memory while the server runs, and opens that one issue's archive: a ZIP of the issue's pages (PNG
// images from PagesBackend, named as the cover thumbnails all_evdarix_thumbnail_url points at) and an
// issue.xml describing them.
package localserver

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.util.UUID
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import localserver.ContentBackend.str
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object EvdarixBackend {
    private val catalog by lazy { JsonParser.parseString(LocalServer.data("evdarix/catalog.json")).asJsonObject }

    /** Tickets given, by ticket id: the issue each one opens. */
    private val tickets = mutableMapOf<String, String>()

    fun install() {
        LocalServer.register("evdarix", ::handle)
        LocalServer.register("account") { req -> if (req.path.trim('/') == "evdarix/ticket") ticket(req) else null }
    }

    fun handle(req: Request): Reply? {
        val parts = req.path.trim('/').split('/')
        return when {
            req.path.trim('/') == "catalog" && req.method == "POST" -> catalog(req)
            parts.size == 3 && parts[0] == "access" && parts[2] == "download.complete" && req.method == "GET" ->
                synchronized(tickets) { tickets[parts[1]] }?.let { issue(it) }?.let { Reply(200, "", "application/zip", archive(it.first, it.second)) }
                    ?: Reply(403, """{"error":"unknown ticket"}""")
            else -> null
        }
    }

    private fun versions() = catalog.getAsJsonArray("versions").map { it.asJsonObject }

    private fun issues(version: JsonObject) = version.getAsJsonArray("issues").map { it.asJsonObject }.sortedByDescending { it.str("date") }

    /** The issue of that id with its version. */
    private fun issue(mid: String): Pair<JsonObject, JsonObject>? =
        versions().firstNotNullOfOrNull { v -> issues(v).firstOrNull { it.str("mid") == mid }?.let { it to v } }

    /** catalog.get: every version with its issues, newest first, params.issues_limit of them when given. */
    private fun catalog(req: Request): Reply {
        val call = JsonParser.parseString(req.body.ifEmpty { "{}" }).asJsonObject
        if (call.str("method") != "catalog.get") return rpcError(call, 404, -32601, "method not found")
        val limit = call.getAsJsonObject("params")?.get("issues_limit")?.asInt
        val value = JsonObject().apply {
            listOf("mid", "title", "description", "periodicity").forEach { addProperty(it, catalog.str(it)) }
            addProperty("discriminator", "catalog")
            add("versions", JsonArray().also { array ->
                versions().forEach { v ->
                    array.add(JsonObject().apply {
                        listOf("name", "mid", "language_code").forEach { addProperty(it, v.str(it)) }
                        addProperty("is_main", v.get("is_main").asBoolean)
                        add("issues", JsonArray().also { list ->
                            issues(v).take(limit ?: Int.MAX_VALUE).forEach { list.add(issueJson(it, v)) }
                        })
                    })
                }
            })
        }
        return Reply(200, rpcResult(call, JsonArray().apply { add(value) }).toString())
    }

    private fun issueJson(issue: JsonObject, version: JsonObject) = JsonObject().apply {
        val (year, month, day) = issue.str("date")!!.split('-').map { it.toInt() }
        addProperty("mid", issue.str("mid"))
        addProperty("day", day)
        addProperty("month", month)
        addProperty("year", year)
        addProperty("number", issue.str("number"))
        add("product_ids", JsonArray().apply { add("${version.str("mid")}.${issue.str("mid")}") })
        addProperty("date", issue.str("date"))
        add("releases", JsonArray().apply {
            add(JsonObject().apply { addProperty("format", "complete"); addProperty("size", archive(issue, version).size) })
        })
    }

    /** ticket.get: a new ticket for params.issue_mid, to a request with a bearer access token. */
    private fun ticket(req: Request): Reply {
        val call = JsonParser.parseString(req.body.ifEmpty { "{}" }).asJsonObject
        if (req.method != "POST" || call.str("method") != "ticket.get") return rpcError(call, 404, -32601, "method not found")
        val token = req.headers["authorization"].orEmpty().removePrefix("Bearer").trim()
        if (token.isEmpty()) return rpcError(call, 401, 401, "no signed-in user")
        val mid = call.getAsJsonObject("params")?.str("issue_mid").orEmpty()
        if (issue(mid) == null) return rpcError(call, 404, 404, "unknown issue")
        val ticket = UUID.randomUUID().toString()
        synchronized(tickets) { tickets[ticket] = mid }
        return Reply(200, rpcResult(call, JsonObject().apply {
            addProperty("format", "complete"); addProperty("mid", ticket); addProperty("issue", mid)
        }).toString())
    }

    /** The issue's archive: issue.xml and one PNG per page, the first one the catalog cover. */
    private fun archive(issue: JsonObject, version: JsonObject): ByteArray {
        val mid = issue.str("mid")!!
        val pages = issue.getAsJsonArray("pages").map { it.asString }
        val files = pages.indices.map { i -> "pages/page-%02d.png".format(i + 1) }
        val out = ByteArrayOutputStream()
        ZipOutputStream(out).use { zip ->
            zip.putNextEntry(ZipEntry("issue.xml"))
            zip.write(("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<issue mid=\"$mid\" number=\"${issue.str("number")}\" " +
                "date=\"${issue.str("date")}\" version=\"${version.str("name")}\" title=\"${catalog.str("title")}\">\n" +
                pages.indices.joinToString("") { i -> "  <page number=\"${i + 1}\" title=\"${pages[i]}\" file=\"${files[i]}\"/>\n" } +
                "</issue>\n").toByteArray())
            pages.indices.forEach { i ->
                val name = if (i == 0) "evdarix-$mid" else "evdarix-$mid-${i + 1}"
                zip.putNextEntry(ZipEntry(files[i]))
                zip.write(PagesBackend.handle(Request("GET", "$name.png", mapOf("w" to "210", "h" to "297"), "", emptyMap()))!!.bytes)
            }
        }
        return out.toByteArray()
    }

    private fun rpcResult(call: JsonObject, value: JsonElement) = JsonObject().apply {
        addProperty("jsonrpc", "2.0")
        add("id", call.get("id"))
        add("result", JsonObject().apply { add("value", value) })
    }

    private fun rpcError(call: JsonObject, status: Int, code: Int, message: String) = Reply(status, JsonObject().apply {
        addProperty("jsonrpc", "2.0")
        add("id", call.get("id"))
        add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    }.toString())
}
