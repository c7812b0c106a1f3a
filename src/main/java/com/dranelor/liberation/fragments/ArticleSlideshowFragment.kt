/*
 * Shows an article as a vertical list of slideshow elements. onViewCreated takes the parsed
 * article from the activity-scoped FetchArticleViewModel, turns it into elements with the
 * fragment-scoped ArticleSlideshowViewModel, and binds them to a RecyclerView adapter. Tapping an
 * image opens GalleryActivity at that photo's place in the article's photo list. Vertical scroll
 * distance is summed and handed, divided by four, to an optional ScrollProgressInterface as
 * toolbar alpha. The host activity must implement ArticleActivityWebViewInterface, and tag infos
 * passed through newInstance drive a screen hit on each resume.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.ArticleTagsInfos
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.GalleryActivity
import com.dranelor.liberation.adapters.ArticleSlideshowAdapter
import com.dranelor.liberation.adapters.viewholders.article.ImageOnClickListener
import com.dranelor.liberation.callbacks.ArticleActivityWebViewInterface
import com.dranelor.liberation.callbacks.ScrollProgressInterface
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.viewmodels.ArticleSlideshowViewModel
import com.dranelor.liberation.viewmodels.FetchArticleViewModel
import com.dranelor.liberation.viewmodels.factories.ArticleSlideshowModelFactory
import com.dranelor.liberation.viewmodels.factories.FetchArticleViewModelFactory
import com.dranelor.liberation.adapters.viewholders.article.ImageScreen

class ArticleSlideshowFragment : BaseFragment() {

    private var articleTagsInfos: ArticleTagsInfos? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Stays null when the fragment was created without newInstance, and then onResume
            // sends nothing.
            articleTagsInfos = it.getParcelable(ARG_ARTICLE_TAG_INFOS)
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.article_slideshow_fragment, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A detached fragment returns here, so no list is bound and the progress bar is not
        // hidden.
        val activity = activity ?: return

        val resourceProvider = ResourceProvider(view.context.applicationContext)

        val slideshowViewModel = ViewModelProvider(
            this, 
            ArticleSlideshowModelFactory(resourceProvider)
        ).get(ArticleSlideshowViewModel::class.java)

        // Scoped to the activity, so this reads the same instance, and the same parsed article,
        // that the host activity holds.
        val fetchArticleViewModel = ViewModelProvider(
            activity,
            FetchArticleViewModelFactory()
        ).get(FetchArticleViewModel::class.java)

        val parsedArticle = fetchArticleViewModel.getParsedArticle()
        val articlesElements = slideshowViewModel.buildArticleWithElements(parsedArticle)

        // Must run after the view exists, because it finds the RecyclerView through requireView.
        updateToolbarAlpha()

        val onImageClickListener = object : ImageOnClickListener {
            override fun onImageClick(photoLibe: PhotoLibe, screen: ImageScreen) {
                // With no parsed article or no photos, the gallery gets an empty list.
                val photos = parsedArticle?.photos?.toList() ?: emptyList()
                // Chercher la position de l'image cliquée
                val position = photos.indexOfFirst { it.url == photoLibe.url }
                context?.let { ctx ->
                    GalleryActivity.launch(ctx, photos, position)
                }
            }
        }

        val adapter = ArticleSlideshowAdapter(
            articlesElements,
            viewLifecycleOwner,
            onImageClickListener,
            fetchArticleViewModel.articleClickListener
        )

        requireView().findViewById<RecyclerView>(R.id.rv_article_slideshow)!!.adapter = adapter
        requireView().findViewById<RecyclerView>(R.id.rv_article_slideshow)!!.layoutManager = LinearLayoutManager(view.context)
        // The cast below throws ClassCastException if the host activity does not implement
        // ArticleActivityWebViewInterface.
        adapter.notifyDataSetChanged()
        (requireActivity() as ArticleActivityWebViewInterface).onHideProgressBar()
    }

    override fun onResume() {
        super.onResume()
        articleTagsInfos?.let {
            // Runs on every resume, so coming back from GalleryActivity sends another screen hit.
            ATManager.sendScreenForDiapo(it)
        }
    }

    /**
     * Running sum of vertical scroll deltas in pixels; this class never resets it, even when the
     * view is recreated.
     */
    private var currentPosition = 0

    override fun canDisplayNetworkLoadingDataFailed(): Boolean = false

    override var reloadDataCallback: View.OnClickListener? = null

    companion object {
        private const val ARG_ARTICLE_TAG_INFOS = "article_tag_infos"

        /**
         * The only path shown that fills ARG_ARTICLE_TAG_INFOS.
         */
        fun newInstance(articleTagsInfos: ArticleTagsInfos): ArticleSlideshowFragment {
            val fragment = ArticleSlideshowFragment()
            val args = Bundle()
            args.putParcelable(ARG_ARTICLE_TAG_INFOS, articleTagsInfos)
            fragment.arguments = args
            return fragment
        }
    }

    private fun updateToolbarAlpha() {
        requireView().findViewById<RecyclerView>(R.id.rv_article_slideshow)!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is positive when scrolling down, so 400 px down gives alpha 100. The value is
                // not clamped, so 2000 px gives 500.
                currentPosition += dy

                scrollProgressInterface?.alphaChange(currentPosition / 4)
            }
        })
        // The initial zero reaches only an interface that was set before onViewCreated.
        scrollProgressInterface?.alphaChange(0)
    }

    private var scrollProgressInterface: ScrollProgressInterface? = null

    /**
     * Can be called at any time, because each scroll event reads the field afresh.
     */
    fun setScrollInterface(scrollInterface: ScrollProgressInterface) {
        this.scrollProgressInterface = scrollInterface
    }
}
