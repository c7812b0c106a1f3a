/*
 * Provides news-feed settings read from remote config, each getter falling back to a hard-coded
 * value when the config value is null or, for strings, empty. Every call reads the config again,
 * so nothing is cached here.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.NewsFeedConfigInterface
import com.dranelor.liberation.firebase.objects.InFeedSectioned

class NewsFeedConfig(private var rc: FirebaseRCInterface) :
    NewsFeedConfigInterface {

    override fun fetchWebsiteNewsFeedUrl(): String {
        val websiteNewsFeedUrl: String? =
            rc.firebaseValueManager.stringValue("all_liberation_direct_url")
        if (websiteNewsFeedUrl.isNullOrEmpty()) return "https://www.newsroom.example/direct/"
        return websiteNewsFeedUrl
    }

    override fun fetchOpinionFooter(): String {
        val blockOpinionObject =
            rc.firebaseValueManager.blockOpinionObject("all_block_opinions")
        // The default footer text is used both when the opinion block is missing and when its
        // footer is null or empty.
        return if (blockOpinionObject?.footer.isNullOrEmpty()) {
            "Découvrir différents points de vue de l’actu"
        } else {
            blockOpinionObject?.footer.orEmpty()
        }
    }

    override fun fetchWebsiteNewsFeedItemUrl(): String {
        val websiteNewsFeedItemUrl: String? =
            rc.firebaseValueManager.stringValue("all_liberation_direct_element_url")
        if (websiteNewsFeedItemUrl.isNullOrEmpty()) {
            return "https://www.newsroom.example/direct/element/"
        }
        // Only the item URL is normalised with a trailing slash; the feed URL from
        // fetchWebsiteNewsFeedUrl is returned as configured.
        return appendBackslashToPath(websiteNewsFeedItemUrl)
    }

    override fun inFeedSectionedValue(): InFeedSectioned {
        return rc.firebaseValueManager.inFeedSectionedValue("all_newsfeed_position_home")
            ?: InFeedSectioned(0, 14, 0)
    }

    private fun appendBackslashToPath(path: String): String {
        // For example, ".../direct/element" becomes ".../direct/element/", while a path already
        // ending in '/' is returned unchanged.
        return if (path.isEmpty() || path[path.length - 1] == '/') path else "$path/"
    }

    override fun fetchNumberItemToDisplay(): Int {
        return rc.firebaseValueManager.intValue("all_newsfeed_number_item_display")
            ?: 3
    }

    override fun isActivated(): Boolean =
        rc.firebaseValueManager.boolValue("and_newsfeed_enabled") ?: true

}
