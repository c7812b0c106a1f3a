/*
 * Builds the author page from an optional Author and a ready list of article previews, handing all
 * navigation back to the caller through the three callbacks. AuthorScreen works out which tabs
 * exist, keeps the chosen tab in remembered state and fills one LazyColumn with the rows of that
 * tab. Those rows come from content objects that are functions over LazyListScope and are invoked
 * with the column's scope; publication rows are built inline instead. The item composables further
 * down draw single rows, and the previews show them.
 */
package com.dranelor.liberation.compose

import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Share
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.rememberAsyncImagePainter
import com.dranelor.liberation.R
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.models.view.Block

/**
 * The author page: a bar with close and share, the author's picture, name and biography, then
 * tabs for the author's articles and, when the author has them, podcasts, publications and social
 * links. A tapped article goes to [onArticleClick]; podcasts, publications and links open outside.
 * With no author yet (still loading), only the bar and the articles are shown.
 */
@Composable
fun AuthorScreen(
    author: Author?,
    articles: List<Block.ArticlePreviewView>,
    onArticleClick: (Block.ArticlePreviewView) -> Unit,
    onCloseClick: () -> Unit,
    onShareClick: () -> Unit
) {
    // Read in the composable body because the click lambdas run outside composition and cannot
    // read LocalContext themselves.
    val context = LocalContext.current
    // The tabs an author has content for, articles always first.
    val tabs = buildList {
        // With a null author every isNullOrEmpty check is true, so the list is just [ARTICLES]. An
        // author with books and social links but no podcasts gives [ARTICLES, PUBLICATIONS,
        // SOCIAL_LINKS].
        add(AuthorTab.ARTICLES)
        if (!author?.podcasts.isNullOrEmpty()) add(AuthorTab.PODCASTS)
        if (!author?.books.isNullOrEmpty()) add(AuthorTab.PUBLICATIONS)
        if (!author?.socialLinks.isNullOrEmpty()) add(AuthorTab.SOCIAL_LINKS)
    }
    // remember has no key, so the choice survives recompositions and new author data, but not the
    // screen leaving composition.
    var selectedTab by remember { mutableStateOf(AuthorTab.ARTICLES) }
    // A tab that disappears with new author data falls back to the articles.
    if (selectedTab !in tabs) selectedTab = AuthorTab.ARTICLES

    Column(modifier = Modifier.fillMaxSize().background(Color.White)) {
        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onCloseClick) { Icon(Icons.Filled.Close, contentDescription = "Fermer") }
            // Takes up the free width, so the share button sits at the right end.
            Spacer(modifier = Modifier.weight(1f))
            IconButton(onClick = onShareClick) { Icon(Icons.Filled.Share, contentDescription = "Partager") }
        }
        // No header is drawn until the author is loaded.
        author?.let { AuthorHeader(it) }
        // With only the articles tab, the tab row is hidden and the list starts right under the
        // header.
        if (tabs.size > 1) {
            // indexOf cannot return -1 here, because the fallback above has put selectedTab back
            // into tabs. In the three-tab example, PUBLICATIONS gives index 1.
            TabRow(selectedTabIndex = tabs.indexOf(selectedTab), backgroundColor = Color.White) {
                tabs.forEach { tab ->
                    Tab(
                        selected = tab == selectedTab,
                        onClick = { selectedTab = tab },
                        text = { Text(tab.title) }
                    )
                }
            }
        }
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            when (selectedTab) {
                // Each content object adds its rows to this column's scope when invoked with it.
                AuthorTab.ARTICLES -> AuthorTabsArticlesContent(articles, onArticleClick).invoke(this)
                AuthorTab.PODCASTS -> author?.let {
                    // A bare ACTION_VIEW intent goes in as a template; AuthorTabsPodcastsItem
                    // copies it and sets each row's page as the data.
                    AuthorTabsPodcastsContent(it, context, Intent(Intent.ACTION_VIEW)).invoke(this)
                }
                // Each book becomes a Publication whose second line is the publisher.
                AuthorTab.PUBLICATIONS -> author?.books?.let { books ->
                    items(books.size) { index ->
                        val book = books[index]
                        PublicationItem(Publication(title = book.title, info = book.publisher, url = book.url)) {
                            // startActivity throws when no app can open the link; the exception is
                            // dropped, so the tap does nothing.
                            try {
                                context.startActivity(Intent(Intent.ACTION_VIEW, android.net.Uri.parse(book.url)))
                            } catch (_: Exception) {
                            }
                        }
                    }
                }
                // Site name and URL are shown as given; only the icon is derived, through
                // socialLinkIcon.
                AuthorTab.SOCIAL_LINKS -> author?.socialLinks?.let { links ->
                    AuthorTabsSocialLinksContent(
                        links.map { SocialLinkViewData(it.site, it.url, socialLinkIcon(it.site)) },
                        context
                    ).invoke(this)
                }
            }
        }
    }
}

/**
 * The titles are the tab labels; the tab order comes from the buildList in AuthorScreen, not from
 * this declaration.
 */
private enum class AuthorTab(val title: String) {
    ARTICLES("Articles"), PODCASTS("Podcasts"), PUBLICATIONS("Publications"), SOCIAL_LINKS("Réseaux")
}

/**
 * A mail icon for an "email" link, an arrow for every other site.
 */
private fun socialLinkIcon(site: String): Int =
    if (site.equals("email", ignoreCase = true)) R.drawable.icone_mail else R.drawable.ic_arrow_right_red

/**
 * The picture is circle-cropped to 72 dp. Its spacer is inside the same check, so without a
 * picture the name starts at the padding edge.
 */
@Composable
private fun AuthorHeader(author: Author) {
    Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        if (!author.image.isNullOrBlank()) {
            Image(
                painter = rememberAsyncImagePainter(author.image),
                contentDescription = null,
                contentScale = ContentScale.Crop,
                modifier = Modifier.size(72.dp).clip(CircleShape)
            )
            Spacer(modifier = Modifier.width(16.dp))
        }
        Column {
            Text(text = author.signature, fontSize = 22.sp, fontWeight = FontWeight.Bold)
            (author.bio ?: author.longBio)?.takeIf { it.isNotBlank() }?.let {
                // Shown when bio, or longBio if bio is null, is non-blank. An empty bio hides the
                // line rather than falling back to longBio.
                Text(text = it, fontSize = 14.sp, modifier = Modifier.padding(top = 4.dp))
            }
        }
    }
}

// LazyColumn content listing the author's articles; a tap hands the article to onArticleClick
internal class AuthorTabsArticlesContent(
    private val articles: List<Block.ArticlePreviewView>,
    private val onArticleClick: (Block.ArticlePreviewView) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The item count comes from articles.size, so each index given to the lambda is in range.
        scope.items(articles.size) { index ->
            val article = articles[index]
            // clickable comes before padding, so the padded area is part of the tap target.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onArticleClick(article) }
                    .padding(horizontal = 16.dp, vertical = 12.dp)
            ) {
                // The primary section title sits in small grey text above the article title.
                Text(text = article.primarySectionTitle, fontSize = 12.sp, color = Color.Gray)
                Text(
                    text = article.title,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    // Articles already read are shown lighter.
                    color = if (article.hasBeenRead) Color.Gray else Color.Black
                )
            }
            // A divider follows each row, the last one included.
            Divider()
        }
    }
}

/**
 * One podcast row: the title takes the width left by weight(1f) and the icon sits at the end.
 * Color.Unspecified keeps the drawable's own colours instead of tinting it.
 */
@Composable
fun PodcastItem(podcast: Podcast, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(text = podcast.title, fontSize = 16.sp, modifier = Modifier.weight(1f))
        Icon(painter = painterResource(podcast.iconRes), contentDescription = null, tint = Color.Unspecified)
    }
    Divider()
}

/**
 * Same layout as a podcast row, with the publisher line in grey under the bold title; the whole
 * row, padding included, is tappable.
 */
@Composable
fun PublicationItem(publication: Publication, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = publication.title, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(text = publication.info, fontSize = 14.sp, color = Color.Gray)
        }
        Icon(painter = painterResource(publication.iconRes), contentDescription = null, tint = Color.Unspecified)
    }
    Divider()
}

/**
 * Here the icon leads, with the site name over the URL; the row is tappable over its padding.
 */
@Composable
fun SocialLinkItem(viewData: SocialLinkViewData, onClick: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(painter = painterResource(viewData.iconRes), contentDescription = null, tint = Color.Unspecified)
        Spacer(modifier = Modifier.width(12.dp))
        Column {
            Text(text = viewData.site, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            Text(text = viewData.url, fontSize = 14.sp, color = Color.Gray)
        }
    }
    Divider()
}

/**
 * Shows two podcast rows on a white background, each with its own click callback object.
 */
@Preview(showBackground = true)
@Composable
fun PodcastItemPreview() {
    Column {
        PodcastItem(Podcast("Le podcast du matin"), PodcastItemPreviewCallback1)
        PodcastItem(Podcast("Le podcast du soir"), PodcastItemPreviewCallback2)
    }
}

@Preview(showBackground = true)
@Composable
fun PublicationItemPreview() {
    Column {
        PublicationItem(Publication("Un essai", "Éditeur", ""), PublicationItemPreviewCallback1)
        PublicationItem(Publication("Un roman", "Éditeur", ""), PublicationItemPreviewCallback2)
    }
}

@Preview(showBackground = true)
@Composable
fun SocialLinkItemPreview() {
    SocialLinkItem(SocialLinkViewData("email", "redaction@example.org", R.drawable.icone_mail), SocialLinkItemPreviewCallback)
}

@Preview(showBackground = true)
@Composable
fun AuthorTabsContentPreview() {
    // With an empty list the content adds no rows, so the preview renders an empty column.
    LazyColumn { AuthorTabsArticlesContent(emptyList(), AuthorTabsContentPreviewClick).invoke(this) }
}
