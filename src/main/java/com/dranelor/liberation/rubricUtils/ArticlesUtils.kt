/*
 * Reorders, filters and slices lists of article previews, keeps the newest live rubric publication
 * date in preferences, and builds a JSON search body from article ids. Only updateLastRubricDate
 * touches state, through PrefDataSource and an optional LiveData, and the private safeSubList
 * backs the slicing helpers.
 */
package com.dranelor.liberation.rubricUtils

import androidx.lifecycle.MediatorLiveData
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.models.view.Block

object ArticlesUtils {

    /**
     * Clamps toIndex to the size and returns an empty list when fromIndex is at or past the end or
     * not below toIndex; for 6 items, (4, 14) yields items 4 and 5.
     */
    @Suppress("SameParameterValue")
    private fun <T> List<T>.safeSubList(fromIndex: Int, toIndex: Int): List<T> {
        val lastApplicableIndex = this.size
        return if (fromIndex < lastApplicableIndex && toIndex > 0 && fromIndex < toIndex) {
            this.subList(fromIndex, minOf(toIndex, this.size))
        } else {
            listOf()
        }
    }

    /**
     * Uses only the first article's date, and dates are compared as Int, so a stored date is
     * replaced only by a larger one, which is posted to the LiveData only when fromHome is true.
     */
    fun updateLastRubricDate(articles: List<ArticlePreview>, fromHome: Boolean, lastLiveArticleDate: MediatorLiveData<String>? = null) {
        if (articles.isNotEmpty()) {
            PrefDataSource.getLastLiveRubricDate()?.let { lastRubricDate ->
                articles[0].publication_date?.let { newRubricDate ->
                    if (newRubricDate.toInt() > lastRubricDate.toInt()) {
                        PrefDataSource.saveLastLiveRubricDate(newRubricDate)
                        if (fromHome) lastLiveArticleDate?.postValue(newRubricDate)
                    }
                    return
                }
            } ?: run { articles[0].publication_date?.let { PrefDataSource.saveLastLiveRubricDate(it) } }
        }
    }

    fun sortArticlesByReference(articles: List<ArticlePreview>, referenceList: List<ArticlePreview>): List<ArticlePreview> {
        val referenceMap: MutableMap<Any?, ArticlePreview> = mutableMapOf()
        for (articlePreview in referenceList) { referenceMap[articlePreview.id] = articlePreview }
        // Articles absent from referenceList sort last and keep their input order: reference [B,
        // A] and articles [A, C, B] give [B, A, C].
        return articles.sortedBy { referenceMap[it.id]?.let { referenceList.indexOf(it) } ?: Int.MAX_VALUE }
    }

    fun getListWithFreeArticlesBlockByPosition(initialList: List<ArticlePreview>, position: Int): List<ArticlePreview> {
        val firstPart = initialList.safeSubList(0, 4)
        val secondPart = initialList.safeSubList(4, 4 + 10)
        val freeArticlesList: ArrayList<ArticlePreview> = arrayListOf()
        secondPart.forEach { if(!it.isPremium) freeArticlesList.add(it) }
        val list = arrayListOf<ArticlePreview>()
        secondPart.forEach { if(it.isPremium) list.add(it) }
        // Premium items at indices 4 to 13 keep their order, and the free ones go in as one block;
        // reversing before inserting at one index keeps their order, so position 6 with [P1, F1,
        // P2, F2] gives [P1, P2, F1, F2].
        freeArticlesList.reversed().forEach {
            if (position >= 4) list.add(position - 4, it)
            else list.add(position, it)
        }
        return firstPart.plus(list)
    }

    fun getListOfLiveArticlesAtFirstPositions(initialList: List<ArticlePreview>): List<ArticlePreview> {
        // Puts in-progress live articles first, and both groups keep their input order.
        val listLive = initialList.filter { it.typology == "live" && it.liveMetaData?.status == LiveStatus.IN_PROGRESS }
        val mutableListArticle = initialList.filter { !(it.typology == "live" && it.liveMetaData?.status == LiveStatus.IN_PROGRESS) }
        return listLive + mutableListArticle
    }

    fun getArticleViewPagerList(initialList: List<Block>?, element: Block.ArticlePreviewView): List<Block> {
        return mutableListOf<Block>().apply {
            if (initialList != null) {
                // Yields up to ten article previews starting at the one matching element's id, and
                // an empty list when initialList is null or nothing matches.
                val filteredActualList = initialList.filterIsInstance<Block.ArticlePreviewView>()
                filteredActualList.forEach {
                    if (it.id == element.id) {
                        val startIndex = filteredActualList.indexOf(it)
                        val endIndex = startIndex + 10
                        clear()
                        addAll(filteredActualList.safeSubList(startIndex, endIndex))
                    }
                }
            }
        }
    }

    /**
     * Each id is prefixed with default_true_, and the query also requires type story.
     */
    fun getArticlesIdsBody(articles: List<ArticlePreview>): String {
        return  "{\n" +
            "  \"query\": {\n" +
            "    \"bool\": {\n" +
            "      \"must\": [\n" +
            "        {\n" +
            "          \"ids\": {\n" +
            "            \"values\": [\n" +
            "              ${articles.map { "\"default_true_" + it.id + "\"" }.joinToString(",")}" +
            "            ]\n" +
            "          }\n" +
            "        },\n" +
            "        {\n" +
            "          \"term\": {\n" +
            "            \"type\": \"story\"\n" +
            "          }\n" +
            "        }\n" +
            "      ]\n" +
            "    }\n" +
            "  }\n" +
            "}"
    }
}
