package com.dranelor.liberation.managers

/**
 * ArticleManager used to save the article access token
 */
object ArticleManager {
    /**
     * Null until a token is stored; one value shared by the whole process.
     */
    var token: String? = null
}
