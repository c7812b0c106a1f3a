// Stand-in for the gift-article API, served under http://127.0.0.1:8080/gift/ where the remote-config key
// all_base_url_api_gift_article points: a subscriber's gift allowance for the month (requestGiftArticlePermission,
// by the user's hashed mail), sending an article to someone (requestGiftArticleAccess: the gift gets a new token,
// the one the recipient's link carries as datawallToken; the mail itself is not sent, the gift is kept in memory
// while the server runs), and opening a gifted article with its token (requestContent).
package localserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.time.YearMonth
import java.util.UUID
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object GiftBackend {
    private const val GIFTS_PER_MONTH = 10
    private val email = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

    /** The gifts sent, each with its sender, article, recipient, token and month. */
    val gifts = mutableListOf<JsonObject>()

    fun install() = LocalServer.register("gift", ::handle)

    @Synchronized
    fun handle(req: Request): Reply? {
        val body = req.body.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        return when (req.method to req.path.trim('/')) {
            "GET" to "requestGiftArticlePermission" -> req.query["userId"]?.takeIf { it.isNotBlank() }
                ?.let { Reply(200, allowance(it).toString()) } ?: error(400, "userId is required")
            "POST" to "requestGiftArticleAccess" -> send(body)
            "POST" to "requestContent" -> gifts.firstOrNull { it.str("token") == body.str("token") }
                ?.let { gift -> Reply(200, JsonObject().apply { addProperty("article_id", gift.str("articleId")) }.toString()) }
                ?: error(404, "unknown token")
            else -> null
        }
    }

    private fun used(userId: String) = gifts.count { it.str("userId") == userId && it.str("month") == YearMonth.now().toString() }

    private fun allowance(userId: String) = JsonObject().apply {
        addProperty("max", GIFTS_PER_MONTH.toString())
        addProperty("period", "month")
        addProperty("remaining", GIFTS_PER_MONTH - used(userId))
        addProperty("used", used(userId))
    }

    private fun send(form: JsonObject): Reply = when {
        form.str("userId").isBlank() || form.str("articleId").isBlank() -> error(400, "userId and articleId are required")
        !email.matches(form.str("email")) -> error(400, "email not valid")
        used(form.str("userId")) >= GIFTS_PER_MONTH -> error(403, "no gift left this month")
        else -> {
            val gift = form.deepCopy().apply {
                addProperty("token", "GFT" + UUID.randomUUID().toString().replace("-", ""))
                addProperty("month", YearMonth.now().toString())
            }
            gifts += gift
            Reply(200, allowance(form.str("userId")).apply { addProperty("token", gift.str("token")) }.toString())
        }
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun error(status: Int, message: String) =
        Reply(status, JsonObject().apply { addProperty("error", message) }.toString())
}
