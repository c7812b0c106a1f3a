/*
 * Turns a tree of business article elements into a single-level list of view elements for the
 * article UI. flatten starts a recursive walk that appends into one shared mutable list. Lists
 * become one list view of their children's text, HTML nodes with children pass their class down
 * and recurse, and leaves are converted. Google banner blocks become banner views, and podcasts
 * are placed near the header rather than where they appear in the body. Children's classNames are
 * rewritten during the walk, so the input tree is changed as it is flattened.
 */
package com.dranelor.liberation.parser

import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessBlock
import com.dranelor.liberation.parser.business.block.GoogleBannerBusinessBlock
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlPodcast
import com.dranelor.liberation.parser.converters.ArticleElementConverter
import com.dranelor.liberation.parser.view.ArticleViewElement
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlPodcast
import com.dranelor.liberation.parser.view.html.ArticleViewList

/**
 * Responsible to flat [ArticleBusinessElement] without children.
 * They will be all one level.
 */
object ArticleBodyFlatten {

    private val converter = ArticleElementConverter()

    /**
     * A fresh list is passed in so each call returns its own result; the recursion appends
     * everything to this one list.
     */
    fun flatten(elements: List<ArticleBusinessElement>): List<ArticleViewElement> {
        return flat(elements, arrayListOf())
    }

    private fun flat(
        listArticle: List<ArticleBusinessElement>,
        finalList: MutableList<ArticleViewElement>
    ): MutableList<ArticleViewElement> {
        listArticle.forEach { element ->
            when (element) {
                is ArticleBusinessHtml -> {
                    //Then it's a list
                    if (element.tagName == ArticleBusinessHtml.TagName.UL
                        || element.tagName == ArticleBusinessHtml.TagName.OL
                    ) {
                        // Only each child's content is kept, so nested structure and class names
                        // inside a UL or OL are dropped.
                        val list: List<String> = element.children.map { it.content }
                        finalList.add(ArticleViewList(list))
                    } else {
                        if (element.children.isNotEmpty()) {
                            // Runs before recursing so that the leaves converted below already
                            // carry the parent's class merged into theirs.
                            addClassForChild(element)
                            flat(element.children, finalList)
                        } else {
                            // Only childless podcasts reach this branch and get repositioned;
                            // every other leaf keeps its place in document order.
                            if (element is ArticleBusinessHtmlPodcast) {
                                addPodcastElementAtCorrectPosition(element, finalList)
                            } else {
                                finalList.add(converter.convert(element))
                            }
                        }
                    }
                }
                is GoogleBannerBusinessBlock -> {
                    // The banner view starts with adViewData null and carries only the
                    // googleAdBanner from the business block.
                    finalList.add(
                        ArticleViewGoogleBanner(
                            adViewData = null, googleAdBanner = element.googleAdBanner
                        )
                    )
                }
                else -> {
                    // Anything that is neither HTML nor a Google banner is cast to
                    // ArticleBusinessBlock, so any other subtype throws ClassCastException here.
                    finalList.add(converter.convert(element as ArticleBusinessBlock))
                }
            }
        }
        return finalList
    }

    /**
     * A Podcast should be on the article header if possible.
     * @param element Podcast found in the body
     * @param finalList final list of [ArticleViewElement] for the article UI.
     * @see ArticleViewHtmlPodcast
     */
    private fun addPodcastElementAtCorrectPosition(
        element: ArticleBusinessHtmlPodcast,
        finalList: MutableList<ArticleViewElement>
    ) {
        // A later podcast goes right after the last one already placed, so several podcasts stay
        // grouped in their body order.
        val podcastAlreadyExistIndex = finalList.indexOfLast { it is ArticleViewHtmlPodcast }

        if (podcastAlreadyExistIndex != -1) {
            finalList.add(podcastAlreadyExistIndex + 1, converter.convert(element))
            return
        }

        // For the first podcast, the target is just after the first header view; for example, a
        // header at index 0 puts the podcast at index 1.
        val publishingDateIndex =
            finalList.indexOfFirst { it is ArticleViewHeader }

        if (publishingDateIndex != -1) {
            finalList.add(publishingDateIndex + 1, converter.convert(element))
            return
        }

        // Goes third, or at the end when fewer than two elements are already in the list.
        finalList.add(minOf(2, finalList.size), converter.convert(element))
    }

    /**
     * Prefixes each direct child's className with the parent's, so parent "a" and child "b" give
     * "a, b", and a child with no class gets "a". Nothing changes when the parent has no class.
     * Because each recursion level calls this, classes accumulate down the tree.
     */
    private fun addClassForChild(parent: ArticleBusinessHtml) {
        if (parent.className.isNullOrEmpty().not()) {
            parent.children.forEach {
                if (it.className.isNullOrEmpty().not()) {
                    it.className = "${parent.className}, ${it.className}"
                } else {
                    it.className = "${parent.className}"
                }
            }
        }
    }
}
