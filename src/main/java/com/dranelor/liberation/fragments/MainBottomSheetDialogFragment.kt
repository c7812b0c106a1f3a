/*
 * Shows a bottom sheet whose text, images, buttons and analytics tags are picked by the
 * "calledFrom" string read from the fragment arguments in onCreate. onCreateView makes the sheet
 * open fully expanded and marks the shared shown flag, and onDestroy clears it again.
 * onViewCreated first binds the views and attaches a default action: a connection take-over
 * request, then dismiss. One branch of a when on calledFrom then restyles the sheet for article,
 * newspaper or bookmark cases. Each named branch replaces that default action with a paywall,
 * login or bookmarks action, so only the fallback branch keeps the take-over request.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.utils.handleUrlClicks
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.tools.nativekotlin.StringHelper
import com.dranelor.liberation.tools.px
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.ProfileViewModel

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bottom sheet dialog with no layout of its own, built as a fixed base layout that onViewCreated
 * restyles per case.
 */
class MainBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Koin-resolved view model, created lazily on first access. It is only touched by the
     * take-over request in the default click action.
     */
    private val articleViewModel: ArticleViewModel by viewModel()

    /**
     * The lateinit views are assigned in onViewCreated. Any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var btnContinueToReadHere: AppCompatButton
    private lateinit var tvIncreaseNumberSimultaneousCxn: TextView
    private lateinit var ivMacBook: ImageView
    private lateinit var ivCross: ImageView
    private lateinit var tvReadingInProgress: TextView
    private lateinit var tvCanReadText: TextView
    private lateinit var btnConnect: AppCompatButton
    /**
     * Koin-resolved view model used by every login button. It is first touched when a login button
     * is clicked.
     */
    private val profileViewModel: ProfileViewModel by viewModel()
    /**
     * Opened in a web view when the link text of tvIncreaseNumberSimultaneousCxn is clicked.
     */
    private val collectiveAboUrl = "https://group-subscriptions.example/multi-access"
    /**
     * Holds the PrefDataSource object itself. It is written only by the fromFavorisConnected
     * branch.
     */
    private val localStorage = PrefDataSource
    /**
     * Selects the branch in onViewCreated. The empty default, or any unknown value, falls through
     * to the else branch.
     */
    private var calledFrom = ""

    companion object {
        /**
         * Process-wide flag shared by every instance, not by one sheet. It is true from
         * onCreateView until onDestroy, so callers can read it to avoid stacking a second sheet.
         */
        var shown = false
        /**
         * Sets no arguments, so calledFrom stays empty and the else layout is shown unless the
         * caller attaches a Bundle with "calledFrom" before the sheet is shown.
         */
        fun newInstance(): MainBottomSheetDialogFragment {
            return MainBottomSheetDialogFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before onCreateView, so calledFrom is settled before the branch in onViewCreated
        // reads it.
        arguments?.let {
            // toString() on a missing key turns null into the text "null". That matches no case,
            // so the else branch runs, the same as for an empty string.
            calledFrom = it.getString("calledFrom").toString()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Open the sheet fully expanded once it is shown
        dialog?.setOnShowListener {
            // The listener receives the DialogInterface. The cast holds because
            // BottomSheetDialogFragment builds a BottomSheetDialog.
            val dialog = it as BottomSheetDialog
            // design_bottom_sheet is the Material container that holds the inflated layout. If it
            // is absent, run is skipped and the sheet keeps the default behavior.
            val bottomSheet = dialog
                .findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.run {
                val behavior = dialog.behavior
                // Opens fully expanded instead of at the default peek height.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Setting the peek height to the sheet's measured height makes the collapsed state
                // as tall as the expanded one. A drag down therefore cannot leave it half open.
                // For example, a 600 px sheet gets a 600 px peek.
                behavior.peekHeight = bottomSheet.height
                // The grandparent is relaid out so the new peek height and state take effect on
                // the sheet just shown.
                this.parent.parent.requestLayout()
            }
        }
        // Marked here rather than when the dialog appears, so the flag is already true while the
        // view is being built.
        shown = true
        // attachToRoot is false because the dialog attaches the view itself.
        return inflater.inflate(R.layout.bottom_sheet_dialog_fragment, container, false)
    }

    /**
     * Supplies the custom sheet style used when the dialog is created.
     */
    override fun getTheme(): Int = R.style.MainBottomSheetDialogTheme

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // findViewById returns a nullable platform type. The !! throws at once if an id is missing
        // from bottom_sheet_dialog_fragment, instead of failing later on first use.
        btnContinueToReadHere = view.findViewById(R.id.btnContinueToReadHere)!!
        tvIncreaseNumberSimultaneousCxn = view.findViewById(R.id.tvIncreaseNumberSimultaneousCxn)!!
        ivMacBook = view.findViewById(R.id.ivMacBook)!!
        ivCross = view.findViewById(R.id.ivCross)!!
        tvReadingInProgress = view.findViewById(R.id.tvReadingInProgress)!!
        tvCanReadText = view.findViewById(R.id.tvCanReadText)!!
        btnConnect = view.findViewById(R.id.btnConnect)!!

        // The fixed path is appended with no separator added, so any slash between base and path
        // must come from the remote-config value. It is read once per view creation.
        val takeOverUrl =
            FirebaseRC.simultaneousConnexionConfig.baseUrlSimultaneousConnexion + "simultaneous/website/take-over"
        val deviceId: String

        // ANDROID_ID is the per-app, per-user device identifier from the platform. It is read once
        // here and captured by the click lambda.
        deviceId = Settings.Secure.getString(requireActivity().contentResolver, Settings.Secure.ANDROID_ID)
        // Default action. Every named calledFrom branch below calls setOnClickListener again, and
        // a View keeps only the latest listener, so this take-over runs only in the else case.
        btnContinueToReadHere.setOnClickListener {
            // MainScope runs on the main dispatcher and is not tied to this fragment. The request
            // therefore keeps running after dismiss() below closes the sheet.
            MainScope().launch {
                // The token is read when the button is clicked, not when the view is built, so a
                // token refreshed in between is used.
                val authorization = "Bearer ${ProfileManager.accessToken}"
                val deviceIdBody = StringHelper().deviceId(deviceId)
                articleViewModel.checkSimultaneousConnexion(authorization, takeOverUrl, deviceIdBody)
            }
            // Runs right after launch returns, without waiting for the request. The sheet closes
            // whatever the result.
            dismiss()
        }
        // Only useful in the else branch, which is the one place that makes this text visible.
        tvIncreaseNumberSimultaneousCxn.handleUrlClicks {
            ArticleActivity.launchWebView(requireContext(), collectiveAboUrl)
        }
        // Seven named cases restyle the base layout. Article cases show the image flush with
        // rounded top corners and a 20/17/20 text margin. Newspaper and bookmark cases hide the
        // image and use 14/17/14 with a 17 top margin on the title.
        when (calledFrom) {
            "fromArticleNotSubscribedNotConnected" -> {
                // Shown with zero margins and a background with rounded top corners, so the image
                // sits flush against the sheet's top edge.
                ivMacBook.visibility = View.VISIBLE
                ivMacBook.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_corner_radius_top_top)
                val params = ivMacBook.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                ivMacBook.layoutParams = params
                ivCross.visibility = View.VISIBLE
                // The close icon is hidden in the else branch, so each named case shows it and
                // wires it to dismiss.
                ivCross.setOnClickListener {
                    dismiss()
                }
                tvReadingInProgress.text = getString(R.string.not_abonnee_not_connecte_title_read)
                tvCanReadText.text = getString(R.string.not_abonnee_not_connecte_description_article)
                // Horizontal margin 20 and top margin 17, both read through px(view). The bottom
                // margin is 0.
                val descParams =
                    tvCanReadText.layoutParams as ViewGroup.MarginLayoutParams
                descParams.setMargins(
                    R.dimen.dimen_20.px(view),
                    R.dimen.dimen_17.px(view),
                    R.dimen.dimen_20.px(view),
                    0
                )
                tvCanReadText.layoutParams = descParams
                btnContinueToReadHere.text = getString(R.string.profile_read_bookmarked_subscribe_right_now)
                // Replaces the take-over listener, so this button opens the paywall instead.
                btnContinueToReadHere.setOnClickListener {
                    // The gesture is sent before the paywall starts, so it is recorded even though
                    // the sheet closes in the same click.
                    ATManager.sendGesture(
                        ATManager.GestureName.SUBSCRIBE.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.OFFER_ARTICLE_SUBSCRIPTION_REQUIRED,
                        false
                    )

                    PaywallFullActivity.launch(requireContext())
                    dismiss()
                }
                // The button keeps its layout text here and starts the browser login.
                btnConnect.setOnClickListener {
                    ATManager.sendGesture(
                        ATManager.GestureName.CONNECT.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.OFFER_ARTICLE_SUBSCRIPTION_REQUIRED,
                        false
                    )
                    profileViewModel.loginWithBrowser(requireContext())
                    dismiss()
                }

            }
            "fromArticleConnectedNotSubscribed" -> {
                // Sent each time this branch builds the view, including a rebuild after
                // recreation, not once per user action.
                ATManager.sendPageTag(
                    ATManager.PageName.SUBSCRIPTION_REQUIRED.value,
                    ATManager.Chapter1.TOAST.value,
                    ATManager.Chapter2.OFFER_ARTICLE,
                    ATManager.PageTemplate.TOAST,
                    false,
                    null,
                    false
                )
                ivMacBook.visibility = View.VISIBLE
                ivMacBook.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_corner_radius_top_top)
                val params = ivMacBook.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                ivMacBook.layoutParams = params
                ivCross.visibility = View.VISIBLE
                ivCross.setOnClickListener {
                    dismiss()
                }
                // Same title and description as the not-connected article case. Only the tags and
                // the second button differ.
                tvReadingInProgress.text = getString(R.string.not_abonnee_not_connecte_title_read)
                tvCanReadText.text = getString(R.string.not_abonnee_not_connecte_description_article)
                val descParams =
                    tvCanReadText.layoutParams as ViewGroup.MarginLayoutParams
                descParams.setMargins(
                    R.dimen.dimen_20.px(view),
                    R.dimen.dimen_17.px(view),
                    R.dimen.dimen_20.px(view),
                    0
                )
                tvCanReadText.layoutParams = descParams
                btnContinueToReadHere.text = getString(R.string.profile_read_bookmarked_subscribe_right_now)
                // Sends a page tag for SUBSCRIBE before opening the paywall, where the
                // not-connected case sends a gesture.
                btnContinueToReadHere.setOnClickListener {
                    ATManager.sendPageTag(
                        ATManager.PageName.SUBSCRIBE.value,
                        ATManager.Chapter1.TOAST.value,
                        ATManager.Chapter2.OFFER_ARTICLE_SUBSCRIPTION_REQUIRED,
                        ATManager.PageTemplate.TOAST,
                        false,
                        null,
                        false
                    )
                    PaywallFullActivity.launch(requireContext())
                    dismiss()
                }
                // The user is already logged in, so the login button becomes a plain OK that only
                // closes the sheet.
                btnConnect.text = getString(R.string.ok)
                btnConnect.setOnClickListener {
                    dismiss()
                }
            }
            "fromArticleSubscribedNotConnected" -> {
                // ACCOUNT_REQUIRED page tag for an article reached with a subscription but no
                // login.
                ATManager.sendPageTag(
                    ATManager.PageName.ACCOUNT_REQUIRED.value,
                    ATManager.Chapter1.TOAST.value,
                    ATManager.Chapter2.OFFER_ARTICLE,
                    ATManager.PageTemplate.TOAST,
                    false,
                    null,
                    false
                )

                ivMacBook.visibility = View.VISIBLE
                ivMacBook.background =
                    ContextCompat.getDrawable(requireContext(), R.drawable.bg_corner_radius_top_top)
                val params = ivMacBook.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(0, 0, 0, 0)
                ivMacBook.layoutParams = params
                ivCross.visibility = View.VISIBLE
                ivCross.setOnClickListener {
                    dismiss()
                }
                // Only this article case uses the connect title and subtitle instead of the read
                // texts.
                tvReadingInProgress.text = getString(R.string.subscribe_title_connect)
                tvCanReadText.text = getString(R.string.subscribe_sub_title_connect_toast)
                val descParams =
                    tvCanReadText.layoutParams as ViewGroup.MarginLayoutParams
                descParams.setMargins(
                    R.dimen.dimen_20.px(view),
                    R.dimen.dimen_17.px(view),
                    R.dimen.dimen_20.px(view),
                    0
                )
                tvCanReadText.layoutParams = descParams
                // The primary button asks for account creation rather than a subscription.
                btnContinueToReadHere.text = getString(R.string.profile_read_bookmarked_create_account)
                btnContinueToReadHere.setOnClickListener {

                    ATManager.sendPageTag(
                        ATManager.PageName.CREATE_ACCOUNT.value,
                        ATManager.Chapter1.TOAST.value,
                        ATManager.Chapter2.OFFER_ARTICLE_ACCOUNT_REQUIRED,
                        ATManager.PageTemplate.TOAST,
                        false,
                        null,
                        false
                    )

                    // Unlike the paywall buttons, dismiss is called before the next screen is
                    // started.
                    dismiss()
                    // Passes true and AccountFlowFrom.FROM_BOOKMARK, where the second button below
                    // calls loginWithBrowser with the context only.
                    profileViewModel.loginWithBrowser(requireContext(), true, AccountFlowFrom.FROM_BOOKMARK)
                }
                btnConnect.setOnClickListener {
                    ATManager.sendPageTag(
                        ATManager.PageName.CONNECT.value,
                        ATManager.Chapter1.TOAST.value,
                        ATManager.Chapter2.OFFER_ARTICLE_ACCOUNT_REQUIRED,
                        ATManager.PageTemplate.TOAST,
                        false,
                        null,
                        false
                    )

                    dismiss()
                    profileViewModel.loginWithBrowser(requireContext())
                }
            }
            "fromNewsPaperNotSubscribedNotConnected" -> {

                // The image is hidden in all newspaper and bookmark cases, and the title gets its
                // own 17 top margin instead.
                ivMacBook.visibility = View.GONE

                ivCross.visibility = View.VISIBLE
                ivCross.setOnClickListener {
                    dismiss()
                }
                // Sets the hidden image's margins to 65 above and below, via px(view).
                val params = ivMacBook.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    0,
                    R.dimen.dimen_65.px(view),
                    0,
                    R.dimen.dimen_65.px(view)
                )
                ivMacBook.layoutParams = params
                tvReadingInProgress.text = getString(R.string.not_subscribe_not_connecte_read_newspaper)
                val descParams =
                    tvReadingInProgress.layoutParams as ViewGroup.MarginLayoutParams
                descParams.setMargins(
                    0,
                    R.dimen.dimen_17.px(view),
                    0,
                    0
                )
                tvReadingInProgress.layoutParams = descParams
                tvCanReadText.text = getString(R.string.not_subscribe_not_connecte_description_newspaper)
                val nDescParams =
                    tvCanReadText.layoutParams as ViewGroup.MarginLayoutParams
                // Horizontal margin 14 here, against 20 in the article cases, with the same 17 top
                // margin.
                nDescParams.setMargins(
                    R.dimen.dimen_14.px(view),
                    R.dimen.dimen_17.px(view),
                    R.dimen.dimen_14.px(view),
                    0
                )
                tvCanReadText.layoutParams = nDescParams
                btnContinueToReadHere.text = getString(R.string.profile_read_bookmarked_subscribe_right_now)
                // Replaces the take-over listener with the paywall. The gesture uses
                // Chapter2.READER.
                btnContinueToReadHere.setOnClickListener {
                    ATManager.sendGesture(
                        ATManager.GestureName.SUBSCRIBE.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.READER,
                        false
                    )
                    PaywallFullActivity.launch(requireContext())
                    dismiss()
                }
                // The login gesture is tagged READ_FOR_LATER, a different chapter from the
                // subscribe gesture above.
                btnConnect.setOnClickListener {
                    ATManager.sendGesture(
                        ATManager.GestureName.CONNECT.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.READ_FOR_LATER,
                        false
                    )
                    dismiss()
                    profileViewModel.loginWithBrowser(requireContext())
                }
            }
            "fromFavorisNotConnected" -> {
                // ACCOUNT_REQUIRED page tag under the FAVORI chapter, sent when the view is built.
                ATManager.sendPageTag(
                    ATManager.PageName.ACCOUNT_REQUIRED.value,
                    ATManager.Chapter1.TOAST.value,
                    ATManager.Chapter2.FAVORI,
                    ATManager.PageTemplate.TOAST,
                    false,
                    null,
                    false
                )
                ivMacBook.visibility = View.GONE
                ivCross.visibility = View.VISIBLE
                ivCross.setOnClickListener {
                    dismiss()
                }
                val params = ivMacBook.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    0,
                    R.dimen.dimen_65.px(view),
                    0,
                    R.dimen.dimen_65.px(view)
                )
                ivMacBook.layoutParams = params
                tvReadingInProgress.text = getString(R.string.not_subscribe_not_connecte_read)
                val descParams =
                    tvReadingInProgress.layoutParams as ViewGroup.MarginLayoutParams
                descParams.setMargins(
                    0,
                    R.dimen.dimen_17.px(view),
                    0,
                    0
                )
                tvReadingInProgress.layoutParams = descParams
                tvCanReadText.text = getString(R.string.not_subscribe_not_connecte_description_later)
                val nDescParams =
                    tvCanReadText.layoutParams as ViewGroup.MarginLayoutParams
                nDescParams.setMargins(
                    R.dimen.dimen_14.px(view),
                    R.dimen.dimen_17.px(view),
                    R.dimen.dimen_14.px(view),
                    0
                )
                tvCanReadText.layoutParams = nDescParams
                // Same account-creation text and login arguments as the subscribed-not-connected
                // article case, but tagged as a gesture instead of a page.
                btnContinueToReadHere.text = getString(R.string.profile_read_bookmarked_create_account)
                btnContinueToReadHere.setOnClickListener {
                    ATManager.sendGesture(
                        ATManager.GestureName.CREATE_ACCOUNT.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.READ_FOR_LATER,
                        false
                    )

                    dismiss()
                    profileViewModel.loginWithBrowser(requireContext(), true, AccountFlowFrom.FROM_BOOKMARK)
                }
                btnConnect.setOnClickListener {
                    ATManager.sendGesture(
                        ATManager.GestureName.CONNECT.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.READ_FOR_LATER,
                        false
                    )
                    dismiss()
                    profileViewModel.loginWithBrowser(requireContext())
                }
            }
            "fromNewsPaperNotSubscribedConnected" -> {
                ivMacBook.visibility = View.GONE
                ivCross.visibility = View.VISIBLE
                ivCross.setOnClickListener {
                    dismiss()
                }
                val params = ivMacBook.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    0,
                    R.dimen.dimen_65.px(view),
                    0,
                    R.dimen.dimen_65.px(view)
                )
                ivMacBook.layoutParams = params
                tvReadingInProgress.text = getString(R.string.not_subscribe_not_connecte_read_newspaper)
                val descParams =
                    tvReadingInProgress.layoutParams as ViewGroup.MarginLayoutParams
                descParams.setMargins(
                    0,
                    R.dimen.dimen_17.px(view),
                    0,
                    0
                )
                tvReadingInProgress.layoutParams = descParams
                tvCanReadText.text = getString(R.string.not_subscribe_not_connecte_description_newspaper)
                val nDescParams =
                    tvCanReadText.layoutParams as ViewGroup.MarginLayoutParams
                nDescParams.setMargins(
                    R.dimen.dimen_14.px(view),
                    R.dimen.dimen_17.px(view),
                    R.dimen.dimen_14.px(view),
                    0
                )
                tvCanReadText.layoutParams = nDescParams
                btnContinueToReadHere.text = getString(R.string.profile_read_bookmarked_subscribe_right_now)
                btnContinueToReadHere.setOnClickListener {
                    ATManager.sendGesture(
                        ATManager.GestureName.SUBSCRIBE.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.READER,
                        false
                    )
                    PaywallFullActivity.launch(requireContext())
                    dismiss()
                }
                // Hidden because a login is not needed. Only the subscribe button and the close
                // icon remain.
                btnConnect.visibility = View.GONE
            }
            "fromFavorisConnected" -> {
                // CONFIRMATION page tag, sent as soon as the confirmation layout is built.
                ATManager.sendPageTag(
                    ATManager.PageName.CONFIRMATION.value,
                    ATManager.Chapter1.TOAST.value,
                    ATManager.Chapter2.FAVORI,
                    ATManager.PageTemplate.TOAST,
                    false,
                    null,
                    false
                )
                // Stored before any click, so it is true as soon as this layout is built, even if
                // the user only closes the sheet.
                localStorage.saveArticleHasBeenAlreadyAddedToFavorite(true)
                ivMacBook.visibility = View.GONE
                ivCross.visibility = View.VISIBLE
                ivCross.setOnClickListener {
                    dismiss()
                }
                val params = ivMacBook.layoutParams as ViewGroup.MarginLayoutParams
                params.setMargins(
                    0,
                    R.dimen.dimen_65.px(view),
                    0,
                    R.dimen.dimen_65.px(view)
                )
                ivMacBook.layoutParams = params
                tvReadingInProgress.text = getString(R.string.subscribe_already_added_to_favorite_title_connect)
                val descParams =
                    tvReadingInProgress.layoutParams as ViewGroup.MarginLayoutParams
                descParams.setMargins(
                    0,
                    R.dimen.dimen_17.px(view),
                    0,
                    0
                )
                tvReadingInProgress.layoutParams = descParams
                tvCanReadText.text = getString(R.string.subscribe_already_added_to_favorite_description)
                val nDescParams =
                    tvCanReadText.layoutParams as ViewGroup.MarginLayoutParams
                nDescParams.setMargins(
                    R.dimen.dimen_14.px(view),
                    R.dimen.dimen_17.px(view),
                    R.dimen.dimen_14.px(view),
                    0
                )
                tvCanReadText.layoutParams = nDescParams
                // The primary button leads to the bookmarks screen, not to a paywall or login.
                btnContinueToReadHere.text = getString(R.string.profile_access_my_bookmarks)
                btnContinueToReadHere.setOnClickListener {
                    ATManager.sendGesture(
                        ATManager.GestureName.ACCESS_TO_FAVORIS.value,
                        ATManager.Chapter1.TOAST,
                        ATManager.Chapter2.CONFIRMATION_FAVORI,
                        false
                    )
                    // The home screen is opened before dismiss, so the target screen is started
                    // while this sheet still exists.
                    HomeActivity.launchOnMyLibe(requireContext())
                    dismiss()
                }
                // As in the connected article case, the second button becomes an OK that only
                // closes the sheet.
                btnConnect.text = getString(R.string.ok)
                btnConnect.setOnClickListener {
                    dismiss()
                }
            }
            else -> {
                ivCross.visibility = View.GONE
                btnConnect.visibility = View.GONE
                tvIncreaseNumberSimultaneousCxn.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Cleared in onDestroy rather than onDestroyView, so shown stays true until the fragment
     * itself is destroyed.
     */
    override fun onDestroy() {
        shown = false
        super.onDestroy()
    }
}
