/*
 * Groups a page URL, a template name and three boolean generation flags.
 */
package com.dranelor.liberation.models

data class RequestBody(
    val url: String,
    val templateName: String,
    val forceRegeneration: Boolean,
    val loadProduction: Boolean,
    val parseOnly: Boolean
)
