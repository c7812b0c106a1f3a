package com.dranelor.liberation.host

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import org.robolectric.Shadows.shadowOf

/**
 * The phone's browser, for the pages an app opens in it (a VIEW or custom-tab intent for an http(s) link): it
 * loads the page, follows redirects, shows the page's texts and form fields, fills and submits a form, and hands a
 * redirect to another scheme (an app's callback link) to the system as a VIEW intent, as a browser does. It
 * offers no custom-tabs service. [install] puts it on the phone.
 */
class Browser(private val system: (Intent) -> Unit) {
    class Page(val url: String, val html: String) {
        val fields = linkedMapOf<String, String>().apply {
            Regex("<input([^>]*)>").findAll(html).forEach { m ->
                attr(m.groupValues[1], "name")?.let { put(it, attr(m.groupValues[1], "value").orEmpty()) }
            }
        }
        val action: String = Regex("<form([^>]*)>").find(html)?.let { attr(it.groupValues[1], "action") } ?: url
        val buttons = Regex("<button[^>]*>([^<]*)</button>").findAll(html).map { it.groupValues[1].trim() }.toList()
        val texts = Regex("<(title|h1|p)[^>]*>([^<]*)</").findAll(html).map { it.groupValues[2].trim() }.filter { it.isNotEmpty() }.distinct().toList()

        private fun attr(tag: String, name: String) = Regex("""\b$name="([^"]*)"""").find(tag)?.groupValues?.get(1)
            ?.replace("&quot;", "\"")?.replace("&lt;", "<")?.replace("&amp;", "&")
    }

    /** The page shown; null when the browser is closed. */
    var page: Page? = null
        private set

    fun open(uri: Uri) = load(uri.toString(), null)

    fun close() {
        page = null
    }

    fun type(field: String, text: String): Boolean {
        val fields = page?.fields?.takeIf { field in it } ?: return false
        fields[field] = text
        return true
    }

    fun tap(button: String): Boolean {
        val shown = page?.takeIf { button in it.buttons } ?: return false
        load(URL(URL(shown.url), shown.action).toString(),
            shown.fields.entries.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") })
        return true
    }

    fun describe(): List<String> = page?.let { p ->
        listOf("browser: ${p.url.substringBefore('?')}") + p.texts.map { "  $it" } +
            p.fields.filterKeys { key -> Regex("""name="$key"[^>]*type="hidden"|type="hidden"[^>]*name="$key"""").find(p.html) == null }
                .map { (k, v) -> "  [$k] $v" } + p.buttons.map { "  button: $it" }
    } ?: emptyList()

    private fun load(start: String, form: String?) {
        var url = start
        var body = form
        repeat(10) {
            val connection = URL(url).openConnection() as HttpURLConnection
            (connection as? HttpsURLConnection)?.sslSocketFactory = trusted.socketFactory
            connection.instanceFollowRedirects = false
            if (body != null) {
                connection.requestMethod = "POST"
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
                connection.outputStream.use { it.write(body!!.toByteArray()) }
            }
            val status = connection.responseCode
            val location = connection.getHeaderField("Location")
            if (status in 300..399 && location != null) {
                val next = Uri.parse(if (Uri.parse(location).scheme in listOf(null, "http", "https")) URL(URL(url), location).toString() else location)
                connection.disconnect()
                if (next.scheme != "http" && next.scheme != "https") {
                    // a link for an app: the browser hands it to the system and steps back
                    page = null
                    system(Intent(Intent.ACTION_VIEW, next).addCategory(Intent.CATEGORY_BROWSABLE))
                    return
                }
                url = next.toString()
                body = null
            } else {
                val html = (if (status >= 400) connection.errorStream else connection.inputStream)?.use { it.readBytes().toString(Charsets.UTF_8) }.orEmpty()
                page = Page(url, html)
                return
            }
        }
        error("too many redirects from $start")
    }

    companion object {
        val component = ComponentName("org.phone.browser", "org.phone.browser.BrowserActivity")

        /** The phone's trust store: the system's default trust managers. */
        private val trusted: SSLContext
            get() = SSLContext.getInstance("TLS").apply {
                init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(null as java.security.KeyStore?) }.trustManagers, null)
            }

        /** Installs the browser on the phone: it opens http and https links, and offers no custom-tabs service. */
        fun install(context: Context) {
            val packages = shadowOf(context.packageManager)
            packages.addActivityIfNotPresent(component)
            packages.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addCategory(Intent.CATEGORY_BROWSABLE)
                addDataScheme("http")
                addDataScheme("https")
            })
            shadowOf(context as android.app.Application).declareActionUnbindable("android.support.customtabs.action.CustomTabsService")
        }
    }
}
