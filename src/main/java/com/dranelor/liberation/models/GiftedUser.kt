/*
 * Plain record tying an article ID to an email, a message, a signature and a user ID.
 */
package com.dranelor.liberation.models

data class GiftedUser(
        val articleId: String,
        val email: String,
        val message: String,
        val signature: String,
        val userId: String
)
