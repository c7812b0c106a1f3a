/*
 * Shows the closing screen of the check-news question flow. It marks the flow as finished in the
 * activity-scoped view model, hides the host's back button when the host is
 * CheckNewsQuestionFlowActivity, and sends a page tag on every resume. Its one button leaves the
 * screen through the activity's back handling.
 */
package com.dranelor.liberation.fragments.checknews

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.viewmodels.CheckNewsQuestionFlowViewModel
import com.dranelor.liberation.viewmodels.factories.CheckNewsQuestionFlowViewModelFactory

class ThankYouQuestionChecknewsFragment : Fragment() {

    private lateinit var btChecknewsThankyou: AppCompatButton

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checknews_thankyou, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The !! throws when the inflated layout has no view with this id.
        btChecknewsThankyou = view.findViewById(R.id.bt_checknews_thankyou)!!

        (activity as? CheckNewsQuestionFlowActivity)?.dismissBackButton()

        initViewModel()

        btChecknewsThankyou.setOnClickListener {
            // If the fragment is detached, activity is null and the tap does nothing.
            activity?.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()

        // AT TAG
        ATManager.sendPageTag(
            ATManager.PageName.THANK_YOU_FOR_ASKING_QUESTION.value,
            ATManager.Chapter1.CHECK_NEWS.value,
            null,
            ATManager.PageTemplate.OTHER
        )
    }

    private fun initViewModel() {
        activity?.let {
            val factory = CheckNewsQuestionFlowViewModelFactory()
            // With the activity as owner, this returns the same instance that the other flow
            // fragments obtain. The factory is only used if no instance exists yet.
            val viewModel = ViewModelProvider(it, factory)
                .get(CheckNewsQuestionFlowViewModel::class.java)
            // Nothing is flagged if the fragment has no activity at this point.
            viewModel.isFlowFinished = true
        }
    }

    companion object {
        fun newInstance() = ThankYouQuestionChecknewsFragment()
    }
}
