/*
 * Shows an account screen that switches between three layouts depending on whether the user is
 * connected and whether they are premium. onViewCreated binds every widget to the lateinit fields,
 * mounts a Compose access button and subscribes to profile LiveData, plus debug LiveData in
 * debug-menu builds. Each emission calls refreshUI, which toggles section visibility, fills the
 * nickname and email from PrefDataSource, and replaces the button click handlers. For connected
 * non-premium users, initSubscriberBlock chooses which monthly-offer wording PurchaseManager data
 * should fill in. Every view method relies on onViewCreated having assigned the fields first.
 */
package com.dranelor.liberation.fragments.menu

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.fragment.app.Fragment
import com.torlalia.io.libs.billy.objects.BillySkuWording
import com.auth0.android.provider.AuthenticationActivity
import com.auth0.android.provider.CustomTabsOptions
import com.google.android.material.card.MaterialCardView
import com.dranelor.liberation.BuildConfig
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.SubscribeOfferType
import com.dranelor.liberation.managers.DebugManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.PurchaseManager
import com.dranelor.liberation.tools.MailHelper
import com.dranelor.liberation.viewmodels.Price
import com.dranelor.liberation.viewmodels.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class MyAccountConfFragment : Fragment() {
    /**
     * Resolved lazily through Koin on first access; only the logout and browser-login actions use
     * it.
     */
    private val profileViewModel: ProfileViewModel by viewModel()

    private lateinit var tvOfferPeriod: TextView
    private lateinit var tvOfferPrice: TextView
    private lateinit var tvOfferDefaultPrice: TextView
    private lateinit var tvUsernameText: TextView
    private lateinit var tvUserEmail: TextView
    private lateinit var pbOfferMonthly: ProgressBar
    private lateinit var composeView: ComposeView

    private lateinit var btnSubscribe: AppCompatButton
    private lateinit var btnDisconnect: AppCompatButton
    private lateinit var btnDeleteAccount: AppCompatButton
    private lateinit var btnLogin: AppCompatButton

    private lateinit var lytOfferMenu: MaterialCardView
    private lateinit var lytCreateAccount: LinearLayoutCompat
    private lateinit var lytMyAccount: LinearLayoutCompat
    private lateinit var lytMyAccountBlockDeleteButton: MaterialCardView

    private lateinit var tvRegistered: TextView
    private lateinit var tvIsPremium: TextView

    /**
     * Keys under which the intent extras for AuthenticationActivity are stored: the URI to load
     * and the custom-tab styling.
     */
    private val EXTRA_AUTHORIZE_URI = "com.auth0.android.EXTRA_AUTHORIZE_URI"
    private val EXTRA_CT_OPTIONS = "com.auth0.android.EXTRA_CT_OPTIONS"
    private val urlArticle = "https://customer-area.example/"

    companion object {
        fun newInstance(): MyAccountConfFragment {
            return MyAccountConfFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_account_conf, container, false)
    }

    /**
     * Full-width Compose row that asks for confirmation before opening urlArticle in a custom tab
     * hosted by AuthenticationActivity.
     */
    @Composable
    fun AccessButton() {
        val barlowFontFamily =
            FontFamily(Font(R.font.barlow_regular))

        // The browser is opened only from the dialog's OK button; Cancel just dismisses the
        // dialog.
        TextButton(onClick = {
            AlertDialog.Builder(requireContext()).setMessage(getString(R.string.dialog_connect_external_browser))
                .setPositiveButton(R.string.ok) { _, _ ->
                    val customTabsOptions = CustomTabsOptions.newBuilder()
                        .withToolbarColor(R.color.black)
                        .showTitle(true)
                        .build()
                    val authenticationActivityIntent = Intent(context, AuthenticationActivity::class.java)
                    authenticationActivityIntent.putExtra(
                        EXTRA_AUTHORIZE_URI,
                        Uri.parse(urlArticle)
                    )
                    authenticationActivityIntent.putExtra(EXTRA_CT_OPTIONS, customTabsOptions)
                    // If an AuthenticationActivity is already in the task, the activities above it
                    // are cleared and it receives this intent instead of a second copy being
                    // stacked.
                    authenticationActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    startActivity(authenticationActivityIntent)
                }.setNegativeButton(R.string.cancel, null).show()
        },
            modifier = Modifier
                .fillMaxWidth()
                .height(50.dp)
        ) {
            Text(
                text = stringResource(id = R.string.my_account),
                modifier = Modifier.padding(start = 16.dp),
                color = colorResource(id = R.color.app_text_primary_color),
                fontSize = 16.sp,
                fontFamily = barlowFontFamily,
                style = TextStyle(letterSpacing = (-0.2).sp)
            )
            // Add a spacer to push the image to the right
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.drawable.ic_arrow),
                contentDescription = ""
            )

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a missing view id fail immediately here, rather than later as an
        // uninitialized lateinit field in refreshUI.
        composeView = view.findViewById(R.id.compose_view)!!

        pbOfferMonthly = view.findViewById(R.id.pb_offer_monthly)!!
        tvOfferPeriod = view.findViewById(R.id.tv_my_offer_period)!!
        tvOfferPrice = view.findViewById(R.id.tv_my_offer_price)!!
        tvOfferDefaultPrice = view.findViewById(R.id.tv_offer_default_price)!!
        btnSubscribe = view.findViewById(R.id.btn_subscribe)!!
        lytOfferMenu = view.findViewById(R.id.lytOffer)!!

        tvIsPremium = view.findViewById(R.id.tvIsPremium)!!

        lytCreateAccount = view.findViewById(R.id.lyt_create_account)!!
        lytMyAccount     = view.findViewById(R.id.lyt_my_account)!!
        lytMyAccountBlockDeleteButton = view.findViewById(R.id.lyt_my_account_block_delete_btn)!!
        tvUsernameText = view.findViewById(R.id.tv_subtitle_profile)!!
        tvUserEmail = view.findViewById(R.id.tv_subtitle_email)!!
        btnDisconnect = view.findViewById(R.id.btn_disconnect_my_account)!!
        btnDeleteAccount = view.findViewById(R.id.btn_delete_my_account)!!

        tvRegistered = view.findViewById(R.id.tvRegistered)!!
        btnLogin = view.findViewById(R.id.btnLogin)!!


        // The Compose content is set once per view creation; AccessButton reads the fragment's
        // context only when clicked.
        composeView.setContent {
           AccessButton()
        }

        // Both observers are tied to viewLifecycleOwner, so they stop when the view is destroyed
        // and any value already held is delivered once the view starts.
        observeData()
        observeDataDebug()

    }

    /**
     * Fills the monthly offer card; it is called only from the connected, non-premium branch of
     * refreshUI.
     */
    private fun initSubscriberBlock() {
        pbOfferMonthly.setGone()
        val skuDetails = PurchaseManager.getOfferDetails(SubscribeOfferType.MONTHLY)
        val wording = skuDetails?.billySkuWording
        if (wording != null) {
            // Branch order matters: a previous purchase forces the regular price even when an
            // introductory price exists, and an introductory price wins over a trial. For example,
            // with hasAlreadyPurchase false, introductoryPrice non-empty and trialPeriod
            // non-empty, the introductory offer is shown.
            when {
                PurchaseManager.hasAlreadyPurchase             -> bindDefaultOffer(wording)
                wording.introductoryPrice.isNullOrEmpty().not() -> bindIntroductoryOffer(wording)
                wording.trialPeriod.isNullOrEmpty().not()      -> bindTrialOffer()
                else                                           -> bindDefaultOffer(wording)
            }
        } else {
            // With no store wording available, the fallback price object supplies both the price
            // text and the currency placed into the period string.
            bindDefaultOffer(PurchaseManager.fetchDefaultSubscriptionPrice(SubscribeOfferType.MONTHLY))
        }
        // The context?.let check skips the launch if the fragment is no longer attached when the
        // button is tapped.
        btnSubscribe.setOnClickListener {
            context?.let {
                PaywallFullActivity.launch(it)
            }
        }
    }

    /**
     * Shows the promo price and its period, and puts the regular-price text into the secondary
     * field.
     */
    private fun bindIntroductoryOffer(wording: BillySkuWording) {
        tvOfferPeriod.setVisible()
        tvOfferPrice.text = PurchaseManager.getIntroductoryPrice(SubscribeOfferType.MONTHLY)
        tvOfferPeriod.text = wording.introductoryPeriod
        tvOfferDefaultPrice.text =
            PurchaseManager.getRegularOfferTextAfterPromo(context, SubscribeOfferType.MONTHLY)
    }

    /**
     * Hides the period row and shows the trial length in the price field, with the regular-price
     * text underneath.
     */
    private fun bindTrialOffer() {
        tvOfferPeriod.setGone()
        tvOfferPrice.text = PurchaseManager.getTrialPeriod(context, SubscribeOfferType.MONTHLY)
        tvOfferDefaultPrice.text =
            PurchaseManager.getRegularOfferTextAfterPromo(context, SubscribeOfferType.MONTHLY)
    }

    /**
     * Uses only the regular price and period from the store wording and hides the secondary price
     * text.
     */
    private fun bindDefaultOffer(wording: BillySkuWording) {
        tvOfferDefaultPrice.setGone()
        tvOfferPrice.text = PurchaseManager.getPrice(SubscribeOfferType.MONTHLY)
        tvOfferPeriod.text = wording.period
    }

    /**
     * Fallback binding used when no store details exist; the period text is built from a string
     * resource formatted with the price's currency.
     */
    private fun bindDefaultOffer(price: Price) {
        tvOfferDefaultPrice.setGone()
        tvOfferPrice.text = price.price
        tvOfferPeriod.text =
            getString(R.string.launch_offer_default_price_period, price.currency)
    }
    private fun observeData() {
        // Each observer takes its own flag from the emitted value and reads the other flag's
        // current value from ProfileManager, so either change redraws the full state.
        ProfileManager.observeIsConnected().observe(viewLifecycleOwner){
            refreshUI(ProfileManager.isPremium, it)
        }
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner){
            refreshUI(it, ProfileManager.isConnected)
        }
    }

    private fun observeDataDebug() {
        // Only in builds with DEBUG_MENU set; the emitted values are ignored and both flags are
        // re-read from ProfileManager.
        if (BuildConfig.DEBUG_MENU) {
            DebugManager.isConnectedLiveData.observe(viewLifecycleOwner) {
                refreshUI(ProfileManager.isPremium, ProfileManager.isConnected)
            }
            DebugManager.isPremiumLiveData.observe(viewLifecycleOwner) {
                refreshUI(ProfileManager.isPremium, ProfileManager.isConnected)
            }
        }
    }

    /**
     * The three branches together cover every combination of the two flags. Because each branch
     * sets click listeners again, the handlers that apply are always those of the most recent
     * state.
     */
    private fun refreshUI(isPremium: Boolean, isConnected: Boolean){
        if (isConnected && isPremium) {
            // connected and is premium
            lytOfferMenu.setGone()
            lytMyAccount.setVisible()
            lytMyAccountBlockDeleteButton.setVisible()
            tvIsPremium.setVisible()
            lytCreateAccount.setGone()
            tvUsernameText.text = PrefDataSource.getNickName()
            tvUserEmail.text = PrefDataSource.getUserMail()
            btnDisconnect.setOnClickListener {
                activity?.let { activity ->
                    profileViewModel.logout(activity)
                    // The hosting activity is closed after logout only when no active subscription
                    // description is present.
                    if ((PurchaseManager.userActiveSubscriptionDetails.value)?.description == null) {
                        activity.finish()
                    }
                }
            }
            btnDeleteAccount.setOnClickListener {
                // For premium accounts, deletion is not offered; the dialog only shows a message
                // with an OK button that dismisses it.
                AlertDialog.Builder(requireContext(), R.style.DarkAlertDialog)
                    .setMessage(getString(R.string.dialog_title_premium_delete_account))
                    .setNegativeButton(getString(R.string.ok), null)
                    .show()
            }
        } else if (isConnected && !isPremium) {
            // connected but not premium
            lytOfferMenu.setVisible()
            tvIsPremium.setGone()
            lytCreateAccount.setGone()
            lytMyAccount.setVisible()
            lytMyAccountBlockDeleteButton.setVisible()
            tvUsernameText.text = PrefDataSource.getNickName()
            tvUserEmail.text = PrefDataSource.getUserMail()
            // The offer card is rebound on every refresh in this state, so new purchase data is
            // picked up each time.
            initSubscriberBlock()
            btnDisconnect.setOnClickListener {
                activity?.let {
                    profileViewModel.logout(it)
                    // For non-premium users, the activity is always finished after logout.
                    it.finish()
                }
            }
            // Deletion needs two confirmations, after which a contact mail for the request is
            // opened in the current activity.
            btnDeleteAccount.setOnClickListener {
                AlertDialog.Builder(requireContext(), R.style.DarkAlertDialogOpinable)
                    .setMessage(getString(R.string.dialog_title_delete_account))
                    .setPositiveButton(getString(R.string.yes_maj)) { _, _ ->
                        AlertDialog.Builder(requireContext(), R.style.DarkAlertDialogOpinable)
                            .setMessage(getString(R.string.dialog_title_delete_account_confirmation))
                            .setPositiveButton(getString(R.string.yes_maj)) { _, _ ->
                                MailHelper().launchContactMailToDeleteAccount(requireActivity())
                            }
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show()
                    }
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show()
            }
        } else if (isConnected.not()) {
            // not connected
            lytOfferMenu.setGone()
            tvIsPremium.setGone()
            lytCreateAccount.setVisible()
            lytMyAccount.setGone()
            lytMyAccountBlockDeleteButton.setGone()

           // Uses loginWithBrowser's default arguments, while the login button below passes
           // openSignupTab = false.
           tvRegistered.setOnClickListener {
               context?.let {
                   profileViewModel.loginWithBrowser(it)
               }
           }
            btnLogin.setOnClickListener {
                context?.let {
                    profileViewModel.loginWithBrowser(it, openSignupTab = false)
                }
            }
        }
    }
}
