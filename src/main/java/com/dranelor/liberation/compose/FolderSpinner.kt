/*
 * Renders a collapsible dropdown. A header row toggles a locally remembered expanded flag. While
 * the flag is true, a fading list shows one clickable row per DropdownItem, each followed by a
 * divider, then a trailing button. Picking a row reports the item through onItemSelected and
 * collapses the list, while the trailing button only forwards its click. The header, list and
 * button share one background color per system theme, and the outer corner shape follows the
 * expanded flag.
 */
package com.dranelor.liberation.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dranelor.liberation.R
import com.dranelor.liberation.datasources.DropdownItem

import unnamed.FolderSpinnerSelectedItem

/**
 * The header always shows spinnerTitle, not the chosen item. A choice leaves this composable only
 * through the onItemSelected callback.
 */
@Composable
fun FolderSpinner(
    spinnerTitle: String,
    items: List<DropdownItem>,
    selectedItem: DropdownItem,
    onItemSelected: (DropdownItem) -> Unit,
    onSeeAllArticlesClicked: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Starts collapsed. remember keeps the value across recompositions but not when the
    // composition is recreated. The header click and the item clicks are the only writers.
    var expanded by remember { mutableStateOf(false) }
    val isDarkTheme = isSystemInDarkTheme()
    val selectedItemContainerColor = if (isDarkTheme) Color(0xFF292929) else Color(0xFFF7F7F7)

    // Only the top corners stay rounded while the list is open below the header
    val clipShape = if (expanded) {
        RoundedCornerShape(topStart = 8.dp, topEnd = 8.dp, bottomEnd = 0.dp, bottomStart = 0.dp)
    } else {
        RoundedCornerShape(8.dp)
    }

    // clip is applied before background, so the fill is cut to clipShape. When collapsing, the
    // shape turns fully rounded at once while the list is still fading out for 100 ms.
    Column(
        modifier = modifier
            .clip(clipShape)
            .background(selectedItemContainerColor)
    ) {
        // Clicking the header toggles expanded, which both shows or hides the list and switches
        // clipShape.
        FolderSpinnerSelectedItem(
            itemTitle = spinnerTitle,
            isExpanded = expanded,
            modifier = Modifier.clickable { expanded = !expanded }
        )

        // The list stays composed until its fade-out ends, so it keeps taking space for those 100
        // ms.
        AnimatedVisibility(
            visible = expanded,
            enter = fadeIn(animationSpec = tween(durationMillis = 100)),
            exit = fadeOut(animationSpec = tween(durationMillis = 100)),
        ) {
            val lineColor = if (isDarkTheme) Color(0xFF404040) else Color(0xFFD4D4D4)
            // The 1000 dp maximum gives the LazyColumn a bounded height, so a long list scrolls
            // inside it instead of growing the column without limit.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(max = 1000.dp)
                    .background(selectedItemContainerColor)
            ) {
                LazyColumn(
                    modifier = Modifier.fillMaxWidth()
                ) {
                    // Each row and its divider are wrapped in a Column. The last article also gets
                    // a divider, which then sits directly above the trailing button.
                    items(items) { item ->
                        Column {
                            ArticleFolderDropdownSpinnerItem(
                                item = item,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // The selection is reported first, then the list closes,
                                        // both within the same click.
                                        onItemSelected(item)
                                        expanded = false
                                    }
                            )
                            TabRowDefaults.Divider(
                                modifier = Modifier.padding(horizontal = 24.dp),
                                thickness = 1.dp,
                                color = lineColor
                            )
                        }
                    }
                    // Added as the final lazy item, so it scrolls with the articles and still
                    // appears when items is empty. Its click does not change expanded, so the list
                    // stays open.
                    item {
                        SeeAllArticlesButton(onClick = onSeeAllArticlesClicked)
                    }
                }
            }
        }
    }
}

/**
 * Uses the same per-theme background as FolderSpinner's container, so it blends into the open
 * list. padding comes after clickable, so the whole padded area responds to taps.
 */
@Composable
fun SeeAllArticlesButton(
    modifier: Modifier = Modifier,
    onClick: () -> Unit
) {
    val isDarkTheme = isSystemInDarkTheme()
    val backgroundColor = if (isDarkTheme) Color(0xFF292929) else Color(0xFFF7F7F7)
    val textColor = if (isDarkTheme) Color(0xFFE5E5E5) else Color(0xFF1A1A1A)

    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .clickable(onClick = onClick)
            .padding(horizontal = 24.dp, vertical = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = "Voir tous les articles",
            color = textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold,
            textDecoration = TextDecoration.Underline,
            textAlign = TextAlign.Start
        )
        // The icon is spaced 8 dp from the text and drawn at a fixed 16 dp square.
        Image(
            painter = painterResource(id = R.drawable.ic_arrow_right_red),
            contentDescription = "Right arrow",
            modifier = Modifier
                .padding(start = 8.dp)
                .size(16.dp)
        )
    }
}

/**
 * Feeds FolderSpinner three sample items, one of them with a null imageUrl, so rows can be checked
 * with and without an image.
 */
@Preview(showBackground = true)
@Composable
fun PreviewFolderSpinner() {
    val sampleItems = listOf(
        DropdownItem(
            id = "id-article-1",
            url = "https://www.journal.example/article/titre-article-tres-long",
            title = "Titre de l'article très long et détaillé qui peut déborder",
            imageUrl = "https://www.journal.example/resizer/vLw8y01b0jT2Q4l9QzT3M5pT0gI=/320x250/media.journal.example/public/U7X6X7X6X7X6X7X6X7X6X7X6X7X6X7X6X7X6X7X6.jpg",
            date = "15 août 2025",
            isPremium = false,
        ),
        DropdownItem(
            id = "id-article-2",
            url = "https://www.journal.example/article/titre-article-court",
            title = "Titre de l'article court",
            imageUrl = "https://www.journal.example/resizer/3eE7m9s2o3S7c9k6x3f9x5T0d5o=/320x250/media.journal.example/public/W9X4X8X6X8X9X5X5X4X7X6X7X4X6X5X5X3X2X9X3.jpg",
            date = "16 août 2025",
            isPremium = true,
        ),
        DropdownItem(
            id = "id-article-3",
            url = "https://www.journal.example/article/un-troisieme-titre",
            title = "Un troisième titre d'article",
            imageUrl = null,
            date = "17 août 2025",
            isPremium = true,
        )
    )
    // The first sample item is the starting selection. onItemSelected writes back into this state,
    // so taps in an interactive preview update it.
    var selected by remember { mutableStateOf(sampleItems[0]) }

    Column(modifier = Modifier.padding(16.dp)) {
        FolderSpinner(
            spinnerTitle = "Test Spinner Title",
            items = sampleItems,
            selectedItem = selected,
            onItemSelected = { selected = it },
            onSeeAllArticlesClicked = {},
            modifier = Modifier.fillMaxWidth()
        )
    }
}
