/*
 * Shows the user's bookmarked articles as a paged list, with a spinner that filters them by read
 * state, a confirmed clear-all action and an empty-state panel that asks signed-out users to log
 * in. onViewCreated binds every view first, then builds the list, the spinner and the buttons.
 * Spinner choices and the read-article ids both feed ListFavoritesViewModel, whose favorites are
 * submitted to the adapter. The adapter's load state then decides whether the list or the empty
 * panel is shown. Article clicks come back from the view model as redirect events that open
 * ArticleActivity.
 */
package com.dranelor.liberation.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.adapters.FavorisBlockAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.interactors.FilterState
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.ListFavoritesViewModel
import com.dranelor.liberation.viewmodels.ProfileViewModel
import com.dranelor.liberation.views.setFontFamily
import com.dranelor.liberation.views.favorite.BookmarkScreen
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Implements OnTabDoubleTapListener so a host can ask it to scroll back to the top.
 */
class ListFavoritesFragment : Fragment(), OnTabDoubleTapListener {
    companion object {
        fun newInstance() = ListFavoritesFragment()
    }

    /**
     * Koin resolves these view models lazily on first access, scoped to this fragment.
     */
    private val viewModel: ListFavoritesViewModel by viewModel()
    private val profileViewModel: ProfileViewModel by viewModel()
    private val audioPlayerViewModel: AudioPlayerViewModel by viewModel()
    private val articleViewModel: ArticleViewModel by viewModel()

    /**
     * Each view is assigned in onViewCreated; touching one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var spMylibeFavorites: Spinner
    private lateinit var ivMylibeFavoritesIconClear: ImageView
    private lateinit var tvMylibeFavoritesClearAll: TextView
    private lateinit var btnLogin: AppCompatButton
    private lateinit var tvRegistered: TextView
    private lateinit var rvListFavorites: RecyclerView
    private lateinit var groupNoBookmark: Group
    private lateinit var tvListFavoritesEmptyText: TextView
    private lateinit var lytFavoriteParams: ConstraintLayout

    private lateinit var adapter: FavorisBlockAdapter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.adapter_list_favorites, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! makes a missing id in the layout fail here with a NullPointerException instead of
        // later on first use.
        spMylibeFavorites = view.findViewById(R.id.sp_mylibe_favorites)!!
        ivMylibeFavoritesIconClear = view.findViewById(R.id.iv_mylibe_favorites_icon_clear)!!
        tvMylibeFavoritesClearAll = view.findViewById(R.id.tv_mylibe_favorites_clear_all)!!
        btnLogin = view.findViewById(R.id.btn_login)!!
        tvRegistered = view.findViewById(R.id.tv_registered)!!
        rvListFavorites = view.findViewById(R.id.rv_list_favorites)!!
        groupNoBookmark = view.findViewById(R.id.group_no_bookmark)!!
        tvListFavoritesEmptyText = view.findViewById(R.id.tv_list_favorites_empty_text)!!
        lytFavoriteParams = view.findViewById(R.id.lyt_favorite_params)!!

        // The list must be set up first because it assigns the adapter field and the view-model
        // observers the later steps rely on.
        setupListFavorites()
        setupSpinner()
        setupButtons()
    }

    private fun setupSpinner() {
        val adapter = ArrayAdapter.createFromResource(
            spMylibeFavorites.context, R.array.sort_by, R.layout.spinner_custom
        )
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_custom_1)
        spMylibeFavorites.adapter = adapter
        // A Spinner can also report its initial selection at position 0, which applies NO_FILTER
        // again.
        spMylibeFavorites.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?, view: View?, position: Int, id: Long
            ) {
                // Restyles the currently shown item on every selection; the safe cast skips this
                // when the first child is missing or not a TextView.
                parent?.getChildAt(0).let {
                    (it as? TextView)?.apply {
                        setTextSize(
                            TypedValue.COMPLEX_UNIT_PX,
                            this@ListFavoritesFragment.resources.getDimension(R.dimen.font_medium)
                        )
                        setFontFamily(R.font.roboto_bold)
                        // Passing the current typeface keeps the family set just above while
                        // forcing the bold style.
                        setTypeface(typeface, Typeface.BOLD)
                    }
                }
                // Positions must match the order of R.array.sort_by: 1 gives ONLY_READ, 2 gives
                // NOT_READ, and 0 or any other position gives NO_FILTER.
                val selectedFilter = when (position) {
                    1 -> FilterState.ONLY_READ
                    2 -> FilterState.NOT_READ
                    else -> FilterState.NO_FILTER
                }
                viewModel.filterModel(selectedFilter)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setupButtons() {
        // The icon and the text both open the same confirmation, so neither clears anything
        // directly.
        ivMylibeFavoritesIconClear.setOnClickListener {
            showConfirmationPopup()
        }
        tvMylibeFavoritesClearAll.setOnClickListener {
            showConfirmationPopup()
        }
        btnLogin.setOnClickListener {
            // Login from the bookmark prompt passes true and FROM_BOOKMARK, while the registered
            // link below uses the default arguments.
            profileViewModel.loginWithBrowser(
                requireContext(),
                true,
                accountFlowFrom = AccountFlowFrom.FROM_BOOKMARK
            )
        }
        tvRegistered.setOnClickListener {
            profileViewModel.loginWithBrowser(requireContext())
        }
    }

    private fun showConfirmationPopup() {
        // Favorites are cleared only from the positive button; the negative button has no listener
        // and only dismisses the dialog.
        AlertDialog.Builder(tvMylibeFavoritesClearAll.context).setMessage(
            getString(R.string.remove_bookmarks_message)
        )
            .setPositiveButton(R.string.remove_bookmarks_confirm) { _, _ ->
                viewModel.clearAllFavorites()
            }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    private fun setupListFavorites() {
        val bookmarkScreen = BookmarkScreen.LIST
        // This screen always builds the adapter as the favorites view, with the LIST bookmark
        // screen.
        adapter = FavorisBlockAdapter(
            viewLifecycleOwner,
            audioPlayerViewModel = audioPlayerViewModel,
            articleViewModel = articleViewModel,
            screen = bookmarkScreen,
            isFavoriteView = true
        )
        // Click routing is wired before any data is submitted, so the first items shown already
        // forward their clicks.
        handleUserClickOnArticle(adapter)

        // Sets an unfiltered state before observing, so the first favorites emitted are the full
        // list.
        viewModel.filterModel(FilterState.NO_FILTER)
        // Favorites are observed again each time the read article ids change
        viewModel.observeHasBeeReadArticlesId().observe(viewLifecycleOwner) { articlesId ->
            viewModel.listArticleIds = articlesId
            // Dropping the earlier observer stops observers from piling up on each read-id change,
            // which would submit the same paging data once per observer.
            viewModel.favorites.removeObservers(viewLifecycleOwner)
            viewModel.favorites.observe(viewLifecycleOwner) { pagingData ->
                adapter.submitData(viewLifecycleOwner.lifecycle, pagingData)
            }
        }

        rvListFavorites.layoutManager = LinearLayoutManager(context)
        rvListFavorites.adapter = adapter

        // The empty panel is shown until a completed load proves there are items.
        showEmptyListMessage()
        adapter.addLoadStateListener { loadState ->
            if (loadState.append.endOfPaginationReached) {
                if (adapter.itemCount < 1) {
                    showEmptyListMessage()
                } else {
                    hideEmptyListMessage()
                }
            }
        }
    }

    /**
     * Hides the list and the clear actions, then sets the login prompts from the current
     * connection state and keeps them updated while the view lives.
     */
    private fun showEmptyListMessage() {
        ivMylibeFavoritesIconClear.setGone()
        tvMylibeFavoritesClearAll.setGone()
        rvListFavorites.setGone()
        groupNoBookmark.setVisible()

        if (ProfileManager.isConnected) {
            tvRegistered.setGone()
            btnLogin.setGone()
            tvListFavoritesEmptyText.setGone()
        } else {
            tvRegistered.setVisible()
            btnLogin.setVisible()
            tvListFavoritesEmptyText.setVisible()
        }

        ProfileManager.observeIsConnected().observe(viewLifecycleOwner) { isConnected ->
            if (isConnected == true) {
                tvRegistered.setGone()
                btnLogin.setGone()
                tvListFavoritesEmptyText.setGone()
            } else {
                // On disconnect, the prompts come back only while favorites has not emitted any
                // value.
                if (viewModel.favorites.value == null) {
                    tvRegistered.setVisible()
                    btnLogin.setVisible()
                    tvListFavoritesEmptyText.setVisible()
                }
            }
        }
    }

    /**
     * Reverses showEmptyListMessage and also reveals the filter parameters row.
     */
    private fun hideEmptyListMessage() {
        groupNoBookmark.setGone()
        tvRegistered.setGone()
        btnLogin.setGone()
        tvListFavoritesEmptyText.setGone()

        ivMylibeFavoritesIconClear.setVisible()
        tvMylibeFavoritesClearAll.setVisible()
        lytFavoriteParams.setVisible()
        rvListFavorites.setVisible()
    }

    private fun handleUserClickOnArticle(adapter: FavorisBlockAdapter) {
        // The view model receives article clicks and answers with one of two redirect events
        // observed below.
        adapter.onArticleClickListener = viewModel.articleClickListener
        viewModel.redirectUserToAWebView.observe(viewLifecycleOwner) { url ->
            context?.let {
                ArticleActivity.launchWebView(it, url)
            }
        }
        // Opens the native article screen with the chosen article and the list it came from, so
        // the reader can move between them.
        viewModel.redirectUserToAnArticle.observe(viewLifecycleOwner) {
            ArticleActivity.launch(
                requireContext(),
                articleInfo = it.selectedArticleData,
                articleList = it.articleList
            )
        }
    }

    override fun onTabDoubleTap() {
        // Scrolls smoothly back to the first favorite.
        rvListFavorites.smoothScrollToPosition(0)
    }
}
