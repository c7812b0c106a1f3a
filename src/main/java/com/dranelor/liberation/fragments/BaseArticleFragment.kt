/*
 * Base for article screens that reads the article tag info from the arguments or the saved state
 * and writes it back on save. Once the view exists, it watches the premium status and asks the
 * article view model to rebuild the article. The rebuild uses the parsed article held by the
 * activity-scoped fetch view model. The previous status is remembered, so a move from non-premium
 * to premium also requests an adapter refresh. If the user is disconnected when the view is
 * created, the adapter is redrawn once a connection is reported.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.lanriria.analytics.ArticleTagsInfos
import com.dranelor.liberation.activities.GalleryActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.adapters.viewholders.article.ImageOnClickListener
import com.dranelor.liberation.common.fragments.UIBaseFragment
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.FetchArticleViewModel
import com.dranelor.liberation.viewmodels.ProfileViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

abstract class BaseArticleFragment : UIBaseFragment() {

    protected val articleViewModel: ArticleViewModel by viewModel()
    var articleTagsInfo: ArticleTagsInfos? = null
        protected set
    protected var articleContentSize: Int = 0
    /**
     * This is null until the first non-null premium status arrives, then holds its negation. A
     * refresh is requested only when the previous value was true and the new status is premium.
     */
    private var userIsNotPremium: Boolean? = null

    /**
     * Built on first use, which must come after onCreate has set articleTagsInfo. Otherwise the
     * top margins stay false for good. It must also come after the view exists, because
     * viewLifecycleOwner throws before that.
     */
    protected val articleAdapter by lazy {
        ArticleAdapter(applyBodyMarginsTop = articleTagsInfo?.articleIsPremium ?: false,
            viewLifecycleOwner = viewLifecycleOwner)
    }

    val profileViewModel: ProfileViewModel by viewModel()

    /**
     * Scoped to the host activity, so it shares state with that activity and its other fragments.
     * If no activity is attached at first access, the lazy value stays null.
     */
    val fetchArticleViewModel: FetchArticleViewModel? by lazy {
        activity?.let {
            ViewModelProvider(it).get(FetchArticleViewModel::class.java)
        }
    }

    protected val articleImageOnClickListener: ImageOnClickListener =
        object : ImageOnClickListener {
            override fun onImageClick(photoLibe: PhotoLibe) {
                context?.let {
                    GalleryActivity.launch(
                        context = it,
                        photos = listOf(photoLibe),
                        position = 0
                    )
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments ?: savedInstanceState)?.let {
            articleTagsInfo = it.getParcelable(ARG_ARTICLE_TAG_INFO)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable(ARG_ARTICLE_TAG_INFO, articleTagsInfo)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        fetchArticleViewModel?.setSubscribePopupDisplayed(false)
        // For example, the statuses null, false, true give: null is ignored. Then false builds
        // with refreshAdapter false and stores true. Then true builds with refreshAdapter true.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, Observer<Boolean?> {
            it?.let {
                articleViewModel.buildArticleWithElements(parsedArticle = fetchArticleViewModel?.getParsedArticle(),
                    refreshAdapter = userIsNotPremium == true && it,
                    userIsPremium = it)
                userIsNotPremium = !it
            }
        })

        // The connection observer is registered only when the user is disconnected at view
        // creation.
        if (!ProfileManager.isConnected) {
            ProfileManager.observeIsConnected()
                .observe(viewLifecycleOwner, Observer<Boolean> { connected ->
                    if (connected) {
                        articleAdapter.notifyDataSetChanged()
                    }
                })
        }
    }
}
