/*
 * Loads one article and publishes the outcome on fetchArticleLiveData as a web view, not-found,
 * unsupported or valid parsed article. getParsedArticle reads that latest value back, and the
 * banner logic uses it to skip premium articles. Taps on related previews go to one of two
 * one-shot events, a webview URL or an in-app article. A subscribe-popup event fires once per view
 * model when the reader scrolls past a remotely configured fraction of the content.
 */
package com.dranelor.liberation.viewmodels

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.dranelor.liberation.adapters.ArticleOnClickListener
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.BannerConf
import com.dranelor.liberation.interactors.ArticleInteractorInterface
import com.dranelor.liberation.interactors.FavoritesInteractorInterface
import com.dranelor.liberation.managers.BannerManager
import com.dranelor.liberation.managers.PodcastManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticleViewModelResponse
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.view.Block

import java.util.concurrent.Executor

import kotlinx.coroutines.launch

/**
 * Primary section title that marks an article as an advert, which fetchArticle opens in a web view
 * instead of rendering natively.
 */
private const val AD_ARTICLE_SECTION_TITLE = "LibeAdvert"

class FetchArticleViewModel(
    updateAsReadExecutor: Executor,
    favoritesInteractor: FavoritesInteractorInterface,
    private val articleInteractor: ArticleInteractorInterface,
) : BaseViewModel() {

    private val tag = "FetchArticleViewModel"
    /**
     * Read once at construction, so a later change in BannerManager's answer does not affect this
     * instance.
     */
    private val mustShowBanner = BannerManager.mustShowBanner()
    /**
     * Set once the popup is requested, and nothing in this class resets it, so
     * handleBannerVisibility posts the popup at most once.
     */
    var isSubscribePopupDisplayed = false

    var paywallArticleReadCountingDone = false

    var displaySubscribePopup = LiveEvent<Boolean>()

    var fetchArticleLiveData = MutableLiveData<ArticleViewModelResponse>()

    /**
     * Redirecting previews are marked as read through the executor and then open as a web view.
     * Others are posted for native display. onClick reads events declared further down, which
     * works because clicks only arrive after construction.
     */
    var articleClickListener = object : ArticleOnClickListener {
        override fun onClick(article: Block.ArticlePreviewView) {
            if (article.shouldRedirect()) {
                updateAsReadExecutor.execute {
                    favoritesInteractor.updateArticleAsRead(article.id to article.idOldApi)
                }
                redirectUserToAWebview.postValue(article.url)
            } else {
                redirectUserToAnArticle.postValue(article)
            }
        }
    }

    var redirectUserToAnArticle = LiveEvent<Block.ArticlePreviewView>()
    var redirectUserToAWebview = LiveEvent<String>()

    /**
     * A non-empty URL wins over the ids and skips the interactor entirely. Otherwise the result is
     * classified in order: null, unsupported, advert section, then valid. Only a valid article has
     * its podcasts saved. postValue delivers asynchronously, so getParsedArticle can briefly
     * return the previous value.
     */
    fun fetchArticle(articleIds: Pair<String, String>, articleUrl: String) {
        viewModelScope.launch {
            when {
                articleUrl.isNotEmpty() -> fetchArticleLiveData.postValue(
                    ArticleViewModelResponse.WebViewArticle(
                        articleUrl
                    )
                )
                // Only the first id is checked; the second may be blank and the fetch still
                // proceeds.
                articleIds.first.isBlank() -> {
                    Log.e(tag, "Article id invalid ${articleIds.first} !")
                    fetchArticleLiveData.postValue(ArticleViewModelResponse.NotFoundArticle)
                }
                else -> {
                    val article = articleInteractor.fetchArticle(articleIds)
                    when {
                        article == null -> {
                            fetchArticleLiveData.postValue(ArticleViewModelResponse.NotFoundArticle)
                        }
                        article.notSupportedArticle -> {
                            fetchArticleLiveData.postValue(
                                ArticleViewModelResponse.NotSupportedArticle(
                                    article
                                )
                            )
                        }
                        article.primarySectionTitle == AD_ARTICLE_SECTION_TITLE -> {
                            fetchArticleLiveData.postValue(ArticleViewModelResponse.WebViewArticle(article.url))
                        }
                        else -> {
                            PodcastManager.savePodcast(article.podcasts)
                            fetchArticleLiveData.postValue(
                                ArticleViewModelResponse.ValidArticle(
                                    article
                                )
                            )
                        }
                    }
                }
            }
        }
    }

    fun getParsedArticle(): ParsedArticle? {
        return fetchArticleLiveData.value?.parsedArticle
    }

    /**
     * The checks run in order, and the first match ends the method, so the scroll ratio is only
     * computed when the popup is still allowed.
     */
    fun handleBannerVisibility(articleContentSize : Int, position : Int) {
        when {
            isSubscribePopupDisplayed -> return
            !mustShowBanner -> return

            // Premium articles and premium subscribers never see the popup. A null subscription
            // status does not block it.
            getParsedArticle()?.isPremium == true -> return
            ProfileManager.observeStatusIsPremium().value == true -> return

            // The ratio is computed in Float. Example: 200 items, position 100 and a
            // scrollPercentage of 0.5 give 100/200 = 0.5, which meets the threshold and posts the
            // popup.
            position.toFloat() / articleContentSize >= FirebaseRC.bannerConfig.bannerConfig.scrollPercentage -> run {
                displaySubscribePopup.postValue(true)
                isSubscribePopupDisplayed = true
            }
        }
    }

    fun getBannerConf(): BannerConf {
        return FirebaseRC.bannerConfig.bannerConfig
    }
}
