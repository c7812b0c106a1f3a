/*
 * Process-wide mutable holder for one title, subtitle and URL, all initially null.
 */
package com.dranelor.liberation.models

object ArticleSharedData {
    var title: String? = null
    var subtitle: String? = null
    var url: String? = null
}
