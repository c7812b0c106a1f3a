/*
 * Extracts the numeric article id from a URL on one of three allowed hosts, returning null for
 * other hosts, malformed URLs or no match.
 */
package com.dranelor.liberation.rules

import java.net.MalformedURLException
import java.net.URL

object GetIdFromLiberationUrlBR {
    
    private val ALLOWED_HOST = listOf("www.news-site.example", "news-site.example", "next.news-site.example")
    
    fun execute(rawUrl: String): String? {
        try {
            val urlInObject = URL(rawUrl)
            if (urlInObject.host in ALLOWED_HOST) {
                // Needs an underscore, then 5 to 8 digits, then only slashes to the end: for a
                // path ending in _1234567/ the group gives 1234567, while a trailing query string
                // prevents a match.
                val regex = Regex("[_](\\d{5}|\\d{6}|\\d{7}|\\d{8})[/]*$")
                val groups = regex.find(rawUrl)?.groupValues
                if (groups != null && groups.size == 2) {
                    return groups[1]
                }
            }
        } catch (e: MalformedURLException) { }
        
        return null
    }
}
