/*
 * Holds the texts and display thresholds for a subscription-support banner, mapped from JSON keys
 * through Gson field names.
 */
package com.dranelor.liberation.firebase.objects

import com.google.gson.annotations.SerializedName

class BannerConf(@SerializedName("titlePromo") val titlePromo: String = "Soutenez-nous, abonnez-vous.",
                 @SerializedName("title") val title: String = "Soutenez-nous, ré-abonnez-vous.",
                 @SerializedName("description") val description: String = "Libération n'appartient plus à un groupe industriel et est à nouveau indépendant.",
                 @SerializedName("buttonText") val buttonText: String = "Je soutiens Libé",
                 @SerializedName("scrollPercentage") val scrollPercentage: Float = 0f,
                 @SerializedName("everyXArticles") val everyXArticles: Int = 0
)
