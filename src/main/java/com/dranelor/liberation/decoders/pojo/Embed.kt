/*
 * Parsed model holding an optional config, null when the field is absent.
 */
package com.dranelor.liberation.decoders.pojo

data class Embed(
    val config: Config?
)
