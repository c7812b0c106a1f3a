package com.dranelor.liberation.viewmodels

import android.util.Log
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.models.view.Block
import kotlin.Pair

object PositionInFeedBusinessRules {
    private val adsNotPlaced = ArrayList<Pair<Block, InFeedSectioned>>()

    // Manage only the positioning of ads by section
    fun positionInFeed(inFeeds: List<Pair<Block, InFeedSectioned?>>, blockList: List<MutableList<Block>>) {
        // Group all ads by section
        val inFeedsBySection = mutableMapOf<Int?, ArrayList<Pair<Block, InFeedSectioned?>>>()
        // Ads with a null InFeedSectioned are grouped under the null key and later skipped.
        inFeeds.forEach {
            val inFeedSectioned = it.second
            val section = inFeedSectioned?.section
            inFeedsBySection.getOrPut(section) { arrayListOf() }.add(it)
        }

        // Add ads of each section ordered by afterArticle
        inFeedsBySection.forEach { (_, listAds) ->
            listAds.sortedBy { it.second?.afterArticle }.forEach {
                // Within a section, ads are placed in ascending afterArticle order, and each
                // insertion changes the list that the next ad counts through.
                positionInFeed(it.first, it.second, blockList)
            }
        }
    }

    private fun positionInFeed(block: Block, inFeedSectioned: InFeedSectioned?, blockList: List<MutableList<Block>>) {
        if (inFeedSectioned == null || !inFeedSectioned.isValid()) {
            Log.w("PositionInFeedRules", "Ad skipped: Invalid InFeedSectioned or null")
            return
        }

        // Check that the section where the ad must appear exists
        if (inFeedSectioned.section >= blockList.size) {
            // An ad aimed at a missing section is dropped rather than kept.
            return
        }

        // The section must contain at least one block
        if (blockList[inFeedSectioned.section].isEmpty()) {
            return
        }


        // Find the position after the configured number of articles, counting the article worth of each block
        var position = 0
        var numberOfArticleWorth = 0

        // If afterArticle is 3 and the first blocks are worth 1 and 2, the loop stops at position
        // 2, so the ad goes right after them. An afterArticle of 0 gives position 0.
        while (position < blockList[inFeedSectioned.section].size && numberOfArticleWorth < inFeedSectioned.afterArticle) {
            val block = blockList[inFeedSectioned.section][position]
            numberOfArticleWorth += getNumberOfArticleWorth(block)
            position++
        }

        if (numberOfArticleWorth >= inFeedSectioned.afterArticle) {
            // Case Enough articles in the section for the positioning
            addInfeedSectionToHome(blockList[inFeedSectioned.section], block, position)
        } else {
            // In a section that is not the last, a short section still takes the ad at its end. In
            // the last section, the ad is held in adsNotPlaced.
            if (inFeedSectioned.section < blockList.size - 1) {
                // Case Not enough articles in the section: place the ad at the end of the section
                addInfeedSectionToHome(blockList[inFeedSectioned.section], block, -1)
            } else {
                // Keep ads not placed in the last section
                adsNotPlaced.add(Pair(block, inFeedSectioned))
            }
        }
    }

    private fun addInfeedSectionToHome(section: MutableList<Block>, block: Block, position: Int) {
        if (block is Block.LiveSection) {
            // -1 means append. A LiveSection is expanded into its sectionBlocks rather than
            // inserted itself.
            if (position == -1)
                section.addAll(block.sectionBlocks)
            else
                section.addAll(getCorrectPositionToPlaceIn(position, section), block.sectionBlocks)
        } else {
            if (position == -1)
                section.add(block)
            else
                section.add(getCorrectPositionToPlaceIn(position, section), block)
        }
    }

    private fun getCorrectPositionToPlaceIn(position: Int, section: List<Block>): Int {
        var index = position
        // Skips consecutive footer and promo blocks so the ad lands after them. The index may
        // reach section.size, which add accepts as an append.
        while (index < section.size && (section[index] is Block.FooterSection || section[index] is Block.PromoSection)) {
            index++
        }
        return index
    }

    fun getAndClearAdsNotPlaced(): MutableList<Pair<Block, InFeedSectioned>> {
        adsNotPlaced.forEach {
        }

        // adsNotPlaced lives in this object across calls, so it accumulates until drained here.
        val copy = adsNotPlaced.toMutableList()
        adsNotPlaced.clear()
        return copy
    }
}
