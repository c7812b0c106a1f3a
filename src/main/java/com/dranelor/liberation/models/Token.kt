package com.dranelor.liberation.models

/**
 * Body of the gifted article content request: the gift token received in the link.
 */
data class Token(val token: String)
