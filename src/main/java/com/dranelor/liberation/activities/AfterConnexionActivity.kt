/*
 * Shows a post-login onboarding screen in Jetpack Compose that lists subscription benefits and
 * offers two exits: open the paywall or continue without subscribing. onCreate fixes the
 * orientation, computes the button padding, blocks back navigation and then sets the Compose
 * content, so the composable reads padding that is already computed. Analytics runs in two places:
 * a page tag on each resume and a gesture tag on each button tap. Both buttons set the shared
 * profile view model's openScreenResult to false and finish the activity, so the screen never
 * stays on the back stack once a choice is made.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.tools.android.isTablet
import com.dranelor.liberation.compose.ButtonContinue
import com.dranelor.liberation.compose.GetYourAdvantages
import com.dranelor.liberation.compose.GifImage
import com.dranelor.liberation.compose.HomeToolbar
import com.dranelor.liberation.compose.SubscribeButton
import com.dranelor.liberation.compose.TextDescriptionComponent
import com.dranelor.liberation.compose.TextItemComponent
import com.dranelor.liberation.compose.WelcomeTextComponent
import com.dranelor.liberation.compose.fadingEdges
import com.dranelor.liberation.compose.getButtonPaddingDimension
import com.dranelor.liberation.viewmodels.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.compose.ui.tooling.preview.Preview

class AfterConnexionActivity : ComponentActivity() {
    private val profileViewModel: ProfileViewModel by viewModel()
    /**
     * Holds 15 only until onCreate overwrites it. It is a plain field, not Compose state, so a
     * change made after setContent would not recompose the buttons.
     */
    private var buttonPadding = 15

    // Back navigation is disabled on this screen: the user must pick one of the buttons
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {}
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Phones are locked to portrait, while tablets keep free rotation.
        if (!isTablet(baseContext)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        buttonPadding = getButtonPaddingDimension(this)
        // Passing the activity as lifecycle owner ties the callback to this activity's lifecycle,
        // and the dispatcher drops it when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        setContent {
            ScreenAfterConnexion()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first display, so returning from the background sends
        // the page tag again.
        ATManager.sendPageTag(
            pageName = ATManager.PageName.AFTER_CONNEXION_SCREEN.value,
            chapter1 = ATManager.Chapter1.ON_BOARDING.value,
            chapter2 = null,
            pageTemplate = ATManager.PageTemplate.ON_BOARDING
        )
    }

    @Composable
    private fun ScreenAfterConnexion() {
        // Three stacked regions: the toolbar at the top, a scrolling benefit list, and the button
        // block at the bottom. The list gets weight(1f), so it takes the leftover height and the
        // buttons stay visible however long the list is.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            //Toolbar
            val scrollState = rememberScrollState()
            // The same remembered scrollState drives both verticalScroll and fadingEdges below, so
            // the fades follow the actual scroll position.
            HomeToolbar()

            //List of Items
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .verticalScroll(scrollState)
                    .fadingEdges(scrollState)
                    .weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                GifImage(R.drawable.alternative_onboarding)
                WelcomeTextComponent(stringResource(R.string.welcome))
                TextDescriptionComponent(stringResource(R.string.text_description))
                GetYourAdvantages(stringResource(R.string.advantages))
                // Each benefit row takes a string, a color resource and a drawable resource in
                // that order; adding a row means adding another call with the same three
                // arguments.
                TextItemComponent(
                    stringResource(R.string.access_to_all_the_issues_of_the_day),
                    R.color.black,
                    R.drawable.icone_wrong
                )
                TextItemComponent(
                    stringResource(R.string.read_and_listen_without_advertising_disturbances),
                    R.color.black,
                    R.drawable.icone_sound
                )
                TextItemComponent(
                    stringResource(R.string.youll_be_able_to_enjoy_all_the_features_listed_above),
                    R.color.black,
                    R.drawable.icone_magnify
                )
                TextItemComponent(
                    stringResource(R.string.thanks_to_subscribing_you_will_receive),
                    R.color.black,
                    R.drawable.icone_mail
                )
                TextItemComponent(
                    stringResource(R.string.and_you_will_be_able_to_access_the_thousands_of_articles_available),
                    R.color.black,
                    R.drawable.icone_download
                )
            }

            //Buttons Subscribe and Continue
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Starts the paywall before finishing this activity. Tapping Subscribe therefore
                // swaps this screen for the paywall rather than returning to the previous screen.
                SubscribeButton(onClick = {
                    PaywallFullActivity.launch(this@AfterConnexionActivity)
                    profileViewModel.openScreenResult = false
                    ATManager.sendGesture(
                        ATManager.GestureName.SUBSCRIBE.value,
                        ATManager.Chapter1.ON_BOARDING,
                        ATManager.Chapter2.AFTER_CONNEXION_SCREEN
                    )
                    finish()
                }, buttonPaddingDimension = buttonPadding)

                // finish() only schedules the activity to close, so the flag update and the
                // gesture tag after it still run within this lambda.
                ButtonContinue(onClick = {
                    finish()
                    profileViewModel.openScreenResult = false
                    ATManager.sendGesture(
                        ATManager.GestureName.CONTINUE_WITHOUT_SUBSCRIBE.value,
                        ATManager.Chapter1.ON_BOARDING,
                        ATManager.Chapter2.AFTER_CONNEXION_SCREEN
                    )
                },
                    buttonContinueText = stringResource(R.string.continue_),
                    buttonContinueDimension = buttonPadding
                )
            }
        }
    }

    companion object {
        /**
         * Builds an explicit intent with no extra flags. Passing a non-Activity context would need
         * FLAG_ACTIVITY_NEW_TASK for startActivity to succeed.
         */
        fun launch(context: Context) = context.startActivity(Intent(context, AfterConnexionActivity::class.java))
    }
}

/**
 * Design-time preview that renders one benefit row on its own, using the article string and
 * drawable instead of the screen's real items.
 */
@Preview
@Composable
fun SimpleConstraintLayoutComponentPreview() {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {


    // drawableId receives a drawable resource id while colorCode receives a color resource id.
    TextItemComponent(
        text = stringResource(R.string.mes_articles),
        colorCode = R.color.black,
        drawableId = R.drawable.bg_button_article,
    )}
}

/**
 * Design-time preview of the toolbar alone, outside any activity.
 */
@Preview
@Composable
fun HomeToolbarPreview() {
    HomeToolbar()
}
