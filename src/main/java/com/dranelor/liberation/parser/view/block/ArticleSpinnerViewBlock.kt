/*
 * Data-only article block pairing a title with its dropdown items.
 */
package com.dranelor.liberation.parser.view.block

import com.dranelor.liberation.datasources.DropdownItem

data class ArticleSpinnerViewBlock(
    val title: String,
    val spinnerItems: List<DropdownItem>,
) : ArticleViewBlock()
