/*
 * Shows a screen for someone who declined to create an account, with two ways out: quit, or go
 * back to account creation. It inflates the layout, then tints one button from the premium status
 * that ProfileManager publishes. It wires a quit link that ends the host activity, and three views
 * that share one create-account listener. Each exit, and each time the fragment resumes, sends an
 * analytics event through ATManager.
 */
package com.lanriria.profile.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.lanriria.analytics.ATManager
import com.lanriria.profile.ProfileManager
import com.lanriria.profile.R
import com.lanriria.profile.activities.NavigationAccount

class RefuseCreateAccountFragment : Fragment() {

    /**
     * Shared by three views. It acts only when the host activity is a NavigationAccount; otherwise
     * a tap does nothing and sends no gesture.
     */
    private val createAccountClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            activity?.let {
                if (it is NavigationAccount) {
                    it.goToCreateAccount()
                    ATManager.sendGesture(
                            ATManager.Screen.LOGIN_ABO,
                            "je_cree_un_compte",
                            "je_ne_souhaite_pas_creer_de_compte"
                    )
                }
            }
        }

    }

    companion object {

        /**
         * Takes no arguments, so the fragment needs no Bundle setup.
         */
        fun newInstance(): RefuseCreateAccountFragment = RefuseCreateAccountFragment()

    }

    /**
     * attachToRoot is false because the fragment manager attaches the returned view itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_refuse_create_account, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the observer stops when the view is destroyed. Each
        // emission recolours the button: true gives R.color.premium, false gives
        // R.color.not_premium.
        ProfileManager.observeStatusIsPremium().observe(viewLifecycleOwner, Observer {
            ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_account_refuse_create_account_button).setBackgroundColor(ContextCompat.getColor(view.context, if (it) R.color.premium else R.color.not_premium))
        })

        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_account_refuse_quit_flow).setOnClickListener {
            ATManager.sendGesture(
                    ATManager.Screen.LOGIN_ABO,
                    "je_ne_souhaite_pas_creer_de_compte",
                    "je_ne_souhaite_pas_creer_de_compte"
            )
            // When the fragment is already detached, activity is null and only the gesture is
            // sent.
            activity?.finish()
        }

        ViewCompat.requireViewById<AppCompatTextView>(requireView(), R.id.tv_account_refuse_create_account).setOnClickListener(createAccountClickListener)

        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.tv_account_refuse_create_account_button).setOnClickListener(createAccountClickListener)

        ViewCompat.requireViewById<AppCompatImageView>(requireView(), R.id.iv_account_refuse_create_account_arrow).setOnClickListener(createAccountClickListener)

    }

    override fun onResume() {
        super.onResume()
        // Sent in onResume, so the screen event repeats every time the fragment returns to the
        // foreground.
        ATManager.sendScreenForLoginAbo(
                ATManager.Screen.LOGIN_ABO,
                "compte::je_ne_souhaite_pas_creer_de_compte"
        )
    }


}
