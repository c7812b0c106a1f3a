package com.dranelor.liberation.models.editions

/**
 * One row of the downloaded editions list. typeViewHolder 0 is the header, 1 an edition.
 */
sealed class EditionBlock(val typeViewHolder: Int)
