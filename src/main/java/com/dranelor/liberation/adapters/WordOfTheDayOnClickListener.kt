/*
 * Callback interface that hands a clicked word-of-the-day block to its handler.
 */
package com.dranelor.liberation.adapters

import com.dranelor.liberation.models.view.Block

interface WordOfTheDayOnClickListener {
    fun onClick(wordOfTheDayView: Block.WordOfTheDayView)
}
