/*
 * Null-skipping list adders and a parser that turns a URI's raw query into a key-value map.
 */
package com.dranelor.liberation.common.extensions

import java.net.URI
import java.util.HashMap

fun <T> ArrayList<T>.addIfNotNull(element: T?) {
    element?.let { add(element) }
}

fun <T> ArrayList<T>.addAllIfNotNull(collection: Collection<T>?) {
    collection?.let { addAll(collection) }
}

/**
 * Null when the URI has no query; keeps only pieces with exactly one "=", values left undecoded, a
 * repeated key keeping its last value, so "a=1&b&c=2=3&a=4" gives {a=4}.
 */
fun URI.queryMap(): Map<String, String>? {
    return rawQuery?.split("&")?.let {
        val map: MutableMap<String, String> = HashMap()
        for (i in it) {
            val param: List<String> = i.split("=")
            if (param.size == 2) {
                map[param[0]] = param[1]
            }
        }
        return map
    }
}
