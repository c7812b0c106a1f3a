/*
 * Nullable label and value strings; data class equality and hashing use both fields.
 */
package com.dranelor.liberation.decoders.pojo

data class AlternateName (
    val label: String?, val value: String?
)
