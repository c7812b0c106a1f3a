/*
 * Collects the asker's name and email for the validation step of the check-news question flow and
 * hands them to the shared view model. onViewCreated binds the views and shows the host's back
 * button when the host is CheckNewsQuestionFlowActivity. It then fetches the activity-scoped view
 * model and wires the button. A tap hides the keyboard and forwards the context, the platform
 * email pattern and both field texts to submitQuestion.
 */
package com.dranelor.liberation.fragments.checknews

import android.util.Patterns
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.viewmodels.CheckNewsQuestionFlowViewModel
import com.dranelor.liberation.viewmodels.factories.CheckNewsQuestionFlowViewModelFactory

class ValidateQuestionChecknewsFragment : Fragment() {

    private lateinit var btValidateQuestion: AppCompatButton
    private lateinit var etChecknewsValidateQuestionName: EditText
    private lateinit var etChecknewsValidateQuestionEmail: EditText

    /**
     * Stays null if the fragment had no activity in initViewModel; taps then submit nothing.
     */
    private var viewModel: CheckNewsQuestionFlowViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checknews_validate_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        btValidateQuestion = view.findViewById(R.id.bt_validate_question)!!

        etChecknewsValidateQuestionName = view.findViewById(R.id.et_checknews_validate_question_name)!!
        etChecknewsValidateQuestionEmail = view.findViewById(R.id.et_checknews_validate_question_email)!!

        (activity as? CheckNewsQuestionFlowActivity)?.bindBackButton()

        initViewModel()
        initListeners()
    }

    private fun initViewModel() {
        activity?.let {
            val factory = CheckNewsQuestionFlowViewModelFactory()
            // The activity owner makes this the same instance that holds the question stored by
            // the previous step.
            viewModel = ViewModelProvider(it, factory)
                .get(CheckNewsQuestionFlowViewModel::class.java)
        }
    }

    private fun initListeners() {
        btValidateQuestion.setOnClickListener {

            // Without a context the tap is ignored entirely, keyboard included.
            context?.let { ctx ->
                Utils.hideKeyboard(ctx, it)

                // The raw, untrimmed field text is passed on, and this fragment runs no checks of
                // its own.
                viewModel?.submitQuestion(
                    ctx,
                    Patterns.EMAIL_ADDRESS,
                    etChecknewsValidateQuestionName.text.toString(),
                    etChecknewsValidateQuestionEmail.text?.toString()
                )
            }
        }
    }

    companion object {
        fun newInstance() = ValidateQuestionChecknewsFragment()
    }
}
