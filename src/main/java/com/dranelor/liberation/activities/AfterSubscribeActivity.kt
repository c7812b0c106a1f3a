/*
 * Shows a congratulations screen after subscription, built in Compose, with a list of account
 * benefits and two buttons that each end the activity. On phones it locks the screen to portrait.
 * The button padding is computed in onCreate before setContent, so the composables read the final
 * value. Back presses are swallowed, so the user can only leave through a button. Each resume
 * sends a page tag, and each button click clears openScreenResult on the shared ProfileViewModel,
 * sends a gesture tag and then finishes; the connexion button first starts a browser login.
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
import com.dranelor.liberation.compose.ButtonContinue
import com.dranelor.liberation.compose.ConnexionButton
import com.dranelor.liberation.compose.GetYourAdvantages
import com.dranelor.liberation.compose.GifImage
import com.dranelor.liberation.compose.HomeToolbar
import com.dranelor.liberation.compose.TextDescriptionComponent
import com.dranelor.liberation.compose.TextItemComponent
import com.dranelor.liberation.compose.WelcomeTextComponent
import com.dranelor.liberation.compose.fadingEdges
import com.dranelor.liberation.compose.getButtonPaddingDimension
import com.dranelor.liberation.viewmodels.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

open class AfterSubscribeActivity : ComponentActivity() {
    /**
     * The Koin viewModel() delegate is lazy, so the ViewModel is only resolved on first access,
     * which happens inside a button click. It is protected so subclasses can use it.
     */
    protected val profileViewModel: ProfileViewModel by viewModel()
    /**
     * Defaults to 15 until onCreate overwrites it. It is a plain field, not Compose state, so a
     * later change would not recompose the screen. That is why it must be set before setContent.
     */
    private var buttonPadding = 15
    // Back navigation is disabled on this screen
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        // The callback is created enabled and its body is empty, so the dispatcher treats the back
        // event as handled and never falls through to the default finish.
        override fun handleOnBackPressed() {}
    }
    companion object {
        /**
         * Uses an explicit intent with no extras or flags. It always targets
         * AfterSubscribeActivity itself, even when called from a subclass.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, AfterSubscribeActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only non-tablets are forced to portrait; tablets keep whatever orientation the manifest
        // or system allows.
        if (!isTablet(baseContext)) requestedOrientation =
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        buttonPadding = getButtonPaddingDimension(this)
        // Passing this as the lifecycle owner ties the callback to the activity's lifecycle, so it
        // is removed automatically when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
        setContent {
            ScreenAfterSubscribe()
        }
    }

    override fun onResume() {
        super.onResume()
        // Called in onResume rather than onCreate, so the page tag is sent every time the screen
        // returns to the foreground, not only on first creation.
        ATManager.sendPageTag(
            ATManager.PageName.AFTER_SUBSCRIBE_SCREEN.value,
            ATManager.Chapter1.ON_BOARDING.value,
            null,
            ATManager.PageTemplate.ON_BOARDING
        )
    }

    @Composable
    private fun ScreenAfterSubscribe() {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.White),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // A single remembered scroll state is shared by verticalScroll and fadingEdges, so the
            // edge fading follows the actual scroll position.
            val scrollState = rememberScrollState()
            HomeToolbar()
            // weight(1f) gives this scrolling column all the height left between the toolbar and
            // the button column. This keeps the buttons pinned at the bottom while long content
            // scrolls.
            Column(
                modifier = Modifier
                    .wrapContentHeight()
                    .verticalScroll(scrollState)
                    .fadingEdges(scrollState)
                    .weight(1f),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                GifImage(R.drawable.connexion_gif)
                WelcomeTextComponent(title = stringResource(R.string.congratulation))
                TextDescriptionComponent(title = stringResource(R.string.congratulation_id_partner))
                GetYourAdvantages(stringResource(R.string.get_all_your_advantages))
                TextItemComponent(
                    stringResource(R.string.create_applications_beneficiaries),
                    R.color.primary,
                    R.drawable.baseline_account
                )
                TextItemComponent(
                    stringResource(R.string.find_preferential_rate),
                    R.color.primary,
                    R.drawable.ic_linear_percent
                )
                TextItemComponent(
                    stringResource(R.string.create_and_sign_fee_note),
                    R.color.primary,
                    R.drawable.baseline_edit
                )
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 20.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // loginWithBrowser runs first, while the activity is still alive and can serve as
                // its context. finish() is called last, after the state reset and the gesture tag.
                ConnexionButton(
                    onClick = {
                        profileViewModel.loginWithBrowser(this@AfterSubscribeActivity, true)
                        profileViewModel.openScreenResult = false
                        ATManager.sendGesture(
                            ATManager.GestureName.CREATE_ACCOUNT.value,
                            ATManager.Chapter1.ON_BOARDING,
                            ATManager.Chapter2.AFTER_SUBSCRIBE_SCREEN
                        )
                        finish()
                    },
                    stringResource(R.string.id_connexion),
                    buttonPadding
                )
                // Follows the same steps as the connexion button except that no login is started;
                // only the gesture name sent differs.
                ButtonContinue(
                    onClick = {
                        profileViewModel.openScreenResult = false
                        ATManager.sendGesture(
                            ATManager.GestureName.CONNECT_WITHOUT_ACCOUNT.value,
                            ATManager.Chapter1.ON_BOARDING,
                            ATManager.Chapter2.AFTER_SUBSCRIBE_SCREEN
                        )
                        finish()
                    },
                    stringResource(R.string.continue_without_account),
                    buttonPadding
                )
            }
        }
    }

}
