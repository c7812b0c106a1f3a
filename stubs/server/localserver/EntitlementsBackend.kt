// Stand-in for the entitlements API's shared-account guard, served under http://127.0.0.1:8080/entitlements/
// where the remote-config key all_base_url_simultaneous_connexion points. A subscriber reads on one device at a
// time: the first device that knocks (simultaneous/website/knock-knock?d=<device id>, with the account API's access
// token) holds the session and is authorized, another device is not, until it takes the session over
// (simultaneous/website/take-over). A session no device has knocked on for a minute is free again.
package localserver

import com.google.gson.JsonObject
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object EntitlementsBackend {
    private const val SESSION_MS = 60_000L

    /** Per user (by mail): the device holding the session and when it last knocked. */
    private val sessions = mutableMapOf<String, Pair<String, Long>>()

    fun install() = LocalServer.register("entitlements", ::handle)

    @Synchronized
    fun handle(req: Request): Reply? {
        val action = req.path.trim('/').removePrefix("simultaneous/website/")
        if (req.method != "GET" || action !in setOf("knock-knock", "take-over")) return null
        val user = AccountBackend.userOf(req)?.get("email")?.asString ?: return Reply(401, """{"error":"invalid token"}""")
        val device = req.query["d"]?.takeIf { it.isNotBlank() } ?: return Reply(400, """{"error":"d is required"}""")
        val now = System.currentTimeMillis()
        val held = sessions[user]?.takeIf { now - it.second < SESSION_MS }
        val authorized = action == "take-over" || held == null || held.first == device
        if (authorized) sessions[user] = device to now
        return Reply(200, JsonObject().apply { addProperty("authorized", authorized) }.toString())
    }
}
