package com.dranelor.liberation.views.helper

import android.view.View
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.models.view.Block

class HomeBlockViewHelper {
    fun setCartridgePremiumVisibility(article: Block.ArticlePreviewView,cartridgePremium: View?) {
        // Only premium articles show the cartridge; a null view is left untouched.
        if(!article.isPremium) cartridgePremium?.setGone() else cartridgePremium?.setVisible()
    }
}
