/*
 * Backs the article screen: it builds the article's displayed elements, loads author details and
 * tag articles, and exposes the results through LiveData for the fragment to observe. Article
 * content reaches observers along one path: elements are written to liveDataArticleElements, then
 * a write to liveDataTweets makes articleMediator merge tweet statuses into those elements and
 * post the result. A second mediator joins the author's article blocks with the read article ids,
 * so previews carry a hasBeenRead flag. Playlist and audio tag state lives in PlayerStateManager,
 * not in this instance. A delayed analytics event is scheduled on a caller-supplied Handler and
 * must be cancelled through onDestroy with that same Handler.
 */
package com.dranelor.liberation.viewmodels

import android.os.Handler
import android.util.Log

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.lanriria.analytics.ArticleTagsData
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.ArticleOnClickListener
import com.dranelor.liberation.adapters.HomeOnClickListener
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.common.tools.android.ResourceProviderInterface
import com.dranelor.liberation.decoders.pojo.TagPojo
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.GoogleAdBanner
import com.dranelor.liberation.interactors.ArticleInteractorInterface
import com.dranelor.liberation.interactors.AuthorInteractorInterface
import com.dranelor.liberation.interactors.FavoritesInteractorInterface
import com.dranelor.liberation.interactors.GiftArticleInteractor
import com.dranelor.liberation.interactors.RubricInteractorInterface
import com.dranelor.liberation.interactors.TagInteractorInterface
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.interactors.response.SimultaneousConnexionInteractorResponse
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ArticleInfo
import com.dranelor.liberation.models.ArticleViewModelResponse
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.GiftArticleResponse
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.models.SimultaneousConnexionsResponse
import com.dranelor.liberation.models.ViewPagerData
import com.dranelor.liberation.models.view.ArticleView
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlEmbed
import com.dranelor.liberation.parser.converters.TweetConverter
import com.dranelor.liberation.parser.usecase.AddHeaderUseCase
import com.dranelor.liberation.parser.view.ArticleViewElement
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.parser.view.block.ArticleViewReadMore
import com.dranelor.liberation.parser.view.block.Style
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlEmbed
import com.dranelor.liberation.parser.view.html.ArticleViewImage
import com.dranelor.liberation.retrofit.RetrofitServiceNoCache
import com.dranelor.liberation.rubricUtils.ArticlesUtils
import com.dranelor.liberation.tools.PullToCloseInterface

import java.util.concurrent.Executor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel for one article screen; the interactors do the network and storage work, and most
 * suspend jobs run in viewModelScope, so they are cancelled when the ViewModel is cleared.
 */
open class ArticleViewModel(
    internal val articleInteractor: ArticleInteractorInterface,
    private val tagInteractor: TagInteractorInterface,
    internal val rubricInteractor: RubricInteractorInterface,
    private val authorInteractor: AuthorInteractorInterface,
    private val updateAsReadExecutor: Executor,
    private val favoritesInteractor: FavoritesInteractorInterface,
    internal val resourceProvider: ResourceProviderInterface,
    private val pullToCloseHelper: PullToCloseInterface,
) : BaseViewModel() {
    internal val tag = "ArticleViewModel"
    /**
     * Source of observeContentArticle. Only the liveDataTweets source posts a merged ArticleView
     * here, so content appears once tweets have been written after the elements.
     */
    private val articleMediator = MediatorLiveData<ArticleView>()
    /**
     * Holds the raw article elements; mergeTweetsWithElements reads its current value rather than
     * the value passed to the mediator callback.
     */
    internal val liveDataArticleElements = MutableLiveData<ArticleView>()
    internal val liveDataTweets = MutableLiveData<List<ArticleBusinessHtmlEmbed>>()
    /**
     * Author or rubric article blocks; they feed authorArticlesWithReadStatus and the pager list
     * that handleArticleClick builds.
     */
    var articlesLiveData = MutableLiveData<List<Block>>()
    var giftedArticlesLiveData = MutableLiveData<GiftArticleResponse>()
    var articleViewHeaderLiveData = MutableLiveData<ArticleViewHeader>()
    var successSendGiftArticle = LiveEvent<Boolean>()
    var redirectUserToAnArticle = LiveEvent<ViewPagerData>()
    var articleConsultationLimitReached = LiveEvent<Boolean>()
    val authorDetailsLiveData = MutableLiveData<Author>()
    val articlesByTag = MutableLiveData<List<Block>>()
    
    // Combined live data for articles with read status
    private val authorArticlesWithReadStatus: LiveData<List<Block>> = MediatorLiveData<List<Block>>().apply {
        // Latest values from each source, captured by both callbacks; the mediator emits nothing
        // until both have arrived at least once.
        var authorArticles: List<Block>? = null
        var readArticleIds: Set<String>? = null

        addSource(articlesLiveData) { articles ->
            authorArticles = articles
            if (articles != null && readArticleIds != null) {
                // postValue delivers asynchronously on the main thread, so several quick updates
                // may collapse into the last one.
                postValue(combineArticlesAndReadStatus(articles, readArticleIds!!))
            }
        }

        // The read-ids source is taken from favoritesInteractor when the property is initialised;
        // later calls to observeHasBeeReadArticlesId do not replace it.
        addSource(observeHasBeeReadArticlesId()) { ids ->
            readArticleIds = ids.toSet()
            if (authorArticles != null) {
                postValue(combineArticlesAndReadStatus(authorArticles!!, readArticleIds!!))
            }
        }
    }
    @VisibleForTesting
    var fetchArticleData = MutableLiveData<ArticleViewModelResponse>()
    @VisibleForTesting
    var paywallArticleReadCountingDone = false

    /**
     * Set by ArticleFragment once it knows the shown article is premium.
     */
    var isArticlePremium = false


    /**
     * Posted by articleClickListener with the tapped preview; as a LiveEvent it is meant to be
     * handled once.
     */
    var redirectUserToAnArticleFromBlock = LiveEvent<Block.ArticlePreviewView>()
    private var batchRunnable: Runnable? = null

    /**
     * In milliseconds, as Handler.postDelayed expects.
     */
    private val batchDelay: Long = 10_000 // 10 seconds


    var articleClickListener: ArticleOnClickListener =
        object : ArticleOnClickListener {
            override fun onClick(article: Block.ArticlePreviewView) {
                redirectUserToAnArticleFromBlock.postValue(article)
            }
        }

    /**
     * Both sources are registered at construction. The articleMediator is posted only from the
     * tweets callback, and only when an ArticleView already exists.
     */
    init {
        articleMediator.addSource(liveDataArticleElements) { ArticleViewIgnoredCallback(it) }
        articleMediator.addSource(liveDataTweets) {
            // If liveDataArticleElements has no value yet, the merge returns null and nothing is
            // posted, so elements must be set before tweets.
            val articleViewMerged = mergeTweetsWithElements(liveDataArticleElements, liveDataTweets)
            articleViewMerged?.let {
                setArticleContentPositions(it)
                articleMediator.postValue(it)
            }

        }
    }

     /**
      * Exposed on its own so the fragment can observe the raw read ids; the same source also feeds
      * authorArticlesWithReadStatus.
      */
     fun observeHasBeeReadArticlesId() = favoritesInteractor.getHasBeeReadArticlesIds()

    fun getAuthorArticlesWithReadStatus(): LiveData<List<Block>> = authorArticlesWithReadStatus

    /**
     * Only ArticlePreviewView blocks get hasBeenRead set, through copy, so the input list's blocks are
     * not modified. Other block types pass through unchanged.
     */
    internal fun combineArticlesAndReadStatus(articles: List<Block>, readArticleIds: Set<String>): List<Block> {
        // Example: with ids {"a"} and blocks [preview a, preview b, horizontal section], the
        // result is [a with hasBeenRead true, b with false, the section unchanged]. Order and size
        // match the input.
        return articles.map { block ->
            if (block is Block.ArticlePreviewView) {
                val isRead = readArticleIds.contains(block.id)
                block.copy(hasBeenRead = isRead)
            } else {
                block
            }
        }
    }

    /**
     * Ignores generatedArticleViewPagerList and always rebuilds the pager list in
     * handleArticleClick.
     */
    val blockClickListener = object : HomeOnClickListener {
        override fun onClick(article: Block.ArticlePreviewView, generatedArticleViewPagerList: Boolean) {
            handleArticleClick(article)
        }
    }

    /**
     * Delegates to the suspend overload, which takes the URL first and the id pair second.
     */
    fun fetchArticle(articleIds: Pair<String, String>, articleUrl: String) {
        viewModelScope.launch {
            fetchArticle(articleUrl, articleIds)
        }
    }

    fun fetchAuthorDetails(initialAuthor: Author) {
        // Posting the known author first lets the screen render at once; the fetch below can only
        // refine it.
        authorDetailsLiveData.postValue(initialAuthor)
        val slug = initialAuthor.slug
        val authorUrl = FirebaseRC.baseApiContentConfig.authorUrl

        viewModelScope.launch {
            when (val response = authorInteractor.fetchAuthorsBySlugs(authorUrl, slug, RetrofitServiceNoCache)) {
                is InteractorTagResponse.Succeed -> {
                    // Only the first result is used. Null or empty data and any non-Succeed
                    // response leave the initial author posted, with no error signal.
                    val fetchedAuthor = response.data?.firstOrNull()
                    fetchedAuthor?.let { pojo ->
                        val updatedAuthor = initialAuthor.copy(role = pojo.role)
                        authorDetailsLiveData.postValue(updatedAuthor)
                    }
                }
                else -> { /* Failed */ }
            }
        }
    }

    /**
     * Unlike fetchAuthorDetails, this posts null when the author is missing or the request fails,
     * so observers of authorDetailsLiveData must handle null.
     */
    fun fetchAuthorDetailsBySlug(authorSlug: String) {
        viewModelScope.launch {
            val authorUrl = FirebaseRC.baseApiContentConfig.authorUrl
            when (val response = authorInteractor.fetchAuthorsBySlugs(authorUrl, authorSlug, RetrofitServiceNoCache)) {
                is InteractorTagResponse.Succeed -> {
                    val author = response.data?.firstOrNull()
                    author?.let { pojo ->
                        // Convert OriginalAuthorPojo to Author
                        val authorSlugValue = pojo.slug
                        val authorByline = pojo.byline
                        val authorRole = pojo.role
                        val authorBio = pojo.bio
                        val authorLongBio = pojo.longBio
                        val authorExpertise = pojo.expertise
                        val authorBluesky = pojo.customLiberationBluesky
                        val authorImage = pojo.image
                        val authorStatus = pojo.status
                        val authorBooks = pojo.books
                        val authorPodcasts = pojo.podcasts
                        // Only externalAuthor and org get an empty-string default; the other
                        // fields keep whatever nullability the pojo gives them.
                        val authorExternalAuthor = pojo.externalAuthor ?: ""
                        val authorOrg = pojo.org ?: ""
                        val authorSocialLinks = pojo.socialLinks
                        
                        val author = Author(
                            internalAuthor = authorByline,
                            role = authorRole,
                            bio = authorBio,
                            longBio = authorLongBio,
                            expertise = authorExpertise,
                            customLiberationBluesky = authorBluesky,
                            image = authorImage,
                            externalAuthor = authorExternalAuthor,
                            org = authorOrg,
                            status = authorStatus,
                            books = authorBooks,
                            podcasts = authorPodcasts,
                            socialLinks = authorSocialLinks,
                            slug = authorSlugValue
                        )
                        authorDetailsLiveData.postValue(author)
                    } ?: authorDetailsLiveData.postValue(null)
                }
                else -> authorDetailsLiveData.postValue(null)
            }
        }
    }

    /**
     * Fetches the articles of the given author.
     */
    fun fetchAuthorArticles(authorSlug: String, count: Int = 20) {
        // The work is done in fetchAuthorArticlesJob; count defaults to 20 articles.
        viewModelScope.launch {
            fetchAuthorArticlesJob(authorSlug, count)
        }
    }

    /**
     * Fetches the articles of the given tag and posts them to articlesByTag.
     */
    fun getTagArticles(
        tag: String,
        count: Int = 3,
        onSuccess: ((List<Block.ArticlePreviewView>) -> Unit)? = null,
        onFailure: (() -> Unit)? = null
    ) {
        // articlesByTag is only written on success; on an exception it keeps its previous value
        // and onFailure runs after the error is logged.
        viewModelScope.launch {
            try {
                val rubricUrl = FirebaseRC.rubricListConfig.rubricUrl
                // Started with async and awaited at once, so the fetch still runs before the
                // conversion below, within this coroutine.
                val tagResultDeferred = async {
                    TagArticlesFetcher(
                        model = this@ArticleViewModel,
                        rubricUrl = rubricUrl,
                        tag = tag,
                        count = count
                    ).fetch()
                }

                val tagResult = tagResultDeferred.await()
                val articlesView = tagResult.articles
                // The business rules return nested block lists; flattening and keeping only
                // ArticlePreviewView drops any other block kinds, such as titles or sections.
                val articles = TypeHomeBlockBusinessRules.getArticlesBlock(
                    articleLists = articlesView,
                    fromTag = true
                ).flatten()
                .filterIsInstance<Block.ArticlePreviewView>()

                articlesByTag.postValue(articles.toMutableList())
                onSuccess?.invoke(articles)
                
            } catch (e: Exception) {
                Log.e("ArticleViewModel", "Error fetching tag articles", e)
                onFailure?.invoke()
            }
        }
    }

    /**
     * The playlistArticles default is read from articlesByTag when the call is made, not when the
     * coroutine runs; its parameters are passed to the suspend builder under different names.
     */
    fun buildArticleWithElements(
        article: ParsedArticle?,
        isPremium: Boolean,
        userSubscribedFromThisArticle: Boolean,
        token: String? = null,
        playlistArticles: List<Block.ArticlePreviewView> = articlesByTag.value?.filterIsInstance<Block.ArticlePreviewView>() ?: emptyList(),
        selectedTag: String? = null,
        folderSlug: String? = null
    ) {
        viewModelScope.launch {
            buildArticleWithElementsSuspend(
                scope = this,
                token = token,
                article = article,
                isPremium = isPremium,
                userSubscribedFromThisArticle = userSubscribedFromThisArticle,
                articlesFromSelectedTag = playlistArticles,
                selectedTagDisplayText = selectedTag,
                selectedTagSlug = folderSlug
            )
        }
    }

    /**
     * The collector receives this ViewModel and the launched scope, so its work stops with
     * viewModelScope.
     */
    fun getArticlesOfSameRubric(articlePrimarySectionUrl: String, articleId: String, articleUrl: String) {
        viewModelScope.launch {
            SameRubricArticlesCollector(this@ArticleViewModel, articlePrimarySectionUrl, articleId, articleUrl).run(this)
        }
    }

    /**
     * The handler receives the user id and this ViewModel and runs in the launched coroutine's
     * scope.
     */
    fun getGiftArticlePermission(userId: String) {
        viewModelScope.launch {
            GiftArticlePermissionHandler(userId, this@ArticleViewModel).run(this)
        }
    }

    /**
     * Runs the requester inside viewModelScope with the gift details and this ViewModel.
     */
    fun requestGiftArticleAccess(articleId: String,
                                         email: String,
                                         message: String,
                                         signature: String,
                                         userId: String) {
        viewModelScope.launch {
            GiftArticleAccessRequester(articleId, email, message, signature, userId, this@ArticleViewModel).run()
        }
    }

    /**
     * Creates a new GiftArticleInteractor on each call rather than using an injected one; the
     * caller must be in a coroutine.
     */
    suspend fun checkSimultaneousConnexion(accessToken: String,
                                           url: String,
                                           deviceId: String): SimultaneousConnexionInteractorResponse<SimultaneousConnexionsResponse> {
        return GiftArticleInteractor().checkSimultaneousConnexion(accessToken, url, deviceId)
    }

    fun observeContentArticle(): LiveData<ArticleView> {
        return articleMediator
    }

    /**
     * Backed by PlayerStateManager, so every ArticleViewModel instance reads and writes the same
     * value.
     */
    var articleUrlTag: String?
        get() = PlayerStateManager.articleUrlTag.value
        set(articleUrlTag) {
            PlayerStateManager.articleUrlTag.value = articleUrlTag
        }

    /**
     * Merges into the shared map: keys already present are overwritten and others are kept. For
     * example, existing {t1:[a]} with new {t1:[b], t2:[c]} gives {t1:[b], t2:[c]}.
     */
    internal fun setPlaylistUrls(newPlaylistData: Map<String, List<Block.ArticlePreviewView>>) {
        val currentPlaylistUrls = PlayerStateManager.playlistUrls
        currentPlaylistUrls.putAll(newPlaylistData)
        PlayerStateManager.playlistUrls = currentPlaylistUrls
    }

    fun getPlaylistUrls(): Map<String, List<Block.ArticlePreviewView>> {
        return PlayerStateManager.playlistUrls
    }

    /**
     * Returns the first input slug that no API entry of subtype "tag" uses. Example: inputs
     * ["politique","elections"], where "elections" is a tag, returns "politique". It returns null
     * when every input is a tag or the list is empty.
     */
    fun getFolderSlug(inputSlugs: List<String>, apiTags: List<TagPojo>): String? {
        val folderSlugs = apiTags.filter { it.subtype == "tag" }.map { it.slug }
        val folderUrlsWithoutTags = inputSlugs.filter { url ->
            url !in folderSlugs
        }
        return folderUrlsWithoutTags.firstOrNull()
    }

    /**
     * An API entry of subtype "folder" wins outright. Otherwise the first input text that matches
     * no "tag" entry's text is returned, which may be null.
     */
    fun getFolderText(inputTexts: List<String?>, apiTags: List<TagPojo>): String? {
        val folderTagFromArticleTags = apiTags.find { it.subtype == "folder" }
        return if (folderTagFromArticleTags != null) {
            folderTagFromArticleTags.text
        } else {
            val tagTexts = apiTags.filter { it.subtype == "tag" }.map { it.text }
            val folderTextWithoutTags = inputTexts.filter { text ->
                text !in tagTexts
            }
            folderTextWithoutTags.firstOrNull()
        }
    }

    /**
     * Every branch ends in a buildArticleWithElements call. Tag articles are passed only when a
     * folder slug is found and its article fetch succeeds; otherwise an empty playlist is passed.
     */
    fun fetchAndSelectTagArticles(
        article: ParsedArticle,
        isPremium: Boolean,
        userIsNotPremium: Boolean,
        token: String?,
        tags: List<TagPojo>
    ) {
        // Slugs and texts are taken in tag order but are matched against the API response
        // independently.
        val slugs = tags.map { it.slug }
        val slugTexts = tags.map { it.text }
         val urlTag = FirebaseRC.baseApiContentConfig.urlTags

        viewModelScope.launch {
            when (
                val response = tagInteractor.fetchTagsBySlugs(
                    // Without a configured tag url the request fails and the article is built
                    // without tag articles, as for any failed response.
                    urlTag.orEmpty(),
                    slugs,
                    RetrofitServiceNoCache
                )
            ) {
                is InteractorTagResponse.Succeed -> {
                    // Null data builds the article with no selected tag and no folder slug.
                    val articleTagsPojo = response.data
                    articleTagsPojo?.let {
                        val folderUrls = getFolderSlug(slugs, it)
                        val folderTextList = getFolderText(slugTexts, it)

                        // A folder was found: fetch up to three of its articles, then build with
                        // or without them depending on the outcome.
                        folderUrls?.let { url ->
                            getTagArticles(
                                tag = url,
                                onSuccess = {
                                    buildArticleWithElements(
                                        article = article,
                                        isPremium = isPremium,
                                        userSubscribedFromThisArticle = userIsNotPremium,
                                        token = token,
                                        playlistArticles = it,
                                        selectedTag = folderTextList,
                                        folderSlug = url
                                    )
                                },
                                onFailure = {
                                    buildArticleWithElements(
                                        article = article,
                                        isPremium = isPremium,
                                        userSubscribedFromThisArticle = userIsNotPremium,
                                        token = token,
                                        playlistArticles = emptyList(),
                                        selectedTag = folderTextList,
                                        folderSlug = url
                                    )
                                }
                            )

                        } ?: buildArticleWithElements(
                            article = article,
                            isPremium = isPremium,
                            userSubscribedFromThisArticle = userIsNotPremium,
                            token = token,
                            playlistArticles = emptyList(),
                            selectedTag = null
                        )
                    } ?: buildArticleWithElements(
                        article = article,
                        isPremium = isPremium,
                        userSubscribedFromThisArticle = userIsNotPremium,
                        token = token,
                        playlistArticles = emptyList()
                    )
                }
                is InteractorTagResponse.Failed -> {
                    // A failed tag lookup still builds the article, just without a playlist or
                    // selected tag.
                    buildArticleWithElements(
                        article = article,
                        isPremium = isPremium,
                        userSubscribedFromThisArticle = userIsNotPremium,
                        token = token,
                        playlistArticles = emptyList()
                    )
                }
            }
        }
    }

    /**
     * A null URL returns null without any request; otherwise the job runs on the IO dispatcher.
     */
    suspend fun fetchArticleViewHeader(articleUrl: String?): ArticleViewHeader? {
        return withContext(Dispatchers.IO) {
            articleUrl?.let { fetchArticleViewHeaderJob(it) }
        }
    }

    /**
     * No element is removed: banners stay in filteredContent and are also collected for ad
     * loading. Example: [text, banner with ad, banner without ad] gives 3 content elements, 2
     * banner views and 1 ad to load.
     */
    internal fun handleAdViewCreationAndLoading(
        id: String, url: String, content: List<ArticleViewElement>
    ): ArticleView {
        val googleAdBanners = mutableListOf<GoogleAdBanner>()
        val filteredContent = mutableListOf<ArticleViewElement>()
        val articleViewGoogleBannerList = mutableListOf<ArticleViewGoogleBanner>()

        content.forEach { element ->
            if (element is ArticleViewGoogleBanner) {
                element.googleAdBanner?.let { googleAdBanners.add(it) }
                articleViewGoogleBannerList.add(element)
            }

            filteredContent.add(element)
        }

        if (googleAdBanners.isNotEmpty()) {
            // The completion callback is empty; the ads are loaded into the collected banner
            // views.
            loadAdsSequentially(googleAdBanners, articleViewGoogleBannerList) { }
        }

        return ArticleView(id, url, filteredContent)
    }

    /**
     * Launches the tweet status job in viewModelScope; its results go through liveDataTweets into
     * the merge.
     */
    internal fun fetchTweetsStatus(articleViewElements: ArrayList<ArticleBusinessElement>) {
        viewModelScope.launch {
            fetchTweetsStatusJob(articleViewElements)
        }

    }

    /**
     * Mutates the status of matching embeds in place and returns the same ArticleView instance.
     * Tweets without an id, or with no matching embed, are skipped, and only the first embed with
     * a given id is updated.
     */
    private fun mergeTweetsWithElements(
        articleView: MutableLiveData<ArticleView>,
        tweets: MutableLiveData<List<ArticleBusinessHtmlEmbed>>?
    ): ArticleView? {

        tweets?.value?.forEach { tweet ->
            tweet.id?.let { tweetId ->
                articleView.value?.content
                    ?.find { viewElement -> (viewElement is ArticleViewHtmlEmbed) && viewElement.id == tweetId }?.let {
                        (it as ArticleViewHtmlEmbed).status = TweetConverter.convert(tweet.status)
                    }
            }
        }
        return articleView.value
    }


    /**
     * Slideshow build. It sets values directly, so it must run on the main thread, and a null
     * article leaves both LiveData untouched.
     */
    fun buildArticleWithElements(article: ParsedArticle?) {

        article ?: return


            val elements = mutableListOf<ArticleViewElement>()


            // Section 1: HEADER
            elements.add(AddHeaderUseCase.buildSlideShowHeader(article))

            // Section 2: CAROUSEL IMAGES
            elements.addAll(createImageGallery(article) ?: emptyList())

            // Section 3: READ MORE
            if (!article.linked_contents.isNullOrEmpty()) {
                // Added only when linked contents exist, so a slideshow without related articles
                // ends after the gallery.
                elements.add(createReadMore(article))
            }

        // Elements are set before tweets; setting liveDataTweets to an empty list then triggers
        // the merge that publishes this view to articleMediator.
        liveDataArticleElements.value = ArticleView(article.id, article.url, elements)
        liveDataTweets.value = listOf()
    }


    private fun createImageGallery(article: ParsedArticle): List<ArticleViewImage>? {
        // Null photos give null, which the caller turns into an empty gallery; every image gets
        // Format.UNKNOWN and credits formatted through resourceProvider.
        return article.photos?.map { image ->
            ArticleViewImage(PhotoLibe(
                resizedImagesUrlPojo = image.resizedImagesUrlPojo,
                url = image.url,
                image.getFormattedCredits(resourceProvider),
                caption = image.caption,
                format = Format.UNKNOWN
            ))
        }
    }

    /**
     * The title comes from string resources; null linked contents become an empty list.
     */
    private fun createReadMore(article: ParsedArticle): ArticleViewReadMore {
        return ArticleViewReadMore(
            title = resourceProvider.getString(R.string.read_more_slideshow),
            style = Style.SLIDESHOW,
            linkedContents = article.linked_contents?.map {
                it.articlePreviewView
            } ?: emptyList()
        )
    }


    /**
     * Mixes article fields with the user-level ProfileManager.isPremium; both dates pass through
     * DateFormatter.formatDateForTags.
     */
    fun getArticleTagData(article: ParsedArticle): ArticleTagsData {
        return ArticleTagsData(
            articleId = article.id,
            articleTitle = article.title,
            articleFormat = article.typology,
            articleSection = article.primarySectionUrl,
            articleIsPremium = article.isPremium,
            isPremium = ProfileManager.isPremium,
            articleUrl = article.url,
            articleUpdateAt = DateFormatter.formatDateForTags(article.updating_date),
            articlePublishedAt = DateFormatter.formatDateForTags(article.publication_date),
            articleAuthors = article.authors
        )
    }

    /**
     * Builds the pager from the current articlesLiveData value. Rubric title previews are skipped,
     * and a horizontal section adds one info per contained article. The tapped article's info uses
     * getArticleInfo's default argument, while the list entries use "".
     */
    open fun handleArticleClick(article: Block.ArticlePreviewView) {
        val articleInfoList = mutableListOf<ArticleInfo>()
        val articleList = mutableListOf<Block>()

        val blocks = ArticlesUtils.getArticleViewPagerList(
            articlesLiveData.value,
            article
        )

        blocks.forEach { block ->
            when (block) {
                is Block.ArticlePreviewView -> {
                    if (block.typeViewHolder != TypeViewHolder.TYPE_RUBRIC_TITLE) {
                        articleInfoList.add(block.getArticleInfo(""))
                        articleList.add(block)
                    }
                }
                is Block.LiveView -> {
                    articleInfoList.add(block.live.getArticleInfo(""))
                    articleList.add(block)
                }
                is Block.HomeHorizontalSection -> {
                    val articlesInfo = block.articles.map {
                        it.getArticleInfo("")
                    }
                    articleInfoList.addAll(articlesInfo)
                    articleList.add(block)
                }
                else -> {

                }
            }
        }

        redirectUserToAnArticle.postValue(
            ViewPagerData(
                article.getArticleInfo(),
                ArrayList(articleInfoList)
            )
        )
    }

    /**
     * Only the latest runnable is kept, so a second call replaces the reference and onDestroy can
     * cancel only that one. The event fires after batchDelay unless it is cancelled first.
     */
    fun startTimerForBatchEvent(handler: Handler, article: ParsedArticle) {
        batchRunnable = Runnable {
            BatchManager.sendEvent(BatchManager.BatchEvent.READ_ARTICLE_FORMAT, article.type)
        }
        handler.postDelayed(batchRunnable!!, batchDelay)
    }

    /**
     * Must get the Handler that was passed to startTimerForBatchEvent, since removeCallbacks acts
     * only on that handler's queue.
     */
    fun onDestroy(handler: Handler) {
        batchRunnable?.let { handler.removeCallbacks(it) }
    }

    /**
     * Runs on the injected executor instead of the calling thread.
     */
    fun updateArticleAsRead(articleIds: Pair<String, String>) {
        updateAsReadExecutor.execute {
            favoritesInteractor.updateArticleAsRead(articleIds)
        }
    }

    /**
     * Forwards the value unchanged to the pull-to-close helper.
     */
    fun setScrollPercent(scrollPercentage: Int) {
        pullToCloseHelper.setScrollPercent(scrollPercentage)
    }

}
