/*
 * Contract for loading widget article previews, with a flag choosing remote-first loading.
 */
package com.dranelor.liberation.widget.data

import com.dranelor.liberation.models.ArticlePreview

interface WidgetRepositoryInterface {
    suspend fun getWidgetData(forceRefresh: Boolean): List<ArticlePreview>
}
