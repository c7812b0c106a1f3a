/*
 * Supplies preset horizontal sections, each with a title and a relative contents path, and each
 * keeping the default of four articles to show. A separate factory builds a WebViewConfig for an
 * embedded results block.
 */
package com.dranelor.liberation.firebase.objects.infeeds

import com.google.gson.annotations.SerializedName
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.firebase.features.WebViewConfig

class SectionInfeedConf(
    @SerializedName("title")val title: String = "LA SÉLECTION ABONNÉS",
    @SerializedName("url")val url: String = "sections/101219/contents/",
    val numberOfArticleToShow: Int = 4,
) {
    companion object {
        /**
         * The when is exhaustive over HorizontalSectionType, so adding a value to that enum
         * requires a new branch here.
         */
        fun getSectionByType(sectionType: HorizontalSectionType): SectionInfeedConf {
          return when(sectionType) {
              HorizontalSectionType.SUBSCRIBERS -> SectionInfeedConf(
                  title = "LA SÉLECTION ABONNÉS",
                  url = "sections/101219/contents/"
              )
              HorizontalSectionType.PORTRAIT -> SectionInfeedConf(
                  title = "Les portraits de Gazetta",
                  url = "sections/67/contents/"
              )
              // Unlike the other presets, this path points to slideshows rather than a sections
              // contents listing.
              HorizontalSectionType.PICTURES -> SectionInfeedConf(
                  title = "En images",
                  url = "slideshows/"
              )
          }
        }

        fun getOpinionsSection() = SectionInfeedConf(
            title = "Opinions",
            url = "sections/200052/contents/"
        )

        /**
         * The arguments are positional, so their order must match WebViewConfig's constructor. The
         * second address only adds a timestamp query to the first.
         */
        fun getWebViewSection() = WebViewConfig(
            "Résultats",
            "https://statics.gazetta.example/medias/emailing/images/content/app_mobile/presidentielle_2022/bloc-elections.html",
            1,
            "Voir tout",
            "https://statics.gazetta.example/medias/emailing/images/content/app_mobile/presidentielle_2022/bloc-elections.html?timestamp=100",
            "300",
            "320"
        )
    }
}
