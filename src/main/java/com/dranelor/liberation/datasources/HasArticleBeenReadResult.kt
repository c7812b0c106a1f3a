package com.dranelor.liberation.datasources

/**
 * Indique si l'article [articleId] a déjà été lu ([hasBeenRead])
 */
data class HasArticleBeenReadResult(val hasBeenRead: Boolean,
                                    val articleId: String)
