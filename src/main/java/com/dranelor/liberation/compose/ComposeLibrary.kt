/*
 * Provides reusable Jetpack Compose pieces: styled buttons and text blocks built on the Marianne
 * font resources, a GIF image, a fading-edge modifier and a bottom mini player, each with a
 * preview. The buttons and text blocks only read resources and pass taps to the lambdas they are
 * given. MiniPlayerCompose collects the AudioPlayerViewModel's flows and passes their values into
 * BottomPlayerBar. BottomPlayerBar polls the ExoPlayer for progress, scrolls the title back and
 * forth, and writes PlayerStateManager.shouldChangePlayerStatus according to whether it shows the
 * play/pause icon or the spinner. getButtonPaddingDimension turns screen orientation into the
 * padding number that the button composables read as dp.
 */
package com.dranelor.liberation.compose

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Divider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.media3.exoplayer.ExoPlayer
import coil.ImageLoader
import coil.compose.rememberAsyncImagePainter
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import coil.request.ImageRequest
import com.dranelor.liberation.R
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.viewmodels.PlayerStateManager
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Draws a flat button 48dp tall with a dark_blue fill and a 1dp gray border. The padding is
 * applied after fillMaxWidth and height, so it insets the drawn button. With a padding of 400, as
 * getButtonPaddingDimension returns in landscape, the button is 800dp narrower than the screen.
 */
@Composable
fun SubscribeButton(onClick: () -> Unit, buttonPaddingDimension: Int) {
    Box(contentAlignment = Alignment.TopStart) {
        Button(
            onClick = onClick,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
            shape = RoundedCornerShape(10),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.dark_blue),
                contentColor = colorResource(id = R.color.blue),
                disabledBackgroundColor = colorResource(id = R.color.gray)
            ),
            border = BorderStroke(1.dp, colorResource(id = R.color.gray)),
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = buttonPaddingDimension.dp)
        ) {
            // Both entries load marianne_thin, so the requested weight 900 can only be served from
            // that thin file. Compose may synthesize the extra boldness.
            val mariannFontFamily = FontFamily(
                Font(R.font.marianne_thin),
                Font(R.font.marianne_thin, FontWeight.Thin)
            )
            // Color.Unspecified defers to the typography style's color. If that is also
            // unspecified, it defers to the content color the Button provides, R.color.blue.
            Text(
                stringResource(id = R.string.compose_home_subscription_subscribe_button),
                color = Color.Unspecified,
                fontSize = dimensionResource(R.dimen.secondary_title_size).value.sp,
                style = androidx.compose.material.MaterialTheme.typography.button,
                fontWeight = FontWeight(900),
                fontFamily = mariannFontFamily,
                letterSpacing = 0.3.sp
            )
        }
    }
}

/**
 * Draws a flat top bar 50dp high with a transparent background and no elevation, so whatever lies
 * behind it shows through.
 */
@Composable
fun HomeToolbar() {
    TopAppBar(
        modifier = Modifier
            .height(50.dp)
            .fillMaxWidth(),
        backgroundColor = Color.Transparent,
        elevation = 0.dp

    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {}
    }
}

/**
 * Draws a filled blue button 55dp tall inside a full-width box with 15dp top spacing. The padding
 * insets the drawn button in the same way as in SubscribeButton.
 */
@Composable
fun ConnexionButton(onClick: () -> Unit, connexionText: String, buttonPaddingDimension: Int) {
    Box(modifier = Modifier.fillMaxWidth().padding(top = 15.dp), contentAlignment = Alignment.TopStart) {
        Button(
            onClick = onClick,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
            shape = RoundedCornerShape(10),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = colorResource(id = R.color.blue),
                contentColor = colorResource(id = R.color.blue),
                disabledBackgroundColor = colorResource(id = R.color.gray)
            ),
            modifier = Modifier
                .fillMaxWidth()
                .height(55.dp)
                .padding(horizontal = buttonPaddingDimension.dp)
        ) {
            val mariannFontFamily = FontFamily(
                Font(R.font.marianne_bold),
                Font(R.font.marianne_thin, FontWeight.Thin)
            )
            // The explicit white color is needed because the button's contentColor is the same
            // blue as its background, so text using the content color would not be visible.
            Text(
                connexionText,
                color = Color.White,
                fontSize = dimensionResource(R.dimen.secondary_title_size).value.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = mariannFontFamily,
                letterSpacing = 0.3.sp
            )
        }
    }
}

/**
 * Draws the inverse of SubscribeButton: a white fill with a blue border and blue content color, at
 * the same 48dp height and with the same inset padding.
 */
@Composable
fun ButtonContinue(onClick: () -> Unit, buttonContinueText: String, buttonContinueDimension: Int) {
    Box(
        modifier = Modifier.padding(top = 12.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Button(
            onClick = onClick,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 0.dp),
            shape = RoundedCornerShape(10),
            colors = ButtonDefaults.buttonColors(
                backgroundColor = Color.White,
                contentColor = colorResource(id = R.color.blue),
                disabledBackgroundColor = colorResource(id = R.color.blue)
            ),
            border = BorderStroke(1.dp, colorResource(id = R.color.blue)),
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = buttonContinueDimension.dp)
        ) {
            val mariannFontFamily = FontFamily(
                Font(R.font.marianne_thin),
                Font(R.font.marianne_thin, FontWeight.Thin)
            )
            Text(
                buttonContinueText,
                color = Color.Unspecified,
                fontSize = dimensionResource(R.dimen.secondary_title_size).value.sp,
                style = androidx.compose.material.MaterialTheme.typography.button,
                fontWeight = FontWeight(900),
                fontFamily = mariannFontFamily,
                letterSpacing = 0.3.sp
            )
        }
    }
}
/**
 * The previews pass 15, the portrait value of getButtonPaddingDimension, so they show the
 * narrow-padding layout.
 */
@Preview(showBackground = true)
@Composable
fun SubscribeButtonPreview(){SubscribeButton(
    onClick = {}, // Do nothing for preview
    buttonPaddingDimension = 15
)}

@Preview(showBackground = true)
@Composable
fun HomeToolbarPreview() {HomeToolbar()}

@Preview(showBackground = true)
@Composable
fun ConnexionButtonPreview(){ConnexionButton(
    onClick = {}, // Do nothing for preview
    connexionText = "Commencer la lecture",
    buttonPaddingDimension = 15
)}

@Preview(showBackground = true)
@Composable
fun ButtonContinuePreview(){ButtonContinue(
    onClick = {}, // Do nothing for preview
    buttonContinueText = "Continuer sans s'abonner",
    buttonContinueDimension = 15
)}

/**
 * Renders centred thin gray_blue body text with 46dp side padding.
 */
@Composable
fun TextDescriptionComponent(title: String) {
    val mariannaFontFamily = FontFamily(Font(R.font.marianne_thin))
    // dimensionResource returns dp, and .value.sp reuses its number as sp. A 16dp resource
    // therefore becomes 16sp, which also follows the user's font scale.
    val mSpan = TextStyle(
        color = colorResource(id = R.color.gray_blue),
        fontSize = dimensionResource(R.dimen.mainTextSize).value.sp,
        fontFamily = mariannaFontFamily,
        fontWeight = FontWeight.Thin,
        letterSpacing = 0.3.sp,
        textAlign = TextAlign.Center
    )

    Text(
        text = title,
        modifier = Modifier
            .padding(horizontal = 46.dp)
            .fillMaxWidth(),
        style = mSpan
    )
}

@Preview(showBackground = true)
@Composable
fun TextDescriptionComponentPreview() {
    TextDescriptionComponent("This is a description")
}

/**
 * Renders a large centred heading at a fixed 32sp in the extra-bold italic face, with extra space
 * below it.
 */
@Composable
fun WelcomeTextComponent(title:String){
    val mariannaFontFamily = FontFamily(Font(R.font.marianne_extrabold_italic))
    val mSpan = TextStyle(
        color = colorResource(id = R.color.gray_blue),
        fontSize = 32.sp,
        fontFamily = mariannaFontFamily,
        fontWeight = FontWeight.W900,
        letterSpacing = 0.7.sp,
        textAlign = TextAlign.Center
    )
    Text(
        text = title,
        modifier = Modifier
            .padding(start = 46.dp, end = 46.dp, top = 12.dp, bottom = 16.dp)
            .fillMaxWidth(),
        style = mSpan
    )
}

@Preview(showBackground = true)
@Composable
fun WelcomeTextComponentPreview(){WelcomeTextComponent("Welcome!")}

/**
 * Lays out an icon at the top-left and text to its right. colorCode must be a color resource id,
 * not a color value, because it goes through colorResource. drawableId must point to a vector
 * drawable, because it is parsed by ImageVector.vectorResource.
 */
@Composable
fun TextItemComponent(text: String, colorCode: Int, drawableId: Int) {
    val mariannaFontFamily = FontFamily(
        Font(R.font.marianne_thin),
        Font(R.font.marianne_thin, FontWeight.Thin)
    )

    ConstraintLayout(
        modifier = Modifier.fillMaxWidth()
            .padding(start = 32.dp, end = 32.dp, bottom = 24.dp)
    ) {
        val (textRef, imageRef) = createRefs()

        Text(
            text = text,
            modifier = Modifier.padding(start = 12.dp, end = 47.dp).constrainAs(textRef) {
                start.linkTo(imageRef.end)
                end.linkTo(parent.end)
                top.linkTo(parent.top)
                bottom.linkTo(parent.bottom)
            },
            style = TextStyle(
                color = colorResource(id = colorCode),
                fontSize = dimensionResource(R.dimen.input_description_size).value.sp,
                fontFamily = mariannaFontFamily,
                fontWeight = FontWeight.Thin,
                letterSpacing = 0.26.sp
            )
        )

        Image(
            painter = rememberVectorPainter(image = ImageVector.vectorResource(id = drawableId)),
            contentDescription = null,
            modifier = Modifier.constrainAs(imageRef) {
                start.linkTo(parent.start)
                top.linkTo(parent.top)
            }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun TextItemComponentPreview() {
    TextItemComponent(
        text = "This is an item",
        colorCode = R.color.white,
        drawableId = R.drawable.ic_check_circle
    )
}

/**
 * Returns a padding number that callers pass as buttonPaddingDimension, where it becomes dp.
 * Landscape gives 400. Any other orientation, including square or undefined, gives 15.
 */
fun getButtonPaddingDimension(context: Context): Int {
    val isLandscape = context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
    return when {
        isLandscape -> 400
        else -> 15
    }
}

/**
 * Shows an animated GIF from a drawable resource, full width with 47dp top spacing.
 */
@Composable
fun GifImage(gifDrawableId: Int) {
    val context = LocalContext.current

    // This loader is created on every composition of GifImage. It decodes GIF frames with
    // ImageDecoderDecoder on API 28 (P) and above, and with GifDecoder on older devices.
    val imageLoader = ImageLoader.Builder(context)
        .components {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                add(ImageDecoderDecoder.Factory())
            } else {
                add(GifDecoder.Factory())
            }
        }
        .build()
    // The request asks Coil to decode at 200x200 pixels. ContentScale.Fit then scales that bitmap
    // to the full width while keeping its aspect ratio.
    val imageRequest =
        ImageRequest.Builder(context).data(gifDrawableId).apply { size(200, 200) }.build()

    Image(
        painter = rememberAsyncImagePainter(
            imageRequest,
            imageLoader
        ),
        contentDescription = null,
        contentScale = ContentScale.Fit,
        modifier = Modifier.fillMaxWidth().padding(top = 47.dp)

    )
}
/**
 * Shows the given text in upper case with wide letter spacing and 44dp of space above and below.
 */
@Composable
fun GetYourAdvantages(advantageText: String) {
    // Kotlin's uppercase() is locale-invariant, so "Your advantages" always becomes "YOUR
    // ADVANTAGES", whatever the device language.
    val uppercaseText = advantageText.uppercase()
    val mariannaFontEBFamily = FontFamily(Font(R.font.marianne_extrabold))
    Text(
        text = uppercaseText,
        modifier = Modifier
            .padding(top = 44.dp, bottom = 44.dp),
        style = TextStyle(
            color = colorResource(id = R.color.gray_blue),
            fontSize = 14.sp,
            fontFamily = mariannaFontEBFamily,
            fontWeight = FontWeight.W700,
            letterSpacing = 2.17.sp,
            textAlign = TextAlign.Center
        )
    )

}

@Preview(showBackground = true)
@Composable
fun GetYourAdvantagesPreview(){GetYourAdvantages("Your advantages here")}

/**
 * Draws the mini player row: close button, divider, scrolling title with a progress bar, then
 * play/pause or a spinner. progress is local state that only the polling effect below updates.
 */
@Composable
fun BottomPlayerBar(
    modifier: Modifier = Modifier,
    onCloseClick: () -> Unit,
    onPlayPauseClick: (Boolean) -> Unit,
    articleTitle: String,
    isPlaying: Boolean,
    isLoading: Boolean,
    isPlayingFallback : Boolean,
    shouldChangePlayerStatus : Boolean,
    onTextClick: () -> Unit,
    player: ExoPlayer?=null
) {
    val scrollState = rememberScrollState()
    val coroutineScope = rememberCoroutineScope()
    val progress = remember { mutableStateOf(0f) }
    val interactionSource = remember { MutableInteractionSource() }

    // indication = null removes the ripple, so a tap anywhere on the row calls onTextClick with no
    // visual feedback. The column and the text add their own clickables that call the same lambda.
    Row(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            onTextClick()
        },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = onCloseClick,modifier= Modifier.pointerInput(Unit) {  }) {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Close",
                tint = if (isSystemInDarkTheme()) Color.White else Color(0xFF333333)
            )
        }
        Divider(
            color = Color.Gray,
            modifier = Modifier
                .height(40.dp)
                .width(1.dp)

        )
        Spacer(modifier = Modifier.width(20.dp))
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = 15.dp).clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) {
                    onTextClick()
                }
        ) {
            // The title box takes the column's remaining height above the progress bar. The title
            // scrolls vertically inside it when it has more lines than fit.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                val family = FontFamily(
                    Font(R.font.marianne_medium, FontWeight.Normal)
                )
                Text(
                    text = "$articleTitle",
                    modifier = Modifier
                        .padding(vertical = 4.dp, horizontal = 8.dp)
                        .verticalScroll(scrollState).clickable { onTextClick() },
                    style = MaterialTheme.typography.headlineSmall.copy(
                        color = colorResource(id = R.color.white),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.W500,
                        lineHeight = 15.sp,
                        fontFamily = family,
                        textAlign = TextAlign.Justify
                    )


                )
                // Keyed on Unit, so this loop starts once when the bar enters composition and runs
                // until it leaves. The animations are launched without being awaited, so each
                // 3-second delay counts from the start of the animation launched before it.
                // Launching a new animateScrollTo on the same scrollState cancels the one still
                // running.
                LaunchedEffect(Unit) {
                    delay(3000) // Wait 3 seconds before starting
                    while (true) {
                        coroutineScope.launch {
                            // Scroll towards the end
                            scrollState.animateScrollTo(
                                scrollState.maxValue,
                                tween(durationMillis = 10000, easing = LinearEasing)
                            )
                        }
                        delay(3000) // Wait 3 seconds before scrolling back to the top
                        coroutineScope.launch {
                            // Scroll back to the top
                            scrollState.animateScrollTo(0, tween(durationMillis = 10000, easing = LinearEasing))
                        }
                        delay(3000) // Wait 3 seconds before starting the loop again
                    }
                }
            }
            // Restarts when player, isPlayingFallback or isLoading changes, so polling runs
            // whenever loading is false and no fallback is playing.
            LaunchedEffect(player,isPlayingFallback,isLoading) {
                while (!isLoading && !isPlayingFallback) {

                    // ExoPlayer reports an unset duration as a negative value, and this check also
                    // keeps the division from dividing by zero. As an example, a position of 30000
                    // ms in a 120000 ms track gives 0.25.
                    if(player != null && player.duration > 0) {
                        progress.value = player.currentPosition.toFloat() / player.duration
                    }
                    delay(100)
                }
            }
            // && binds tighter than ||, so real progress is shown when shouldChangePlayerStatus is
            // true, or when nothing is loading and no fallback is playing. Otherwise the bar is
            // pinned at 0.
            LinearProgressIndicator(

                progress = if(shouldChangePlayerStatus||!isLoading&&!isPlayingFallback) progress.value else 0f , // Calculate progress
                color = Color.Red,
                modifier = Modifier
                    .fillMaxWidth()
                    .height(3.dp)
            )
        }
        Spacer(modifier = Modifier.width(5.dp))
        Box(
            modifier = Modifier
                .size(40.dp)
                .pointerInput(Unit) {  },
            contentAlignment = Alignment.Center
        ) {
            // Uses the same condition as the progress bar. The play/pause icon and the spinner are
            // mutually exclusive, and each branch sets the shared PlayerStateManager flag to match
            // what it draws.
            if(shouldChangePlayerStatus||!isLoading && !isPlayingFallback) {
                PlayerStateManager.shouldChangePlayerStatus.value = true
                // The lambda receives isPlaying as it was at this composition, meaning the state
                // before the tap.
                IconButton(onClick = { onPlayPauseClick(isPlaying) }) {
                    Icon(
                    painter = painterResource(id = if (isPlaying) R.drawable.ic_pause else R.drawable.ic_play),
                    contentDescription = "Play/Pause",
                    tint = if (isSystemInDarkTheme()) colorResource(id = R.color.white) else colorResource(
                    id = R.color.blue

                    )

                )
            }
            }
            else {
                PlayerStateManager.shouldChangePlayerStatus.value = false
                CircularProgressIndicator(
                    modifier = Modifier.size(23.dp),
                    color = if (isSystemInDarkTheme()) Color.White else Color.Black,
                    strokeWidth = 3.dp
                )
            }
        }
        Spacer(modifier = Modifier.width(5.dp))

    }
}

/**
 * Previews the idle, loaded state: with isLoading and isPlayingFallback both false, the play icon
 * and a progress bar at 0 are shown.
 */
@Preview(showBackground = true)
@Composable
fun BottomPlayerBarPreview() {
    BottomPlayerBar(
        onCloseClick = {},
        onPlayPauseClick = {},
        articleTitle = "This is a long article title that might scroll",
        isPlaying = false,
        isLoading = false,
        isPlayingFallback = false,
        shouldChangePlayerStatus = false,
        onTextClick = {}
    )
}

/**
 * Fades the bottom of scrolled content to transparent by multiplying it with a
 * black-to-transparent gradient. The alpha of 0.99 puts the content in its own layer, so the DstIn
 * blend masks only this content and not what lies beneath it.
 */
fun Modifier.fadingEdges(
    scrollState: ScrollState,
    bottomEdgeHeight: Dp = 80.dp //set whatever heights work best for you
) = this
    .then(
        Modifier.graphicsLayer { alpha = 0.99f }.drawWithContent {
            drawContent()
            val colors = listOf(Color.Black, Color.Transparent)

            //calculate the bottom line and the height of the fade above it
            val bottomEnd = size.height - scrollState.maxValue + scrollState.value
            // Once scrolled to the end, value equals maxValue and fadeHeight is 0, so no fade is
            // drawn and the last line stays fully visible.
            val fadeHeight = min(bottomEdgeHeight.toPx(), (scrollState.maxValue.toFloat() - scrollState.value))

            //draw the bottom fade
            if(fadeHeight!=0f) {
                drawRect(
                    brush = Brush.verticalGradient(
                        colors,
                        startY = bottomEnd - fadeHeight,
                        endY = bottomEnd
                    ),
                    blendMode = BlendMode.DstIn
                )
            }

        }
    )

/**
 * Shows the mini player whenever the ViewModel reports it visible, sliding it in and out
 * vertically. context is passed through only to the callback that opens the big player.
 */
@Composable
fun MiniPlayerCompose(context: Context, playerViewModel: AudioPlayerViewModel) {
    // Each collectAsState recomposes this bar when its flow emits.
    // The State objects are also handed to the bar's callbacks, which read them when tapped.
    val articleViewHeaderState = playerViewModel.articleViewHeader.collectAsState()
    val articleViewHeader by articleViewHeaderState
    val exoPlayerState = playerViewModel.player.collectAsState()
    val exoPlayer by exoPlayerState
    val isPlayingState = playerViewModel.isPlaying.collectAsState()
    val isPlaying by isPlayingState
    val isLoadingState = playerViewModel.isLoading.collectAsState()
    val isLoading by isLoadingState
    val isPlayingFallback by playerViewModel.isPlayingFallback.collectAsState()
    val shouldChangePlayerStatus by playerViewModel.shouldChangePlayerStatus.collectAsState()

    val coroutineScope = rememberCoroutineScope()

    // Starts as false, so the bar first appears through the enter animation once visibility turns
    // true.
    val showOverlay = remember { mutableStateOf(false) }

    // Keep showOverlay in sync with the ViewModel's visibility
    LaunchedEffect(playerViewModel.isVisible().value) {
        // A null visibility counts as hidden.
        showOverlay.value = playerViewModel.isVisible().value ?: false
    }

    // Animate the overlay's appearance and disappearance
    AnimatedVisibility(
        visible = showOverlay.value,
        enter = slideInVertically(initialOffsetY = MiniPlayerComposeFirstIdentity),
        exit = slideOutVertically(targetOffsetY = MiniPlayerComposeSecondIdentity)
    ) {

        // The modifier order matters. The padding sits outside the shadow, and the shadow is drawn
        // before the clip so it is not cut off. The clip comes before the background so the
        // darkGrey fill gets the 10dp rounded corners.
        BottomPlayerBar(
            modifier = Modifier
                .fillMaxWidth()
                .height(85.dp)
                .padding(horizontal = 16.dp)
                .padding(vertical = 5.dp)
                .shadow(
                    elevation = 3.dp,
                    shape = RoundedCornerShape(10.dp),
                    clip = false
                )
                .clip(RoundedCornerShape(10.dp))
                .background(color = colorResource(id = R.color.darkGrey)),
            // Close hides the bar and stops playback; play/pause is ignored while loading.
            onCloseClick = MiniPlayerComposeHideOverlay(showOverlay, playerViewModel),
            onPlayPauseClick = MiniPlayerComposeTogglePlayPause(playerViewModel, isLoadingState),
            articleTitle = articleViewHeader?.title ?: "",
            isPlaying = isPlaying,
            isLoading = isLoading,
            isPlayingFallback = isPlayingFallback,
            shouldChangePlayerStatus = shouldChangePlayerStatus,
            // A tap on the title opens the full player; with no header loaded it does nothing.
            onTextClick = MiniPlayerComposeOpenBigPlayer(
                coroutineScope,
                articleViewHeaderState,
                context,
                exoPlayerState,
                isPlayingState
            ),
            player = exoPlayer
        )
    }
}
