/*
 * Declares an on/off switch for the word of the day, its position on the home feed, and a lookup
 * that takes a drawable id and may return null.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.dto.WordOfTheDayFirebasePojo
import com.dranelor.liberation.firebase.objects.InFeedSectioned

interface WordOfTheDayInterface {

    fun isWordOfTheDayActivated(): Boolean

    fun fetchWordOfTheDayHomePosition(): InFeedSectioned

    fun fetchWordOfTheDay(drawableId: Int): WordOfTheDayFirebasePojo?

}
