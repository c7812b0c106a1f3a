/*
 * Shows a screen with two exits: a quit control that finishes the host activity, and three views
 * that all share one listener to start account creation. The create-account button's background
 * follows the premium status, which is observed through a LiveData tied to the view's lifecycle.
 * onViewCreated must bind the views before it attaches the observer and the listeners, because
 * those use the bound fields. Each time the screen resumes, it sends an analytics page tag.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NavigationAccount
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.managers.ProfileManager

class RefuseCreateAccountFragment : BaseFragment() {

    companion object {
        fun newInstance() = RefuseCreateAccountFragment()
    }

    private lateinit var tvAccountRefuseCreateAccountButton: TextView
    private lateinit var tvAccountRefuseQuitFlow: TextView
    private lateinit var tvAccountRefuseCreateAccount: TextView
    private lateinit var ivAccountRefuseCreateAccountArrow: ImageView

    /**
     * The three create-account views share this listener; the safe cast makes a tap do nothing
     * when the host is not a NavigationAccount.
     */
    private val createAccountClickListener = View.OnClickListener {
        (activity as? NavigationAccount)?.goToCreateAccount()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) = inflater.inflate(R.layout.fragment_account_refuse_create_account, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each !! throws at once if the layout lacks that id, so the lateinit fields are bound
        // before the observer or any listener reads them.
        tvAccountRefuseCreateAccountButton = view.findViewById(R.id.tv_account_refuse_create_account_button)!!
        tvAccountRefuseQuitFlow = view.findViewById(R.id.tv_account_refuse_quit_flow)!!
        tvAccountRefuseCreateAccount = view.findViewById(R.id.tv_account_refuse_create_account)!!
        ivAccountRefuseCreateAccountArrow = view.findViewById(R.id.iv_account_refuse_create_account_arrow)!!

        // Using viewLifecycleOwner stops updates when the view is destroyed; for example,
        // isPremium true paints green_premium and false paints gold.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner) { isPremium ->
            val color = if (isPremium) R.color.green_premium else R.color.gold
            tvAccountRefuseCreateAccountButton.setBackgroundColor(
                ContextCompat.getColor(view.context, color)
            )
        }

        tvAccountRefuseQuitFlow.setOnClickListener {
            // Finishing the host activity ends the whole flow, not only this fragment.
            activity?.finish()
        }

        tvAccountRefuseCreateAccount.setOnClickListener(createAccountClickListener)
        tvAccountRefuseCreateAccountButton.setOnClickListener(createAccountClickListener)
        ivAccountRefuseCreateAccountArrow.setOnClickListener(createAccountClickListener)
    }

    override fun onResume() {
        super.onResume()
        // Because this runs in onResume, the tag is sent again every time the screen comes back to
        // the foreground.
        ATManager.sendPageTag(
            ATManager.PageName.NOT_CONNECTED_SUBSCRIBED.value,
            ATManager.Chapter1.SUBSCRIPTION.value,
            null,
            ATManager.PageTemplate.SUBSCRIPTION
        )
    }

}
