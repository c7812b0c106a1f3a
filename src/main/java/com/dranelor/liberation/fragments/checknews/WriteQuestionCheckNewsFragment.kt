/*
 * Lets the user type a check-news question and move on to the validation step once the text is
 * long enough. A TextWatcher keeps isNextButtonActive in step with the field, and the next button
 * reads that flag. When the flag is set, the button asks the shared activity-scoped view model for
 * the validation step and stores the text as question. Otherwise it hides the keyboard and shows a
 * short error snackbar. A page tag is sent on every resume.
 */
package com.dranelor.liberation.fragments.checknews

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.CheckNewsQuestionFlowActivity
import com.dranelor.liberation.common.activities.BaseActivityInterface
import com.dranelor.liberation.tools.android.Utils
import com.dranelor.liberation.viewmodels.CheckNewsQuestionFlowViewModel
import com.dranelor.liberation.viewmodels.factories.CheckNewsQuestionFlowViewModelFactory

class WriteQuestionCheckNewsFragment : Fragment() {

    private lateinit var etChecknewsAskQuestion: EditText
    private lateinit var btNextWriteQuestion: AppCompatButton
    /**
     * Starts false, so tapping next before any typing shows the error.
     */
    private var isNextButtonActive: Boolean = false

    private var viewModel: CheckNewsQuestionFlowViewModel? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_checknews_write_question, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        etChecknewsAskQuestion = view.findViewById(R.id.et_checknews_ask_question)!!
        btNextWriteQuestion = view.findViewById(R.id.bt_next_write_question)!!

        (activity as? CheckNewsQuestionFlowActivity)?.bindBackButton()

        initViewModel()
        initListeners()
    }

    override fun onResume() {
        super.onResume()

        //AT TAG
        ATManager.sendPageTag(
            ATManager.PageName.ASK_QUESTION.value,
            ATManager.Chapter1.CHECK_NEWS.value,
            null,
            ATManager.PageTemplate.OTHER
        )
    }

    private fun initViewModel() {
        activity?.let {
            val factory = CheckNewsQuestionFlowViewModelFactory()
            viewModel = ViewModelProvider(it, factory)
                .get(CheckNewsQuestionFlowViewModel::class.java)
        }
    }

    private fun initListeners() {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                context?.let {
                    // Counts raw characters, whitespace included. At 9 characters the flag stays
                    // false, the 10th character sets it true, and deleting back to 9 clears it
                    // again. The update is skipped while the fragment has no context.
                    isNextButtonActive = s != null && s.length >= 10
                }
            }

            override fun afterTextChanged(s: Editable?) {}

        }
        etChecknewsAskQuestion.addTextChangedListener(textWatcher)

        btNextWriteQuestion.setOnClickListener {

            if (isNextButtonActive) {
                // question is assigned only after this step request, from the field text at the
                // moment of the tap.
                viewModel?.goToStepValidateQuestion()

                viewModel?.question = etChecknewsAskQuestion.text?.toString()

            } else {
                // A rejected tap hides the keyboard first. The snackbar appears only if the host
                // implements BaseActivityInterface.
                Utils.hideKeyboard(requireContext(), it)
                (requireActivity() as? BaseActivityInterface)?.displaySnackBar(R.string.all_write_report_error_description_short)
            }
        }
    }

    companion object {
        fun newInstance() = WriteQuestionCheckNewsFragment()
    }
}
