/*
 * Provides the word-of-the-day feature flag, its home feed position and the word itself. The word
 * path reads a JSON string by key and hands it to realWordOFTheDayOrFallback. That method parses
 * the string and accepts it only when all four text fields are filled; any other outcome gives a
 * built-in word. The flag defaults to true and the position to InFeedSectioned(1, 7) when their
 * lookups return null.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.WordOfTheDayInterface
import com.dranelor.liberation.firebase.dto.WordOfTheDayFirebasePojo
import com.dranelor.liberation.firebase.objects.InFeedSectioned

class WordOfTheDayConfig(private val rc: FirebaseRCInterface) : WordOfTheDayInterface {
    private val tag = "WordOfTheDayConfig"

    override fun isWordOfTheDayActivated(): Boolean =
        rc.firebaseValueManager.boolValue("and_word_day_enabled") ?: true

    override fun fetchWordOfTheDayHomePosition(): InFeedSectioned {
        return rc.firebaseValueManager.inFeedSectionedValue("all_word_day_position_home")
            ?: InFeedSectioned(1, 7)
    }

    /**
     * drawableId is not applied to a parsed remote word; it only reaches the built-in one.
     */
    override fun fetchWordOfTheDay(drawableId: Int): WordOfTheDayFirebasePojo {
        val jsonWordOfTheDay = rc.firebaseValueManager.stringValue("all_word_day")
        return realWordOFTheDayOrFallback(jsonWordOfTheDay, drawableId)
    }

    // Falls back to a built-in word when the remote JSON is missing, invalid or incomplete
    fun realWordOFTheDayOrFallback(
        jsonWordOfTheDay: String?,
        drawableId: Int
    ): WordOfTheDayFirebasePojo {
        var realWord: WordOfTheDayFirebasePojo? = null
        // Null or empty input skips Gson entirely, so realWord stays null and the fallback below
        // applies.
        if (!jsonWordOfTheDay.isNullOrEmpty()) {
            try {
                val pojo: WordOfTheDayFirebasePojo? = JsonProvider.gson.fromJson(
                    jsonWordOfTheDay,
                    WordOfTheDayFirebasePojo::class.java
                )
                // A pojo with, say, an empty subtitle parses without error but is still rejected,
                // which leaves realWord null.
                if (pojo != null && !pojo.word.isNullOrEmpty() && !pojo.title.isNullOrEmpty() && !pojo.subtitle.isNullOrEmpty() && !pojo.image_url.isNullOrEmpty()) {
                    realWord = pojo
                }
            } catch (exception: JsonIOException) {
                Log.e(tag, "ALL_WORD_DAY json in remote config seems to be incorrect", exception)
            } catch (exception: JsonSyntaxException) {
                Log.e(tag, "ALL_WORD_DAY json in remote config seems to be incorrect", exception)
            }
        }

        if (realWord == null) {
            // The fallback has an empty image URL and carries drawableId, unlike an accepted
            // remote word, which must have a non-empty image_url.
            realWord = WordOfTheDayFirebasePojo(
                "Aptonyme",
                "Néologisme formé sur apte « approprié », et du suffixe - onyme « nom »",
                "Nom de famille ou un prénom possédant un sens lié à la personne qui le porte, "
                    + "le plus souvent en relation avec son métier ou ses occupations.",
                "", drawableId
            )
        }

        return realWord
    }
}
