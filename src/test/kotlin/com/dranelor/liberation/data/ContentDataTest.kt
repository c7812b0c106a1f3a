/*
 * Exercises the content data layer against the local server without any screen: rubric paging,
 * search, tag and author decoding, and article parsing with its Room copy used when the server is
 * down. setUp starts the server and waits for the base content URL before each test, and
 * interactors and view models come from Koin. The local waitFor runs the main looper and returns
 * the first non-null value read. It polls every 20 ms for up to ten seconds and fails with the
 * name of what it awaited.
 */
package com.dranelor.liberation.data

import android.os.Looper
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interactors.ArticleInteractorInterface
import com.dranelor.liberation.interactors.AuthorInteractorInterface
import com.dranelor.liberation.interactors.TagInteractorInterface
import com.dranelor.liberation.interactors.response.InteractorTagResponse
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.paging.RubricPagingSource
import com.dranelor.liberation.parser.business.block.ArticleBusinessBlock
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import com.dranelor.liberation.viewmodels.RubricViewModel
import com.dranelor.liberation.viewmodels.SearchViewModel
import com.dranelor.liberation.viewmodels.factories.SearchViewModelFactory
import androidx.paging.PagingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.dranelor.liberation.stopTestApp
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ContentDataTest {

    private fun <T> waitFor(what: String, read: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            read()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out waiting for $what")
    }

    @Before
    fun setUp() {
        LocalServer.start()
        // Remote Config applies its XML defaults in the background
        waitFor("settings") { FirebaseRC.baseApiContentConfig.baseContentUrl.ifEmpty { null } }
    }

    // MyApp starts Koin for every test's application; the global context outlives the test
    @After
    fun tearDown() {
        stopTestApp()
    }

    /**
     * Only article previews are counted, so headings or other blocks a page holds don't change the
     * sizes below.
     */
    private fun articleIds(blocks: List<Block>) = blocks.filterIsInstance<Block.ArticlePreviewView>().map { it.id }

    @Test
    fun rubricPagesByTen() = runBlocking {
        val rubric = Rubric(slug = "politique", label = "Politique", url = "sections/politique/contents/")
        val viewModel = getKoin().get<RubricViewModel>().apply { initializeRubric(rubric) }
        // The paging source reads through the view model after it has been set to this rubric.
        val source = RubricPagingSource(rubric, viewModel)

        // Keys are offsets: a refresh from null with size 10 returns articles 0 to 9, no previous
        // key and 10 as the next key.
        val first = source.load(PagingSource.LoadParams.Refresh(null, 10, false)) as PagingSource.LoadResult.Page
        assertEquals(10, articleIds(first.data).size)
        assertNull(first.prevKey)
        assertEquals(10, first.nextKey)
        // Appending from 10 gives articles 10 and 11, and the previous key is 10 - 10 = 0.
        val second = source.load(PagingSource.LoadParams.Append(10, 10, false)) as PagingSource.LoadResult.Page
        // politique holds 12 articles: the second page has the other two
        assertEquals(2, articleIds(second.data).size)
        // The two pages must not overlap.
        assertTrue(articleIds(second.data).none { it in articleIds(first.data) })
        assertEquals(0, second.prevKey)
    }

    @Test
    fun searchFindsTheMatchingArticlesAndNothingForAnUnknownWord() {
        // A separate view model for each search, so the empty result can't be the first search's
        // value.
        val search = SearchViewModelFactory().create(SearchViewModel::class.java)
        search.fetchFirstPageForSearch("charbon")
        val found = waitFor("search results") { search.searchResults.value }
        assertTrue(articleIds(found).contains("RHUNWS7DR4ERD7TIBTPUP7UHRJ"))

        val none = SearchViewModelFactory().create(SearchViewModel::class.java)
        none.fetchFirstPageForSearch("zzyzxwq")
        // An unknown word yields an empty list, not null; a null would make waitFor time out.
        assertEquals(emptyList<Block>(), waitFor("empty search") { none.searchResults.value })
    }

    @Test
    fun tagsAndAnAuthorDecode() = runBlocking {
        val config = FirebaseRC.baseApiContentConfig
        val tags = getKoin().get<TagInteractorInterface>()
            .fetchTagsBySlugs(config.urlTags!!, listOf("budget-2026", "climat"), RetrofitServiceWithCache)
        assertTrue(tags is InteractorTagResponse.Succeed)
        // Tags come back in the order the slugs were asked for.
        assertEquals(listOf("budget-2026", "climat"), tags.data!!.map { it.slug })
        assertEquals("Budget 2026", tags.data!!.first().text)

        val authors = getKoin().get<AuthorInteractorInterface>()
            .fetchAuthorsBySlugs(config.authorUrl, "camille-ferrand", RetrofitServiceWithCache)
        // Authors come back in the same InteractorTagResponse type as tags.
        assertTrue(authors is InteractorTagResponse.Succeed)
        assertEquals("Camille Ferrand", authors.data!!.single().byline)
    }

    @Test
    fun anArticleDecodesIntoItsBodyAndComesFromRoomWhenTheServerIsDown() = runBlocking {
        val articles = getKoin().get<ArticleInteractorInterface>()
        val ids = "ACJIPLRHBACGTRNUV2Z7P3WL74" to ""
        val article = articles.fetchArticle(ids)!!
        assertEquals("Budget 2026 : le gouvernement engage sa responsabilité à l’Assemblée", article.title)
        val body = article.content!!.filterIsInstance<ArticleBusinessHtml>()
        // The HTML parts in reading order: text, a heading, text, a quote, text.
        assertEquals(
            listOf(ArticleBusinessHtml.TagName.TEXT, ArticleBusinessHtml.TagName.H1, ArticleBusinessHtml.TagName.TEXT,
                ArticleBusinessHtml.TagName.BLOCKQUOTE, ArticleBusinessHtml.TagName.TEXT),
            body.map { it.tagName })
        // body[1] is the H1 from the order above.
        assertTrue(body[1].content.contains("Une motion de censure"))
        // one end-of-article row, after the body
        assertTrue(article.content!!.last().let { it is ArticleBusinessBlock && it.type == ArticleBusinessBlock.Type.END_OF_ARTICLE })
        // Exactly one block element, and it is the last item, after the body.
        assertEquals(1, article.content!!.count { it is ArticleBusinessBlock })

        // the raw answer is written to Room in the background
        waitFor("cached article") { runBlocking(Dispatchers.IO) { ArticleLocalDataSource.getArticle(ids) } }
        LocalServer.stop()
        // The server is started again even when an offline assertion fails.
        try {
            val offline = articles.fetchArticle(ids)!!
            assertEquals(article.title, offline.title)
            assertEquals(body.map { it.content }, offline.content!!.filterIsInstance<ArticleBusinessHtml>().map { it.content })
        } finally {
            LocalServer.start()
        }
    }
}
