package com.dranelor.liberation.views.helper

import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.views.favorite.BookmarkScreen
import com.dranelor.liberation.views.favorite.FavoriteButtonView

class HomeBlockViewHelper {
    fun setCartridgePremiumVisibility(article: Block.ArticlePreviewView,cartridgePremium: View?) {
        // Only premium articles show the cartridge; a null view is left untouched.
        if(!article.isPremium) cartridgePremium?.setGone() else cartridgePremium?.setVisible()
    }

    /**
     * Binds the bookmark button of a home cell to the article [contentId] (the same id for both
     * api versions, no title), bookmarks counting for the home screen.
     */
    fun bindFavorites(contentId: String, btnFav: FavoriteButtonView, observer: LifecycleOwner) {
        btnFav.init(contentId to contentId, "", observer, BookmarkScreen.HOME)
    }
}
