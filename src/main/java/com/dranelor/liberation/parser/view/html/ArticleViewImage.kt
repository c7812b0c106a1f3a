/*
 * HTML view tagged IMG that wraps a PhotoLibe; its data-class equality compares only photoLibe.
 */
package com.dranelor.liberation.parser.view.html

import com.dranelor.liberation.models.PhotoLibe

data class ArticleViewImage(val photoLibe: PhotoLibe) :
    ArticleViewHtml(tagName = TagName.IMG)
