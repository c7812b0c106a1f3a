/*
 * Tests the article body pipeline under Robolectric. A JSON article is decoded and then fetched
 * through ArticleInteractor with a stubbed remote source. ArticleBusinessRules turns it into
 * business elements, and ArticleBodyFlatten flattens them. Each view row is then written as one
 * line of text, so a whole screen can be compared as a list of strings. json builds the input,
 * fetch decodes and parses it, rows applies the rules with the user flags and an embeds config,
 * and describe renders each row. Other tests call the use cases and HtmlFiltering directly. Remote
 * Config defaults must be loaded before each test.
 */
package com.dranelor.liberation.article

import com.dranelor.liberation.R
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.datasources.ArticleLocalDataSource
import com.dranelor.liberation.datasources.ArticleRemoteDataSourceInterface
import com.dranelor.liberation.datasources.FetchRawArticleResult
import com.dranelor.liberation.decoders.ArticleDecoder
import com.dranelor.liberation.firebase.base.EmbedsConfigInterface
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.features.Embeds
import com.dranelor.liberation.interactors.ArticleInteractor
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.parser.ArticleBodyFlatten
import com.dranelor.liberation.parser.ArticleBusinessRules
import com.dranelor.liberation.parser.HtmlFiltering
import com.dranelor.liberation.parser.business.block.ArticleBusinessChapeau
import com.dranelor.liberation.parser.business.block.ArticleBusinessCheckNewsHeaderCredits
import com.dranelor.liberation.parser.business.block.ArticleBusinessHeader
import com.dranelor.liberation.parser.business.block.ArticleBusinessHeaderPhotoCredits
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml.TagName
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml.Type
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlEmbed
import com.dranelor.liberation.parser.business.html.ArticleBusinessTags
import com.dranelor.liberation.parser.usecase.AddChapeauUseCase
import com.dranelor.liberation.parser.usecase.AddCreditsUseCase
import com.dranelor.liberation.parser.usecase.AddHeaderUseCase
import com.dranelor.liberation.parser.usecase.AddSignatureUseCase
import com.dranelor.liberation.parser.usecase.AddTagsUseCase
import com.dranelor.liberation.parser.view.ArticleViewElement
import com.dranelor.liberation.parser.view.block.ArticleViewBlock
import com.dranelor.liberation.parser.view.block.ArticleViewCheckNewsPromo
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.parser.view.block.ArticleViewReadMore
import com.dranelor.liberation.parser.view.block.ArticleViewSignature
import com.dranelor.liberation.parser.view.block.ArticleViewSubscriptionBlock
import com.dranelor.liberation.parser.view.block.StartOfLiveView
import com.dranelor.liberation.parser.view.html.ArticleViewHtml
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlClaimReview
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlEmbed
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlFramed
import com.dranelor.liberation.parser.view.html.ArticleViewImage
import com.dranelor.liberation.parser.view.html.ArticleViewList
import com.dranelor.liberation.parser.view.html.ArticleViewReadAlso
import com.dranelor.liberation.parser.view.html.ArticleViewTags
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.waitFor
import kotlinx.coroutines.runBlocking
import org.jsoup.Jsoup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The article body parser and its rules, fed content elements shaped as the local server's articles.json sends them. */
@RunWith(RobolectricTestRunner::class)
class ArticleParserTest {

    // the rules read Remote Config, whose defaults MyApp loads in the background
    @Before
    fun loadConfig() { waitFor { FirebaseRC.baseApiContentConfig.baseContentUrl.takeIf { it.isNotEmpty() } } }

    // Remote Config's caches are statics that the next test's MyApp shares: empty them, or that test could read these
    // values in the moment before its own reset clears them (embeds read as switched off, a 0 % paywall share)
    @After
    fun stopApp() = stopTestApp()

    private val app get() = RuntimeEnvironment.getApplication()

    /** An article of the content API holding [elements]; [extra] adds top-level fields. */
    private fun json(elements: String, premium: Boolean = false, extra: String = "") =
        """{"_id":"A1","canonical_url":"/monde/a1/","source":{"source_type":"staff"},"headlines":{"basic":"Titre"},
           "content_restrictions":{"content_code":"${if (premium) "ferme" else "ouvert"}"},
           "first_publish_date":"2025-03-14T10:40:00.000Z"$extra,"content_elements":[$elements]}"""

    /** The article as the interactor hands it over after a successful fetch: decoded, body parsed, end row added. */
    private fun fetch(json: String): ParsedArticle {
        // decodeArticle returns null for input it cannot read; the !! makes such a fixture fail
        // the test at once.
        val decoded = ArticleDecoder().decodeArticle(json)!!
        // This stub always succeeds with the decoded article and the raw JSON, so the fetch makes
        // no network call of its own.
        val remote = object : ArticleRemoteDataSourceInterface {
            override suspend fun getRawArticle(articleId: String, fields: String) = FetchRawArticleResult.Success(decoded, json)
        }
        // runBlocking waits for the suspend fetch, so callers get a finished ParsedArticle. The id
        // "A1" matches the _id in json's template.
        return runBlocking { ArticleInteractor({ }, remote, ArticleLocalDataSource).fetchArticle("A1" to "")!! }
    }

    /** The rows the article screen receives, built as buildArticleWithElements does, each told as a line. */
    private fun rows(json: String, premiumUser: Boolean = false, subscribedHere: Boolean = false, limitReached: Boolean = true,
                     embeds: EmbedsConfigInterface = FirebaseRC.embedsConfig): List<String> {
        val article = fetch(json)
        // The rules get the embeds config under test, and a ResourceProvider over the test app so
        // rows that need string resources can resolve them.
        val rules = ArticleBusinessRules(embedsConfig = embeds, resourceProvider = ResourceProvider(app))
        // apply gets the article and its content separately, then the three user flags, an empty
        // string, limitReached and no playlist articles. flatten returns the rows the screen
        // receives.
        return ArticleBodyFlatten.flatten(rules.apply(article, article.content!!, premiumUser, subscribedHere, "", limitReached,
            playlistArticles = emptyList())).map(::describe)
    }

    /**
     * when takes the first matching branch, so a row type that a later branch would also match
     * must stay above it. Any row with hasGradient gets " (gradient)" appended, as in "TEXT
     * Premier paragraphe. (gradient)".
     */
    private fun describe(row: ArticleViewElement): String = when (row) {
        is ArticleViewHeader -> "header ${row.articleType}"
        is ArticleViewCheckNewsPromo -> "checknews promo"
        is ArticleViewHtmlEmbed -> "embed ${row.tagName} ${row.type} ${row.status} ${row.id}"
        is ArticleViewImage -> with(row.photoLibe) { "image $url | $credits | $caption | $format" }
        is ArticleViewReadAlso -> "read also ${row.className} ${row.design} ${row.data}"
        is ArticleViewHtmlFramed -> "framed ${row.content} | ${row.content2}"
        is ArticleViewHtmlClaimReview -> "claim ${row.alternatelabel}=${row.alternateValue} ${row.claimReviewLabel}=${row.claimReviewValue}"
        is ArticleViewList -> "list ${row.items}"
        is ArticleViewHtml -> if (row.tagName == ArticleViewHtml.TagName.TIME)
            "TIME ${row.content} ${row.className} ${row.liveContent?.title} / ${row.liveContent?.author} ${row.liveContent?.highlighted}"
            else "${row.tagName} ${row.content}"
        is ArticleViewSignature -> "signature ${row.authorsList?.map { it.signature }}"
        is StartOfLiveView -> "live start ${row.publicationDate}"
        is ArticleViewTags -> "tags ${row.data.map { it.slug }}"
        is ArticleViewReadMore -> "read more ${row.title} ${row.style} ${row.linkedContents.map { it.id }}"
        is ArticleViewSubscriptionBlock -> "subscription ${row.articleTitle}"
        is ArticleViewBlock -> "block ${row.type}"
        else -> row.javaClass.simpleName
    } + if (row.hasGradient) " (gradient)" else ""

    /**
     * The row the parser adds once after the body; the tests place it by value in the expected
     * lists.
     */
    private val end = "block END_OF_ARTICLE"
    private val text = """{"type":"text","content":"Premier paragraphe."}"""
    /**
     * Four repetitions make one paragraph long enough to exceed the paywall's text share on its
     * own, which the subscription test relies on.
     */
    private val longText = """{"type":"text","content":"${"Suite réservée aux abonnés. ".repeat(4)}"}"""
    /**
     * Six linked contents, L1 to L6, built as a suffix for json's extra parameter. The expected
     * read-more rows list only L1 to L5.
     */
    private val linked = (1..6).joinToString(",", ",\"linked_contents\":[", "]") {
        """{"id":"L$it","url":"https://x/L$it","access":"EVERYBODY","isPremium":false,"type":"ARTICLE","primary_section":"monde","title":"Lien $it","isBreakingNews":false,"typology":"Article"}"""
    }
    /**
     * Every embed is on except the listed ones, so switched-off paths can be tested without Remote
     * Config.
     */
    private fun embedsOff(vararg off: Embeds) = object : EmbedsConfigInterface {
        override fun isActivated(embed: Embeds) = embed !in off
    }
    /**
     * A photo with URL, credits and caption, a null first argument and an UNKNOWN format, used as
     * the call photo in the credits test.
     */
    private val photo = PhotoLibe(null, "https://x/p.png", "Lou Garnier", "Légende", Format.UNKNOWN)

    /**
     * The expected value is a string of epoch seconds, read from first_publish_date in json's
     * template.
     */
    @Test
    fun theArticlesDateIsReadInParisTime() {
        // 10:40 in Paris on 14 March 2025 is 09:40 UTC
        assertEquals("1741945200", fetch(json(text)).publication_date)
    }

    /**
     * The input holds text, a level-2 header, a pullquote with two texts and a citation, a
     * correction, and an ordered list with one item lacking content. The expected rows show the
     * level-2 header as H1 and only the quote's first text. The correction becomes ITALIQUE, the
     * empty list item is dropped, and the signature comes from credits.by.
     */
    @Test
    fun textElementsGiveTextRowsInOrderAndOneEndRowAfterTheBody() {
        assertEquals(listOf(
            "header STANDARD", "TEXT Premier paragraphe.", "H1 Une motion de censure", "BLOCKQUOTE Le pays ne peut pas rester sans budget.",
            // the end row comes once, right after the body; only the signature follows it
            "ITALIQUE Mise à jour le 13 mars.", "list [Un, Deux]", end, "signature [Ann Lenoir]",
        ), rows(json("""$text,{"type":"header","level":2,"content":"Une motion de censure"},
            {"type":"quote","subtype":"pullquote","content_elements":[{"type":"text","content":"Le pays ne peut pas rester sans budget."},{"type":"text","content":"Ignorée"}],"citation":{"type":"text","content":"La Première ministre"}},
            {"type":"correction","correction_type":"clarification","text":"Mise à jour le 13 mars."},
            {"type":"list","list_type":"ordered","items":[{"type":"text","content":"Un"},{"type":"text"},{"type":"text","content":"Deux"}]}""",
            extra = ""","credits":{"by":[{"name":"Ann Lenoir"}]}""")))
    }

    @Test
    fun imagesReadAlsoFramesAndClaimReviewsKeepTheirFields() {
        // The fields both images share. The first adds a caption and credits; the second has
        // neither, which gives empty credit and caption fields.
        val image = """"type":"image","url":"https://x/i.png","additional_properties":{"originalUrl":"https://x/i.png"}"""
        // The expected rows show credits joining author name and affiliation with a slash. The
        // link_list item with an empty url is left out, the encadre gives its title and html, and
        // the claimreview gives label=value pairs.
        assertEquals(listOf(
            "header STANDARD",
            "image https://x/i.png | Inès Colas/Studio Nord | La table des négociations | UNKNOWN",
            "image https://x/i.png |  |  | UNKNOWN",
            "read also Lire aussi DEFAULT [(Budget 2026, https://x/b)]",
            "framed Les chiffres | <p>9 800 places.</p>",
            "claim Verdict=Faux L’affirmation=80 %",
            end, "signature []",
        ), rows(json("""{$image,"caption":"La table des négociations","credits":{"by":[{"type":"author","name":"Inès Colas"}],"affiliation":[{"name":"Studio Nord"}]}},
            {$image},
            {"type":"link_list","title":"Lire aussi","items":[{"type":"interstitial_link","content":"Budget 2026","url":"https://x/b"},{"content":"Sans lien","url":""}]},
            {"type":"custom_embed","subtype":"encadre","embed":{"config":{"title":"Les chiffres","content":"<p>9 800 places.</p>"}}},
            {"type":"custom_embed","subtype":"claimreview","embed":{"config":{"alternateName":{"label":"Verdict","value":"Faux"},"claimReviewed":{"label":"L’affirmation","value":"80 %"}}}}""")))
    }

    @Test
    fun embedsBecomeEmbedRowsOfTheirProviderAndSwitchedOffOnesAreDropped() {
        // Builds an oembed_response element whose raw_oembed type repeats the subtype.
        fun oembed(subtype: String, html: String) = """{"type":"oembed_response","subtype":"$subtype","raw_oembed":{"type":"$subtype","html":"$html"}}"""
        // Each \\\" in this Kotlin string becomes \" in the JSON, an escaped quote inside the html
        // value.
        val iframe = "<iframe src=\\\"/pages/embed/v\\\"></iframe>"
        val body = listOf(
            oembed("twitter", "<blockquote class=\\\"twitter-tweet\\\"><p>Loi.</p><a href=\\\"https://twitter.com/m/status/1900123?ref_src=twsrc\\\">14 mars</a></blockquote>"),
            oembed("instagram", "<blockquote class=\\\"instagram-media\\\"></blockquote>"), oembed("facebook-post", iframe),
            oembed("youtube", iframe), oembed("dailymotion", iframe), oembed("spotify", iframe), oembed("vimeo", iframe),
            """{"type":"raw_html","content":"$iframe"}""").joinToString(",")
        // the row's id is the tweet id read again from the html (none for other providers); Spotify goes through the YouTube
        // iframe type, raw html through the INA one; tweets wait for their status check, Instagram and Facebook show at once
        val embeds = listOf(
            "embed BLOCKQUOTE TWEET NOT_DISPLAYABLE 1900123", "embed BLOCKQUOTE INSTAGRAM DISPLAYABLE null",
            "embed UNDEFINED FACEBOOK DISPLAYABLE null", "embed IFRAME YOUTUBE NOT_DISPLAYABLE null", "embed IFRAME DAILYMOTION NOT_DISPLAYABLE null",
            "embed IFRAME YOUTUBE NOT_DISPLAYABLE null", "embed IFRAME VIMEO NOT_DISPLAYABLE null", "embed IFRAME INA NOT_DISPLAYABLE null")
        // The template has no credits, so the signature row is empty. The expected list is the
        // header, eight embed rows in body order, the end row, then that empty signature.
        assertEquals(listOf("header STANDARD") + embeds + listOf(end, "signature []"), rows(json(body)))
        // with tweets and Vimeo switched off in config, only those two rows go
        assertEquals(listOf("header STANDARD") + (embeds - embeds[0] - embeds[6]) + listOf(end, "signature []"),
            rows(json(body), embeds = embedsOff(Embeds.TWEET, Embeds.VIMEO)))
    }

    @Test
    fun liveArticleKeepsTimestampsAndEndsWithStartDateThenTags() {
        // The live subtype in extra gives a LIVE header, and the live-timestamp embed becomes a
        // TIME row with its timestamp, class, title, author and highlighted flag. After the
        // signature come the live start date, taken from the publish date, and the tag slugs in
        // order.
        assertEquals(listOf(
            "header LIVE", "TEXT Premier paragraphe.",
            "TIME 2025-03-14T10:40:00.000Z live-timestamp Un accord de principe / Yanis Berthelot true", "TEXT Premier paragraphe.",
            end, "signature []", "live start 14 mars 2025", "tags [europe, climat]",
        ), rows(json("""$text,{"type":"custom_embed","subtype":"live-timestamp","embed":{"config":{"displayTimestamp":"2025-03-14T10:40:00.000Z",
            "highlighted":true,"title":"Un accord de principe","author":"Yanis Berthelot"}}},$text""",
            extra = ""","subtype":"live","taxonomy":{"primary_section":{"name":"Monde","path":"/monde"},"tags":[{"slug":"europe"},{"slug":"climat"}]}""")))
    }

    @Test
    fun subscriptionBlockCutsPremiumArticlesForNonSubscribersOnly() {
        // A closed article, by its ferme content code: a short paragraph, then the long one, then
        // six linked contents.
        val premium = json("$text,$longText", premium = true, extra = linked)
        // 30 % of the text fits the first paragraph: the cut follows it, which fades out; no end row, signature nor read-more
        val cut = listOf("header STANDARD", "TEXT Premier paragraphe. (gradient)", "subscription Titre")
        // Default flags: not a premium user, not subscribed from here, limit reached. This is the
        // case that cuts.
        assertEquals(cut, rows(premium))
        // a reader who just subscribed from this article gets no fade
        assertEquals(listOf(cut[0], "TEXT Premier paragraphe.", cut[2]), rows(premium, subscribedHere = true))
        // a single paragraph longer than the share: the block right after the header
        assertEquals(listOf("header STANDARD", "subscription Titre"), rows(json(longText, premium = true)))
        // subscriber, free article, or consultation still allowed: the whole article, with read-more
        val whole = listOf("header STANDARD", "TEXT Premier paragraphe.", "TEXT ${"Suite réservée aux abonnés. ".repeat(4)}", end,
            "signature []", "read more ${app.getString(R.string.article_read_more_title)} ARTICLE [L1, L2, L3, L4, L5]")
        // Each of these three calls lifts one condition of the cut: premium user, open article, or
        // limit not reached. All three give the same whole list, read-more included.
        assertEquals(whole, rows(premium, premiumUser = true))
        assertEquals(whole, rows(json("$text,$longText", extra = linked)))
        assertEquals(whole, rows(premium, limitReached = false))
    }

    @Test
    fun checkNewsArticleGetsItsPromoAndItsDesignOnReadAlsoAndReadMore() {
        // The single item has a url but no interstitial_link type, and it still shows in read
        // also.
        val links = """{"type":"link_list","title":"Lire aussi","items":[{"content":"Budget 2026","url":"https://x/b"}]}"""
        // The CheckNews label in extra gives a CHECK_NEWS header and adds the promo row. It also
        // gives read also and read more the CHECK_NEWS design, and read more the check-news title.
        assertEquals(listOf(
            "header CHECK_NEWS", "checknews promo", "read also Lire aussi CHECK_NEWS [(Budget 2026, https://x/b)]", end, "signature []",
            "read more ${app.getString(R.string.article_check_news_read_more_title)} CHECK_NEWS [L1, L2, L3, L4, L5]",
        ), rows(json(links, extra = ""","label":{"basic":{"text":"CheckNews","display":true}}$linked""")))
    }

    @Test
    fun headerTypeFollowsTheFirstMatchingFlag() {
        val article = fetch(json(text))
        // The header is expected as the first element of the list that execute returns.
        fun type(a: ParsedArticle) = (AddHeaderUseCase.execute(a, mutableListOf()).first() as ArticleBusinessHeader).articleType
        // Each copy changes only the flags under test, which shows the precedence. A CheckNews
        // slug beats live typology, live beats an Edito slug, Edito beats longform, and a Tribunes
        // section beats longform. With no flag the header is STANDARD.
        assertEquals(ArticleType.CHECK_NEWS, type(article.copy(slug = "CheckNews", typology = "live")))
        assertEquals(ArticleType.LIVE, type(article.copy(slug = "Edito", typology = "live")))
        assertEquals(ArticleType.EDITORIAL, type(article.copy(slug = "Edito", typology = "longform")))
        assertEquals(ArticleType.TRIBUNE, type(article.copy(primarySectionTitle = "Tribunes", typology = "longform")))
        assertEquals(ArticleType.LONGFORM, type(article.copy(typology = "longform")))
        assertEquals(ArticleType.TICKET, type(article.copy(typology = "billet")))
        assertEquals(ArticleType.STANDARD, type(article))
    }

    @Test
    fun signatureAndCreditsFollowTheArticleKind() {
        // The blank middle name tests that blank signatures are skipped.
        val article = fetch(json(text, extra = ""","credits":{"by":[{"name":"Ann Lenoir"},{"name":" "},{"name":"Bob Martin"}]}"""))
        val res = ResourceProvider(app)
        // blank signatures are skipped; no author list at all gives the house name, an empty one nothing
        assertEquals("Ann Lenoir, Bob Martin", AddSignatureUseCase.getSignatureFromAuthors(article.authors))
        assertEquals("Daily Gazette", AddSignatureUseCase.getSignatureFromAuthors(null))
        assertEquals("", AddSignatureUseCase.getSignatureFromAuthors(emptyList()))
        // check-news: "By <authors> <date>, <photo credits>"; credits alone carry no separator; nothing without either
        val checkNews = article.copy(slug = "checknews", publication_date = null, call_photo = photo)
        assertEquals(listOf(ArticleBusinessCheckNewsHeaderCredits("Par Ann Lenoir, Bob Martin , Lou Garnier")),
            AddCreditsUseCase.execute(checkNews, mutableListOf(), res))
        // No authors and blank photo credits fall back to the no-credit string.
        assertEquals(listOf(ArticleBusinessCheckNewsHeaderCredits(app.getString(R.string.libetoday_article_illustration_no_credit))),
            AddCreditsUseCase.execute(checkNews.copy(authors = emptyList(), call_photo = photo.copy(credits = " ")), mutableListOf(), res))
        // With no authors and no photo, no credits element is added.
        assertEquals(emptyList<Any>(), AddCreditsUseCase.execute(checkNews.copy(authors = emptyList(), call_photo = null), mutableListOf(), res))
        // other articles show the photo credits; live ones none
        assertEquals(listOf(ArticleBusinessHeaderPhotoCredits(photo, "Lou Garnier")), AddCreditsUseCase.execute(article.copy(call_photo = photo), mutableListOf(), res))
        // Live typology gives no header photo credits, even with a call photo.
        assertEquals(emptyList<Any>(), AddCreditsUseCase.execute(article.copy(call_photo = photo, typology = "live"), mutableListOf(), res))
    }

    @Test
    fun chapeauAndTagsNeedTheirData() {
        // fetch gives a real ParsedArticle, so each copy varies only the field under test.
        val article = fetch(json(text))
        // the subtitle becomes the chapeau unless empty
        assertEquals(listOf(ArticleBusinessChapeau("Sous-titre")), AddChapeauUseCase.execute(article.copy(subtitle = "Sous-titre"), mutableListOf()))
        assertEquals(emptyList<Any>(), AddChapeauUseCase.execute(article.copy(subtitle = ""), mutableListOf()))
        // no tag list adds nothing, an empty one still adds the tags row
        assertEquals(emptyList<Any>(), AddTagsUseCase.execute(null, mutableListOf()))
        assertEquals(listOf(ArticleBusinessTags(emptyList())), AddTagsUseCase.execute(emptyList(), mutableListOf()))
    }

    @Test
    fun htmlFilteringStripsSwitchedOffEmbedsInsideBlocksAndUnknownIframes() {
        // A lambda, so each call makes a new embed; the top-level one and the one inside parent
        // are separate objects.
        val youtube = { ArticleBusinessHtmlEmbed("<iframe/>", null, TagName.IFRAME, Type.YOUTUBE, null, "-1") }
        val kept = ArticleBusinessHtml("a", null, TagName.P)
        val scribd = ArticleBusinessHtml("<iframe/>", null, TagName.IFRAME, null, Type.SCRIBD)
        // A BLOCKQUOTE with empty content whose children are a text element and a YouTube embed.
        val parent = ArticleBusinessHtml("", null, TagName.BLOCKQUOTE, children = listOf(kept, youtube()))
        // a switched-off type goes at any depth; a parent with children stays; types without a switch always stay
        val result = HtmlFiltering().execute(listOf(youtube(), parent, scribd), embedsOff(Embeds.YOUTUBE))
        assertEquals(listOf(parent, scribd), result)
        // execute changes parent's children in place: only the text child is left.
        assertEquals(listOf(kept), parent.children)
        // in an html page: iframes of unknown or missing source and every object are removed
        val doc = Jsoup.parse("""<p>a</p><iframe src="https://www.youtube.com/embed/1"></iframe><iframe src="https://x.example/e"></iframe>
            <iframe></iframe><object><embed type="x"></object>""")
        // Both calls change doc in place. Of the three iframes, only the one with a YouTube embed
        // source is expected to remain.
        HtmlFiltering().deleteUnknownEmbed(doc)
        HtmlFiltering().deleteObjects(doc)
        assertEquals(listOf("https://www.youtube.com/embed/1"), doc.select("iframe").map { it.attr("src") })
        assertEquals(0, doc.select("object").size)
        // The paragraph's text is untouched by both removals.
        assertEquals("a", doc.select("p").text())
    }
}
