// Stand-in for the two Google servers that Firebase Remote Config talks to, which this machine can't reach:
// Firebase Installations (an id and an auth token for the app) and the Remote Config fetch, which answers the
// parameters of the project's template (stubs/server/data/firebase/remote-config.json; values absent there come
// from the app's own defaults file). `route()` plays the phone's network: https requests to *.googleapis.com go
// to http://127.0.0.1:8080/firebase/<host>/<path>, any other URL keeps the system's https handler.
package localserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.URL
import java.net.URLConnection
import java.net.URLStreamHandler
import java.util.UUID
import localserver.LocalServer.Reply
import localserver.LocalServer.Request

object FirebaseBackend {
    private const val TOKEN_LIFETIME = "604800s"

    fun install() = LocalServer.register("firebase", ::handle)

    fun handle(req: Request): Reply? {
        if (req.method != "POST") return null
        val path = req.path.substringAfter('/')
        return when {
            !req.headers.containsKey("x-goog-api-key") -> error(403, "API key missing")
            path.endsWith("/installations") -> installation(path)
            path.endsWith(":fetch") -> fetch(req)
            else -> null
        }
    }

    private fun installation(path: String): Reply {
        val fid = UUID.randomUUID().toString().replace("-", "").take(22)
        return Reply(200, JsonObject().apply {
            addProperty("name", "$path/$fid")
            addProperty("fid", fid)
            addProperty("refreshToken", UUID.randomUUID().toString())
            add("authToken", token())
        }.toString())
    }

    private fun token() = JsonObject().apply {
        addProperty("token", UUID.randomUUID().toString())
        addProperty("expiresIn", TOKEN_LIFETIME)
    }

    private fun fetch(req: Request): Reply {
        if (req.headers["x-goog-firebase-installations-auth"].isNullOrBlank()) return error(401, "installation token missing")
        val template = JsonParser.parseString(LocalServer.data("firebase/remote-config.json")).asJsonObject
        val parameters = template.getAsJsonObject("parameters")
        return Reply(200, JsonObject().apply {
            add("entries", parameters)
            addProperty("state", if (parameters.size() == 0) "EMPTY_CONFIG" else "UPDATE")
            addProperty("templateVersion", template.get("templateVersion").asString)
        }.toString())
    }

    /** Sends this JVM's https requests for Google's APIs to the local server (once per JVM). */
    fun route() {
        val system = URL("https://localhost/")
        val local = object : URLStreamHandler() {
            override fun openConnection(url: URL): URLConnection =
                if (url.host.endsWith(".googleapis.com")) {
                    URL("http", "127.0.0.1", LocalServer.PORT, "/firebase/${url.host}${url.file}").openConnection()
                } else {
                    URL(system, url.toExternalForm()).openConnection()
                }
        }
        try {
            URL.setURLStreamHandlerFactory { protocol -> if (protocol == "https") local else null }
        } catch (e: Error) {
            // already set by another class loader of this JVM (a Robolectric sandbox)
        }
    }

    private fun error(status: Int, message: String) =
        Reply(status, JsonObject().apply { addProperty("error", message) }.toString())
}
