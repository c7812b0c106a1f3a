package com.dranelor.liberation.parser.usecase

import com.dranelor.liberation.firebase.base.SubscriptionBlockConfigInterface
import com.dranelor.liberation.parser.business.ArticleBusinessElement
import com.dranelor.liberation.parser.business.block.ArticleBusinessHeader
import com.dranelor.liberation.parser.business.block.ArticleBusinessSubscriptionBlock
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import java.util.TreeMap

object AddSubscriptionBlocUseCase {

    /**
     * Returns a truncated copy ending with the subscription block. The blocks list keeps its
     * length, but one element in it gets hasGradient set.
     */
    fun execute(articleTitle: String, blocks: MutableList<ArticleBusinessElement>, subscriptionBlockConfig: SubscriptionBlockConfigInterface): MutableList<ArticleBusinessElement> {
        if (blocks.isEmpty()) return blocks

        // Map that stores the number of characters per article's paragraph
        // <K, V> -> <paragraph index, number of characters>
        val lengthPerParagraph = TreeMap<Int, Int>()
        // Keys are root-level indexes only. Text nested inside a root block is added to that
        // block's count.
        countCharactersPerBlocks(blocks, lengthPerParagraph, true)

        val totalNumberOfCharacters = sumValues(lengthPerParagraph)
        // Example: 1000 characters at 0.3 gives a budget of 300 characters.
        val numberOfCharactersBeforeSubscriptionBlock = (totalNumberOfCharacters * subscriptionBlockConfig.getPercentageOfArticleBeforeSubscriptionBlock()).toInt()
        val paragraphIndexForSubscriptionBlock = getParagraphBeforeNumberOfCharacters(lengthPerParagraph, numberOfCharactersBeforeSubscriptionBlock)

        // -1 means no counted paragraph fits within the budget.
        if (paragraphIndexForSubscriptionBlock == -1) {
            if (lengthPerParagraph.size > 1) {
                // With several counted paragraphs, the cut falls after the first one.
                val lastIndex = lengthPerParagraph.firstKey()

                findLastTextElement(blocks, lastIndex).hasGradient = true

                // add subscription block
                val tempList = blocks.toMutableList().subList(0, lastIndex + 1)
                tempList.add(ArticleBusinessSubscriptionBlock(articleTitle))
                return tempList

            } else {
                // place the subscription block right after the header, if any
                val index = blocks.indexOfFirst { block ->
                    block is ArticleBusinessHeader
                }

                return if (index == -1) {
                    mutableListOf(ArticleBusinessSubscriptionBlock(articleTitle))
                } else {
                    val tempList = blocks.toMutableList().subList(0, index + 1)
                    tempList.add(ArticleBusinessSubscriptionBlock(articleTitle))
                    tempList
                }
            }

        } else {
            // The gradient goes on the last text child of the cut block when it has one.
            findLastTextElement(blocks, paragraphIndexForSubscriptionBlock).hasGradient = true
            val tempList = blocks.toMutableList().subList(0, paragraphIndexForSubscriptionBlock + 1)
            tempList.add(ArticleBusinessSubscriptionBlock(articleTitle))
            return tempList
        }
    }

    /**
     * Stops at the first flagged root block or html child, matching the single flag that execute
     * sets.
     */
    fun clearArticleGradient(articleBlocks: List<ArticleBusinessElement>) {
        blocksLoop@ for (block in articleBlocks) {
            if (block.hasGradient) {
                block.hasGradient = false
                break

            } else if (block is ArticleBusinessHtml) {
                for (childElement in block.children) {
                    if (childElement.hasGradient) {
                        childElement.hasGradient = false
                        break@blocksLoop
                    }
                }
            }
        }
    }

    /**
     * Falls back to the block itself when it is not html, has no children, or none of its children
     * contains text.
     */
    private fun findLastTextElement(blocks: List<ArticleBusinessElement>, selectedIndex: Int): ArticleBusinessElement {
        var firstTextElement = blocks[selectedIndex]
        if (firstTextElement is ArticleBusinessHtml && firstTextElement.children.isNotEmpty()) {
            firstTextElement = firstTextElement.children.lastOrNull {
                it.containsText()
            } ?: firstTextElement
        }
        return firstTextElement
    }

    /**
     * Compute the sum of all items of a given map
     */
    private fun sumValues(map: TreeMap<Int, Int>): Int {
        var total = 0
        for (entry in map.entries) {
            total += entry.value
        }
        return total
    }

    /**
     * Example: a root p of 100 characters at index 2 with a nested text of 50 gives map[2] = 150.
     * A root with children but no text is stored as 0 so its children's text is counted under its
     * index.
     */
    private fun countCharactersPerBlocks(blocks: List<ArticleBusinessElement>, map: TreeMap<Int, Int>, isRootLevel: Boolean) {
        blocks.forEachIndexed { index, child ->
            if (child is ArticleBusinessHtml) {
                if (isRootLevel) {
                    if (child.containsText()) {
                        map[index] = child.content.length
                    } else if (child.children.isNotEmpty()) {
                        map[index] = 0 //if blocks is li for example
                    }
                } else {
                    if (child.containsText()) {
                        // lastEntry is the current root index, because roots are added in
                        // ascending order before recursing.
                        val lastEntry = map.lastEntry()
                        lastEntry?.run {
                            // here we take the last entry in the map and add the current text's length to the previous length in the map
                            // if the current child is wrapped inside - for example - a blockquote or a p
                            // we have other [ArticleBusinessHtml] in the children list which themselves
                            // are text, but we keep adding the content length of these in the map. this to treat the whole text
                            // as one paragraph
                            map[key] = (value + child.content.length)
                        }
                    }
                }

                if (child.children.isNotEmpty()) {
                    countCharactersPerBlocks(child.children, map, false)
                }
            }
        }
    }

    /**
     * Example: {1:100, 3:150, 5:200} with a budget of 300 gives running totals 100, 250, 450 and
     * returns 3. An empty map or an oversized first entry returns -1.
     */
    private fun getParagraphBeforeNumberOfCharacters(map: TreeMap<Int, Int>, numberOfCharactersBeforeSubscriptionBlock: Int): Int {
        // will hold the last known index of the element with
        // number of characters less or equal to numberOfCharacters
        var lastFoundNumber = -1
        var total = 0
        for (entry in map.entries) {
            val key = entry.key
            total += entry.value
            if (numberOfCharactersBeforeSubscriptionBlock >= total) {
                // we arrive here if the number of characters is less or equal to numberOfCharacters
                lastFoundNumber = key
            }
        }
        return lastFoundNumber
    }

    private fun ArticleBusinessHtml.containsText(): Boolean {
        // Only TEXT and P tags with non-empty content count as text.
        return (this.tagName == ArticleBusinessHtml.TagName.TEXT || this.tagName == ArticleBusinessHtml.TagName.P) && this.content.isNotEmpty()
    }
}
