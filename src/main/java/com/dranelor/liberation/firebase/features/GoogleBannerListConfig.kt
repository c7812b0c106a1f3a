package com.dranelor.liberation.firebase.features

import android.util.Log
import androidx.annotation.VisibleForTesting
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.GoogleBannerListConfigInterface
import com.dranelor.liberation.firebase.objects.ArticleGoogleAdBanner
import com.dranelor.liberation.firebase.objects.PageGoogleAdBanner
import com.dranelor.liberation.firebase.objects.infeeds.ArticleBannerPosition
import com.dranelor.liberation.firebase.objects.infeeds.InfeedConfig
import com.dranelor.liberation.firebase.objects.infeeds.InfeedKeys
import com.dranelor.liberation.firebase.objects.infeeds.PageBannerPosition
import org.json.JSONArray
import org.json.JSONException
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLDecoder

/**
 * Fetcher for infeeds configuration
 *
 * You need to pass Remote config implementation in constructor
 */
class GoogleBannerListConfig(private var rc: FirebaseRCInterface) : GoogleBannerListConfigInterface {

    /**
     * Taken from the runtime class, so a subclass logs under its own name.
     */
    private val tag = this::class.java.simpleName

    /**
     * Enum list type used to fetch the correct [InfeedKeys] of [InfeedConfig] list of this class
     */
    enum class ListType {
        /**
         * Each value selects one home, sub home or rubric pair of position map and key config.
         * Article lists are handled separately through ArticleType.
         */
        HOME,
        SUB_HOME,
        RUBRIC
    }

    /**
     * LinkedHashMap keeps the first insertion order of each type. Overwriting a type keeps its
     * original slot.
     */
    var googleBannerPositionListForHome = LinkedHashMap<String, PageBannerPosition>()
    var googleBannerPositionListForSubHome = LinkedHashMap<String, PageBannerPosition>()
    var googleBannerPositionListForRubric = LinkedHashMap<String, PageBannerPosition>()
    var googleBannerPositionListForArticle = LinkedHashMap<String, ArticleBannerPosition>()
    var googleBannerPositionListForArticleCheckNews = LinkedHashMap<String, ArticleBannerPosition>()
    var googleBannerPositionListForArticleLive = LinkedHashMap<String, ArticleBannerPosition>()

    /**
     * These start empty, so until a fetch succeeds every config lookup returns null.
     */
    var googleAdsHomeConfig: InfeedConfig = InfeedConfig()
    var googleAdsArticleConfig: InfeedConfig = InfeedConfig()
    var googleAdsRubricConfig: InfeedConfig = InfeedConfig()
    var googleAdsSubHomeConfig: InfeedConfig = InfeedConfig()

    /**
     * Fetch all infeeds position and config for banner
     * @param isTablet must be true if is tablet, else false
     */
    fun fetchGoogleBannersConfig(isTablet: Boolean) {
        // Each section catches its own parse errors, so a failure in one never stops the others
        // from being fetched.
        fetchGoogleBannersHomeList(isTablet)
        fetchGoogleBannersRubricList(isTablet)
        fetchGoogleBannersSubHomeList(isTablet)
        fetchGoogleBannersArticleList(isTablet)
    }

    /**
     * Fetch home banner position and config for banner
     */
    private fun fetchGoogleBannersHomeList(isTablet: Boolean) {
        // Positions are fetched separately from the ad unit config, and each can fail without
        // affecting the other. A banner is only built when both have an entry of the same type.
        fetchBannerPosition(rc.firebaseValueManager.stringValue(getHomeKey(isTablet)), googleBannerPositionListForHome)
        val defaultValue =
            "[{\"type\":\"paveHaut\",\"format_id\":\"YOUR_HOME_PAVE_HAUT_AD_UNIT_ID\"},{\"type\":\"paveBas\",\"format_id\":\"YOUR_HOME_PAVE_BAS_AD_UNIT_ID\"},{\"type\":\"abo\",\"format_id\":\"YOUR_HOME_PAVE_AUTOPROMO_AD_UNIT_ID\"},{\"type\":\"paveBas2\",\"format_id\":\"YOUR_HOME_PAVE_BAS2_AD_UNIT_ID\"}]"

        // The default is used only when the remote value is null. A non-null value that is not a
        // JSON array throws JSONException, which is logged, and the previous googleAdsHomeConfig
        // is kept.
        try {
            val jsonArray: JSONArray = if (isTablet) {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_tab_home_google_banner_conf")
                        ?: defaultValue
                )
            } else {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_mob_home_google_banner_conf")
                        ?: defaultValue
                )
            }

            // An empty or unparsable array yields an empty InfeedConfig, not null. The lookups by
            // type then find nothing and every home banner returns null.
            googleAdsHomeConfig = getBannerConfigList(jsonArray) ?: InfeedConfig()
        } catch (e: JSONException) {
            Log.e(tag, "JSONException when parsing google ads home config", e)
            return
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag, "UnsupportedEncodingException when parsing google ads home config", e)
            return
        }
    }

    /**
     * Fetch sub home banner position and config for banner
     */
    private fun fetchGoogleBannersSubHomeList(isTablet: Boolean) {
        fetchBannerPosition(rc.firebaseValueManager.stringValue(getSubHomeKey(isTablet)), googleBannerPositionListForSubHome)
        val defaultValue =
            "[{\"type\":\"paveHaut\",\"format_id\":\"YOUR_LIST_PAVE_HAUT_AD_UNIT_ID\"},{\"type\":\"paveBas\",\"format_id\":\"YOUR_LIST_PAVE_BAS_AD_UNIT_ID\"},{\"type\":\"abo\",\"format_id\":\"YOUR_LIST_PAVE_AUTOPROMO_AD_UNIT_ID\"},{\"type\":\"paveBas2\",\"format_id\":\"YOUR_LIST_PAVE_BAS2_AD_UNIT_ID\"}]"

        try {
            val jsonArray: JSONArray = if (isTablet) {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_tab_subhome_google_banner_conf")
                        ?: defaultValue
                )
            } else {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_mob_subhome_google_banner_conf")
                        ?: defaultValue
                )
            }


            // As with home, a failed parse above returns before this assignment, so the previous
            // sub home config stays in place.
            googleAdsSubHomeConfig = getBannerConfigList(jsonArray) ?: InfeedConfig()
        } catch (e: JSONException) {
            Log.e(tag, "JSONException when parsing google ads rubric config", e)
            return
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag, "UnsupportedEncodingException when parsing google ads rubric config", e)
            return
        }
    }

    /**
     * Fetch banner position and config for banner rubric
     */
    private fun fetchGoogleBannersRubricList(isTablet: Boolean) {
        fetchBannerPosition(rc.firebaseValueManager.stringValue(getRubricKey(isTablet)), googleBannerPositionListForRubric)
        val defaultValue =
            "[{\"type\":\"paveHaut\",\"format_id\":\"YOUR_LIST_PAVE_HAUT_AD_UNIT_ID\"},{\"type\":\"paveBas\",\"format_id\":\"YOUR_LIST_PAVE_BAS_AD_UNIT_ID\"},{\"type\":\"abo\",\"format_id\":\"YOUR_LIST_PAVE_AUTOPROMO_AD_UNIT_ID\"},{\"type\":\"paveBas2\",\"format_id\":\"YOUR_LIST_PAVE_BAS2_AD_UNIT_ID\"}]"

        try {
            val jsonArray: JSONArray = if (isTablet) {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_tab_rubric_google_banner_conf")
                        ?: defaultValue
                )
            } else {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_mob_rubric_google_banner_conf")
                        ?: defaultValue
                )
            }


            // As with home, a failed parse above returns before this assignment, so the previous
            // rubric config stays in place.
            googleAdsRubricConfig = getBannerConfigList(jsonArray) ?: InfeedConfig()
        } catch (e: JSONException) {
            Log.e(tag, "JSONException when parsing google ads rubric config", e)
            return
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag, "UnsupportedEncodingException when parsing google ads rubric config", e)
            return
        }
    }

    /**
     * Fetch article banner position and config for banner
     */
    private fun fetchGoogleBannersArticleList(isTablet: Boolean) {

        // Each article variant reads its own remote key into its own map. A bad value for one
        // leaves the other two untouched.
        fetchArticleBannerPosition(rc.firebaseValueManager.stringValue(getArticleKey(isTablet)), googleBannerPositionListForArticle)
        fetchArticleBannerPosition(rc.firebaseValueManager.stringValue(getArticleCheckNewsKey(isTablet)), googleBannerPositionListForArticleCheckNews)
        fetchArticleBannerPosition(rc.firebaseValueManager.stringValue(getArticleLiveKey(isTablet)), googleBannerPositionListForArticleLive)

        val defaultValue =
            "[{\"type\":\"paveHaut\",\"format_id\":\"YOUR_ARTICLE_PAVE_HAUT_AD_UNIT_ID\"},{\"type\":\"paveHaut2\",\"format_id\":\"YOUR_ARTICLE_PAVE_HAUT2_AD_UNIT_ID\"}]"

        try {
            val jsonArray: JSONArray = if (isTablet) {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_tab_article_google_banner_conf")
                        ?: defaultValue
                )
            } else {
                JSONArray(
                    rc.firebaseValueManager.stringValue("and_mob_article_google_banner_conf")
                        ?: defaultValue
                )
            }
            // One key config serves the normal, check news and live position maps alike.
            googleAdsArticleConfig = getBannerConfigList(jsonArray) ?: InfeedConfig()
        } catch (e: JSONException) {
            Log.e(tag, "JSONException when parsing google ads home config", e)
            return
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag, "UnsupportedEncodingException when parsing google ads home config", e)
            return
        }
    }

    /**
     * Fetch banner position list depending on [keyValue]. then parse this list of positions
     * @param list list to populate with banner position
     */
    private fun fetchArticleBannerPosition(keyValue: String?, list: LinkedHashMap<String, ArticleBannerPosition>) {
        // Unlike the page position maps, this map is never cleared. A fetch only adds or
        // overwrites entries by type, so types missing from a later value keep their older
        // position.
        try {
            // A TypeToken is needed because the element type of List is erased at runtime, and
            // Gson could not otherwise build ArticleBannerPosition items.
            val type: Type = object : TypeToken<List<ArticleBannerPosition?>?>() {}.type
            val configPosition = JsonProvider.gson.fromJson<List<ArticleBannerPosition>>(keyValue, type)
            for (item in (configPosition ?: return).filterNotNull()) {
                // The type string is the key. A later item with the same type overwrites an
                // earlier one.
                list[item.type] = item
            }
        } catch (e: JsonParseException) {
            Log.e(tag, "JsonParseException when parsing article google ads positions", e)
            return
        }
    }

    /**
     * Fetch banner position list depending on [keyValue]. then parse this list of positions
     * @param bannerPositionList list to populate with banner position
     */
    fun fetchBannerPosition(keyValue: String?, bannerPositionList: LinkedHashMap<String, PageBannerPosition>) {
        try {
            // If keyValue is not a JSON array, the exception is thrown here, before
            // setPositionListWithArray clears the map. The positions from the previous fetch are
            // then kept unchanged.
            val firebaseBannerPositionList = JSONArray(keyValue ?: return)
            setPositionListWithArray(bannerPositionList, firebaseBannerPositionList)
        } catch (e: JSONException) {
            Log.e(tag, "JSONException when parsing banner position with key $keyValue", e)
            return
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag, "UnsupportedEncodingException when parsing banner position with key $keyValue", e)
            return
        }
    }

    /**
     * Populate [PageBannerPosition] list from the intern [List] of banner
     */
    private fun setPositionListWithArray(list: LinkedHashMap<String, PageBannerPosition>, array: JSONArray) {
        for (i in 0 until array.length()) {
            try {
                // Each element is replaced by its URL-decoded text before parsing, so objects are
                // first turned into their JSON text. Entries may therefore arrive percent-encoded:
                // "%22" becomes a quote, and a literal '+' becomes a space. If decoding fails, the
                // element is left as it was and still gets parsed below.
                array.put(i, URLDecoder.decode(array[i].toString(), "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                Log.e(tag, "UnsupportedEncodingException when URLDecoding array[$i]")
            } catch (e: IllegalArgumentException) {
                Log.e(tag, "IllegalArgumentException when URLDecoding array[$i]")
            }
        }
        // There's no refresh, we clean up the internal list & populate it.
        list.clear()
        // Items that fail isValid() or don't parse are skipped one by one, so one bad entry never
        // drops the others. If several entries share a type, the last one wins.
        for (i in 0 until array.length()) {
            try {
                val positionJson = array.optString(i) ?: ""
                val infeedPositionItem = JsonProvider.gson.fromJson<PageBannerPosition>(positionJson, PageBannerPosition::class.java)
                if (infeedPositionItem != null && infeedPositionItem.isValid()) {
                    list[infeedPositionItem.type] = infeedPositionItem
                }
            } catch (e: JsonSyntaxException) {
                Log.e(tag, "Erreur parsing Firebase json", e)
            }
        }
    }

    /**
     * Create [InfeedConfig] object which is a list of [InfeedKeys]
     * @param jsonArray json array to parse
     * @return config created from json, or null if the list is empty or invalid
     */
    @VisibleForTesting
    fun getBannerConfigList(jsonArray: JSONArray): InfeedConfig? {
        // Returns null both for an empty array and for JSON that Gson cannot map to InfeedKeys.
        // Callers turn that null into an empty InfeedConfig.
        try {
            val type = object : TypeToken<List<InfeedKeys?>?>() {}.type
            val endResult: List<InfeedKeys> =
                JsonProvider.gson.fromJson(jsonArray.toString(), type)

            return if (endResult.isEmpty()) {
                null
            } else {
                InfeedConfig(endResult)
            }
        } catch (e: JsonSyntaxException) {
            Log.e(tag, "Erreur parsing banner config json", e)
            return null
        }
    }

    /**
     * Create [PageGoogleAdBanner] with [InfeedKeys] and [PageBannerPosition]
     * @return model object created from [InfeedKeys] and [PageBannerPosition]
     * @see InfeedKeys
     * @see PageBannerPosition
     */
    fun createBanner(
        keys: InfeedKeys?,
        position: PageBannerPosition?
    ): PageGoogleAdBanner? {
        // Both parts are required: the ad unit id comes from keys, while the type, section and
        // frequency come from position.
        if (keys == null || position == null) return null
        return PageGoogleAdBanner(
            position.type,
            keys.formatId,
            position.section,
            position.afterArticle,
            position.everyXArticles
        )
    }

    /**
     * Get first banner position depending on [ListType]
     * @return First banner position depending on [ListType]
     * @see ListType
     */
    fun getBannerOnePosition(listType: ListType): PageBannerPosition? {
        return when (listType) {
            // The "type" strings here must match the "type" values in the remote position JSON:
            // "paveHaut" is the first banner, "paveBas" the second, "paveBas2" the third and "abo"
            // the abo pave.
            ListType.HOME -> googleBannerPositionListForHome["paveHaut"]
            ListType.SUB_HOME -> googleBannerPositionListForSubHome["paveHaut"]
            ListType.RUBRIC -> googleBannerPositionListForRubric["paveHaut"]
        }
    }

    /**
     * Get second banner position depending on [ListType]
     * @return Second banner position depending on [ListType]
     * @see ListType
     */
    fun getBannerTwoPosition(listType: ListType): PageBannerPosition? {
        return when (listType) {
            ListType.HOME -> googleBannerPositionListForHome["paveBas"]
            ListType.SUB_HOME -> googleBannerPositionListForSubHome["paveBas"]
            ListType.RUBRIC -> googleBannerPositionListForRubric["paveBas"]
        }
    }

    /**
     * Get third banner position depending on [ListType]
     * @return Third banner position depending on [ListType]
     * @see ListType
     */
    fun getbannerThreePosition(listType: ListType): PageBannerPosition? {
        return when (listType) {
            ListType.HOME -> googleBannerPositionListForHome["paveBas2"]
            ListType.SUB_HOME -> googleBannerPositionListForSubHome["paveBas2"]
            ListType.RUBRIC -> googleBannerPositionListForRubric["paveBas2"]
        }
    }

    /**
     * Get abo pave position depending on [ListType]
     * @return Abo pave position depending on [ListType]
     * @see ListType
     */
    fun getAboPavePosition(listType: ListType): PageBannerPosition? {
        return when (listType) {
            ListType.HOME -> googleBannerPositionListForHome["abo"]
            ListType.SUB_HOME -> googleBannerPositionListForSubHome["abo"]
            ListType.RUBRIC -> googleBannerPositionListForRubric["abo"]
        }
    }

    /**
     * Load first banner config depending on [listType]
     */
    @VisibleForTesting
    fun getFirstBannerConfig(listType: ListType): InfeedKeys? =
        when (listType) {
            ListType.HOME -> {
                // firstOrNull means that when several keys share a type, the first in remote order
                // wins. This is the opposite of the position maps, where the last one wins.
                googleAdsHomeConfig.keys.firstOrNull { it.type == "paveHaut" }
            }
            ListType.SUB_HOME -> {
                googleAdsSubHomeConfig.keys.firstOrNull { it.type == "paveHaut" }
            }
            ListType.RUBRIC ->
                googleAdsRubricConfig.keys.firstOrNull { it.type == "paveHaut" }
        }


    /**
     * Load second banner config depending on [listType]
     */
    @VisibleForTesting
    fun getSecondBannerConfig(listType: ListType): InfeedKeys? =
        when (listType) {
            ListType.HOME -> {
                googleAdsHomeConfig.keys.firstOrNull { it.type == "paveBas" }
            }
            ListType.SUB_HOME -> {
                googleAdsSubHomeConfig.keys.firstOrNull { it.type == "paveBas" }
            }
            ListType.RUBRIC -> {
                googleAdsRubricConfig.keys.firstOrNull { it.type == "paveBas" }
            }
        }


    /**
     * Load third banner config depending on [listType]
     */
    @VisibleForTesting
    fun getThirdBannerConfig(listType: ListType): InfeedKeys? =
        when (listType) {
            ListType.HOME -> {
                googleAdsHomeConfig.keys.firstOrNull { it.type == "paveBas2" }
            }
            ListType.SUB_HOME -> {
                googleAdsSubHomeConfig.keys.firstOrNull { it.type == "paveBas2" }
            }
            ListType.RUBRIC -> {
                googleAdsRubricConfig.keys.firstOrNull { it.type == "paveBas2" }
            }
        }

    /**
     * Load pave abo config depending on [listType]
     */
    @VisibleForTesting
    fun getAboPaveConfig(listType: ListType): InfeedKeys? =
        when (listType) {
            ListType.HOME -> {
                googleAdsHomeConfig.keys.firstOrNull { it.type == "abo" }
            }
            ListType.SUB_HOME -> {
                googleAdsSubHomeConfig.keys.firstOrNull { it.type == "abo" }
            }
            ListType.RUBRIC -> {
                googleAdsRubricConfig.keys.firstOrNull { it.type == "abo" }
            }
        }


    /**
     * Create and return a [List] of [ArticleGoogleAdBanner] depending on [ArticleType].
     * @see ArticleGoogleAdBanner
     * @see ArticleType
     */
    fun getGoogleBannersForArticle(articleType: ArticleType): List<ArticleGoogleAdBanner> {
        val articleGoogleBanners = ArrayList<ArticleGoogleAdBanner>()
        // LIVE and CHECK_NEWS have their own position maps. Every other article type uses the
        // normal article positions, but all three share one key config.
        val list = when (articleType) {
            ArticleType.LIVE -> googleBannerPositionListForArticleLive
            ArticleType.CHECK_NEWS -> googleBannerPositionListForArticleCheckNews
            else -> googleBannerPositionListForArticle
        }
        // Banner order follows the remote config keys, not the position map. A key with no
        // position of the same type is skipped. For example, keys [paveHaut, paveHaut2] with only
        // a paveHaut position give one banner.
        for(config in googleAdsArticleConfig.keys) {
            val adsFormat = list[config.type] ?: continue
            articleGoogleBanners.add(ArticleGoogleAdBanner(
                adsFormat.type,
                config.formatId,
                adsFormat.afterParagraph,
                adsFormat.everyXParagraph)
            )
        }

        return articleGoogleBanners
    }

    /**
     * Get a [PageGoogleAdBanner]. (check [getFirstBannerConfig])
     * @param listType for home/rubric lists
     */
    override fun getFirstBanner(listType: ListType): PageGoogleAdBanner? {
        // Returns null unless both a key config and a position exist for the same type. Either one
        // alone is not enough to show a banner.
        val config = getFirstBannerConfig(listType) ?: return null
        val banner = getBannerOnePosition(listType) ?: return null
        return createBanner(config, banner)
    }

    /**
     * Get a [PageGoogleAdBanner]. (check [getSecondBannerConfig])
     * @param listType for home/rubric lists
     */
    override fun getSecondBanner(listType: ListType): PageGoogleAdBanner? {
        val config = getSecondBannerConfig(listType) ?: return null
        val banner = getBannerTwoPosition(listType) ?: return null
        return createBanner(config, banner)
    }

    /**
     * Get a [PageGoogleAdBanner]. (check [getThirdBannerConfig])
     * @param listType for home/rubric lists
     */
    override fun getThirdBanner(listType: ListType): PageGoogleAdBanner? {
        val config = getThirdBannerConfig(listType) ?: return null
        val banner = getbannerThreePosition(listType) ?: return null
        return createBanner(config, banner)
    }

    /**
     * Get a [PageGoogleAdBanner]. (check [getAboPaveConfig])
     * @param listType for home/rubric lists
     */
    override fun getAboBanner(listType: ListType): PageGoogleAdBanner? {
        val config = getAboPaveConfig(listType) ?: return null
        val banner = getAboPavePosition(listType) ?: return null
        return createBanner(config, banner)
    }

    /**
     * Get check news article banner position key depending on [isTablet]
     * @param isTablet pass true if the device is a tablet
     */
    fun getArticleCheckNewsKey(isTablet: Boolean) =
        if (isTablet) "and_tab_article_checknews_google_banner_position" else "and_mob_article_checknews_google_banner_position"

    /**
     * Get normal article banner position key depending on [isTablet]
     * @param isTablet pass true if the device is a tablet
     */
    fun getArticleKey(isTablet: Boolean) =
        if (isTablet) "and_tab_article_google_banner_position" else "and_mob_article_google_banner_position"

    /**
     * Get live article banner position key depending on [isTablet]
     * @param isTablet pass true if the device is a tablet
     */
    fun getArticleLiveKey(isTablet: Boolean) =
        if (isTablet) "and_tab_article_live_google_banner_position" else "and_mob_article_live_google_banner_position"

    /**
     * Get home banner position key depending on [isTablet]
     * @param isTablet pass true if the device is a tablet
     */
    fun getHomeKey(isTablet: Boolean) =
        if (isTablet) "and_tab_home_google_banner_position" else "and_mob_home_google_banner_position"

    /**
     * Get rubric banner position key depending on [isTablet]
     * @param isTablet pass true if the device is a tablet
     */
    fun getRubricKey(isTablet: Boolean) =
        if (isTablet) "and_tab_rubric_google_banner_position" else "and_mob_rubric_google_banner_position"


    /**
     * Get sub home list banner position key depending on [isTablet]
     * @param isTablet pass true if the device is a tablet
     */
    fun getSubHomeKey(isTablet: Boolean) =
        if (isTablet) "and_tab_subhome_google_banner_position" else "and_mob_subhome_google_banner_position"
}
