/*
 * Maps an access string to true unless it equals EVERYBODY, ignoring case.
 */
package com.dranelor.liberation.decoders

object AccessDecoder {

    fun convert(access: String): Boolean {
        return access.uppercase() != "EVERYBODY"
    }
}
