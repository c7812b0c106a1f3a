// Stand-in for the fact-check team's question box, served under http://127.0.0.1:8080/checknews/ where the
// remote-config key all_checknews_post_question points. A POST of the app's form (question, querier, email,
// g-recaptcha-response, platform) is checked and kept in memory while the server runs; the answer is the kept
// question with its number and the date it was received. A GET of questions lists the kept ones.
package localserver

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object CheckNewsBackend {
    private const val MIN_QUESTION_LENGTH = 10
    private val email = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    private val questions = mutableListOf<JsonObject>()

    fun install() = LocalServer.register("checknews", ::handle)

    fun handle(req: Request): Reply? {
        if (req.path.trim('/') != "questions") return null
        return when (req.method) {
            "GET" -> synchronized(questions) { Reply(200, JsonArray().also { a -> questions.forEach(a::add) }.toString()) }
            "POST" -> post(form(req.body))
            else -> error(405, "method not allowed")
        }
    }

    private fun post(form: Map<String, String>): Reply {
        val question = form["question"].orEmpty().trim()
        val mail = form["email"].orEmpty().trim()
        return when {
            form["g-recaptcha-response"].isNullOrBlank() -> error(400, "captcha missing")
            question.length < MIN_QUESTION_LENGTH -> error(400, "question shorter than $MIN_QUESTION_LENGTH characters")
            !email.matches(mail) -> error(400, "email not valid")
            else -> synchronized(questions) {
                val kept = JsonObject().apply {
                    addProperty("id", questions.size + 1)
                    addProperty("question", question)
                    addProperty("querier", form["querier"].orEmpty().trim())
                    addProperty("email", mail)
                    addProperty("platform", form["platform"].orEmpty())
                    addProperty("received_at", SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ROOT)
                        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date()))
                }
                questions += kept
                Reply(201, JsonObject().apply { addProperty("status", "received"); add("question", kept) }.toString())
            }
        }
    }

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun error(status: Int, message: String) =
        Reply(status, JsonObject().apply { addProperty("error", message) }.toString())
}
