/*
 * Assembles the ordered list of business elements for an article page. The order is header,
 * optional audio button, body, then signature. Paywall, live start date, tags, ads, Outbrain and
 * read-more additions follow, with check-news styling applied last. apply runs these steps in a
 * fixed order, and each use case takes the list produced by the step before, so later steps see
 * earlier additions; for example, read-more is added only when no subscription block was inserted.
 * Feature switches come from config objects that default to FirebaseRC, and resourceProvider
 * supplies the context used for date formatting.
 */
package com.dranelor.liberation.parser

import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.datasources.DropdownItem
import com.dranelor.liberation.firebase.base.EmbedsConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.OutbrainConfigInterface
import com.dranelor.liberation.firebase.base.SubscriptionBlockConfigInterface
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.managers.DebugManager
import com.dranelor.liberation.models.Article
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessAudioButton
import com.dranelor.liberation.parser.business.block.ArticleBusinessStartDateOfLiveView
import com.dranelor.liberation.parser.business.block.ArticleBusinessSubscriptionBlock
import com.dranelor.liberation.parser.usecase.AddGoogleAdsUseCase
import com.dranelor.liberation.parser.usecase.AddHeaderUseCase
import com.dranelor.liberation.parser.usecase.AddOutbrainUseCase
import com.dranelor.liberation.parser.usecase.AddReadMoreUseCase
import com.dranelor.liberation.parser.usecase.AddSignatureUseCase
import com.dranelor.liberation.parser.usecase.AddSubscriptionBlocUseCase
import com.dranelor.liberation.parser.usecase.AddTagsUseCase
import com.dranelor.liberation.parser.usecase.UpdateDesignAsCheckNewsUseCase
import com.dranelor.liberation.sdk.googleads.GoogleAdsManager

class ArticleBusinessRules(
    private val outbrainConfig: OutbrainConfigInterface = FirebaseRC.outbrainConfig,
    private val subscriptionBlockConfig: SubscriptionBlockConfigInterface = FirebaseRC.subscriptionBlockConfig,
    private val embedsConfig: EmbedsConfigInterface = FirebaseRC.embedsConfig,
    private val resourceProvider: ResourceProviderInterface
) {

    fun apply(
        article: Article,
        bodyBlocks: List<ArticleBusinessElement>,
        isUserPremium: Boolean,
        userSubscribedFromThisArticle: Boolean,
        articleUrl: String,
        articleConsultationLimitReached: Boolean = true,
        playlistArticles: List<Block.ArticlePreviewView>,
        selectedTag: String? = null,
        folderSlug: String? = null
    ): List<ArticleBusinessElement> {
        val context = resourceProvider.context
        val listArticlePages = arrayListOf<ArticleBusinessElement>()
        // Each playlist preview becomes a dropdown entry. Its cover uses the basic32250 resize of
        // the photo, then of the lead art, and otherwise null, plus the hour difference
        // DateFormatter computes from its publication date.
        val articlesForDropdown = playlistArticles.map {
            val coverImageUrl = it.call_photo?.resizedImagesUrlPojo?.basic32250 ?: it.call_photo?.resizedImagesUrlPojoLeadArt?.basic32250
            DropdownItem(
                it.url,
                "",
                it.title,
                coverImageUrl,
                DateFormatter.getDifferenceBetweenTwoDatesInHours(context, it.publication_date),
                it.isPremium
            )
        }


        // The header comes first and receives the dropdown entries, selectedTag and folderSlug.
        listArticlePages.addAll(AddHeaderUseCase.execute(article, arrayListOf(), selectedTag, folderSlug, articlesForDropdown))

        val audioEnabled = FirebaseRC.audioConfig.isAudioEnabled
        val disabledAudioTypologies = FirebaseRC.audioConfig.disabledAudioTypologies
        // The audio button needs all four conditions: audio enabled, typology not disabled, a URL
        // recognised by LiberationUrlTools, and compareTimestampToDate returning 1. Inserting at
        // index 1 requires the header to have produced at least one element.
        if (audioEnabled && !disabledAudioTypologies.contains(article.typology) && LiberationUrlTools().isLiberationUrl(articleUrl) && DateFormatter.compareTimestampToDate(article.publication_date ?: "") == 1) {
            // Add audio button at index 1 to be below the header other views
            listArticlePages.add(1, ArticleBusinessAudioButton())
        }

        listArticlePages.addAll(bodyBlocks)

        // Filtering covers header and body together, while the signature is appended afterwards
        // and so escapes it.
        var bodyList = HtmlFiltering().execute(listArticlePages, embedsConfig)
        bodyList.add(AddSignatureUseCase.execute(article))

        // The paywall applies only to non-premium users, on premium articles or when the debug
        // flag marks all articles premium. articleConsultationLimitReached defaults to true, so
        // callers omitting it get the paywall.
        if (!isUserPremium && (article.isPremium || DebugManager.isAllArticlePremium) && articleConsultationLimitReached) {
            bodyList = AddSubscriptionBlocUseCase.execute(
                articleTitle = article.title ?: "",
                blocks = bodyList,
                subscriptionBlockConfig = subscriptionBlockConfig
            )
        }

        // This runs whether or not a subscription block was added just above.
        if (userSubscribedFromThisArticle) {
            AddSubscriptionBlocUseCase.clearArticleGradient(bodyList)
        }

        // Add the start date of a live at the end of the article body
        // in the specific case of a Live article.
        if (article.isLive) {
            val formattedPublicationDate = DateFormatter.formatDate(article.publication_date)
            bodyList.add(ArticleBusinessStartDateOfLiveView(formattedPublicationDate))
        }

        // Tags go after the signature and any live start date.
        val listWithTags = AddTagsUseCase.execute(article.tags, bodyList)

        // Ads are placed according to the article type, and only when GoogleAdsManager allows
        // banners; otherwise the list passes through unchanged.
        val listPageWithAds = if (GoogleAdsManager.bannersCanBeUsed()) {
            AddGoogleAdsUseCase.execute(
                articleType = article.getArticleType(),
                articleBusinessElements = listWithTags)
        } else {
            listWithTags
        }

        // Outbrain needs both the activation flag and the premium display rule to allow it for
        // this user's status.
        val finalList = if (outbrainConfig.isOutbrainActivated) {
            if (DisplayForStatus.isDisplayable(isUserPremium, outbrainConfig.fetchSmartFeedOutbrainPremiumRule()))
                AddOutbrainUseCase.execute(listPageWithAds)
            else
                listPageWithAds
        } else {
            listPageWithAds
        }

        // Paywalled articles get no read-more: any subscription block in the list, including one
        // placed by the paywall step, skips this use case.
        val newList = if (finalList.count { it is ArticleBusinessSubscriptionBlock } == 0) {
            AddReadMoreUseCase.execute(article.isCheckNews,
                article.linked_contents,
                finalList,
                resourceProvider)
        }
        else
            finalList

        // Check-news styling runs last, so it sees every element added above.
        return if (article.isCheckNews) {
            UpdateDesignAsCheckNewsUseCase.execute(newList)
        } else {
            newList
        }
    }


    /**
     * Builds only the header, without the dropdown, tag or folder arguments that apply passes.
     */
    fun getArticleViewHeader(article: Article) : List<ArticleBusinessElement>
    {
        return AddHeaderUseCase.execute(article, arrayListOf())
    }
}
