/*
 * Data block pairing a title with a non-null list of dropdown items.
 */
package com.dranelor.liberation.parser.business.block

import com.dranelor.liberation.datasources.DropdownItem

data class ArticleBusinessSpinnerBlock(
    val title: String,
    val spinnerItems: List<DropdownItem>) : ArticleBusinessBlock()
