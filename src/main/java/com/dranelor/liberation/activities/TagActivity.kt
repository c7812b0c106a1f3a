/*
 * Shows the articles for one tag, whose text, slug and description arrive as intent extras put
 * there by launch. onCreate reads the extras, shows the passed description at once, attaches the
 * adapter and its LiveData observers, and only then starts loading. Loading follows two paths.
 * showArticle asks the article view model for the tag's articles each time the premium status
 * emits, and the results reach blockAdapter through the observers. fetchTagName fetches the tag's
 * name and description in a coroutine and may replace the description, after which
 * updateDescriptionVisibility works out the see-more controls again. The loader view stays visible
 * until the first article list arrives.
 */
package com.dranelor.liberation.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.BlockAdapter
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.compose.MiniPlayerCompose
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.interactors.TagInteractorInterface
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.managers.PreCachingLayoutManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.retrofit.NetworkClientInterface
import com.dranelor.liberation.tools.UITools
import com.dranelor.liberation.viewmodels.HomeViewModel
import com.dranelor.liberation.viewmodels.PlayerStateManager
import com.dranelor.liberation.viewmodels.RubricViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen
import it.mike5v.viewmoretextview.ViewMoreTextView
import org.koin.android.ext.android.inject
import kotlinx.coroutines.launch

/**
 * Screen for a single tag. It relies on playerViewModel and articleViewModel coming from
 * MainBaseActivity.
 */
class TagActivity : MainBaseActivity() {
    private val viewModel: RubricViewModel by inject()
    private val homeViewModel: HomeViewModel by inject()
    private val tagInteractor: TagInteractorInterface by inject()
    private val networkClient: NetworkClientInterface by inject()
    /**
     * Built on first access, which happens in initAdapter. That is after the base activity has
     * created the view models passed in here.
     */
    private val blockAdapter by lazy {
        BlockAdapter(
            this,
            audioPlayerViewModel = playerViewModel,
            articleViewModel = articleViewModel,
            screen = BookmarkScreen.ARTICLE
        )
    }

    /**
     * These three fields hold an empty string when the matching intent extra is missing.
     */
    private var tagText = ""
    private var tagSlug = ""
    private var tagDescription = ""
    private lateinit var tagLoader: View
    private lateinit var rvArticleList: RecyclerView
    private lateinit var ivBackTag: ImageView
    private lateinit var ivArrow: ImageView
    private lateinit var tvSeeMore: TextView
    private lateinit var tvTagText: ViewMoreTextView
    private lateinit var tvTagTitle: TextView
    private lateinit var composeView: ComposeView
    private lateinit var tagScreenBloc: View
    /**
     * Stays null until the first premium status emission, then holds the inverse of the last
     * status, so showArticle can spot a change from non-premium to premium.
     */
    private var userIsNotPremium: Boolean? = null
    private var article: ParsedArticle? = null

    /**
     * Returns a lateinit view, so any call before onCreate has run findViewById throws
     * UninitializedPropertyAccessException.
     */
    override fun getLoadingLayout(): View {
        return tagLoader
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_tag)

        // Initialize views
        ivArrow = findViewById(R.id.ivArrow)!!
        ivBackTag = findViewById(R.id.ivBackTag)!!
        rvArticleList = findViewById(R.id.rvArticleList)!!
        tagScreenBloc = findViewById(R.id.tagScreenBloc)!!
        tvSeeMore = findViewById(R.id.tvSeeMore)!!
        tvTagText = findViewById(R.id.tvTagText)!!
        tvTagTitle = findViewById(R.id.tvTagTitle)!!
        tagLoader = findViewById(R.id.tagLoader)!!
        composeView = findViewById(R.id.composeView)!!


        // Each emission sets the shared playback flag. A visible player re-sets the Compose
        // content of the mini player on each visible emission.
        playerViewModel.isVisible().observe(this) { isVisible ->
            PlayerStateManager.initialPlaybackState = true
            if (isVisible) {
                composeView.visibility = View.VISIBLE
                composeView.setContent {
                    MiniPlayerCompose(this, playerViewModel)
                }
            } else {
                composeView.visibility = View.GONE
            }
        }

        // Get extras from intent
        tagText = intent?.extras?.getString(ARG_TAG_TEXT) ?: ""
        tagSlug = intent?.extras?.getString(ARG_TAG_SLUG) ?: ""
        tagDescription = intent?.extras?.getString(ARG_TAG_DESCRIPTION) ?: ""

        // Setup back button
        ivBackTag.setOnClickListener {
            finish()
        }

        // Setup text truncation
        tvTagText.setAnimationDuration(500)
            .setVisibleLines(3)
            .setIsExpanded(true)
            .setEllipsizedTextColor(getColor(R.color.colorEllipsis))

        tvSeeMore.setOnClickListener {
            expandText()
        }

        ivArrow.setOnClickListener {
            expandText()
        }

        // Show the description passed in the intent right away
        tvTagText.text = tagDescription
        tvTagTitle.text = ""

        // When the description only repeats the tag text, there is nothing extra to show, so the
        // whole description block is hidden.
        if (tagDescription == tagText) {
            tvSeeMore.visibility = View.GONE
            tvTagText.visibility = View.GONE
            ivArrow.visibility = View.GONE
        } else {
            tvTagText.visibility = View.VISIBLE
            // Post to check if ellipsis will be present after layout
            tvTagText.post {
                val displayedText = tvTagText.text
                if (!displayedText.contains("...")) {
                    tvSeeMore.visibility = View.GONE
                    ivArrow.visibility = View.GONE
                } else {
                    tvSeeMore.visibility = View.VISIBLE
                    ivArrow.visibility = View.VISIBLE
                }
            }
            // Collapse the description
            tvTagText.setIsExpanded(false)
        }

        // Initialize adapter and observers
        initAdapter()
        initObservers()

        // Check premium status and load articles
        showArticle(tagSlug)

        // Fetch tag name and description
        fetchTagName(tagSlug)

        // Send analytics
        ATManager.sendPageTag(
            tagText,
            "tags",
            null,
            ATManager.PageTemplate.Tags,
            false
        )
    }

    /**
     * Flips the description between collapsed and expanded, then sets the label and arrow to
     * match. isExpanded!! throws if the view reports null.
     */
    private fun expandText() {
        tvTagText.toggle()
        if (tvTagText.isExpanded!!) {
            tvSeeMore.text = getString(R.string.hide_text)
            ivArrow.background = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_up)
        } else {
            tvSeeMore.text = getString(R.string.see_more_text)
            ivArrow.background = AppCompatResources.getDrawable(this, R.drawable.ic_arrow_down)
        }
    }

    private fun initAdapter() {
        blockAdapter.onArticleClickListener = articleViewModel.blockClickListener

        // Asks the layout manager to lay out three screen heights ahead. For example, a screen 800
        // px high gives 2400 px of pre-cached space.
        val layoutManager = PreCachingLayoutManager(this, UITools.getScreenHeight(this) * 3)
        layoutManager.setRecycleChildrenOnDetach(true)
        rvArticleList.layoutManager = layoutManager
        // Must come before the adapter is attached, because RecyclerView.Adapter rejects
        // setHasStableIds once it has registered observers.
        blockAdapter.setHasStableIds(true)
        rvArticleList.adapter = blockAdapter
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initObservers() {
        // Observe Home's tag articles pagination results
        homeViewModel.articlesPagination.observe(this) { articlePaginationLoad ->
            articlePaginationLoad?.let {
                // Pagination results are appended to the adapter's current data, not swapped in
                // for it.
                blockAdapter.addData(it)
            }
        }

        // Observe last request type
        viewModel.lastRequestType.observe(this) {
            // Each new request type clears any snackbar and adds a loader row at the end of the
            // list.
            dismissSnackBar()
            blockAdapter.addEndOfPageLoader()
        }

        // Handle article click redirection
        articleViewModel.redirectUserToAnArticle.observe(this) { viewPagerDataInput ->
            ArticleActivity.launch(this, viewPagerDataInput.selectedArticleData, viewPagerDataInput.articleList)
        }

        // Observe read articles and update adapter
        articleViewModel.observeHasBeeReadArticlesId().observe(this) { cachedIdsList ->
            articleViewModel.articlesByTag.removeObservers(this)
            // This observer is registered again each time the set of read ids changes, so it
            // always marks articles against the latest list. The removeObservers call just above
            // keeps a second copy from stacking up.
            articleViewModel.articlesByTag.observe(this) { articles ->
                rvArticleList.setVisible()
                articles?.let {
                    tagLoader.visibility = View.GONE
                    // Update read status
                    it.forEach { block ->
                        if (block is Block.ArticlePreviewView) {
                            // Only article previews carry a read flag. Other block types pass
                            // through unchanged.
                            block.hasBeenRead = cachedIdsList.contains(block.id)
                        }
                    }
                    blockAdapter.refreshData(it, false)
                }
            }
        }

        // Observe rubric articles livedata
        viewModel.articlesLiveData.observe(this) { articleList ->
            articleList?.let {
                tagLoader.visibility = View.GONE
                // Rubric results replace the adapter data the same way tag results do, and also
                // hide the loader.
                blockAdapter.refreshData(it, false)
            }
        }
    }

    /**
     * Each premium status emission rebuilds the article and fetches up to 20 articles for the slug
     * again. The third argument is true only on an upgrade. For example, a first emission of false
     * leaves it false, since the field is still null, and stores true in the field; a later
     * emission of true then gives true && true.
     */
    private fun showArticle(articleSlugToOpen: String) {
        // Check if user is premium
        ProfileManager.observeStatusIsPremium().observe(this) { isUserPremium ->

            articleViewModel.buildArticleWithElements(
                article,
                isUserPremium,
                userIsNotPremium == true && isUserPremium
            )

            articleViewModel.getTagArticles(articleSlugToOpen, 20)
            userIsNotPremium = !isUserPremium
        }
    }

    /**
     * Fetches the tag name and description from the API.
     */
    private fun fetchTagName(slug: String) {
        // lifecycleScope cancels the fetch when the activity is destroyed. Its main-thread
        // dispatcher lets the views be updated directly afterwards.
        lifecycleScope.launch {
            val firebaseRC: FirebaseRCInterface = FirebaseRC
            val url = firebaseRC.baseApiContentConfig.urlTags
            val result = tagInteractor.fetchTagsBySlugs(
                url.orEmpty(),
                listOf(slug),
                networkClient
            )
            
            val tags = result.data
            // Only a successful response with at least one tag is used, and only its first entry.
            // Any other outcome shows the intent's tag text as the title.
            if (result is InteractorTagResponse.Succeed && tags != null && tags.isNotEmpty()) {
                val firstTag = tags.first()
                tvTagTitle.text = firstTag.name ?: tagText
                // The API description is used only when the intent gave none, or gave just the
                // slug, and only if the API value is non-empty.
                if (tagDescription.isEmpty() || tagDescription == tagSlug) {
                     val apiDesc = firstTag.description ?: ""
                     if (apiDesc.isNotEmpty()) {
                         tagDescription = apiDesc
                         tvTagText.text = apiDesc
                         updateDescriptionVisibility()
                     }
                }
            } else {
                tvTagTitle.text = tagText
            }
        }
    }

    /**
     * Repeats the visibility logic from onCreate, but also hides the block when the description is
     * empty. It is called after the description text has been replaced.
     */
    private fun updateDescriptionVisibility() {
        if (tagDescription.isEmpty() || tagDescription == tagText) {
            tvSeeMore.visibility = View.GONE
            tvTagText.visibility = View.GONE
            ivArrow.visibility = View.GONE
        } else {
            tvTagText.visibility = View.VISIBLE
            tvTagText.post {
                val displayedText = tvTagText.text
                if (!displayedText.contains("...")) {
                    tvSeeMore.visibility = View.GONE
                    ivArrow.visibility = View.GONE
                } else {
                    tvSeeMore.visibility = View.VISIBLE
                    ivArrow.visibility = View.VISIBLE
                }
            }
            tvTagText.setIsExpanded(false)
        }
    }

    companion object {
        private const val ARG_TAG_TEXT = "tag_text"
        private const val ARG_TAG_SLUG = "tag_slug"
        private const val ARG_TAG_DESCRIPTION = "tag_description"

        /**
         * Puts all three values into extras under the keys that onCreate reads back, then starts
         * the screen from the given context.
         */
        fun launch(context: Context, tagText: String, tagSlug: String, tagDescription: String) {
            val intent = Intent(context, TagActivity::class.java)
            intent.putExtra(ARG_TAG_TEXT, tagText)
            intent.putExtra(ARG_TAG_SLUG, tagSlug)
            intent.putExtra(ARG_TAG_DESCRIPTION, tagDescription)
            context.startActivity(intent)
        }
    }
}
