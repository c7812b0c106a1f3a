/*
 * Shows a bottom sheet form where the user offers an article to someone by entering a recipient
 * name, a mail address, an optional message and a confirmation checkbox. The remaining monthly
 * count is read from PrefDataSource when the view is created. Submitting validates the fields,
 * then asks ArticleViewModel to send the gift along with a hash of the signed-in user's mail. The
 * view model's successSendGiftArticle value decides the outcome: true swaps the form for a result
 * panel and stores the decremented count, and false closes the sheet and shows an internet-error
 * snack bar. All views are bound in onViewCreated, so every listener and helper that reads them
 * depends on that step having run first.
 */
package com.dranelor.liberation.fragments

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ProgressBar
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivityInterface
import com.dranelor.liberation.common.activities.BaseActivityInterface
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.tools.MailHelper
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.tools.nativekotlin.StringHelper
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import com.dranelor.liberation.viewmodels.ArticleViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Bottom sheet dialog fragment that owns the gift form, its inline validation styling and the
 * result panel shown after a send attempt.
 */
class GiftArticlesFragment : BottomSheetDialogFragment() {

    /**
     * View references are bound in onViewCreated; they are lateinit, so any access before that
     * point throws.
     */
    private lateinit var btnCloseArticleOffered: AppCompatImageButton
    private lateinit var tvArticlesLeft: AppCompatTextView
    private lateinit var tvOfferArticleTitle: AppCompatTextView
    private lateinit var etName: AppCompatEditText
    private lateinit var etMail: AppCompatEditText
    private lateinit var cbConfirmation: CheckBox
    private lateinit var tvFailCheck: AppCompatTextView
    private lateinit var tvFailText: AppCompatTextView
    private lateinit var tvFailTextName: AppCompatTextView
    private lateinit var tvContactArticlesMsg: AppCompatTextView
    private lateinit var etOptionalMessage: AppCompatEditText
    private lateinit var btnOfferArticle: AppCompatButton
    private lateinit var loadingProgressbar: ProgressBar
    private lateinit var reloadDataCallback: View.OnClickListener

    //Result screen
    private lateinit var llcResult: LinearLayoutCompat
    /**
     * Container of the input form; showResultScreen keeps exactly one of llcOfferArticle and
     * llcResult visible.
     */
    private lateinit var llcOfferArticle: LinearLayoutCompat
    private lateinit var ivSendSuccess: AppCompatImageView
    private lateinit var tvSendMsg: AppCompatTextView
    private lateinit var tvRemainingArticles: AppCompatTextView

    /**
     * Fragment-scoped view model that performs the gift request and publishes its outcome through
     * successSendGiftArticle.
     */
    private val articleViewModel: ArticleViewModel by viewModel()
    /**
     * Starts at 10, is replaced by the argument in onCreate, and is then replaced again by the
     * stored preference in onViewCreated, so the preference value is the one the form actually
     * uses.
     */
    var numberOfRemainingArticles = 10
    private var articleTitle: String = ""
    private var articleId: String = ""

    /**
     * Scoped to the host activity and shared with it; this fragment only uses it to raise
     * articleFetchError when no user mail is known.
     */
    private val articleActivityViewModel: ArticleActivityViewModel by activityViewModel()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key makes getString return null, and toString then turns it into the text
        // "null" instead of leaving the field empty.
        arguments?.let {
            articleTitle = it.getString(ARG_ARTICLE_TITLE).toString()
            articleId = it.getString(ARG_ARTICLE_ID).toString()
            numberOfRemainingArticles = it.getInt(ARG_REMAINING_OFFERED_ARTICLE)
        }
    }

    override fun onCreateView(

        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // dialog is null when the fragment is not shown as a dialog, in which case no show
        // listener is attached.
        dialog?.setOnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet =
                bottomSheetDialog.findViewById<View>(R.id.design_bottom_sheet)
            bottomSheet?.let { bottomSheet ->
                val behavior = bottomSheetDialog.behavior
                // Setting the peek height to the full sheet height makes the collapsed state as
                // tall as the expanded one, so dragging down does not stop at a half-height
                // position.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                behavior.peekHeight = bottomSheet.height
                // Requests a new layout two levels up so the new state and peek height are applied
                // to the sheet's container.
                bottomSheet.parent.parent.requestLayout()
            }

        }
        // Sends the page tag for the form each time the view is created, before the layout is
        // inflated.
        ATManager.sendPageTag(
            ATManager.PageName.OFFER_ARTICLE.value,
            ATManager.Chapter1.OFFER_ARTICLE.value,
            null,
            ATManager.PageTemplate.OTHER,
            false,
            null,
            false,
        )
        return inflater.inflate(R.layout.fragment_gift_articles, container, false)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btnCloseArticleOffered = view.findViewById(R.id.cancelOffer)!!
        tvArticlesLeft = view.findViewById(R.id.articleNumber)!!
        tvOfferArticleTitle = view.findViewById(R.id.offertitle)!!
        etName = view.findViewById(R.id.nom)!!
        etMail = view.findViewById(R.id.mail)!!
        cbConfirmation = view.findViewById(R.id.checkbox)!!
        tvFailCheck = view.findViewById(R.id.mailWrongCheck)!!
        btnOfferArticle = view.findViewById(R.id.btnOfferItCheckbox)!!
        tvFailText = view.findViewById(R.id.mailWrong)!!
        tvFailTextName = view.findViewById(R.id.nameWrong)!!
        etOptionalMessage = view.findViewById(R.id.msg_textfield)!!
        loadingProgressbar = view.findViewById(R.id.loadingProgressbar)!!
        llcResult = view.findViewById(R.id.result)!!
        llcOfferArticle = view.findViewById(R.id.offer_article)!!
        ivSendSuccess = view.findViewById(R.id.successImage)!!
        tvSendMsg = view.findViewById(R.id.success)!!
        tvRemainingArticles = view.findViewById(R.id.text_article)!!
        tvContactArticlesMsg = view.findViewById(R.id.takeContact)!!
        // This has to run here rather than in onCreate, because the observer is bound to
        // viewLifecycleOwner, which exists only once the view has been created.
        initObservers()
        btnCloseArticleOffered.setOnClickListener {
            Utils.hideKeyboard(requireContext(), it)
            dismiss()
        }

        // The stored count overrides whatever came in through the arguments.
        numberOfRemainingArticles = PrefDataSource.loadNumberOfRemainingArticles()
        val s: SpannableString
        // Counts of 0 and 1 take the singular wording, and 2 or more take the plural.
        if (numberOfRemainingArticles <= 1)
            s = SpannableString("Vous avez $numberOfRemainingArticles article restant à offrir ce mois-ci.")
        else
            s = SpannableString("Vous avez $numberOfRemainingArticles articles restants à offrir ce mois-ci.")

        // Index 10 is just past "Vous avez ", so the bold span starts at the number; with a count
        // of 10, characters 10 to 20 are exactly "10 articles".
        s.setSpan(StyleSpan(Typeface.BOLD), 10, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvArticlesLeft.text = s
        // At startup the fields are empty, so the validity check in showResultScreen fails and the
        // form stays visible. With a stored count of 0, that check passes instead: the result
        // panel opens straight away on the failure branch and the sheet is set to auto-dismiss
        // after 7 seconds.
        showResultScreen(false, numberOfRemainingArticles)

        // The title's default text color is compared with colorCodeInDarkMode to pick between the
        // dark and light drawable variants; the same test is repeated wherever a themed drawable
        // is chosen.
        if (tvOfferArticleTitle.textColors.defaultColor == colorCodeInDarkMode)
            btnCloseArticleOffered.background =
                ContextCompat.getDrawable(requireActivity(), R.drawable.string_close_dark)
        else btnCloseArticleOffered.background =
            ContextCompat.getDrawable(requireActivity(), R.drawable.string_close_light)
        // Losing focus runs validation, and gaining focus resets the field to its neutral look;
        // see nameOnLostFocus and mailOnLostFocus.
        etName.onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus -> nameOnLostFocus(hasFocus) }

        etMail.onFocusChangeListener =
            OnFocusChangeListener { _, hasFocus -> mailOnLostFocus(hasFocus) }

        cbConfirmation.setOnClickListener {
            Utils.hideKeyboard(requireContext(), it)
        }
        val colorDefault = R.color.black_webview
        // Every toggle reruns both field validations. Only checking the box clears the red error
        // styling, and unchecking leaves the current colors as they are until the next submit.
        cbConfirmation.setOnCheckedChangeListener { _, isChecked ->
            validateName(etName.text.toString())
            validateMail(etMail.text.toString())
            if (isChecked) {
                tvFailCheck.visibility = View.GONE
                cbConfirmation.setTextColor(
                    AppCompatResources.getColorStateList(
                        requireContext(),
                        colorDefault
                    )
                )
                cbConfirmation.buttonTintList =
                    AppCompatResources.getColorStateList(requireContext(), colorDefault)
            }
        }

        // Submit sends the analytics tag and gesture first, then refreshes the field styling and
        // error labels, and only then decides whether to make the request.
        btnOfferArticle.setOnClickListener {
            Utils.hideKeyboard(requireContext(), it)
            ATManager.sendPageTag(
                articleTitle,
                ATManager.Chapter1.OFFER_ARTICLE.value,
                null,
                ATManager.PageTemplate.ARTICLE,
                false,
                null,
                false,
            )
            ATManager.sendGesture(
                "envoyer",
                ATManager.Chapter1.OFFER_ARTICLE,
                null,
                false,
            )
            validateName(etName.text.toString())
            validateMail(etMail.text.toString())
            val mailHelper = MailHelper()

            if (!mailHelper.isValidEmail(etMail.text)) {
                tvFailText.visibility = View.VISIBLE
            } else {
                tvFailText.visibility = View.GONE
            }
            // The name is accepted at 3 or more characters; for example, "Al" shows the name error
            // and "Ana" hides it.
            if (etName.text?.length!! < 3) {
                tvFailTextName.visibility = View.VISIBLE
            } else {
                tvFailTextName.visibility = View.GONE
            }

            // An unchecked box turns the checkbox text and tint red and shows its error; a checked
            // box restores the default color.
            if (!cbConfirmation.isChecked) {
                tvFailCheck.visibility = View.VISIBLE
                val colorRed = R.color.colorRed
                cbConfirmation.setTextColor(
                    AppCompatResources.getColorStateList(
                        requireContext(),
                        colorRed
                    )
                )
                cbConfirmation.buttonTintList =
                    AppCompatResources.getColorStateList(requireContext(), colorRed)
            } else {
                tvFailCheck.visibility = View.GONE
                val colorDefault = R.color.black_webview
                cbConfirmation.setTextColor(
                    AppCompatResources.getColorStateList(
                        requireContext(),
                        colorDefault
                    )
                )
                cbConfirmation.buttonTintList =
                    AppCompatResources.getColorStateList(requireContext(), colorDefault)
            }
            val mailHelperTwo = MailHelper()
            // Because && binds before ||, this reads as (valid mail and a name of at least 3
            // characters and a checked box) or a count of zero. A count of zero therefore reaches
            // the request regardless of the field contents.
            if (mailHelperTwo.isValidEmail(etMail.text) && etName.text?.length!! >= 3 && cbConfirmation.isChecked || numberOfRemainingArticles == 0) {
                // The progress bar is hidden again only by the observer's true branch; the false
                // branch dismisses the whole sheet.
                loadingProgressbar.setVisible()
                val userMail = ProfileManager.userMail
                if (userMail != null) {
                    // Arguments in order are the article id, the recipient mail, the optional
                    // message, the recipient name, and the hashed mail of the signed-in user taken
                    // from ProfileManager.
                    articleViewModel.requestGiftArticleAccess(
                        articleId,
                        etMail.text.toString(),
                        etOptionalMessage.text.toString(),
                        etName.text.toString(),
                        StringHelper().hashString(userMail)
                    )
                } else {
                    // When no user mail is known, no request is made; the error is raised on the
                    // activity-scoped view model instead, for the host to react to.
                    articleActivityViewModel.articleFetchError.value = true
                }
            }
        }
    }

    /**
     * Skipped while the fragment is hidden. The as? cast yields null for an activity that does not
     * implement BaseActivityInterface, and the snack bar call is then skipped.
     */
    private fun displaySnackBarForInternetError() {
        if (isHidden) return
        val bai = requireActivity() as? BaseActivityInterface
        bai?.displaySnackBar(R.string.internet_error, 0)
    }

    /**
     * The true branch passes the current count to showResultScreen, which rechecks the fields
     * before choosing the panel. The false branch closes the sheet first and then shows the snack
     * bar through the activity.
     */
    private fun initObservers() {
        articleViewModel.successSendGiftArticle.observe(viewLifecycleOwner) {
            when (it) {
                true -> {
                    loadingProgressbar.setGone()
                    showResultScreen(it, numberOfRemainingArticles)
                }
                false -> dismiss().also { displaySnackBarForInternetError() }
            }
        }
    }

    /**
     * Losing focus validates the mail, which only ever applies the valid styling. Gaining focus
     * restores the neutral background, removes the end icon and resets the text color, so an
     * invalid address simply stays neutral.
     */
    private fun mailOnLostFocus(hasFocus: Boolean) {
        if (!hasFocus) {
            validateMail(etMail.text.toString())
        } else {
            etMail.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.string_hint)
            etMail.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            etMail.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    R.color.black_webview
                )
            )
        }
    }

    /**
     * Same focus handling as mailOnLostFocus, but validateName can also apply error styling for
     * names of 1 or 2 characters.
     */
    private fun nameOnLostFocus(hasFocus: Boolean) {
        if (!hasFocus) {
            validateName(etName.text.toString())
        } else {
            etName.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.string_hint)
            etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            etName.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    R.color.black_webview
                )
            )
        }
    }

    /**
     * Reruns the same condition as the submit handler to choose between the result panel and the
     * form. When the result panel is chosen, it schedules an auto-dismiss and picks the success or
     * failure content from giftArticleSend and the count.
     */
    @SuppressLint("SetTextI18n")
    private fun showResultScreen(
        giftArticleSend: Boolean = false,
        numberOfRemainingArticles: Int = 10
    ) {
        val mailHelper = MailHelper()
        if (mailHelper.isValidEmail(etMail.text) && etName.text?.length!! >= 3 && cbConfirmation.isChecked || numberOfRemainingArticles == 0) {
            // After 7000 ms on the main thread, the sheet is dismissed only if the fragment is
            // still added, the activity is not finishing and state has not been saved.
            // dismissAllowingStateLoss lets the dismissal go through without a state-loss
            // exception.
            Handler(Looper.getMainLooper()).postDelayed({
                if (isAdded && !requireActivity().isFinishing && !childFragmentManager.isStateSaved) {
                    dismissAllowingStateLoss()
                }
            }, 7000)
            llcResult.visibility = View.VISIBLE
            llcOfferArticle.visibility = View.GONE

            // Success needs both a confirmed send and a positive count. Any other combination,
            // including the startup call with a count of 0, falls through to the failure content.
            if (numberOfRemainingArticles > 0 && giftArticleSend) {
                val s: SpannableString
                // For example, a count of 3 leads to "Vous pouvez encore envoyer 2 articles ce
                // mois-ci.", and 2 is saved as the new stored count.
                val remaining = numberOfRemainingArticles - 1
                if (tvOfferArticleTitle.textColors.defaultColor == colorCodeInDarkMode)
                    ivSendSuccess.background =
                        ContextCompat.getDrawable(requireActivity(), R.drawable.success_green_dark)
                else ivSendSuccess.background =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.success_green_light)
                tvSendMsg.text = getString(R.string.successShare)

                ATManager.sendPageTag(
                    ATManager.PageName.CONFIRMATION.value,
                    ATManager.Chapter1.OFFER_ARTICLE.value,
                    null,
                    ATManager.PageTemplate.ARTICLE,
                    false,
                    null,
                    false,
                )

                tvSendMsg.setTextColor(
                    AppCompatResources.getColorStateList(
                        requireContext(),
                        R.color.green
                    )
                )
                // The test is on the count before decrementing, so a count of 2 gives remaining 1
                // and the singular wording, and a count of 1 gives remaining 0, also singular.
                if (numberOfRemainingArticles <= 2) {
                    s = SpannableString("Vous pouvez encore envoyer $remaining article ce mois-ci.")
                } else {
                    s = SpannableString("Vous pouvez encore envoyer $remaining articles ce mois-ci.")
                }

                // "Vous pouvez encore envoyer " is 27 characters, so the bold span starts at the
                // number and covers 11 characters; with remaining 10, that is exactly "10
                // articles".
                s.setSpan(StyleSpan(Typeface.BOLD), 27, 38, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                tvRemainingArticles.text = s
                tvContactArticlesMsg.text = getString(R.string.no_article_left)
                // The decremented count is persisted here, and onViewCreated reads it back the
                // next time the sheet is opened.
                PrefDataSource.saveNumberOfRemainingArticles(remaining)
            } else {
                // The failure content shows a red icon and text, an explanation and a contact
                // message, and it stores no new count.
                ATManager.sendPageTag(
                    ATManager.PageName.FAILURE.value,
                    ATManager.Chapter1.OFFER_ARTICLE.value,
                    null,
                    ATManager.PageTemplate.ARTICLE,
                    false,
                    null,
                    false,
                )

                if (tvOfferArticleTitle.textColors.defaultColor == colorCodeInDarkMode)
                    ivSendSuccess.background =
                        ContextCompat.getDrawable(requireActivity(), R.drawable.failure_red_dark)
                else ivSendSuccess.background =
                    ContextCompat.getDrawable(requireActivity(), R.drawable.failure_red_light)
                tvSendMsg.text = getString(R.string.failureSend)
                tvSendMsg.setTextColor(
                    AppCompatResources.getColorStateList(
                        requireContext(),
                        R.color.colorRed
                    )
                )
                tvRemainingArticles.text = getString(R.string.failureSendExplanation)

                tvContactArticlesMsg.text = getString(R.string.mail_contact)
            }
        } else {
            // The form stays visible and the result panel stays hidden; no auto-dismiss is
            // scheduled.
            llcResult.visibility = View.GONE
            llcOfferArticle.visibility = View.VISIBLE
        }
    }

    /**
     * Only a valid address changes the look, giving a filled background, a themed check icon and
     * the default text color. An invalid address keeps whatever styling the field already has; the
     * error text is shown only by the submit handler.
     */
    private fun validateMail(mail: String) {
        val mailHelper = MailHelper()
        if (mailHelper.isValidEmail(mail)) {
            etMail.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.string_hint_filled)
            if (tvOfferArticleTitle.textColors.defaultColor == colorCodeInDarkMode)
                etMail.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.valid_check_dark,
                    0
                )
            else
                etMail.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.valid_check_light,
                    0
                )

            etMail.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    R.color.black_webview
                )
            )
        }
    }

    /**
     * Has three outcomes: 3 or more characters gives a filled background, a check icon, green text
     * and a hidden name error; 1 or 2 characters gives an error background and red text with no
     * icon; an empty name restores the neutral look.
     */
    private fun validateName(name: String) {
        if (name.length >= 3) {
            etName.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.string_hint_filled)
            if (tvOfferArticleTitle.textColors.defaultColor == colorCodeInDarkMode)
                etName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.valid_check_dark,
                    0
                )
            else
                etName.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.valid_check_light,
                    0
                )
            etName.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    R.color.green
                )
            )
            tvFailTextName.visibility = View.GONE

        } else if (name.isNotEmpty()) {
            etName.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.string_hint_error)
            etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            etName.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    R.color.colorRed
                )
            )
        } else {
            etName.background =
                AppCompatResources.getDrawable(requireContext(), R.drawable.string_hint)
            etName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            etName.setTextColor(
                AppCompatResources.getColorStateList(
                    requireContext(),
                    R.color.black_webview
                )
            )
        }
    }


    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    /**
     * The hard cast requires the host activity to implement ArticleActivityInterface; any other
     * host throws a ClassCastException when the sheet is dismissed.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (requireActivity() as ArticleActivityInterface).onDismissDisplayParamsFragment()
    }

    /**
     * The keys below are read in onCreate; newInstance itself supplies no arguments bundle.
     */
    companion object {
        // fragment initialization parameters
        private const val ARG_ARTICLE_TITLE = "articleTitle"
        private const val ARG_ARTICLE_ID = "article_id"
        private const val ARG_REMAINING_OFFERED_ARTICLE = "remainingOfferedArticle"
        // title text color used to detect the dark theme
        private const val colorCodeInDarkMode = -15066598

        /**
         * Returns a fragment without arguments, so onCreate skips its arguments block: the title
         * and id stay at their empty defaults, and the count is taken from PrefDataSource in
         * onViewCreated.
         */
        fun newInstance() =
            GiftArticlesFragment()
    }
}
