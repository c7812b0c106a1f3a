/*
 * Converts a paging stream of favorite articles into view blocks by mapping each loaded item to
 * its articlePreviewView.
 */
package com.dranelor.liberation.viewmodels

import androidx.paging.PagingData
import androidx.paging.map

import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block

class ListFavoritesBusinessRules {

    fun apply(favorites: PagingData<ArticlePreview>): PagingData<Block> =
        favorites.map { it.articlePreviewView }

}
