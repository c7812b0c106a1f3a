/*
 * Shows a full-screen confirmation after a subscriber signs in: a scrolling list of subscriber
 * advantages and one button that closes the screen. onCreate locks phones to portrait and reads
 * the button padding. It then installs a back callback that swallows the back press, and only
 * after that sets the Compose content. onResume sends a page tag each time the screen comes to the
 * front. The button clears ProfileManager.canOpenConnexionSubscribeScreen before finishing.
 * ArticleActivity checks that flag before launching this screen, so clearing it keeps the screen
 * from opening again.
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
import com.dranelor.liberation.compose.ConnexionButton
import com.dranelor.liberation.compose.GetYourAdvantages
import com.dranelor.liberation.compose.GifImage
import com.dranelor.liberation.compose.HomeToolbar
import com.dranelor.liberation.compose.TextDescriptionComponent
import com.dranelor.liberation.compose.TextItemComponent
import com.dranelor.liberation.compose.WelcomeTextComponent
import com.dranelor.liberation.compose.fadingEdges
import com.dranelor.liberation.compose.getButtonPaddingDimension
import com.dranelor.liberation.managers.ProfileManager

class AfterSubscribeConnexionActivity: ComponentActivity() {

    /**
     * Default used until onCreate replaces it with getButtonPaddingDimension; it is assigned
     * before setContent, so the first composition already reads the device-specific value.
     */
    private var buttonPadding = 15

    companion object {
        /**
         * Needs no extras, because everything the screen shows is fixed.
         */
        fun launch(context: Context) {
            val intent = Intent(context, AfterSubscribeConnexionActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Enabled from creation and registered with this activity as lifecycle owner, so a system back
     * press reaches this empty handler and the screen stays open; the button is the way this
     * screen finishes itself.
     */
    private val onBackPressedCallback = object: OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Back navigation is disabled on this screen
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Tablets keep free rotation; only phones are forced to portrait.
        if(!isTablet(baseContext)){
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        buttonPadding = getButtonPaddingDimension(this)
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        setContent {
            ScreenAfterSubscribeConnexion()
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not just the first, so coming back to this screen from elsewhere
        // sends the page tag again.
        ATManager.sendPageTag(
            ATManager.PageName.AFTER_CONNEXION_SUBSCRIBE.value,
            ATManager.Chapter1.ON_BOARDING.value,
            null,
            pageTemplate = ATManager.PageTemplate.ON_BOARDING
        )
    }


    @Composable
    private fun ScreenAfterSubscribeConnexion() {
        // The same scroll state feeds verticalScroll and fadingEdges, so the fade follows the real
        // scroll offset.
        val scrollState = rememberScrollState()
        Column(
            modifier = Modifier.fillMaxSize()
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            HomeToolbar()
            // weight(1f) gives this column all the height left after the toolbar and the bottom
            // button column, so only the advantages scroll and the button stays pinned at the
            // bottom.
            Column(
                modifier = Modifier.wrapContentHeight()
                    .verticalScroll(scrollState).fadingEdges(scrollState)
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                GifImage(R.drawable.gif_connexion_complete)
                WelcomeTextComponent(stringResource(R.string.title_onboarding_connexion_complete))
                TextDescriptionComponent(stringResource(R.string.description_onboarding_connexion_complete))
                // The heading is passed as a fixed literal, while the other texts come from string
                // resources.
                GetYourAdvantages("Vos avantages abonné(e) :")
                TextItemComponent(stringResource(R.string.premium_article_series_quiz), R.color.onboarding_item_color, R.drawable.ic_advantage_premium)
                TextItemComponent(stringResource(R.string.limited_series), R.color.onboarding_item_color, R.drawable.ic_advantage_series)
                TextItemComponent(stringResource(R.string.descriptifs_video_articles), R.color.onboarding_item_color, R.drawable.ic_advantage_video)
                TextItemComponent(stringResource(R.string.personalized_articles_recommendations), R.color.onboarding_item_color, R.drawable.ic_advantage_recommendations)
                TextItemComponent(stringResource(R.string.all_fast_services), R.color.onboarding_item_color, R.drawable.ic_advantage_services)
                TextItemComponent(stringResource(R.string.all_digital_based_services), R.color.onboarding_item_color, R.drawable.ic_advantage_digital)

            }

            Column(
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = 20.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                // Order in the click: the flag is cleared first so ArticleActivity's premium
                // observer will not relaunch this screen, then the gesture is sent, then finish
                // returns to the screen below.
                ConnexionButton(
                    onClick = {
                        ProfileManager.canOpenConnexionSubscribeScreen = false
                        ATManager.sendGesture(
                            ATManager.GestureName.START_READING.value,
                            ATManager.Chapter1.ON_BOARDING,
                            ATManager.Chapter2.AFTER_CONNEXION_SUBSCRIBE
                        )
                        finish()
                    },
                    connexionText = stringResource(R.string.description_button_my_articles),
                    buttonPaddingDimension = buttonPadding,
                )
            }

        }

    }

}
