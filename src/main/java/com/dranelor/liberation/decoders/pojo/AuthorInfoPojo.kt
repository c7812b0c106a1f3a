/*
 * Carries a single nullable author name decoded from JSON.
 */
package com.dranelor.liberation.decoders.pojo

data class AuthorInfoPojo(
    val name: String?
)
