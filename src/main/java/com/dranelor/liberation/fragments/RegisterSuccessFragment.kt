/*
 * Shows a success screen whose image and message depend on two things: where the flow started (an
 * AccountFlowFrom passed in the arguments as its ordinal) and whether the profile is premium.
 * onViewCreated first resolves the origin into the from field, preferring saved state over the
 * arguments. It then observes premium status, and each emission picks the drawable and string
 * again. onSaveInstanceState writes the resolved origin back, so a recreated fragment shows the
 * same content.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.dranelor.liberation.R
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.viewmodels.AccountFlowFrom

class RegisterSuccessFragment : Fragment() {

    companion object {
        private const val FROM_PARAM = "FROM"

        fun newInstance(from: AccountFlowFrom): RegisterSuccessFragment {
            return RegisterSuccessFragment().apply {
                val bundle = Bundle()
                // Only the ordinal is stored, so reading it back relies on AccountFlowFrom keeping
                // the same constant order.
                bundle.putInt(FROM_PARAM, from.ordinal)
                arguments = bundle
            }
        }
    }

    private lateinit var ivAccountRegisterSuccessImage: ImageView
    private lateinit var tvAccountRegisterSuccessDescription: TextView
    private var isPremium: Boolean = false
    /**
     * This stays UNKNOWN unless getParamFrom finds a valid ordinal that is not UNKNOWN.
     */
    private var from: AccountFlowFrom = AccountFlowFrom.UNKNOWN

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_account_register_success, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        ivAccountRegisterSuccessImage = view.findViewById(R.id.iv_account_register_success_image)!!
        tvAccountRegisterSuccessDescription =
            view.findViewById(R.id.tv_account_register_success_description)!!

        // This must run before the observer is attached, because the observer's first callback
        // reads from to choose resources.
        getParamFrom(savedInstanceState)

        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner) { isPremium ->
            this.isPremium = isPremium

            val resDrawable: Int
            val resDescription: Int
            // The origin picks the message and the family of artwork, and premium picks the
            // variant within it; for example, FROM_NEWSLETTER with isPremium false gives the
            // newsletter non-premium drawable and the newsletter registration text.
            when (this.from) {
                AccountFlowFrom.FROM_NEWSLETTER -> {
                    resDrawable = if (isPremium) {
                        R.drawable.drawable_login_success_newsletter_premium
                    } else {
                        R.drawable.drawable_login_success_newsletter_non_premium
                    }
                    resDescription = R.string.account_account_newsletter_registration_success
                }
                AccountFlowFrom.FROM_BOOKMARK -> {
                    resDrawable = if (isPremium) {
                        R.drawable.drawable_login_success_premium
                    } else {
                        R.drawable.drawable_login_success_default
                    }
                    resDescription = R.string.private_space_creation_success
                }
                else -> {
                    resDrawable = if (isPremium) {
                        R.drawable.drawable_login_success_premium
                    } else {
                        R.drawable.drawable_login_success_default
                    }
                    resDescription = R.string.account_login_with_my_account_success
                }
            }
            val drawable = ContextCompat.getDrawable(view.context, resDrawable)
            val description = getString(resDescription)
            ivAccountRegisterSuccessImage.setImageDrawable(drawable)
            tvAccountRegisterSuccessDescription.text = description
        }
    }

    // Restores the flow origin from saved state, falling back to the fragment arguments
    private fun getParamFrom(savedInstanceState: Bundle?) {
        // Whenever a saved bundle exists it wins, even without the key, and then getInt returns 0
        // without checking the arguments; without a bundle, a missing argument gives UNKNOWN's
        // ordinal.
        val fromParamInt = savedInstanceState?.getInt(FROM_PARAM) ?: arguments?.getInt(FROM_PARAM, AccountFlowFrom.UNKNOWN.ordinal) ?: AccountFlowFrom.UNKNOWN.ordinal
        // The range check rejects bad ordinals; for example, a value equal to values().size leaves
        // from unchanged.
        if (fromParamInt != AccountFlowFrom.UNKNOWN.ordinal &&
            fromParamInt >=0 && fromParamInt < AccountFlowFrom.values().size) {
            this.from = AccountFlowFrom.values()[fromParamInt]
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The resolved origin is saved so that getParamFrom restores it from saved state after
        // recreation.
        outState.putInt(FROM_PARAM, this.from.ordinal)
    }

}
