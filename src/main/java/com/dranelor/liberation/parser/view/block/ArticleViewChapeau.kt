/*
 * View-side block holding the optional subtitle shown as the chapeau.
 */
package com.dranelor.liberation.parser.view.block

data class ArticleViewChapeau(var subtitle: String? = null) : ArticleViewBlock()
