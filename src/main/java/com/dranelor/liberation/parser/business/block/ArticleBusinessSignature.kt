/*
 * Data block carrying a signature's authors and publication and update dates; each may be null.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.common.models.Author

data class ArticleBusinessSignature(val authorsList: List<Author>?,
                                    val publicationDate: String?,
                                    val updateDate: String?) : ArticleBusinessBlock()
