/*
 * Reads a content code and maps it to an access level string.
 */
package com.dranelor.liberation.decoders.pojo

import com.google.gson.annotations.SerializedName

data class ContentRestrictionPojo (
    @SerializedName("content_code")
    val contentCode : String?
)
{
    companion object{
        fun getAccess(contentRestrictionPojo: ContentRestrictionPojo?) : String? {
            // A null holder or code counts as open access; an empty or unknown code gives null.
            return when(contentRestrictionPojo?.contentCode)
            {
                "" ->  null
                null, "ouvert" -> "EVERYBODY"
                "ferme" -> "PREMIUM"
                else -> null
            }
        }
    }
}
