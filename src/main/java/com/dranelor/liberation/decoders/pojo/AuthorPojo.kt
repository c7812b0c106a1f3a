/*
 * Carries an author's nullable first name, last name, title and signature.
 */
package com.dranelor.liberation.decoders.pojo

data class AuthorPojo(
    val first_name: String?,
    val last_name: String?,
    val title: String?,
    val signature: String?
)
