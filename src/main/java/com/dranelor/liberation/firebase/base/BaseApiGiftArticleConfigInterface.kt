/*
 * Contract exposing the single base URL for gift-article requests.
 */
package com.dranelor.liberation.firebase.base

interface BaseApiGiftArticleConfigInterface {
    val baseGiftArticleUrl: String
}
