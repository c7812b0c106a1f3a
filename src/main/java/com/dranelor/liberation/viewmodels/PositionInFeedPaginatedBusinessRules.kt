/*
 * Inserts advertising and promotional blocks into a paginated feed of Block items, placing each
 * one after a given count of articles rather than at a given index. There are two separate paths:
 * initCounters then placeInfeedsIfPossible places a list of infeeds supplied by the caller, while
 * initAdsList then placeRubricAdsIfPossible builds Outbrain and Google banner lists from remote
 * config and interleaves them into each page. Both paths count articles with
 * getNumberOfArticleWorth and keep running totals across pages, so pages must be passed in display
 * order. refresh resets the infeed counters and the repeating Google ad, while initAdsList resets
 * the rubric ad counter.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.OutbrainConfigInterface
import com.dranelor.liberation.firebase.features.GoogleBannerListConfig.ListType
import com.dranelor.liberation.firebase.features.OutbrainConfig
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.parser.business.block.GoogleBannerBusinessBlock
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner

/**
 * Outbrain settings default to FirebaseRC.outbrainConfig, and Outbrain ads are only built when
 * that instance is an OutbrainConfig.
 */
class PositionInFeedPaginatedBusinessRules (private val outbrainConfig: OutbrainConfigInterface = FirebaseRC.outbrainConfig) {

    /**
     * Article total reached before the current page, used as the lower bound of the afterArticle
     * range considered for infeeds.
     */
    private var startCountingAt = 0
    /**
     * Running article total for placeRubricAdsIfPossible, kept across pages and reset only by
     * initAdsList, compared against each ad's afterArticle.
     */
    private var pageArticlesCount = 0
    /**
     * Articles in the page last passed to setupCounters.
     */
    private var totalItemCountInCurrentPage = 0
    /**
     * Running article total over every page passed to placeInfeedsIfPossible since initCounters or
     * refresh.
     */
    private var totalItemsCountInPaginationList = 0

    /**
     * Infeeds still waiting to be placed; placed entries are removed after each page.
     */
    private var infeeds: MutableList<Pair<Block, InFeedSectioned>> = mutableListOf()
    private var infeedsPlaced: MutableList<Pair<Block, InFeedSectioned>> = mutableListOf()

    /**
     * Candidates kept in insertion order: when several are due, firstOrNull picks the earliest
     * added.
     */
    private val outbrainAds: MutableList<Pair<Block, InFeedSectioned>> = mutableListOf()
    private val googleAds: MutableList<Pair<Block, InFeedSectioned>> = mutableListOf()
    /**
     * Google ad repeated every everyXArticles once set; while it is non-null, googleAds is no
     * longer checked.
     */
    private var googleAdForPagination: Pair<Block, InFeedSectioned>? = null

    /**
     * Récupère la liste des infeeds et définie le nombre d'article précédent au premier infeeds
     * @param startCountingAt il s'agit du dernier index de l'article de la liste précédente (connu lors de la pagination)
     */
    fun initCounters(startCountingAt: Int, adsList: MutableList<Pair<Block, InFeedSectioned>>){
        this.startCountingAt = startCountingAt
        totalItemsCountInPaginationList = startCountingAt
        // Keeps a reference to the caller's list, so removing placed infeeds also removes them
        // from adsList.
        infeeds = adsList
    }

    /**
     * Réinitialise les compteurs à 0
     */
    fun refresh(){
        totalItemsCountInPaginationList = 0
        totalItemCountInCurrentPage = 0
        startCountingAt = 0

        googleAdForPagination = null
    }

    /**
     * Place les infeeds dans la liste si c'est possible
     */
    fun placeInfeedsIfPossible(pageAdded: MutableList<Block>) {
        if(infeeds.isNotEmpty() && pageAdded.isNotEmpty()){
            // Must run first: it advances the totals and startCountingAt to this page's article
            // range, which the filter below relies on.
            setupCounters(pageAdded)
            infeeds.filter {
                (startCountingAt..(totalItemsCountInPaginationList)).contains(it.second.afterArticle)
            }.forEach {
                // Each insertion grows pageAdded, so later infeeds search a page that already
                // contains the blocks inserted before them.
                if (placeBlockInList(it.first, it.second.afterArticle, pageAdded))
                    infeedsPlaced.add(it)
            }
            // Placed infeeds are matched on both block and section and then removed, so the same
            // entry is not placed again on a later page.
            infeedsPlaced.toTypedArray().forEach { place ->
                val found = infeeds.firstOrNull { it.first == place.first && it.second == place.second }
                found?.apply { infeeds.remove(this) }
            }
        }
    }

    /**
     * Place l'infeed dans la liste si la position n'est pas + grande que le nombre d'article précédent + la taille de la nouvelle page
     */
    private fun placeBlockInList(
        infeed: Block,
        afterArticle: Int,
        pageAdded: MutableList<Block>
    ): Boolean {
        // Articles counted in this page before the current index.
        var compareArticle = 0
        // Inserts right after the first block whose running article count reaches afterArticle.
        // For example, with startCountingAt 10 and blocks worth 1 each, afterArticle 12 gives 11
        // at index 0 and 12 at index 1, so the infeed goes at index 2. An afterArticle of 0 or
        // less is never placed.
        pageAdded.forEachIndexed { index, block ->

            if (afterArticle > 0 && afterArticle <= startCountingAt + compareArticle + getNumberOfArticleWorth(
                    block
                )
            ) {
                pageAdded.add(index + 1, infeed)
                // Returning at once ends the loop over the list that was just modified.
                return true
            }
            compareArticle += getNumberOfArticleWorth(block)
        }

        // afterArticle lies beyond this page's articles.
        return false
    }

    /**
     * Set le compteur de mon article courant et du totalItem des listes
     */
    private fun setupCounters(pageAdded: MutableList<Block>) {
        totalItemCountInCurrentPage = 0
        pageAdded.forEach {
            val articleCount = getNumberOfArticleWorth(it)
            totalItemCountInCurrentPage += articleCount
            totalItemsCountInPaginationList += articleCount
        }
        // Position of the page's first article: a total of 15 with a page worth 5 gives 10.
        startCountingAt = totalItemsCountInPaginationList - totalItemCountInCurrentPage
        if (startCountingAt < 0) startCountingAt = 0
    }

    //region placementPublicite
    /**
     * Ajoute toutes les publicités aux différentes listes
     */
    fun initAdsList(
        googleAdsShouldBeUsed: Boolean,
        isTablet: Boolean,
        isUserPremium: Boolean,
        listType: ListType
    ) {
        // Clearing the lists and zeroing the counter makes each call start a new ad sequence.
        googleAds.clear()
        outbrainAds.clear()
        pageArticlesCount = 0

        handleOutbrainRecommendation(isUserPremium, isTablet, listType)

        handleGoogleAds(googleAdsShouldBeUsed, listType)

    }

    private fun handleGoogleAds(
        googleAdsShouldBeUsed: Boolean,
        listType: ListType
    ) {
        if (googleAdsShouldBeUsed) {
            // The order of the adds sets priority: first, second, the subscription banner as
            // TYPE_ABO_BANNER, then third. A banner that getter returns as null is skipped.
            FirebaseRC.googleBannerListConfig.getFirstBanner(listType)?.let { firstBanner ->
                googleAds.add(Pair(googleBannerToRubricBlock(
                    TypeViewHolder.TYPE_AD_BANNER,
                    firstBanner
                ), firstBanner))
            }
            FirebaseRC.googleBannerListConfig.getSecondBanner(listType)?.let { secondBanner ->
                googleAds.add(Pair(googleBannerToRubricBlock(
                    TypeViewHolder.TYPE_AD_BANNER,
                    secondBanner
                ), secondBanner))
            }
            FirebaseRC.googleBannerListConfig.getAboBanner(listType)?.let { aboBanner ->
                googleAds.add(Pair(googleBannerToRubricBlock(
                    TypeViewHolder.TYPE_ABO_BANNER,
                    aboBanner
                ), aboBanner))
            }
            FirebaseRC.googleBannerListConfig.getThirdBanner(listType)?.let { thirdBanner ->
                googleAds.add(Pair(googleBannerToRubricBlock(
                    TypeViewHolder.TYPE_AD_BANNER,
                    thirdBanner
                ), thirdBanner))
            }
        }
    }

    private fun handleOutbrainRecommendation(
        isUserPremium: Boolean,
        isTablet: Boolean,
        listType: ListType
    ) {
        // Requires Outbrain to be activated, the premium rule to allow this user and a concrete
        // OutbrainConfig; failing any check leaves outbrainAds empty.
        if (outbrainConfig.isOutbrainActivated &&
            DisplayForStatus.isDisplayable(isUserPremium, outbrainConfig.fetchInFeedOutbrainPremiumRule())
        ) {
            (outbrainConfig as? OutbrainConfig)?.let { outbrainConfig ->

                val outbrainPositions =  if (listType == ListType.RUBRIC) {
                    // Positions are chosen by list type (rubric or sub-home) and by device (tablet
                    // or mobile).
                    if (isTablet) {
                        outbrainConfig.fetchOutbrainTabletRubricPositions()
                    } else {
                        outbrainConfig.fetchOutbrainMobileRubricPositions()
                    }
                } else {
                    if (isTablet) {
                        outbrainConfig.fetchOutbrainTabletSubHomePositions()
                    } else {
                        outbrainConfig.fetchOutbrainMobileSubHomePositions()
                    }
                }

                // Each configured position becomes one recommendation block built from its
                // widgetId.
                outbrainPositions.forEach { position ->
                    outbrainAds.add(
                        Pair(
                            Block.OutbrainRecommendationBlockView(position.widgetId),
                            InFeedSectioned(position.section, position.position)
                        )
                    )
                }

            }
        }
    }

    /**
     * Ajoute les publicités de la liste principale
     */
    fun placeRubricAdsIfPossible(pageAdded: MutableList<Block>): MutableList<Block> {
        outbrainAds.forEach { if (it.first is Block.OutbrainRecommendationBlockView) (it.first as Block.OutbrainRecommendationBlockView) }
        // With no ads or an empty page, pageAdded itself is returned and the counter does not
        // advance.
        if (outbrainAds.isNotEmpty() || googleAds.isNotEmpty()) {
            if(pageAdded.isNotEmpty()){

                // New list holding the page blocks interleaved with ads: after each block come at
                // most one Google ad and then at most one Outbrain ad.
                val adsToAdd: MutableList<Block> = mutableListOf()

                pageAdded.forEach {
                    adsToAdd.add(it)
                    // The counter spans all pages since initAdsList, so afterArticle refers to the
                    // whole feed.
                    pageArticlesCount += getNumberOfArticleWorth(it)

                    val ob =
                        outbrainAds.firstOrNull { ob -> ob.second.afterArticle <= pageArticlesCount }

                    val goog =
                        googleAds.firstOrNull { goog -> goog.second.afterArticle <= pageArticlesCount }

                    googleAdForPagination?.apply {
                        if (canAddPaginationAd(this.second, getNumberOfArticleWorth(it))) {
                            // A new GoogleAdsBlockView is built from the stored banner for each
                            // repeat.
                            adsToAdd.add(
                                Block.GoogleAdsBlockView(this.first.typeViewHolder,
                                    ArticleViewGoogleBanner(
                                        GoogleBannerBusinessBlock(
                                            (this.first as Block.GoogleAdsRubricBlockView).articleViewGoogleBanner
                                        ).adViewData)))


                        }
                    } ?: run {
                        goog?.apply {
                            adsToAdd.add(Block.GoogleAdsBlockView(goog.first.typeViewHolder,
                                ArticleViewGoogleBanner(GoogleBannerBusinessBlock((goog.first as Block.GoogleAdsRubricBlockView).articleViewGoogleBanner).adViewData)))
                            // The last remaining Google ad is kept to be repeated through the pagination
                            if (googleAds.size > 1) {
                                googleAds.remove(goog)
                            } else {
                                // The ad just added stays in googleAds and becomes the repeating
                                // one. With afterArticle 6 and everyXArticles 4, it appears at 6,
                                // 10, 14 and so on.
                                googleAdForPagination = googleAds.firstOrNull()
                            }
                        }
                    }

                    ob?.apply {
                        (ob.first as? Block.OutbrainRecommendationBlockView)?.outbrainId
                        adsToAdd.add(ob.first)
                        // Each Outbrain recommendation is placed only once.
                        outbrainAds.remove(ob)
                    }
                }
                return adsToAdd
            }
        }
        return pageAdded
    }

    /**
     * Vérifie si l'on peut ajouter l'annonce google en fonction de la config
     */
    private fun canAddPaginationAd(adParams: InFeedSectioned, numberOfArticleAdded: Int): Boolean {
        // True when the count lands exactly on a repeat step, or when a block worth several
        // articles jumped past one. With afterArticle 3 and everyXArticles 5, a block worth 3
        // moving the count from 7 to 10 gives (10-3)%5 = 2 < 3, so step 8 was crossed. An
        // everyXArticles of 0 always gives false.
        return (adParams.everyXArticles > 0 && (pageArticlesCount - adParams.afterArticle) % adParams.everyXArticles == 0) || ((numberOfArticleAdded > 1) && adParams.everyXArticles != 0 &&
                (pageArticlesCount - adParams.afterArticle) % adParams.everyXArticles < numberOfArticleAdded)
    }
    //endregion

}
