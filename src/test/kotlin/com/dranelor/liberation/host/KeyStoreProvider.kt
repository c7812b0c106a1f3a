/*
 * Registers a JCA provider named AndroidKeyStore whose KeyStore and RSA KeyPairGenerator services
 * share one in-memory map from alias to private key and certificate. Generator adds to the map
 * when it makes a pair from a spec. Store reads and edits the same map, so a pair generated under
 * an alias is found through any KeyStore instance of this provider. install must run before code
 * asks the JCA for either service by this provider name.
 */
package com.dranelor.liberation.host

import java.math.BigInteger
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.PrivateKey
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.security.auth.x500.X500Principal
import org.bouncycastle.x509.X509V3CertificateGenerator

/**
 * The phone's "AndroidKeyStore": the key store and RSA key-pair generator that the system installs for every app
 * (apps' credential stores keep their keys there). Robolectric has none. Keys live in this JVM's memory, as the
 * phone's live in its secure hardware; a generated pair gets the self-signed certificate its
 * KeyGenParameterSpec describes. Call [install] before the app needs it (the runner and tests do).
 */
class KeyStoreProvider : Provider(NAME, "1.0", "the phone's key store") {
    init {
        // Each service builds its engine in newInstance, so every getInstance call gets a fresh
        // Store or Generator; they share state only through entries.
        putService(object : Service(this, "KeyStore", NAME, Store::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Store()
        })
        putService(object : Service(this, "KeyPairGenerator", "RSA", Generator::class.java.name, null, null) {
            override fun newInstance(constructorParameter: Any?): Any = Generator()
        })
    }

    companion object {
        const val NAME = "AndroidKeyStore"
        /**
         * The map is shared by all engines and threads, hence synchronized; insertion order makes
         * engineAliases list aliases in the order they were first added.
         */
        private val entries = Collections.synchronizedMap(LinkedHashMap<String, Pair<PrivateKey, Certificate>>())

        fun install() {
            // a provider of an earlier sandbox knows that sandbox's classes: this one replaces it
            Security.removeProvider(NAME)
            Security.addProvider(KeyStoreProvider())
        }
    }

    class Store : KeyStoreSpi() {
        /**
         * The password is ignored; an unknown alias yields null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = entries[alias]?.first
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = entries[alias]?.let { arrayOf(it.second) }
        override fun engineGetCertificate(alias: String): Certificate? = entries[alias]?.second
        override fun engineGetEntry(alias: String, protection: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            entries[alias]?.let { KeyStore.PrivateKeyEntry(it.first, arrayOf(it.second)) }
        /**
         * No creation date is stored, so any known alias reports the current time.
         */
        override fun engineGetCreationDate(alias: String): Date? = entries[alias]?.let { Date() }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>) {
            // Only the first certificate of the chain is kept, and the key must be a PrivateKey or
            // the cast throws ClassCastException.
            entries[alias] = (key as PrivateKey) to chain[0]
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>) =
            throw UnsupportedOperationException("the phone's key store takes no encoded keys")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("the phone's key store keeps key pairs only")
        override fun engineDeleteEntry(alias: String) { entries.remove(alias) }
        /**
         * The keys are copied first, so the enumeration does not walk the live map while another
         * thread changes it.
         */
        override fun engineAliases() = Collections.enumeration(entries.keys.toList())
        override fun engineContainsAlias(alias: String) = entries.containsKey(alias)
        override fun engineSize() = entries.size
        override fun engineIsKeyEntry(alias: String) = entries.containsKey(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        /**
         * Linear search over the entries, comparing each stored certificate with equals.
         */
        override fun engineGetCertificateAlias(cert: Certificate): String? = entries.entries.firstOrNull { it.value.second == cert }?.key
        /**
         * Storing and loading do nothing: the entries live only in this JVM's memory and vanish
         * with it.
         */
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) = Unit
    }

    /** Makes an RSA pair under the spec's alias (android.security.keystore.KeyGenParameterSpec, read by its getters). */
    class Generator : KeyPairGeneratorSpi() {
        /**
         * Set by initialize(params); generateKeyPair reads it through get, whose !! throws if
         * initialize was never called.
         */
        private var spec: AlgorithmParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) =
            throw UnsupportedOperationException("the phone's key store needs a KeyGenParameterSpec")

        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params
        }

        /**
         * Calls the named public no-argument getter on whatever spec object was given; a missing
         * getter throws NoSuchMethodException.
         */
        private fun get(name: String): Any? = spec!!.javaClass.getMethod(name).invoke(spec)

        override fun generateKeyPair(): KeyPair {
            // A key size of zero or below falls back to 2048 bits; a spec reporting -1, for
            // example, yields a 2048-bit pair.
            val size = (get("getKeySize") as Int).takeIf { it > 0 } ?: 2048
            val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(size) }.generateKeyPair()
            val subject = get("getCertificateSubject") as X500Principal
            @Suppress("DEPRECATION")
            val certificate = X509V3CertificateGenerator().apply {
                setSerialNumber(get("getCertificateSerialNumber") as BigInteger)
                // The issuer equals the subject and the certificate is signed below with the
                // pair's own private key, so it is self-signed.
                setIssuerDN(subject)
                setSubjectDN(subject)
                setNotBefore(get("getCertificateNotBefore") as Date)
                setNotAfter(get("getCertificateNotAfter") as Date)
                setPublicKey(pair.public)
                setSignatureAlgorithm("SHA256withRSA")
            }.generate(pair.private)
            // Stored under the spec's alias, replacing any earlier pair with that alias.
            entries[get("getKeystoreAlias") as String] = pair.private to certificate
            return pair
        }
    }
}
