/*
 * Shows an author's page as a Compose screen backed by ArticleViewModel. A newInstance factory
 * stores either a parcelable Author or a slug in the arguments, and onCreate reads them back and
 * asks the view model to fetch the author's details and articles. The screen observes the view
 * model's LiveData; article clicks go to the view model, whose redirect event opens
 * ArticleActivity. Closing pops the back stack or finishes the activity, and sharing sends a URL
 * taken from the launching intent or built from a slug.
 */
package com.dranelor.liberation.fragments

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.Fragment
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.compose.AuthorScreen
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.viewmodels.ArticleViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class AuthorFragment : Fragment() {

    private val articleViewModel: ArticleViewModel by viewModel()
    private var initialAuthor: Author? = null
    private var authorSlug: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            authorSlug = it.getString(ARG_AUTHOR_SLUG)
        }

        // On the slug path, details are fetched by slug because no Author object exists yet to
        // seed the screen.
        authorSlug?.let {
            articleViewModel.fetchAuthorArticles(it)
            articleViewModel.fetchAuthorDetailsBySlug(it)
        }

        arguments?.let {
            // The typed getParcelable overload exists from API 33 (Tiramisu); older devices need
            // the deprecated untyped one.
            initialAuthor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(ARG_AUTHOR, Author::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable(ARG_AUTHOR)
            }
        }

        // The page tag is sent only when the passed Author carries internalAuthor, so the slug
        // path sends no tag here.
        initialAuthor?.let { author ->
            author.internalAuthor?.let { internalAuthor ->
                ATManager.sendPageTag(
                    pageName = internalAuthor,
                    chapter1 = ATManager.Chapter1.AUTHOR.value,
                    chapter2 = null,
                    pageTemplate = ATManager.PageTemplate.AUTHOR,
                )
            }
            articleViewModel.fetchAuthorArticles(author.slug)
            articleViewModel.fetchAuthorDetails(author)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        ComposeView(requireContext()).apply {
            setContent {
                // Seeding with initialAuthor shows the passed author before the fetched details
                // arrive; on the slug path it starts as null.
                val authorDetails by articleViewModel.authorDetailsLiveData.observeAsState(initial = initialAuthor)
                // The filter keeps only article previews and drops every other Block kind from the
                // list.
                val articles = articleViewModel.getAuthorArticlesWithReadStatus().observeAsState(initial = emptyList())

                AuthorScreen(
                    author = authorDetails,
                    articles = articles.value.filterIsInstance<Block.ArticlePreviewView>(),
                    onArticleClick = { article -> articleViewModel.handleArticleClick(article) },
                    onCloseClick = { closeAuthorPage() },
                    onShareClick = { shareAuthorPage(authorDetails) }
                )
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not stack a second observer that would launch ArticleActivity twice.
        articleViewModel.redirectUserToAnArticle.observe(viewLifecycleOwner) { viewPagerData ->
            ArticleActivity.launch(
                requireContext(),
                viewPagerData.selectedArticleData,
                viewPagerData.articleList
            )
        }
    }

    /**
     * The bottom bar is hidden only when the host is ArticleActivity; any other host is left
     * unchanged.
     */
    override fun onResume() {
        super.onResume()
        (activity as? ArticleActivity)?.setBottomBarVisibility(false)
    }

    /**
     * This restores the bar hidden in onResume, before the view is torn down.
     */
    override fun onDestroyView() {
        (activity as? ArticleActivity)?.setBottomBarVisibility(true)
        super.onDestroyView()
    }

    /**
     * With no back stack entry, an activity that is the root of its task would leave the app when
     * finished, so HomeActivity is started first.
     */
    private fun closeAuthorPage() {
        if (parentFragmentManager.backStackEntryCount > 0) {
            parentFragmentManager.popBackStack()
        } else {
            activity?.let { activityRef ->
                if (!activityRef.isTaskRoot) {
                    activityRef.finish()
                } else {
                    HomeActivity.launch(activityRef)
                    activityRef.finish()
                }
            }
        }
    }

    private fun shareAuthorPage(currentAuthor: Author?) {
        // On priorise toujours l'URL intent (deep-link exact), sinon on reconstruit depuis le slug.
        val url = getAuthorShareUrl(currentAuthor)

        // With a null or blank URL, a toast is shown instead of the chooser.
        if (url.isNullOrBlank()) {
            Toast.makeText(requireContext(), getString(R.string.share_error), Toast.LENGTH_SHORT)
                .show()
            return
        }

        Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }.also { intent ->
            startActivity(Intent.createChooser(intent, getString(R.string.share)))
        }
    }

    /**
     * The launching intent's data is returned unchanged when it contains "/auteur/". Otherwise the
     * slug is taken from the current author, then the slug argument, then the intent path, and
     * blank slugs count as missing.
     */
    private fun getAuthorShareUrl(currentAuthor: Author?): String? {
        val intentUrl = activity?.intent
            ?.dataString
            ?.takeIf { it.contains("/auteur/") }
        if (!intentUrl.isNullOrBlank()) return intentUrl

        val normalizedSlug = (currentAuthor?.slug ?: authorSlug ?: extractSlugFromUrl(activity?.intent?.data))
            ?.takeIf { it.isNotBlank() }
            ?: return null

        // For example, the slug "jane" is appended after the fixed "/auteur/" path.
        return "https://www.news-site.example/auteur/$normalizedSlug"
    }

    /**
     * Returns the segment after "auteur". For example, segments ["auteur", "jane"] give index 0,
     * which is below lastIndex 1, so the result is "jane"; ["auteur"] alone gives null.
     */
    private fun extractSlugFromUrl(uri: Uri?): String? {
        val segments = uri?.pathSegments ?: return null
        val index = segments.indexOf("auteur")
        return if (index != -1 && index < segments.lastIndex) segments[index + 1] else null
    }

    companion object {
        private const val ARG_AUTHOR = "author_object"
        private const val ARG_AUTHOR_SLUG = "author_slug"

        /**
         * Each factory sets exactly one argument key, which decides which branch onCreate takes.
         */
        fun newInstance(author: Author): AuthorFragment {
            val fragment = AuthorFragment()
            val args = Bundle()
            args.putParcelable(ARG_AUTHOR, author)
            fragment.arguments = args
            return fragment
        }

        fun newInstance(slug: String): AuthorFragment {
            val fragment = AuthorFragment()
            val args = Bundle()
            args.putString(ARG_AUTHOR_SLUG, slug)
            fragment.arguments = args
            return fragment
        }
    }
}
