/*
 * Draws the header row of a folder dropdown: a one-line bold title on the left and an arrow icon
 * on the right whose rotation animates when the expanded flag changes. The caller owns the
 * expanded state and passes it in, and the row holds no state of its own beyond the animation.
 * Background and text colours follow the system dark theme.
 */
package unnamed

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dranelor.liberation.R

/**
 * The caller's modifier comes first in the chain, so any size or click handling it adds sits
 * outside the background and padding set here.
 */
@Composable
fun FolderSpinnerSelectedItem(
    itemTitle: String,
    isExpanded: Boolean,
    modifier: Modifier = Modifier
) {
    // Arrow turns upside down while the spinner is expanded
    val rotationState by animateFloatAsState(
        targetValue = if (isExpanded) 180f else 0f,
        label = "rotation animation"
    )
    // The background is applied before the padding, so the grey fill also covers the 12 dp side
    // and 8 dp vertical insets.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color =
                    if (isSystemInDarkTheme())
                        Color(0xFF292929)
                    else
                        Color(0xFFEFEFEF)
            )
            .padding(
                horizontal = 12.dp,
                vertical = 8.dp
            ),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A weight of 1f gives the title all the width the 24 dp arrow leaves free. A long title
        // is cut to one line with an ellipsis instead of pushing the arrow out of the row.
        Text(
            text = itemTitle,
            modifier = Modifier
                .weight(
                    weight = 1f
                )
                .padding(
                    start = 12.dp,
                    end = 0.dp,
                    top = 13.dp,
                    bottom = 13.dp
                ),
            color = if (isSystemInDarkTheme())
                Color(0xFFE5E5E5)
            else Color(0xFF1A1A1A),

            fontSize = 16.sp,
            fontWeight = FontWeight(700),
            fontFamily = FontFamily(
                Font(R.font.poppings_medium)
            ),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
        // The arrow is drawn with the animated angle on each frame, so at 180 degrees the downward
        // arrow points up.
        Image(
            painterResource(
                R.drawable.icon_downward_arrow
            ),
            contentDescription = "Dropdown Arrow",
            modifier = Modifier
                .size(24.dp)
                .rotate(rotationState),
        )
    }
}

@Preview
@Composable
fun FolderSpinnerSelectedItemPreview() {
    // On first composition the animation starts at its target, so the preview shows the arrow
    // already turned to 180 degrees.
    FolderSpinnerSelectedItem(
        itemTitle = "Sample Item Title",
        isExpanded = true,
        modifier = Modifier
    )

}
