/*
 * Backs the article screen by passing through LiveData from the bookmark, profile and
 * display-configuration managers and holding the screen's own one-shot events and flags. Bookmark
 * state flows in through observeBookmarkIsInFavorite and observeHasBeeReadArticlesId, and the
 * screen keeps isArticleInFavorite and hasBeenRead as plain fields. Toggling a favourite launches
 * a coroutine that reads isArticleInFavorite, so that field needs to be current before
 * addOrDeleteArticleFavorite is called. Font and display-mode choices are written through the
 * display manager and read back through getFontSizeObservable.
 */
package com.dranelor.liberation.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.common.LiveEvent
import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.datasources.HasArticleBeenReadResult
import com.dranelor.liberation.datasources.IsInFavoriteResult
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.objects.BannerConf
import com.dranelor.liberation.managers.ArticleDisplayConfManager
import com.dranelor.liberation.managers.BookmarkManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.viewmodel.LoginParams
import com.dranelor.liberation.models.viewmodel.SelectedArticleData
import kotlinx.coroutines.launch

class ArticleActivityViewModel(
    private val articleFontSizeManager: ArticleDisplayConfManager,
    private val bookmarkManager: BookmarkManager
) : BaseViewModel() {

    var selectedArticleData = MutableLiveData<SelectedArticleData>()

    val redirectUserToLoginScreen = LiveEvent<LoginParams>()
    val redirectToWebView = MutableLiveData<String>()

    val articleFetchError = MutableLiveData<Boolean>()
    val articleBillingError = MutableLiveData<Int>()
    val isFetchingArticle = LiveEvent<Boolean>()
    val shareArticleData = LiveEvent<Pair<String, String?>>()


    fun observeBookmarkError(): LiveData<Boolean> = bookmarkManager.observeError
    fun observeBookmarkIsInFavorite(articleIds: Pair<String, String>): LiveData<IsInFavoriteResult> = bookmarkManager.isInFavorite(articleIds)
    fun observeHasBeeReadArticlesId(articleIds: Pair<String, String>): LiveData<HasArticleBeenReadResult> = bookmarkManager.hasArticleBeenRead(articleIds)
    fun addOrDeleteArticleFavorite(articleIds: Pair<String, String?>, hasBeenRead: Boolean) {
        viewModelScope.launch {
            // isArticleInFavorite is read when the coroutine runs, not when it is launched, and
            // the manager uses it to choose between adding and deleting.
            bookmarkManager.deleteOrAddFavorite(articleIds, isArticleInFavorite, hasBeenRead)
        }
    }


    /**
     * Plain fields, not LiveData, so changing them notifies nobody; the screen sets them itself.
     */
    var hasBeenRead: Boolean = false
    var isArticleInFavorite: Boolean = false

    /**
     * Set by the selected ArticleFragment when a premium article has been shown to a premium user,
     * with the access token the article was opened with.
     */
    val articleHasBeenLoaded = MutableLiveData<Pair<Boolean, String?>>()


    fun observeStatusIsPremium(): LiveData<Boolean> = ProfileManager.observeStatusIsPremium()


    /**
     * Reads the remote-config holder on every call rather than caching, so each caller gets
     * whatever value it holds at that moment.
     */
    fun getBannerConf(): BannerConf = FirebaseRC.bannerConfig.bannerConfig


    fun saveAppDisplayMode(displayMode: DisplayMode) {
        articleFontSizeManager.setDisplayMode(displayMode)
    }

    fun saveAppFontConf(isDefaultFontScaleSelected: Boolean, fontScale: Float) {
        // Matches by exact float equality against each FontSize scale; a fontScale equal to no
        // entry's scale, such as one produced by rounding, falls back to FontSize.DEFAULT. The
        // default-selected flag is stored separately, so it can be true while size is not DEFAULT.
        val size = FontSize.values().firstOrNull { it.scale == fontScale } ?: FontSize.DEFAULT
        articleFontSizeManager.setArticleFontSize(AppFontConf(isDefaultFontScaleSelected, size))
    }

    fun getFontSizeObservable(): LiveData<AppFontConf> = articleFontSizeManager.fontSizeObservable
}
