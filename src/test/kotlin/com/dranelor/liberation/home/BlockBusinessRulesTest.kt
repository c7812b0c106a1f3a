package com.dranelor.liberation.home

import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.HomeVerticalSection
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_ARTICLE_CONDENSATE
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_ARTICLE_SLIDESHOW
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_ARTICLE_STANDARD
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_FREE_ARTICLES
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_RUBRIC_TITLE
import com.dranelor.liberation.viewmodels.PositionInFeedBusinessRules
import com.dranelor.liberation.viewmodels.PositionInFeedPaginatedBusinessRules
import com.dranelor.liberation.viewmodels.TypeHomeBlockBusinessRules
import com.dranelor.liberation.viewmodels.TypeRubricBlockBusinessRules
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import com.dranelor.liberation.stopTestApp
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BlockBusinessRulesTest {

    // each test starts a new MyApp, which starts Koin again
    @After
    fun stopApp() = stopTestApp()

    private fun article(id: String, premium: Boolean = false) = ArticlePreview(
        id, null, "https://x/$id", "free", premium, "article", "s", null, null, "T$id",
        null, null, null, null, null, null, false, null, "typo"
    )

    private fun articles(n: Int, from: Int = 0) = (from until from + n).map { article("a$it") }

    private fun types(blocks: List<Block>) = blocks.map { it.typeViewHolder }

    @Test
    fun homeBlocksKeepSectionIndexesAndLayOutShortSectionOne() {
        // No section one: nothing at all, the vertical sections are dropped too
        assertTrue(TypeHomeBlockBusinessRules.apply(emptyList(), listOf(
            HomeVerticalSection(Rubric("r", "R"), articles(2), VerticalSectionType.RUBRIC)), false, 0, "").isEmpty())

        val checknews = Rubric("cn", "Checknews")
        val result = TypeHomeBlockBusinessRules.apply(
            articles(3),
            listOf(
                HomeVerticalSection(Rubric("r", "R"), emptyList(), VerticalSectionType.RUBRIC),
                HomeVerticalSection(checknews, articles(2, 10), VerticalSectionType.CHECK_NEWS)
            ), false, 0, ""
        )
        // section one (< 14 articles) is empty, the empty section keeps its index
        assertEquals(4, result.size)
        assertTrue(result[0].isEmpty())
        assertTrue(result[1].isEmpty())
        assertEquals(Block.HeadingSection(checknews, VerticalSectionType.CHECK_NEWS), result[2][0])
        assertEquals(listOf(TYPE_ARTICLE_STANDARD, TYPE_ARTICLE_CONDENSATE), types(result[2].subList(1, 3)))
        assertTrue(result[2][3] is Block.PromoSection)
        assertEquals(Block.FooterSection(checknews, VerticalSectionType.CHECK_NEWS), result[2][4])
        // every article of section one goes to the all articles section, under an empty heading
        assertEquals(Block.HeadingSection(null, null), result[3][0])
        assertEquals(listOf(TYPE_ARTICLE_STANDARD, TYPE_ARTICLE_CONDENSATE, TYPE_ARTICLE_CONDENSATE), types(result[3].drop(1)))
        assertEquals(3, TypeHomeBlockBusinessRules.numberOfArticleInLastSection)
        // the next page carries on the rhythm: 4th article condensate, 5th standard
        assertEquals(listOf(TYPE_ARTICLE_CONDENSATE, TYPE_ARTICLE_STANDARD),
            types(TypeHomeBlockBusinessRules.resumePagination(articles(2, 20))))
    }

    @Test
    fun freeArticlesBlockSparesPremiumArticlesAndTheFirstFour() {
        val sectionOne = articles(15).toMutableList().apply { this[5] = article("p5", premium = true) }
        val result = TypeHomeBlockBusinessRules.apply(sectionOne, emptyList(), true, 2, "Free")
        val first = result[0]
        assertEquals(Block.HeadingSection(Rubric(label = "Free"), VerticalSectionType.FREE_ARTICLES), first[2])
        val typed = first.filterIsInstance<Block.ArticlePreviewView>()
        assertEquals(14, typed.size)
        assertEquals(listOf(TYPE_ARTICLE_STANDARD, TYPE_ARTICLE_CONDENSATE, TYPE_ARTICLE_CONDENSATE, TYPE_ARTICLE_CONDENSATE),
            types(typed.take(4)))
        assertEquals(TYPE_FREE_ARTICLES, typed[4].typeViewHolder)
        assertEquals("p5", typed[5].id)
        assertEquals(TYPE_ARTICLE_CONDENSATE, typed[5].typeViewHolder)
        assertTrue(typed.drop(6).all { it.typeViewHolder == TYPE_FREE_ARTICLES })
        // only the 15th article is left for the all articles section
        assertEquals(listOf("a14"), result[1].filterIsInstance<Block.ArticlePreviewView>().map { it.id })
    }

    @Test
    fun rubricBlocksGroupAcrossPagesAndRestartAfterClear() {
        val rules = TypeRubricBlockBusinessRules()
        // an empty page keeps the title for the first page with articles
        assertTrue(rules.apply("Monde", emptyList(), false, false).isEmpty())
        val page = rules.apply("Monde", articles(6), false, true)
        assertEquals(TYPE_RUBRIC_TITLE, page[0].typeViewHolder)
        assertEquals("Monde", (page[0] as Block.ArticlePreviewView).title)
        assertTrue(page[4] is Block.PromoSection)
        assertEquals(listOf(TYPE_ARTICLE_STANDARD, TYPE_ARTICLE_CONDENSATE, TYPE_ARTICLE_CONDENSATE,
            TYPE_ARTICLE_CONDENSATE, TYPE_ARTICLE_CONDENSATE, TYPE_ARTICLE_STANDARD),
            types(page.filterIsInstance<Block.ArticlePreviewView>().drop(1)))
        // the 6th article opened a group: the next page goes on with condensed ones, no title
        assertEquals(listOf(TYPE_ARTICLE_CONDENSATE), types(rules.apply("Monde", articles(1, 6), false, false)))
        // a refresh starts a new list: title, then a standard article
        rules.clear()
        rules.apply("Monde", articles(1, 20), false, false)
        rules.clear()
        assertEquals(listOf(TYPE_RUBRIC_TITLE, TYPE_ARTICLE_STANDARD), types(rules.apply("Monde", articles(1, 30), false, false)))
        // image rubrics show every article as a slideshow cell
        rules.clear()
        assertTrue(types(rules.apply("Photos", articles(3), true, false)).drop(1).all { it == TYPE_ARTICLE_SLIDESHOW })
    }

    @Test
    fun sectionedInFeedsGoAfterTheirArticleOrWaitForTheLastSection() {
        PositionInFeedBusinessRules.getAndClearAdsNotPlaced()
        val heading = Block.HeadingSection(null, VerticalSectionType.RUBRIC)
        val a = articles(3).map { it.articlePreviewView }
        val section0 = mutableListOf<Block>(heading, a[0], a[1], a[2])
        val section1 = mutableListOf<Block>()
        val last = mutableListOf<Block>(articles(1, 9)[0].articlePreviewView)
        val pdf = Block.PDFBlockView()
        val live = Block.LiveSection(listOf(Block.PromoSection(), Block.EndOfPageLoader))
        val skipped = Block.PDFBlockView()
        val waiting = Block.PDFBlockView()
        PositionInFeedBusinessRules.positionInFeed(
            listOf(
                Pair(live, InFeedSectioned(0, 10)),
                Pair(pdf, InFeedSectioned(0, 2)),
                Pair(skipped, InFeedSectioned(1, 0)),
                Pair(Block.PDFBlockView(), null),
                Pair(waiting, InFeedSectioned(2, 5))
            ),
            listOf(section0, section1, last)
        )
        // after the 2nd article; a live section too short for its place is spread at the section end
        assertEquals(listOf(heading, a[0], a[1], pdf, a[2]) + live.sectionBlocks, section0)
        // an empty section takes no in-feed
        assertTrue(section1.isEmpty())
        // the last section keeps the one it can't place yet
        assertEquals(1, last.size)
        assertEquals(listOf(waiting), PositionInFeedBusinessRules.getAndClearAdsNotPlaced().map { it.first })
        assertTrue(PositionInFeedBusinessRules.getAndClearAdsNotPlaced().isEmpty())
    }

    @Test
    fun paginatedInFeedsArePlacedOnceOnTheirPage() {
        val rules = PositionInFeedPaginatedBusinessRules()
        val third = Block.PDFBlockView()
        val zero = Block.PDFBlockView()
        val seventh = Block.PDFBlockView()
        rules.initCounters(0, mutableListOf(
            Pair(third, InFeedSectioned(0, 3)),
            Pair(zero, InFeedSectioned(0, 0)),
            Pair(seventh, InFeedSectioned(0, 7))
        ))
        val page1 = articles(5).map<ArticlePreview, Block> { it.articlePreviewView }.toMutableList()
        rules.placeInfeedsIfPossible(page1)
        assertEquals(6, page1.size)
        assertTrue(page1[3] === third)
        val page2 = articles(5, 5).map<ArticlePreview, Block> { it.articlePreviewView }.toMutableList()
        rules.placeInfeedsIfPossible(page2)
        // article 7 is the 2nd of this page; the one of article 3 is not placed again, the one of 0 never
        assertEquals(6, page2.size)
        assertTrue(page2[2] === seventh)
        assertTrue(page1.none { it === zero } && page2.none { it === zero || it === third })
    }
}
