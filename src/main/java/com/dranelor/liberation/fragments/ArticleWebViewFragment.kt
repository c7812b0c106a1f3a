/*
 * Shows one article in a WebView and keeps the activity's shared article state in step with the
 * page. onCreate reads the ArticleViewData, and onViewCreated loads its URL with JavaScript, DOM
 * storage and an extended user agent. Every link tap goes to a mail intent, to the app link
 * handler, or back into the same WebView with custom headers. The page callbacks post share data,
 * the fetching flag and the selected article only while isFragmentSelected is true, and
 * onFragmentSelected runs both through FragmentListener and after each finished page load.
 */
package com.dranelor.liberation.fragments

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle

import com.lanriria.analytics.ATManager
import com.lanriria.analytics.ArticleTagsData
import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.models.ArticleViewData
import com.dranelor.liberation.models.viewmodel.SelectedArticleData
import com.dranelor.liberation.tools.android.DeepLinkHelper
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import com.dranelor.liberation.viewmodels.ArticleWebViewViewModel

import org.koin.androidx.viewmodel.ext.android.activityViewModel

class ArticleWebViewFragment : Fragment(), FragmentListener, FragmentBottomBarInterface {

    private lateinit var webViewArticle: WebView
    /**
     * Stays null when neither arguments nor saved state carry the key; a null article or blank URL
     * makes onViewCreated report a fetch error instead of loading.
     */
    private var article: ArticleViewData? = null
    private val articleActivityViewModel: ArticleActivityViewModel by activityViewModel()
    private val viewModel: ArticleWebViewViewModel by viewModels()
    /**
     * Both filled from the WebView only when a page finishes, so share data published before the
     * first load ends carries empty strings.
     */
    private var articleTitle: String = ""
    private var articleUrl: String = ""
    /**
     * Set by onFragmentSelected and cleared by onPause. It gates every write to the activity view
     * model, so only the current page updates the shared state.
     */
    private var isFragmentSelected: Boolean = false
    /**
     * Keeps the analytics tag to at most one send per instance; it is not saved, so a recreated
     * fragment may send it again.
     */
    private var isTagSent: Boolean = false

    companion object {
        /**
         * The same key is used for the arguments and for the saved state bundle.
         */
        private const val ARG_ARTICLE_INFO = "aai"
        fun newInstance(article: ArticleViewData): ArticleWebViewFragment {
            return ArticleWebViewFragment().apply {
                arguments = bundleOf(ARG_ARTICLE_INFO to article)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments take precedence over the saved state
        (arguments ?: savedInstanceState)?.let { bundle ->
            article = bundle.getParcelable(ARG_ARTICLE_INFO)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_article_web_view, container, false)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(view) {
            webViewArticle = findViewById(R.id.webViewArticle)!!
        }

        // let returns Unit here, so the run branch is reached only when the URL is null or blank.
        article?.articleUrl?.takeIf { it.isNotBlank() }?.let {
            webViewArticle.settings.javaScriptEnabled = true
            webViewArticle.settings.userAgentString =
                webViewArticle.settings.userAgentString + viewModel.getUserAgent()

            webViewArticle.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    if (isFragmentSelected) {
                        //reset share data
                        articleActivityViewModel.shareArticleData.postValue(null)
                    }
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    // These can differ from article.articleUrl after redirects or in-page
                    // navigation.
                    articleTitle = view?.title.orEmpty()
                    articleUrl = view?.url.orEmpty()

                    // Re-running selection after each load refreshes the share pair and selected
                    // article with the new page, while isTagSent keeps the tag single.
                    if (isFragmentSelected) {
                        onFragmentSelected()
                    }

                }

                override fun onPageCommitVisible(view: WebView?, url: String?) {
                    super.onPageCommitVisible(view, url)
                    if (isFragmentSelected) {
                        // Clears the activity's loading state once the new page's first frame is
                        // visible.
                        articleActivityViewModel.isFetchingArticle.postValue(false)
                    }
                }

                override fun shouldOverrideUrlLoading(
                    view: WebView?,
                    request: WebResourceRequest?
                ): Boolean {
                    // Returning true for every request stops the WebView from navigating on its
                    // own. If no app can handle a mail link, the exception is swallowed and the
                    // tap does nothing.
                    if (viewModel.isMailUri(request)) {
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_SENDTO,
                                    request?.url
                                )
                            )
                        } catch (e: ActivityNotFoundException) {
                        }
                    } else {
                        // With no activity attached, the link is dropped; otherwise the link
                        // reloads here only when handleAppLink returns false.
                        activity?.let {
                            if (!LiberationUrlTools().handleAppLink(
                                    it,
                                    DeepLinkHelper,
                                    request?.url.toString(), true
                                )
                            ) {
                                view?.loadUrl(
                                    viewModel.getFormattedUrl(request?.url.toString()),
                                    viewModel.getCustomHeaders()
                                )
                            }
                        }
                    }
                    return true
                }
            }
            webViewArticle.settings.domStorageEnabled = true
            webViewArticle.loadUrl(viewModel.getCorrectUrl(article?.articleUrl).toString())
        } ?: run {
            articleActivityViewModel.articleFetchError.value = true
        }
    }

    override fun onBackPressed(): Boolean {
        // Steps back through WebView history first; false lets the caller handle back.
        return if (webViewArticle.canGoBack()) {
            webViewArticle.goBack()
            true
        } else {
            false
        }
    }

    override fun onPause() {
        super.onPause()
        // The pager pauses the page it leaves while the activity stays resumed: that page is no
        // longer the selected one. A pause of the whole screen keeps the selection.
        if (requireActivity().lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            isFragmentSelected = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Lets onCreate restore the article when arguments are absent; the title copied from the
        // page, if any, is saved with it.
        outState.putParcelable(ARG_ARTICLE_INFO, article)
        super.onSaveInstanceState(outState)
    }

    override fun onFragmentSelected() {
        isFragmentSelected = true
        article?.let {
            // Sends only once a title is known, from the page or the article data; with both
            // blank, nothing is sent and onPageFinished tries again.
            if (!isTagSent && (articleTitle.isNotBlank() || article?.articleTitle?.isNotBlank() == true)) {
                isTagSent = true
                // Fills a blank title on the article object itself, so later reads and the saved
                // state see the page title.
                if (it.articleTitle.isBlank()) {
                    it.articleTitle = articleTitle
                }
                ATManager.sendPageArticleTag(
                    ArticleTagsData(
                        articleId = it.articleId,
                        articleTitle = it.articleTitle,
                        articleFormat = it.articleType,
                        articleSection = it.articleSectionUrl,
                        articleIsPremium = it.articleIsPremium,
                        isPremium = it.userIsPremium,
                        articleUrl = it.articleUrl,
                        "",
                        "",
                        emptyList()
                    ), viewModel.appFontConf, viewModel.appDisplayMode
                )
            }

            // postValue delivers later on the main thread, while selectedArticleData below is set
            // at once with value.
            articleActivityViewModel.shareArticleData.postValue(
                Pair(
                    articleTitle,
                    articleUrl
                )
            )

            articleActivityViewModel.selectedArticleData.value =
                SelectedArticleData(
                    articleIds = Pair("", ""),
                    title = articleTitle,
                    subtitle = "",
                    url = articleUrl,
                    isWebView = true
                )
        }
    }
}
