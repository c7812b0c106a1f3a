/*
 * One PDF edition item with an id, a date, an optional photo, a version and a main flag.
 */
package com.dranelor.liberation.models.view

import com.dranelor.liberation.models.PhotoLibe

data class InfeedPdfItemView(
    val id: String,
    val date: String,
    val photo: PhotoLibe?,
    val version: String,
    val isMain: Boolean
) : InfeedBlock(INFEED_PDF)
