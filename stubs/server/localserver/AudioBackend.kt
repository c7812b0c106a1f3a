// Stand-in for the text-to-speech audio API that reads articles aloud, served under http://127.0.0.1:8080/audio/
// where the remote-config keys and_audio_api_url and and_audio_fallback_url point. A POST of v1/player/read
// ({url, templateName, ...}, Bearer key of data/audio/config.json) starts the production of the article (found by
// its URL or id in the content's articles): the first answers say it is not ready yet (no audio_url), a later one
// gives the audio_url of a WAV tone whose length is the article's text read at the configured words per minute.
// The WAV files (the sound and the "please wait" one) are made as PagesBackend makes its podcast tones.
package localserver

import com.google.gson.JsonParser
import localserver.ContentBackend.obj
import localserver.ContentBackend.str
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object AudioBackend {
    private val config by lazy { JsonParser.parseString(LocalServer.data("audio/config.json")).asJsonObject }

    /** The read requests received for each production, while the server runs. */
    private val polls = mutableMapOf<String, Int>()

    fun install() = LocalServer.register("audio", ::handle)

    fun handle(req: Request): Reply? {
        val path = req.path.trim('/')
        return when {
            req.method == "GET" && path.endsWith(".wav") -> PagesBackend.handle(req)
            path != "v1/player/read" -> null
            req.method != "POST" -> fail(405, "method not allowed")
            req.headers["authorization"] != "Bearer ${config.str("apiKey")}" -> fail(401, "invalid api key")
            else -> read(JsonParser.parseString(req.body.ifEmpty { "{}" }).asJsonObject)
        }
    }

    private fun read(body: com.google.gson.JsonObject): Reply {
        val url = body.str("url") ?: return fail(400, "url is required")
        val template = body.str("templateName")
        if (config.getAsJsonArray("templates").none { it.asString == template }) return fail(400, "unknown template $template")
        val doc = ContentBackend.docs.firstOrNull { it.str("_id") == url || url.substringBefore('?').endsWith(it.str("website_url")!!) }
            ?: return fail(404, "no article at $url")
        val id = "${doc.str("_id")}-$template"
        val count = synchronized(polls) { (polls[id] ?: 0).also { polls[id] = it + 1 } }
        val ready = count >= config.get("pollsBeforeReady").asInt
        val words = (listOfNotNull(doc.str("headlines.basic")) + doc.getAsJsonArray("content_elements").mapNotNull { it.str("content") })
            .sumOf { text -> text.replace(Regex("<[^>]*>"), " ").split(Regex("\\s+")).count { it.isNotEmpty() } }
        val seconds = maxOf(1, words * 60 / config.get("wordsPerMinute").asInt)
        return Reply(200, obj(
            "status" to if (ready) "ready" else "processing",
            "url" to url,
            "audio_url" to if (ready) "${ContentBackend.origin}/audio/files/$id.wav?s=$seconds" else null,
            "productionId" to id,
        ).toString())
    }

    private fun fail(status: Int, message: String) = Reply(status, obj("error" to message, "status" to status).toString())
}
