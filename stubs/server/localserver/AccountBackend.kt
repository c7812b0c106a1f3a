// Stand-in for the maker's account API, served under http://127.0.0.1:8080/account/ where the remote-config key
// all_base_url_api_account points: log in with email and password (user/login), register (user/register), the
// signed-in user's profile (user/me), a new access token for a refresh token (token/refresh), the server time
// (now) and a store purchase attached to the signed-in user (mobile/subscribe). Its users come from
// data/account/users.json, plus those registered while the server runs; tokens and attached purchases are kept in
// memory. A user is premium only once a store purchase of theirs, one that the store confirms, is attached; none
// of the file's users has one.
package localserver

import com.google.gson.JsonArray
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.MessageDigest
import java.util.UUID
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object AccountBackend {
    /** Also the sign-in service's users (SignInBackend). */
    val users: MutableList<JsonObject> by lazy {
        JsonParser.parseString(LocalServer.data("account/users.json")).asJsonArray.map { it.asJsonObject }.toMutableList()
    }
    private val accessTokens = mutableMapOf<String, JsonObject>()
    private val refreshTokens = mutableMapOf<String, JsonObject>()
    /** The purchase tokens the Play store confirms. There is no Play store here: none, save those a test's own store adds. */
    val storePurchases = mutableSetOf<String>()

    fun install() = LocalServer.register("account", ::handle)

    @Synchronized
    fun handle(req: Request): Reply? {
        val body = req.body.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
        return when (req.method to req.path.trim('/')) {
            "POST" to "user/login" -> login(body.str("username"), body.str("password"))
            "POST" to "user/register" -> register(body)
            "GET" to "user/me" -> userOf(req)?.let { Reply(200, profile(it).toString()) } ?: error(401, "Invalid token.")
            "POST" to "token/refresh" -> refreshTokens[body.str("refresh_token")]?.let { Reply(200, tokens(it).toString()) }
                ?: error(401, "Invalid refresh token.")
            "POST" to "mobile/subscribe" -> userOf(req)?.let { subscribe(it, req.headers["x-mobile-provider"].orEmpty(), body) }
                ?: error(401, "Invalid token.")
            "GET" to "now" -> Reply(200, JsonObject().apply { addProperty("date", System.currentTimeMillis()) }.toString())
            else -> null
        }
    }

    /** The user whose access token the request carries. */
    fun userOf(req: Request): JsonObject? = accessTokens[req.headers["authorization"].orEmpty().removePrefix("Bearer ")]

    private fun login(email: String, password: String): Reply {
        val user = users.firstOrNull { it.str("email").equals(email, ignoreCase = true) && it.str("password") == password }
            ?: return error(401, "Invalid credentials.")
        return Reply(200, tokens(user).toString())
    }

    private fun register(form: JsonObject): Reply {
        val violations = JsonArray()
        fun violation(field: String, message: String) = violations.add(JsonObject().apply {
            addProperty("propertyPath", field); addProperty("message", message)
        })
        listOf("firstName", "lastName", "email", "rawPassword").filter { form.str(it).isBlank() }
            .forEach { violation(it, "Cette valeur ne doit pas être vide.") }
        if (users.any { it.str("email").equals(form.str("email"), ignoreCase = true) }) {
            violation("email", "Cette adresse e-mail est déjà utilisée.")
        }
        if (violations.size() > 0) {
            return Reply(422, JsonObject().apply { addProperty("title", "Validation failed"); add("violations", violations) }.toString())
        }
        val user = JsonObject().apply {
            addProperty("customerId", 1001 + users.size)
            listOf("email", "gender", "firstName", "lastName").forEach { addProperty(it, form.str(it)) }
            addProperty("password", form.str("rawPassword"))
            addProperty("pseudo", form.str("firstName").lowercase() + (1001 + users.size))
            add("country", JsonNull.INSTANCE)
            addProperty("optinPart", form.get("optinPart")?.asBoolean ?: false)
            addProperty("optinAutoPromo", form.get("optinAutoPromo")?.asBoolean ?: false)
        }
        users += user
        return Reply(201, profile(user).apply { addProperty("token", tokens(user).str("token")) }.toString())
    }

    /** Attaches to [user] the store purchase (its token as transactionId, its product as offerId) that [provider]'s store made. */
    private fun subscribe(user: JsonObject, provider: String, purchase: JsonObject): Reply {
        val transaction = purchase.str("transactionId")
        if (provider.isBlank() || transaction.isBlank() || purchase.str("offerId").isBlank()) {
            return error(400, "X-Mobile-Provider, transactionId and offerId are required.")
        }
        if (transaction !in storePurchases) return error(400, "The store does not know this purchase.")
        if (users.any { it !== user && it.purchases().any { p -> p.asJsonObject.str("transactionId") == transaction } }) {
            return error(409, "This purchase is attached to another account.")
        }
        val purchases = user.purchases().also { if (!user.has("purchases")) user.add("purchases", it) }
        if (purchases.none { it.asJsonObject.str("transactionId") == transaction }) purchases.add(JsonObject().apply {
            addProperty("transactionId", transaction); addProperty("offerId", purchase.str("offerId")); addProperty("provider", provider)
        })
        return Reply(200, profile(user).toString())
    }

    private fun JsonObject.purchases(): JsonArray = getAsJsonArray("purchases") ?: JsonArray()

    /** A new access token and refresh token for [user]. */
    private fun tokens(user: JsonObject) = JsonObject().apply {
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        accessTokens[access] = user
        refreshTokens[refresh] = user
        addProperty("token", access)
        addProperty("refresh_token", refresh)
    }

    private fun profile(user: JsonObject) = JsonObject().apply {
        listOf("customerId", "gender", "firstName", "lastName", "country", "email", "pseudo", "optinPart", "optinAutoPromo")
            .forEach { add(it, user.get(it) ?: JsonNull.INSTANCE) }
        addProperty("emailHash", MessageDigest.getInstance("SHA-256").digest(user.str("email").lowercase().toByteArray())
            .joinToString("") { "%02x".format(it) })
        val attached = user.purchases().lastOrNull()?.asJsonObject
        addProperty("premium", attached != null)
        if (attached != null) add("subscription", JsonObject().apply {
            addProperty("name", attached.str("offerId")); addProperty("type", attached.str("provider"))
        })
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()

    private fun error(status: Int, message: String) =
        Reply(status, JsonObject().apply { addProperty("code", status); addProperty("message", message) }.toString())
}
