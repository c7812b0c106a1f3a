/*
 * Inserts Google banner blocks between the text paragraphs of an article's element list, using the
 * banners that remote config returns for the article type. Elements are popped in order from a
 * deque copy of the input and copied into a new result list, while a counter tracks valid text
 * paragraphs. While more than one banner remains, a banner is placed when its afterParagraph
 * equals the counter, and it is then removed from the list. Once one banner is left, counting
 * restarts and that banner repeats every everyXParagraph paragraphs.
 */
package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.GoogleBannerBusinessBlock
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import java.util.ArrayDeque

object AddGoogleAdsUseCase {

    fun execute(
        articleType: ArticleType,
        articleBusinessElements: List<ArticleBusinessElement>
    ): MutableList<ArticleBusinessElement> {

        val result = mutableListOf<ArticleBusinessElement>()
        val googleAdBannerListForArticle =
            FirebaseRC.googleBannerListConfig.getGoogleBannersForArticle(articleType).toMutableList()

        val elementDeque = ArrayDeque(articleBusinessElements)
        var currentIndex = 0
        while (elementDeque.isNotEmpty()) {
            val element = elementDeque.pop()
            result.add(element)
            // Only non-empty TEXT html elements of UNDEFINED type count as paragraphs; every other
            // element is passed through without advancing the counter.
            if (isValidParagraph(element)) {
                currentIndex++
                if (googleAdBannerListForArticle.size > 1) {
                    val matchingAdBanner = googleAdBannerListForArticle.firstOrNull { banner -> banner.afterParagraph == currentIndex }
                    matchingAdBanner?.let { adBanner ->
                        val nextValidElement = elementDeque.firstOrNull { isValidParagraph(it) }
                        // A banner is added only if a valid paragraph still lies somewhere ahead,
                        // so no ad ends the article. Example: banners A (afterParagraph 2) and B
                        // (everyXParagraph 3), where B's afterParagraph is not reached first. A
                        // goes after paragraph 2 and counting restarts, then B goes after
                        // paragraphs 5, 8 and so on while text remains.
                        nextValidElement?.let {
                            result.add(GoogleBannerBusinessBlock(adBanner))
                            if (googleAdBannerListForArticle.size > 1) {
                                googleAdBannerListForArticle.remove(adBanner)
                            }
                            if (googleAdBannerListForArticle.size == 1) {
                                // only the repeating banner is left: restart paragraph counting
                                currentIndex = 0
                            }
                        }
                    }
                } else {
                    val matchingAdBanner = googleAdBannerListForArticle.firstOrNull { banner -> banner.everyXParagraph == currentIndex }
                    matchingAdBanner?.let { adBanner ->
                        val nextValidElement = elementDeque.firstOrNull { isValidParagraph(it) }
                        nextValidElement?.let {
                            result.add(GoogleBannerBusinessBlock(adBanner))
                            currentIndex = 0
                        }
                    }
                }
            }
        }

        return result
    }

    private fun isValidParagraph(element: ArticleBusinessElement): Boolean {
        if (element is ArticleBusinessHtml) {
            if (element.type == ArticleBusinessHtml.Type.UNDEFINED && element.content.isNotEmpty() && element.tagName == ArticleBusinessHtml.TagName.TEXT) {
                return true
            }
        }
        return false
    }
}
