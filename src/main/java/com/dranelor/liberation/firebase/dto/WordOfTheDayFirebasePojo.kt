/*
 * Holds a word-of-the-day entry; drawableId defaults to zero and is mutable.
 */
package com.dranelor.liberation.firebase.dto

data class WordOfTheDayFirebasePojo(
    val word: String,
    val title: String,
    val subtitle: String,
    val image_url: String,
    var drawableId: Int = 0
 )
