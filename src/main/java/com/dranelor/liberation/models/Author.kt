/*
 * Holds an author's name parts, title and signature as immutable strings.
 */
package com.dranelor.liberation.models

data class Author(
    val first_name: String,
    val last_name: String,
    val title: String,
    val signature: String
)
