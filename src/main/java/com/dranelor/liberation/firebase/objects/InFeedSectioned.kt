/*
 * Places a feed item by section and article index, with a repeat interval, and gives fixed
 * positions for home horizontal sections.
 */
package com.dranelor.liberation.firebase.objects

import com.google.gson.annotations.SerializedName
import com.dranelor.liberation.common.enums.HorizontalSectionType

open class InFeedSectioned(@SerializedName("section") val section: Int,
                           @SerializedName("after_article") val afterArticle: Int,
                           val everyXArticles: Int = -1)
{
    /**
     * everyXArticles is not checked, so (0, 0) is valid and (-1, 4) is not.
     */
    fun isValid() = section > -1 && afterArticle > -1

    companion object {
        fun getHomeHorizontalSectionByType(sectionType: HorizontalSectionType): InFeedSectioned {
            // The when is used as a value, so any new HorizontalSectionType entry needs a branch
            // here before the code compiles.
            return when (sectionType) {
                HorizontalSectionType.SUBSCRIBERS -> InFeedSectioned(2, 4)
                HorizontalSectionType.PORTRAIT -> InFeedSectioned(3, 4)
                HorizontalSectionType.PICTURES -> InFeedSectioned(4, 4)
            }
        }
    }
}
