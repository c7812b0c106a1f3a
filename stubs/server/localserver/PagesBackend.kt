// Stand-in for the web pages and media the settings and the content point at, served under
// http://127.0.0.1:8080/pages/: images (computed solid-colour PNGs), podcast audio (computed WAV tones), the
// newsletter archives the app reads as JSON, and plain HTML pages (site pages from data/pages/pages.json, the
// news-feed "direct" pages, newsletter issues, embedded players).
package localserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream
import kotlin.math.PI
import kotlin.math.sin
import localserver.ContentBackend.str
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

/**
 * Dispatches each GET on its path, first by file suffix and then by path segment, and builds the
 * answer in memory; no file is kept. A PNG is a signature followed by IHDR, IDAT and IEND chunks,
 * each written by chunk with its CRC, and its colour comes from the name's hash through colour. A
 * WAV is a fixed 44-byte header followed by 8-bit samples of a sine tone. Newsletter, news-feed,
 * embed and site pages all pass through html and page, which escape the title. An unknown path
 * gets a French 404 page, and any other method gets 405.
 */
object PagesBackend {
    private const val HTML = "text/html; charset=utf-8"

    private val pages by lazy { JsonParser.parseString(LocalServer.data("pages/pages.json")).asJsonObject }
    private val newsletters by lazy { JsonParser.parseString(LocalServer.data("pages/newsletters.json")).asJsonObject }

    fun install() = LocalServer.register("pages", ::handle)

    fun handle(req: Request): Reply? {
        if (req.method != "GET") return Reply(405, page("Méthode non permise", ""), HTML)
        val path = req.path.trim('/')
        val parts = path.split('/')
        return when {
            path.endsWith(".png") -> png(path.substringAfterLast('/').removeSuffix(".png"), req.query)
            path.endsWith(".wav") -> wav(path.substringAfterLast('/').removeSuffix(".wav"), req.query)
            parts[0] == "newsletters" && parts.size == 2 -> newsletterArchive(parts[1])
            parts[0] == "newsletters" && parts.size == 3 -> newsletterIssue(parts[1], parts[2])
            path == "direct" -> direct()
            parts[0] == "direct" && parts.getOrNull(1) == "element" && parts.size == 3 -> directElement(parts[2])
            parts[0] == "embed" && parts.size == 3 -> embed(parts[1], parts[2])
            else -> pages.getAsJsonObject(path)?.let { p ->
                html(p.str("title")!!, p.getAsJsonArray("paragraphs").joinToString("") { "<p>${esc(it.asString)}</p>" })
            }
        } ?: Reply(404, page("Page introuvable", "<p>Cette page n’existe pas.</p>"), HTML)
    }

    // ---- media ----

    /** A solid-colour PNG, its colour taken from the name; ?w=&h= set its size (default 300x200). */
    private fun png(name: String, query: Map<String, String>): Reply {
        val w = query["w"]?.toIntOrNull()?.coerceIn(1, 2000) ?: 300
        val h = query["h"]?.toIntOrNull()?.coerceIn(1, 2000) ?: 200
        val (r, g, b) = colour(name)
        val row = ByteArray(1 + w * 3).also { for (x in 0 until w) { it[1 + 3 * x] = r; it[2 + 3 * x] = g; it[3 + 3 * x] = b } }
        val pixels = ByteArrayOutputStream().also { out -> DeflaterOutputStream(out).use { z -> repeat(h) { z.write(row) } } }
        val out = ByteArrayOutputStream()
        out.write(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte(), 13, 10, 26, 10))
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(8).put(2).put(0).put(0).put(0).array())
        chunk(out, "IDAT", pixels.toByteArray())
        chunk(out, "IEND", ByteArray(0))
        return Reply(200, "", "image/png", out.toByteArray())
    }

    private fun chunk(out: ByteArrayOutputStream, type: String, data: ByteArray) {
        val typeBytes = type.toByteArray()
        DataOutputStream(out).apply {
            writeInt(data.size)
            write(typeBytes)
            write(data)
            writeInt(CRC32().apply { update(typeBytes); update(data) }.value.toInt())
        }
    }

    /** A muted colour from the name's hash, so each image keeps its own colour. */
    private fun colour(name: String): Triple<Byte, Byte, Byte> {
        val hue = Math.floorMod(name.hashCode(), 360) / 60.0
        val (v, s) = 0.72 to 0.45
        val c = v * s
        val x = c * (1 - Math.abs(hue % 2 - 1))
        val (r, g, b) = when (hue.toInt()) {
            0 -> Triple(c, x, 0.0); 1 -> Triple(x, c, 0.0); 2 -> Triple(0.0, c, x)
            3 -> Triple(0.0, x, c); 4 -> Triple(x, 0.0, c); else -> Triple(c, 0.0, x)
        }
        fun byte(f: Double) = ((f + v - c) * 255).toInt().toByte()
        return Triple(byte(r), byte(g), byte(b))
    }

    /** A soft tone (8 kHz, 8-bit mono) whose pitch comes from the name; ?s= sets its length in seconds (default 5). */
    private fun wav(name: String, query: Map<String, String>): Reply {
        val rate = 8000
        val seconds = query["s"]?.toIntOrNull()?.coerceIn(1, 600) ?: 5
        val frequency = 220 + Math.floorMod(name.hashCode(), 220)
        val samples = ByteArray(rate * seconds) { i -> (128 + 40 * sin(2 * PI * frequency * i / rate)).toInt().toByte() }
        val header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN).apply {
            put("RIFF".toByteArray()); putInt(36 + samples.size); put("WAVE".toByteArray())
            put("fmt ".toByteArray()); putInt(16); putShort(1); putShort(1); putInt(rate); putInt(rate); putShort(1); putShort(8)
            put("data".toByteArray()); putInt(samples.size)
        }.array()
        return Reply(200, "", "audio/wav", header + samples)
    }

    // ---- newsletters (the app reads the archive of all_newsletters' content_url as a JSON array) ----

    private fun newsletterArchive(slug: String): Reply? {
        val newsletter = newsletters.getAsJsonObject(slug) ?: return null
        val archive = JsonArray()
        newsletter.getAsJsonArray("issues").map { it.asJsonObject }.sortedByDescending { it.str("date") }.forEach { issue ->
            archive.add(JsonObject().apply {
                addProperty("title", issue.str("title"))
                addProperty("deliveredAt", issue.str("date"))
                addProperty("url", "${ContentBackend.origin}/pages/newsletters/$slug/${issue.str("date")!!.take(10)}")
                addProperty("image", ContentBackend.imageUrl("lettre-$slug"))
            })
        }
        return Reply(200, archive.toString())
    }

    private fun newsletterIssue(slug: String, day: String): Reply? {
        val newsletter = newsletters.getAsJsonObject(slug) ?: return null
        val issue = newsletter.getAsJsonArray("issues").map { it.asJsonObject }.firstOrNull { it.str("date")!!.startsWith(day) }
            ?: return null
        return html("${newsletter.str("title")} : ${issue.str("title")}", "<p>${esc(issue.str("summary")!!)}</p>")
    }

    // ---- pages computed from the content ----

    /** The news feed page (all_liberation_direct_url): the short news, newest first. */
    private fun direct(): Reply = html("Le direct", ContentBackend.newsFeed().joinToString("", "<ul>", "</ul>") { doc ->
        "<li><a href=\"${ContentBackend.origin}/pages/direct/element/${doc.str("_id")}\">${esc(doc.str("headlines.basic")!!)}</a></li>"
    })

    /** One news feed item (all_liberation_direct_element_url + id). */
    private fun directElement(id: String): Reply? {
        val doc = ContentBackend.newsFeed().firstOrNull { it.str("_id") == id } ?: return null
        return html(doc.str("headlines.basic")!!, "<p><em>${esc(doc.str("subheadlines.basic").orEmpty())}</em></p>" +
            doc.getAsJsonArray("content_elements").map { it.asJsonObject }.filter { it.str("type") == "text" }
                .joinToString("") { "<p>${it.str("content")}</p>" })
    }

    /** The page an embedded player (video, audio, post, archive) of an article shows. */
    private fun embed(kind: String, id: String): Reply {
        val what = mapOf("video" to "Lecteur vidéo", "audio" to "Lecteur audio", "post" to "Publication", "archive" to "Archive")[kind] ?: "Contenu"
        return html("$what : ${id.replace('-', ' ')}", "<img src=\"${ContentBackend.imageUrl(id, 480, 270)}\" alt=\"\" width=\"100%\">")
    }

    // ---- HTML ----

    private fun html(title: String, body: String) = Reply(200, page(title, body), HTML)

    private fun page(title: String, body: String) =
        "<!DOCTYPE html><html lang=\"fr\"><head><meta charset=\"utf-8\">" +
            "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>${esc(title)}</title></head>" +
            "<body><h1>${esc(title)}</h1>$body</body></html>"

    private fun esc(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
}
