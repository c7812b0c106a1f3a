// Stand-in for the hosted sign-in service that the app's Auth0 web login talks to (OAuth 2 with PKCE and OpenID
// Connect), served over https at https://127.0.0.1:8443/, the domain that the app's com_auth0_domain setting names:
// the authorize page (a plain form for email and password that redirects to the app's callback with a code), the
// token exchange and refresh (/oauth/token, RS256-signed id tokens whose keys /.well-known/jwks.json lists), the
// signed-in user's claims (/userinfo) and the logout redirect (/v2/logout). Its users are the account API's
// (data/account/users.json and those registered while the server runs); none has a premium entitlement.
// trust() plays the phone's trust store, which holds the certificate of the real service's authority.
package localserver

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.math.BigInteger
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.Signature
import java.security.cert.X509Certificate
import java.security.interfaces.RSAPublicKey
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.security.auth.x500.X500Principal
import localserver.LocalServer.Reply
import localserver.LocalServer.Request
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.x509.X509V3CertificateGenerator

/**
 * Plays the sign-in service inside this JVM; handle and revoke are synchronized on the object, so
 * the token maps are changed by one request at a time. A code from authorize keeps the matched
 * user and the form's fields until token removes it. token then checks the PKCE verifier and the
 * redirect_uri and issues an access token, an id token signed with keys, and a refresh token.
 * accessTokens and refreshTokens map those tokens back to the user for userinfo and refresh.
 * sslContext and trust both use the one lazily built certificate, so the JVM trusts exactly the
 * key its https server presents.
 */
object SignInBackend {
    const val PORT = 8443
    private const val ISSUER = "https://127.0.0.1:$PORT/"
    private const val TOKEN_LIFETIME = 86400L
    private const val PASSWORD = "local"

    /** The key pair that signs id tokens and the server's TLS certificate, made when the server starts. */
    private val keys: KeyPair by lazy { KeyPairGenerator.getInstance("RSA", "SunRsaSign").apply { initialize(2048) }.generateKeyPair() }
    private val keyId = UUID.randomUUID().toString()
    private val certificate: X509Certificate by lazy {
        @Suppress("DEPRECATION")
        X509V3CertificateGenerator().apply {
            setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()))
            setIssuerDN(X500Principal("CN=127.0.0.1"))
            setSubjectDN(X500Principal("CN=127.0.0.1"))
            setNotBefore(Date(System.currentTimeMillis() - 3_600_000))
            setNotAfter(Date(System.currentTimeMillis() + 30 * TOKEN_LIFETIME * 1000))
            setPublicKey(keys.public)
            setSignatureAlgorithm("SHA256withRSA")
            addExtension(Extension.subjectAlternativeName, false, GeneralNames(GeneralName(GeneralName.iPAddress, "127.0.0.1")))
        }.generate(keys.private)
    }

    /** What an authorize request carried, by the code it was answered with. */
    private val codes = mutableMapOf<String, Pair<JsonObject, Map<String, String>>>()
    private val accessTokens = mutableMapOf<String, JsonObject>()
    private val refreshTokens = mutableMapOf<String, JsonObject>()

    fun install() = LocalServer.register("signin", ::handle)

    /** The TLS settings of the https server. */
    fun sslContext(): SSLContext {
        val store = KeyStore.getInstance("PKCS12").apply {
            load(null)
            setKeyEntry("signin", keys.private, PASSWORD.toCharArray(), arrayOf(certificate))
        }
        val managers = KeyManagerFactory.getInstance("SunX509").apply { init(store, PASSWORD.toCharArray()) }.keyManagers
        return SSLContext.getInstance("TLS").apply { init(managers, null, null) }
    }

    /** This JVM (the phone) trusts the service's certificate, as it trusts the real one's authority. */
    fun trust() {
        val file = File.createTempFile("signin-trust", ".p12").apply { deleteOnExit() }
        KeyStore.getInstance("PKCS12").apply {
            load(null)
            setCertificateEntry("signin", certificate)
            file.outputStream().use { store(it, PASSWORD.toCharArray()) }
        }
        System.setProperty("javax.net.ssl.trustStore", file.path)
        System.setProperty("javax.net.ssl.trustStorePassword", PASSWORD)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }

    /**
     * The v2/logout route redirects to whatever returnTo carries, unlike Auth0, which accepts only
     * the logout URLs allowed for the application.
     */
    @Synchronized
    fun handle(req: Request): Reply? = when (req.method to req.path.trim('/')) {
        "GET" to "authorize" -> page(req.query, null)
        "POST" to "authorize" -> authorize(form(req.body))
        "POST" to "oauth/token" -> token(if (req.body.trimStart().startsWith("{")) json(req.body) else form(req.body))
        "GET" to "userinfo" -> accessTokens[req.headers["authorization"].orEmpty().removePrefix("Bearer ")]
            ?.let { Reply(200, claims(it).toString()) } ?: Reply(401, """{"error":"invalid_token"}""")
        "GET" to ".well-known/jwks.json" -> Reply(200, jwks())
        "GET" to "v2/logout" -> redirect(req.query["returnTo"].orEmpty())
        else -> null
    }

    /** The login form; its hidden fields carry the authorize request on. */
    private fun page(request: Map<String, String>, message: String?): Reply {
        val hidden = request.filterKeys { it != "username" && it != "password" }.entries.joinToString("") { (k, v) ->
            """<input type="hidden" name="${html(k)}" value="${html(v)}">"""
        }
        val title = if (request["screen_hint"] == "signUp") "Créer un compte" else "Connexion"
        return Reply(200, """<html><head><title>$title</title></head><body><h1>$title</h1>
            |${message?.let { "<p class=\"error\">${html(it)}</p>" }.orEmpty()}
            |<form method="post" action="/authorize">$hidden
            |<input type="email" name="username" value="${html(request["username"].orEmpty())}" placeholder="Adresse e-mail">
            |<input type="password" name="password" placeholder="Mot de passe">
            |<button type="submit">Se connecter</button></form></body></html>""".trimMargin(), "text/html; charset=utf-8")
    }

    private fun authorize(request: Map<String, String>): Reply {
        val user = AccountBackend.users.firstOrNull {
            it.str("email").equals(request["username"], ignoreCase = true) && it.str("password") == request["password"]
        } ?: return page(request, "Adresse e-mail ou mot de passe incorrect.")
        val code = UUID.randomUUID().toString()
        codes[code] = user to request
        val query = "code=${url(code)}" + (request["state"]?.let { "&state=${url(it)}" } ?: "")
        // Any redirect_uri is followed as given, unlike Auth0, which rejects a callback URL that
        // is not registered for the client.
        val to = request["redirect_uri"].orEmpty()
        return redirect(to + (if ('?' in to) "&" else "?") + query)
    }

    /**
     * client_id is never checked and no client secret is asked for, unlike Auth0, which rejects a
     * request from an unknown client.
     */
    private fun token(form: Map<String, String>): Reply = when (form["grant_type"]) {
        "authorization_code" -> {
            val (user, request) = codes.remove(form["code"]) ?: return oauthError(403, "invalid_grant", "Invalid authorization code")
            val challenge = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(MessageDigest.getInstance("SHA-256").digest(form["code_verifier"].orEmpty().toByteArray()))
            when {
                challenge != request["code_challenge"] -> oauthError(403, "invalid_grant", "Failed to verify code verifier")
                form["redirect_uri"] != request["redirect_uri"] -> oauthError(403, "invalid_grant", "Invalid redirect_uri")
                else -> Reply(200, tokens(user, request["client_id"].orEmpty(), request["nonce"], true).toString())
            }
        }
        "refresh_token" -> refreshTokens[form["refresh_token"]]?.let { Reply(200, tokens(it, form["client_id"].orEmpty(), null, false).toString()) }
            ?: oauthError(403, "invalid_grant", "Unknown or invalid refresh token.")
        else -> oauthError(403, "unsupported_grant_type", "Unsupported grant type")
    }

    /** Ends a refresh token's use, as the service does when a session is revoked. */
    @Synchronized
    fun revoke(refreshToken: String) {
        refreshTokens.remove(refreshToken)
    }

    private fun tokens(user: JsonObject, clientId: String, nonce: String?, withRefresh: Boolean) = JsonObject().apply {
        val access = UUID.randomUUID().toString()
        // Access tokens stay in this map while the server runs, so /userinfo still accepts them
        // after expires_in, unlike Auth0, which answers 401 to an expired token.
        accessTokens[access] = user
        val now = System.currentTimeMillis() / 1000
        val idClaims = JsonObject().apply {
            addProperty("iss", ISSUER)
            addProperty("sub", "auth0|${user.str("customerId")}")
            addProperty("aud", clientId)
            addProperty("iat", now)
            addProperty("exp", now + TOKEN_LIFETIME)
            nonce?.let { addProperty("nonce", it) }
            addProperty("email", user.str("email"))
        }
        addProperty("access_token", access)
        addProperty("id_token", jwt(idClaims))
        addProperty("token_type", "Bearer")
        addProperty("expires_in", TOKEN_LIFETIME)
        addProperty("scope", "openid profile email offline_access")
        if (withRefresh) addProperty("refresh_token", UUID.randomUUID().toString().also { refreshTokens[it] = user })
    }

    /** The user's claims: the service's own namespaced ones carry the customer id, the mail hash and the names. */
    private fun claims(user: JsonObject) = JsonObject().apply {
        addProperty("sub", "auth0|${user.str("customerId")}")
        addProperty("email", user.str("email"))
        addProperty("email_verified", true)
        addProperty("nickname", user.str("pseudo"))
        addProperty("name", "${user.str("firstName")} ${user.str("lastName")}")
        addProperty("${ISSUER}djazid", user.str("customerId"))
        addProperty("${ISSUER}hash", MessageDigest.getInstance("SHA-256").digest(user.str("email").lowercase().toByteArray())
            .joinToString("") { "%02x".format(it) })
        add("${ISSUER}user_metadata", JsonObject().apply {
            addProperty("first_name", user.str("firstName"))
            addProperty("last_name", user.str("lastName"))
        })
    }

    private fun jwt(claims: JsonObject): String {
        val b64 = Base64.getUrlEncoder().withoutPadding()
        val header = """{"alg":"RS256","typ":"JWT","kid":"$keyId"}"""
        val content = b64.encodeToString(header.toByteArray()) + "." + b64.encodeToString(claims.toString().toByteArray())
        val signature = Signature.getInstance("SHA256withRSA").apply { initSign(keys.private); update(content.toByteArray()) }.sign()
        return content + "." + b64.encodeToString(signature)
    }

    private fun jwks(): String {
        val key = keys.public as RSAPublicKey
        val b64 = Base64.getUrlEncoder().withoutPadding()
        fun unsigned(n: BigInteger) = n.toByteArray().let { if (it[0].toInt() == 0) it.copyOfRange(1, it.size) else it }
        return JsonObject().apply {
            add("keys", com.google.gson.JsonArray().apply {
                add(JsonObject().apply {
                    addProperty("kty", "RSA"); addProperty("use", "sig"); addProperty("alg", "RS256"); addProperty("kid", keyId)
                    addProperty("n", b64.encodeToString(unsigned(key.modulus)))
                    addProperty("e", b64.encodeToString(unsigned(key.publicExponent)))
                })
            })
        }.toString()
    }

    private fun redirect(to: String) = Reply(302, "", "text/plain", ByteArray(0), mapOf("Location" to to))

    private fun oauthError(status: Int, error: String, description: String) = Reply(status, JsonObject().apply {
        addProperty("error", error); addProperty("error_description", description)
    }.toString())

    private fun form(body: String): Map<String, String> = body.split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], "UTF-8") to URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
    }

    private fun json(body: String): Map<String, String> =
        JsonParser.parseString(body).asJsonObject.entrySet().associate { it.key to it.value.asString }

    private fun url(s: String) = URLEncoder.encode(s, "UTF-8")
    private fun html(s: String) = s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;")
    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString.orEmpty()
}
