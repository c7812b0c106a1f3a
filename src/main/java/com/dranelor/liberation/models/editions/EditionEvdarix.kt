package com.dranelor.liberation.models.editions

/**
 * A downloaded edition as listed: the values of its stored file row.
 */
data class EditionEvdarix(
    val id: String,
    val version: String,
    val isMain: Boolean,
    val date: String
) : EditionBlock(1)
