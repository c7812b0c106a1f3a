/*
 * Supplies string helpers: matching against a list of substrings, extracting a URL path segment,
 * SHA-256 hex hashing and building a hyphenated device id.
 */
package com.dranelor.liberation.tools.nativekotlin

import java.security.MessageDigest

class StringHelper {
    fun doesStringContainsValueInList(list: List<String>, searchIn: String): Boolean = list.any { searchIn.contains(it) }

    // Drops the fixed-length site prefix, then keeps the first path segment
    fun getRubricFromUrl(url: String): String = url.removeRange(0, 26).substringBefore("/")

    /**
     * A null input throws at the !! assertion; the result is 64 lowercase hex characters.
     */
    fun hashString(input: String?) = MessageDigest
        .getInstance("SHA-256")
        .digest(input!!.toByteArray())
        .fold("", { str, it -> str + "%02x".format(it) })

    private fun addCharAtIndex(input: String, c: Char, index: Int): String {
        val builder = StringBuilder(input)
        builder.insert(index, c)
        return builder.toString()
    }

    /**
     * Inputs shorter than four characters make insert throw; "abcdefgh" becomes the fixed prefix
     * plus "abcd-efgh".
     */
    fun deviceId(input: String) = "52575f36-fc64-4ed7-" + addCharAtIndex(input, '-', 4)
}
