/*
 * Article block carrying an optional, mutable subtitle that starts out null.
 */
package com.dranelor.liberation.parser.business.block

data class ArticleBusinessChapeau(
    var subtitle: String? = null
) : ArticleBusinessBlock()
