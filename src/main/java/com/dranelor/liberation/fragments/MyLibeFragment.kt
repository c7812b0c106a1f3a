/*
 * Shows a two-tab screen whose pages are supplied by MyLibeViewPagerAdapter in a ViewPager2, with
 * the TabLayout kept in sync through TabLayoutMediator. onViewCreated must bind both views before
 * initViewPager wires the listeners, the adapter and the mediator. Analytics page tags are sent
 * when a tab is selected, when the screen is shown again and on resume, each time for the current
 * page. A second tap on the active tab, or a double tap reported from outside, is passed on to the
 * current child page. The retry action dismisses the snackbar and asks the view model to fetch the
 * newsletter list again.
 */
package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.viewModels
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.MyLibeViewPagerAdapter
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.viewmodels.NewslettersViewModel
import androidx.viewpager2.widget.ViewPager2

class MyLibeFragment: BaseFragment(), OnTabDoubleTapListener {
    private lateinit var tbMyLibe: TabLayout
    private lateinit var vpMyLibe: ViewPager2
    private val viewModel by viewModels<NewslettersViewModel>()
    private var isFragmentVisible = false
    private var isTabsViewPositionResetedManually = false
    private val adapter by lazy {
        MyLibeViewPagerAdapter(this).apply {
            refreshData(listOf(
                R.string.favorites_first_tap_title,
                R.string.favorites_second_tap_title
            ))
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_my_libe, container, false)

    override fun canDisplayNetworkLoadingDataFailed(): Boolean {
        // The failure view is allowed only while no newsletter list is held, meaning the value is
        // null or empty.
        return viewModel.liveDataNewsletter.value.isNullOrEmpty()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Each inset dispatch replaces the top padding with the status bar height and keeps the
        // other sides; the insets are returned unconsumed so children still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { view, insetsCompat ->
            val statusBarInsets = insetsCompat.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(view.paddingLeft, statusBarInsets.top, view.paddingRight, view.paddingBottom)
            insetsCompat
        }
        super.onViewCreated(view, savedInstanceState)
        tbMyLibe = view.findViewById(R.id.tbMyLibe)!!
        vpMyLibe = view.findViewById(R.id.vpMyLibe)!!
        BatchManager.sendEvent(BatchManager.BatchEvent.VISITED_SCREENS, "mon-libe")
        initViewPager()
    }

    private fun initViewPager() {
        tbMyLibe.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The isVisible check keeps selections made while the fragment is not visible from
                // sending a page tag.
                if(isVisible) sendTagAT(tab.position)
            }
            override fun onTabReselected(tab: TabLayout.Tab) {
                (childFragmentManager.findFragmentByTag("f" + adapter.getItemId(vpMyLibe.currentItem)) as? OnTabDoubleTapListener)?.onTabDoubleTap()
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
        })
        vpMyLibe.adapter = adapter
        // Labels follow the adapter's two title resources; any position past 1 gets empty text.
        TabLayoutMediator(tbMyLibe, vpMyLibe){tab, position ->
            tab.text =
                when(position) {
                    0 -> getString(R.string.favorites_first_tap_title)
                    1 -> getString(R.string.favorites_second_tap_title)
                    else -> ""
                }
        }.attach()
    }

    override fun onResume() {
        super.onResume()
        // A manual reset flag suppresses exactly one resume tag and is then cleared below.
        if(isFragmentVisible && !isTabsViewPositionResetedManually)
            sendTagAT(vpMyLibe.currentItem)

        if(isTabsViewPositionResetedManually)
            isTabsViewPositionResetedManually = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden
        // Showing the screen again re-tags the current page; for example, page 1 sends the
        // newsletters tag.
        if(!hidden) sendTagAT(vpMyLibe.currentItem)
    }

    private fun sendTagAT(position: Int) {
        // Position 0 is tagged as the read-later page, and every other position as newsletters.
        if(position== 0) ATManager.sendPageTag(ATManager.PageName.READ_LATER.value, ATManager.Chapter1.MY_LIBE.value, ATManager.Chapter2.READ_LATER, ATManager.PageTemplate.NAVIGATION)
        else ATManager.sendPageTag(ATManager.PageName.NEWSLETTERS.value, ATManager.Chapter1.MY_LIBE.value, ATManager.Chapter2.NEWSLETTER, ATManager.PageTemplate.NAVIGATION)
    }

    // ViewPager2 tags its child fragments as "f" followed by the item id
    private fun getFragmentForPosition(position: Int) = childFragmentManager.findFragmentByTag("f" + adapter.getItemId(position))

    override val reloadDataCallback = View.OnClickListener{
        dismissSnackBar()
        viewModel.loadNewsLettersList()
    }

    override fun onTabDoubleTap() {
        // Only a resumed child gets the double tap, so a page that has not been created yet, or is
        // paused, ignores it.
        getFragmentForPosition(vpMyLibe.currentItem)?.takeIf { it.isResumed }?.let{ fragment ->
            (fragment as? OnTabDoubleTapListener)?.onTabDoubleTap()
        }
    }

    companion object {
        fun newInstance() = MyLibeFragment()
    }
}
