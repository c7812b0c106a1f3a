/*
 * Content API contract: the base content and author URLs, plus an optional tags URL.
 */
package com.dranelor.liberation.firebase.base

interface BaseApiContentConfigInterface {
    val baseContentUrl: String
    val urlTags: String?
    val authorUrl: String
}
