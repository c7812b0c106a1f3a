/*
 * Renders one article row for a dropdown: a rounded thumbnail on the left and a weighted column on
 * the right holding the title, the date and an optional premium label. The thumbnail is a plain
 * ImageView hosted through AndroidView and loaded by an image helper. Colors switch on the system
 * dark theme, read at composition. The preview stacks two sample items, one premium with a long
 * title and one plain with no image URL.
 */
package com.dranelor.liberation.compose

import android.view.ViewGroup
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImageWithCustomSizes
import com.dranelor.liberation.datasources.DropdownItem

@Composable
fun ArticleFolderDropdownSpinnerItem(item: DropdownItem, modifier: Modifier = Modifier) {
    // Top alignment keeps the thumbnail level with the first title line when a long, wrapped title
    // makes the column taller than 54 dp.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(Color(if (isSystemInDarkTheme()) 0xFF292929 else 0xFFF7F7F7))
            .padding(start = 24.dp, top = 16.dp, end = 24.dp, bottom = 16.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        // The factory only builds the view; loading sits in update, which AndroidView runs after
        // creation and on recomposition, so a reused row picks up the new item's image. The 320 by
        // 250 decode size is separate from the 80 by 54 dp slot, and clip rounds the corners of
        // the embedded view.
        AndroidView(
            factory = { context ->
                ImageView(context).apply {
                    // MATCH_PARENT makes the ImageView fill the box that the Compose size modifier
                    // sets, rather than sizing itself to the image.
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                    // Cover-and-crop scaling matches the CenterCrop transformation asked for in
                    // update, so the image fills the slot without letterboxing.
                    scaleType = ImageView.ScaleType.CENTER_CROP
                }
            },
            modifier = Modifier
                .size(width = 80.dp, height = 54.dp)
                .clip(RoundedCornerShape(4.dp)),
            update = { imageView ->
                imageView.displayImageWithCustomSizes(
                    imageUrl = item.imageUrl,
                    transformation = CenterCrop(),
                    height = 250,
                    width = 320
                )
            }
        )

        Spacer(modifier = Modifier.width(16.dp))

        // Weight gives the column all width left after the 24 dp paddings, the 80 dp thumbnail and
        // the 16 dp spacer, so long titles wrap instead of widening the row.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Titre
            Text(
                text = item.title,
                color = Color(if (isSystemInDarkTheme()) 0xFFA3A3A3 else 0xFF1A1A1A),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily(Font(R.font.sourcesans_bold))
            )

            Spacer(modifier = Modifier.height(6.dp))

            // SpaceBetween pins the date to the start and the premium label to the end; with no
            // label, the date stays at the start.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The date color is the same in both themes; its 10 dp top padding adds to the 6
                // dp spacer, giving a 16 dp gap under the title.
                Text(
                    text = item.date,
                    style = TextStyle(
                        color = Color(0xFF818181),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Normal,
                        fontFamily = FontFamily(Font(R.font.sourcesans_regular)),
                    ),
                    modifier = Modifier
                        .padding(top = 10.dp)

                )
                // Only premium items get the label, with its text read from string resources so it
                // follows the app's locale.
                if (item.isPremium) {
                    Text(
                        text = stringResource(R.string.premium),
                        style = TextStyle(
                            color = Color(0xFFEEB54E),
                            fontSize = 12.sp,
                            fontWeight = FontWeight.Normal,
                            fontFamily = FontFamily(Font(R.font.sourcesans_regular)),
                        ),
                        modifier = Modifier
                            .padding(top = 10.dp)
                    )
                }
            }
        }
    }
}

// Composable pour tester/prévisualiser le contenu de la dropdown
@Preview(showBackground = true)
@Composable
fun PreviewDropdownSpinnerItem() {
    Column(modifier = Modifier) {

        // This sample checks title wrapping and the premium label.
        ArticleFolderDropdownSpinnerItem(
            item = DropdownItem(
                id = "id-1",
                url = "https://www.news.example/article/air-france",
                title = "Titre de l'option de la liste déroulante : Air France-KLM, avec Benjamin Smith, état de grâce et coup de poker",
                imageUrl = "https://example.com/image.jpg",
                date = "15 août 2025",
                isPremium = true
            )
        )

        // This sample checks a null image URL and the layout without a label.
        ArticleFolderDropdownSpinnerItem(
            item = DropdownItem(
                id = "id-2",
                url = "https://www.news.example/article/short-title",
                title = "Short title",
                imageUrl = null,
                date = "18 août 2025",
                isPremium = false
            )
        )
    }
}
