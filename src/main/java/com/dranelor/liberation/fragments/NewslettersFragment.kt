package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NewsletterActivity
import com.dranelor.liberation.activities.PaywallFullActivity
import com.dranelor.liberation.adapters.NewslettersAdapter
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.firebase.objects.Newsletter
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.viewmodels.AccountFlowFrom
import com.dranelor.liberation.viewmodels.NewslettersViewModel
import com.dranelor.liberation.viewmodels.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * The newsletters page of the saved-articles tab: the newsletters from remote config (the
 * subscriber-only ones marked). A tapped newsletter opens its past issues when the user may read
 * it; otherwise the user is sent to log in, or to the paywall for a subscriber-only newsletter.
 */
class NewslettersFragment : Fragment(), OnTabDoubleTapListener {

    interface NewsletterOnClickListener {
        fun onClick(newsletter: Newsletter)
    }

    private val viewModel by viewModels<NewslettersViewModel>()
    private val profileViewModel: ProfileViewModel by viewModel()

    private lateinit var rvNewsletters: RecyclerView
    private lateinit var tvNewslettersEmpty: TextView

    private val newsletterOnClickListener = object : NewsletterOnClickListener {
        override fun onClick(newsletter: Newsletter) {
            viewModel.redirect(newsletter, ProfileManager.isPremium, ProfileManager.isConnected)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_newsletters, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rvNewsletters = view.findViewById(R.id.rvNewsletters)!!
        tvNewslettersEmpty = view.findViewById(R.id.tvNewslettersEmpty)!!

        val adapter = NewslettersAdapter(newsletterOnClickListener, viewLifecycleOwner)
        rvNewsletters.layoutManager = LinearLayoutManager(requireContext())
        rvNewsletters.adapter = adapter

        // Incomplete entries of the remote list are left out.
        viewModel.liveDataNewsletter.observe(viewLifecycleOwner) { newsletters ->
            val validNewsletters = ArrayList(newsletters.orEmpty().filter { it.isValid() })
            adapter.setNewsletters(validNewsletters)
            if (validNewsletters.isEmpty()) tvNewslettersEmpty.setVisible() else tvNewslettersEmpty.setGone()
        }
        viewModel.newsletterRedirectionLiveData.observe(viewLifecycleOwner) { newsletter ->
            NewsletterActivity.launch(requireContext(), newsletter.title, newsletter.contentURL, newsletter.subscribed)
        }
        viewModel.loginRedirectionLiveData.observe(viewLifecycleOwner) {
            profileViewModel.loginWithBrowser(requireContext(), true, AccountFlowFrom.FROM_NEWSLETTER)
        }
        viewModel.subscriptionRedirectionLiveData.observe(viewLifecycleOwner) {
            PaywallFullActivity.launch(requireContext())
        }

        viewModel.loadNewsLettersList()
    }

    override fun onTabDoubleTap() {
        rvNewsletters.smoothScrollToPosition(0)
    }

    companion object {
        fun newInstance() = NewslettersFragment()
    }
}
