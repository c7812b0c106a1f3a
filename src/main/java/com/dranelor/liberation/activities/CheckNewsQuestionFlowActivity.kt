/*
 * Runs the check-news question flow as write, validate and thank-you fragments swapped in one
 * container. The steps are driven by LiveData events from an activity-scoped ViewModel. The
 * ViewModel's isFlowFinished flag closes the activity both on creation and on back, so a finished
 * flow is never shown again. The first fragment is only added on a fresh start, because after
 * recreation the FragmentManager restores the current step and back stack itself. The back arrow
 * can be shown or hidden through two public methods.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dranelor.liberation.R
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.fragments.checknews.ThankYouQuestionChecknewsFragment
import com.dranelor.liberation.fragments.checknews.ValidateQuestionChecknewsFragment
import com.dranelor.liberation.fragments.checknews.WriteQuestionCheckNewsFragment
import com.dranelor.liberation.viewmodels.CheckNewsQuestionFlowViewModel
import com.dranelor.liberation.viewmodels.factories.CheckNewsQuestionFlowViewModelFactory
import com.dranelor.liberation.views.favorite.FavoriteButtonView

class CheckNewsQuestionFlowActivity : BaseActivity() {

    override fun isAdsAuthorized() = false
    override fun isBatchMessagesAuthorized() = false
    override fun isCheckNewsActivity() = true

    private lateinit var btnFav : FavoriteButtonView

    private lateinit var groupChecknewsHeaderAsk : Group
    private lateinit var groupChecknewsHeaderNotice : Group

    private lateinit var ivBackChecknews : ImageView

    /**
     * This field is set in initViewModel, and every use goes through ?., so a null value just
     * skips the checks and observers.
     */
    private var viewModel: CheckNewsQuestionFlowViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_news_question_flow)

        btnFav = findViewById(R.id.btn_fav)!!
        groupChecknewsHeaderAsk = findViewById(R.id.group_checknews_header_ask)!!
        groupChecknewsHeaderNotice = findViewById(R.id.group_checknews_header_notice)!!
        ivBackChecknews = findViewById(R.id.iv_back_checknews)!!

        initHeader()
        initViewModel()
        // A recreated activity gets the surviving ViewModel, so a flow already marked finished
        // closes here instead of being rebuilt.
        if(viewModel?.isFlowFinished == true) { finish() }
        else {
            // Only on the first creation, since replacing after a restore would throw the user
            // back to the write step.
            if (savedInstanceState == null) initFlow()
            // The observers use this activity as their lifecycle owner, so each new instance
            // registers its own and they are dropped on destroy.
            observeRedirections()
        }
    }

    private fun initViewModel() {
        // A provider scoped to this activity returns the same instance across configuration
        // changes, so the factory only builds it once.
        viewModel = ViewModelProvider(this, CheckNewsQuestionFlowViewModelFactory()).get(CheckNewsQuestionFlowViewModel::class.java)
    }

    private fun initFlow() {
        // This transaction has no addToBackStack, so the write step is the root and back from it
        // falls through to closing the activity.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_checknews_fragment, WriteQuestionCheckNewsFragment.newInstance(), WRITE_QUESTION)
            .commit()
    }

    private fun observeRedirections() {
        // The emitted value is ignored, and each event stacks the validate step above the write
        // step so back returns to writing.
        viewModel?.launchValidateQuestion?.observe(this, Observer {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_checknews_fragment, ValidateQuestionChecknewsFragment.newInstance(), VALIDATE_QUESTION)
                .addToBackStack(VALIDATE_QUESTION)
                .commit()
        })

        // This follows the same pattern as the validate step, stacking the thank-you step above
        // it.
        viewModel?.launchThankYouQuestion?.observe(this, Observer {
            supportFragmentManager.beginTransaction()
                .replace(R.id.fl_checknews_fragment, ThankYouQuestionChecknewsFragment.newInstance(), THANKYOU_QUESTION)
                .addToBackStack(THANKYOU_QUESTION)
                .commit()
        })

        // The emitted value is used as the snackbar's message id, and no fragment changes, so the
        // user stays on the current step.
        viewModel?.errorSubmittingQuestion?.observe(this, Observer { msgId ->
            displaySnackBar(msgId)
        })

    }

    /**
     * Once finished, back closes the whole flow instead of popping to earlier steps; otherwise the
     * default pops one fragment or finishes.
     */
    override fun onBackPressed() {
        if(viewModel?.isFlowFinished == true) finish()
        else super.onBackPressed()
    }

    /**
     * Clicks on the arrow go through onBackPressed, so they follow the same finished-flow rule as
     * the system back key.
     */
    fun bindBackButton() {
        ivBackChecknews.setVisible()
        ivBackChecknews.setOnClickListener { onBackPressed() }
    }

    /**
     * Only the visibility changes here, and the click listener stays attached.
     */
    fun dismissBackButton() {
        ivBackChecknews.setGone()
    }

    /**
     * Both header groups are hidden here, and the back arrow's visibility is left to
     * bindBackButton and dismissBackButton.
     */
    private fun initHeader() {
        groupChecknewsHeaderAsk.setGone()
        groupChecknewsHeaderNotice.setGone()
        btnFav.setInvisible()
    }

    companion object {

        /**
         * These tags are given to each fragment transaction, and the last two also name the
         * back-stack entries.
         */
        private const val WRITE_QUESTION = "WRITE_QUESTION"
        private const val VALIDATE_QUESTION = "VALIDATE_QUESTION"
        private const val THANKYOU_QUESTION = "THANKYOU_QUESTION"

        /**
         * A fresh activity has no saved state, so every launch starts the flow at the write step.
         */
        fun launch(context: Context) {

            val intent = Intent(context, CheckNewsQuestionFlowActivity::class.java)
            context.startActivity(intent)
        }
    }

}
