/*
 * Implements a bookmark toggle button for one article. init subscribes to BookmarkManager LiveData
 * for the article's favorite and read states, caches them in fields, and refreshes the drawable
 * state so onCreateDrawableState can add the saved or unsaved attribute. A click is debounced,
 * sent to ATManager when it adds, and then either passed to deleteOrAddFavorite on the manager's
 * coroutine scope or routed through a bottom sheet. If the user isn't connected, a login sheet
 * appears and a connection observer adds the article once login happens. Clicks do nothing until
 * init has set an id and the first favorite state has arrived.
 */
package com.dranelor.liberation.views.favorite

import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.MainBaseActivity
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.datasources.ArticleRemoteDataSource
import com.dranelor.liberation.decoders.ArticleDecoder
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.fragments.MainBottomSheetDialogFragment
import com.dranelor.liberation.managers.BookmarkManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import kotlinx.coroutines.launch

/**
 * Button that adds an article to or removes it from the user's favorites
 */
class IconFavoriteButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
        AppCompatButton(context, attrs),
        View.OnClickListener {

    /**
     * Stays null until isInFavorite emits for the current article. While it is null, onClick
     * ignores clicks and onCreateDrawableState shows the unsaved state.
     */
    private var isUserFavorite: Boolean? = null
    /**
     * Passed unchanged to deleteOrAddFavorite, and stays false until hasArticleBeenRead emits for
     * the current article.
     */
    private var hasArticleBeenRead = false
    /**
     * Set at the start of each click and cleared on every path past the early returns, so a
     * debounced or ignored click leaves it true.
     */
    var favoriteClicked = false

    companion object {
        // Drawable state attributes for the saved / unsaved looks (res/values/attrs.xml; aapt v1
        // numbers attrs in type 0x01, so their ids are taken from R)
        private const val SAVED = R.attr.state_saved
        private const val UNSAVED = R.attr.state_unsaved
        internal val localStorage = PrefDataSource
    }

    /**
     * The first element is matched against each emitted articleId. A blank first element makes
     * onClick return without acting.
     */
    private var articleIds = Pair("", "")
    private var articleTitle = ""
    private var screenFrom: BookmarkScreen? = null
    private var mLastClickTime: Long = 0
    /**
     * A single shared instance lets init remove it before re-registering, so rebinding the view
     * never stacks error snackbars.
     */
    private val errorObserver = Observer<Any?> { setErrorMessage() }

    // <editor-fold desc="Managers">
    private val bookmarkManager = BookmarkManager(
            ArticleLocalDataSource,
            ArticleRemoteDataSource(
                    RetrofitServiceWithCache,
                    FirebaseRC.baseApiContentConfig,
                    ArticleDecoder()
            )
    )
    // </editor-fold desc="Managers">

    /**
     * Binds the view to an article and starts observing its bookmark state
     */
    fun init(
            articleIds: Pair<String, String>,
            articleTitle: String,
            observer: LifecycleOwner,
            screen: BookmarkScreen
    ) {

        // Init datas
        bookmarkManager.observeError.removeObserver(errorObserver)
        bookmarkManager.observeError.observe(
                observer,
                errorObserver
        )
        with(bookmarkManager) {
            // Check if article is favorite
            isInFavorite(articleIds)
                    .observe(
                            observer,
                            {
                                // LiveData from an earlier init call is never unobserved and can
                                // still emit, so only results whose id matches the currently bound
                                // article are kept.
                                if (this@IconFavoriteButtonView.articleIds.first == it.articleId) {
                                    isUserFavorite = it.isFavorite
                                    // Rebuilds the drawable state through onCreateDrawableState,
                                    // which switches the icon between saved and unsaved.
                                    refreshDrawableState()
                                }
                            })

            // Check if article has been read yet
            hasArticleBeenRead(articleIds)
                    .observe(
                            observer,
                            {
                                if (this@IconFavoriteButtonView.articleIds.first == it.articleId) {
                                    hasArticleBeenRead = it.hasBeenRead
                                }
                            }
                    )

            this@IconFavoriteButtonView.articleIds = articleIds
            this@IconFavoriteButtonView.articleTitle = articleTitle
        }

        screenFrom = screen

        // Init listener
        setOnClickListener(this)
    }

    /**
     * Gère l'erreur lors d'un ajout/suppression d'article en favoris
     */
    private fun setErrorMessage() {
        // Error message string resource
        Snackbar.make(
                this,
                R.string.global_error_message,
                Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Méthode appelée après la connexion de l'user
     */
    internal fun showDialogFragmentAfterConnexion() { // post bookmark
        // Passes false in the current-favorite position, the same slot onClick fills with
        // isUserFavorite, and the read flag as cached.
        bookmarkManager.coroutineScope.launch {
            bookmarkManager.deleteOrAddFavorite(
                    articleIds,
                    false,
                    hasArticleBeenRead
            )
        }

        // show alert saying articles has been added to favorite
        val bottomSheetFragment: MainBottomSheetDialogFragment =
            MainBottomSheetDialogFragment.newInstance()
        // The sheet is configured only through its calledFrom argument: fromFavorisConnected here,
        // fromFavorisNotConnected in onClick's not-connected branch.
        val bundle = Bundle()
        bundle.putString("calledFrom", "fromFavorisConnected")
        bottomSheetFragment.arguments = bundle
        bottomSheetFragment.show(
            (context as MainBaseActivity).supportFragmentManager,
            "MainBottomSheetDialogFragment"
        )
    }

    override fun onClick(v: View?) {
        favoriteClicked = true

        // Avoid spamming clicks
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return
        }
        // Only accepted clicks move the timestamp. For example, with the last accepted click at
        // 10000 ms, a click at 10300 gives 300 < 500 and is dropped, and a click at 10600 passes.
        mLastClickTime = SystemClock.elapsedRealtime()

        val isInFavorite = isUserFavorite
        // Nothing to do until the favorite state is known and the article has an id
        if (isInFavorite == null || articleIds.first.isBlank()) return

        // This non-null local copy shadows the field, so the rest of the click uses the state as
        // read at this point.
        val isUserFavorite = isInFavorite

        // Analytics are sent only when the click adds a favorite, and only if init supplied a
        // screen.
        if(!isUserFavorite){
            val chapter2= when(screenFrom){
                BookmarkScreen.HOME -> ATManager.Chapter2.HOME
                BookmarkScreen.ARTICLE -> ATManager.Chapter2.ARTICLE
                BookmarkScreen.LIST -> ATManager.Chapter2.LIST
                null -> null
            }

            if (chapter2 != null) {
                ATManager.sendGesture(
                    articleTitle,
                    ATManager.Chapter1.READ_LATER,
                    chapter2
                )
            }
        }

        val isConnected = ProfileManager.observeIsConnected().value

        val bottomSheetFragment = MainBottomSheetDialogFragment.newInstance()
        val bundle = Bundle()
        // Connected users, removals and clicks while a sheet is already shown all go to the
        // manager. Only an add by a user who isn't connected opens the login sheet.
        if (isConnected == true || isUserFavorite || MainBottomSheetDialogFragment.shown || !favoriteClicked) {
            // A connected add with no sheet showing, where the stored flag reports that no article
            // was added to favorites before, both adds and shows the confirmation sheet through
            // showDialogFragmentAfterConnexion.
            if (isConnected == true && favoriteClicked
                && !localStorage.isArticleHasBeenAlreadyAddedToFavorite()
                && !isUserFavorite && !MainBottomSheetDialogFragment.shown
            ) {
                favoriteClicked = false
                showDialogFragmentAfterConnexion()
            } else {
                favoriteClicked = false
                bookmarkManager.coroutineScope.launch {
                    bookmarkManager.deleteOrAddFavorite(
                            articleIds,
                            isUserFavorite,
                            hasArticleBeenRead
                    )
                }
            }
        } else {
            /** Interaction for not connected case  */
            bundle.putString("calledFrom", "fromFavorisNotConnected")
            bottomSheetFragment.arguments = bundle
            bottomSheetFragment.show(
                (context as AppCompatActivity).supportFragmentManager,
                "MainBottomSheetDialogFragment"
            )
            favoriteClicked = false
            // The observer is tied to the activity and is called with the current value and every
            // later change. It acts only on true: it dismisses the login sheet, removes this
            // LiveData's observers for the activity, and then adds the article.
            ProfileManager.observeIsConnected().observe(context as AppCompatActivity, {

                if (it) {

                    bottomSheetFragment.dismiss()

                    ProfileManager.observeIsConnected().removeObservers(
                        context as HomeActivity
                    )

                    // show alert
                    if (!localStorage.isArticleHasBeenAlreadyAddedToFavorite()) {
                        // This repeats the first-favorite choice from the connected branch. The
                        // confirmation sheet appears only if the stored flag says no article was
                        // added before; otherwise the article is added silently.
                        showDialogFragmentAfterConnexion()
                    } else {
                        bookmarkManager.coroutineScope.launch {
                            bookmarkManager.deleteOrAddFavorite(
                                    articleIds,
                                    false,
                                    hasArticleBeenRead
                            )
                        }
                    }
                }

            })

        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Asks for one extra slot so mergeDrawableStates has room for the single saved or unsaved
        // attribute.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        // Only a known true shows the saved state; false and the null of an unbound view both map
        // to unsaved.
        val stateSetId = if (isUserFavorite == true) SAVED else UNSAVED
        mergeDrawableStates(drawableState, intArrayOf(stateSetId))
        return drawableState
    }

}
