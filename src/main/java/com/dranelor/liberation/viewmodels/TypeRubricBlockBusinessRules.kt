/*
 * Turns pages of article previews into display blocks for a rubric list and keeps grouping state
 * across calls, so a list built page by page stays consistent. Articles form groups: one header
 * article, then up to four condensed ones. Image rubrics show every article as a slideshow item. A
 * partly filled group of condensed articles is flushed at the end of each page, so the next page
 * starts with a new header. The rubric title goes first only on the first non-empty page, and
 * clear resets all state for a new list.
 */
package com.dranelor.liberation.viewmodels

import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder

class TypeRubricBlockBusinessRules {

    /**
     * Flushed into the result when it reaches four items and at the end of each page, so it is
     * empty between calls.
     */
    private var sublistOf4Articles: MutableList<Block> = mutableListOf()
    /**
     * Unlike the sublist, this flag can carry over to the next page when a page ends right after a
     * header.
     */
    private var needToAddSubListHeaderBlock = true

    var needToAddRubricTitle = true

    fun apply(rubricLabel: String, articles: List<ArticlePreview>, isImagesRubric: Boolean, mustAddCheckNewsBlocPromo: Boolean): MutableList<Block> {
        val list = articles.toBlock()
        return updateDisplayTypeElementsPagination(rubricLabel, list, isImagesRubric, mustAddCheckNewsBlocPromo)
    }

    fun clear() {
        sublistOf4Articles = mutableListOf()
        needToAddSubListHeaderBlock = true
        needToAddRubricTitle = true
    }

    /**
     * Update elements to display.
     * For all new entries, we inject new views, which indicate the type of element to display and
     * their subgroup
     */
    private fun updateDisplayTypeElementsPagination(
        rubricLabel: String,
        blocks: List<Block.ArticlePreviewView>,
        isImagesRubric: Boolean,
        mustAddCheckNewsBlocPromo: Boolean
    ) : MutableList<Block> {
        if (blocks.isEmpty()) return mutableListOf()
        val listForHeaderPreview = mutableListOf<Block>()

        // Example: 7 articles give a1 header, a2–a5 condensed (flushed at four), a6 header and a7
        // condensed (flushed after the loop), in that order.
        for (articlePreview in blocks) {
            if (needToAddSubListHeaderBlock) {
                val typeViewHolder: TypeViewHolder =  if (isImagesRubric) TypeViewHolder.TYPE_ARTICLE_SLIDESHOW else TypeViewHolder.TYPE_ARTICLE_STANDARD
                articlePreview.typeViewHolder = typeViewHolder
                listForHeaderPreview.add(articlePreview)
                needToAddSubListHeaderBlock = false
            } else {
                val typeViewHolder: TypeViewHolder = if (isImagesRubric) TypeViewHolder.TYPE_ARTICLE_SLIDESHOW else TypeViewHolder.TYPE_ARTICLE_CONDENSATE
                articlePreview.typeViewHolder = typeViewHolder
                sublistOf4Articles.add(articlePreview)
                if (sublistOf4Articles.size == 4) {
                    closeListOf4Articles(listForHeaderPreview)
                }
            }
        }

        if (sublistOf4Articles.isNotEmpty()) {
            closeListOf4Articles(listForHeaderPreview)
        }
        // The promo is inserted before the title, so when a title is added later the promo ends up
        // at index 4.
        if (mustAddCheckNewsBlocPromo && listForHeaderPreview.size > 3) {
            listForHeaderPreview.add(3, Block.PromoSection())
        }
        if (needToAddRubricTitle) {
            listForHeaderPreview.add(0, buildRubricTitle(rubricLabel))
            needToAddRubricTitle = false
        }
        return listForHeaderPreview
    }

    private fun addListOf4ArticlesToGlobalList(globalList: MutableList<Block>) {
        globalList.addAll(sublistOf4Articles)
    }

    private fun closeListOf4Articles(globalList: MutableList<Block>) {
        addListOf4ArticlesToGlobalList(globalList)
        // create new blocks for the next 4 elements to come
        needToAddSubListHeaderBlock = true
        sublistOf4Articles.clear()
    }

    /**
     * The block carries only TYPE_RUBRIC_TITLE and the label; every other field is blank, false or
     * null.
     */
    fun buildRubricTitle(rubricLabel: String): Block.ArticlePreviewView {
        return Block.ArticlePreviewView(
            TypeViewHolder.TYPE_RUBRIC_TITLE,
             "", "", "", "", false, "", "", "", "",
            rubricLabel, null, null, null, null, null, null, "", false, null, false, null, null
        )
    }
}
