/*
 * Hosts the home screen, a ViewPager2 of rubric pages tied to a TabLayout, with the rubric list
 * rebuilt through the view model whenever RubricManager's visible rubrics change. On each change
 * the adapter is refreshed and the pager returns to the page whose url matched the one shown
 * before, or to the first page. Selecting a tab moves the pager, bolds that tab's label and sends
 * analytics tags. Reselecting a tab, or asking for the first page while already on it, scrolls the
 * visible child to its start and expands the app bar. The current page index is saved on
 * recreation and reselected after a short delay, but only if the observer has already flagged a
 * rubric update.
 */
package com.dranelor.liberation.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.HomeViewPagerAdapter
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.viewmodels.HomeActivityViewModel
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlin.math.max

/**
 * ViewPager2 keeps this many pages alive on each side of the current one.
 */
private const val OFFSCREEN_PAGE_LIMIT = 2
/**
 * Tab jumps larger than this are not animated, so moving from tab 0 to tab 3 (delta 3) switches
 * pages instantly.
 */
private const val PAGE_COUNT_ANIMATION_LIMIT = 2

class HomeViewPagerFragment : BaseFragment() {

    companion object {
        private const val ARG_POSITION = "arg_position"
        fun newInstance() = HomeViewPagerFragment()
    }

    /**
     * Previous tab, updated last in onTabSelected so the jump size is measured against it.
     */
    private var currentTabPosition = 0

    private val viewModel: HomeActivityViewModel by viewModels()
    private lateinit var tlHome: TabLayout
    private lateinit var vpHome: ViewPager2
    private var rubricList: List<Rubric> = emptyList()
    private lateinit var homeAppBarLayout: AppBarLayout
    val adapter: HomeViewPagerAdapter by lazy { HomeViewPagerAdapter(this) }
    /**
     * Stays at -1 when there is no saved tab to restore.
     */
    private var positionAfterRotation = -1
    /**
     * Set by the rubric observer and read by the delayed restore. If the observer has not run
     * within 100 ms, the saved tab is not reselected.
     */
    private var rubricsPositionUpdated = AtomicBoolean(false)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_viewpager_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tlHome = view.findViewById(R.id.tlHome)!!
        vpHome = view.findViewById(R.id.vpHome)!!
        homeAppBarLayout = view.findViewById(R.id.homeAppBarLayout)!!
        initTabLayout()
        initObservers()
        // Restore the selected tab once the rubrics have been reloaded
        savedInstanceState?.let { bundle ->
            positionAfterRotation = bundle.getInt(ARG_POSITION, -1)
            if (positionAfterRotation != -1) {
                Handler(Looper.getMainLooper()).postDelayed({
                    if (rubricsPositionUpdated.get()) {
                        // Cleared before selecting, so only one restore uses this update.
                        rubricsPositionUpdated.set(false)
                        tlHome.getTabAt(positionAfterRotation)?.select()
                    }
                }, 100)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Read back in onViewCreated to select the same tab after a rotation.
        if (::vpHome.isInitialized) outState.putInt(ARG_POSITION, vpHome.currentItem)
    }

    private fun initObservers() {
        RubricManager.appVisibleRubrics.observe(viewLifecycleOwner) {
            // With no rubrics yet there is no previous page, so no url can be matched.
            val oldSelectedRubricUrl =
                if (rubricList.isNotEmpty()) rubricList[vpHome.currentItem].url else ""
            rubricList = viewModel.getHomeRubricList(getString(R.string.home_tab_name_a_la_une))
            adapter.refreshData(rubricList)
            val newSelectedRubricPosition =
                max(0, rubricList.indexOfFirst { it.url == oldSelectedRubricUrl })
            vpHome.setCurrentItem(newSelectedRubricPosition)
            rubricsPositionUpdated.set(true)
        }

    }

    private fun initTabLayout() {
        tlHome.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // Skip the page animation when jumping over more than two tabs
                val positionDelta = abs(currentTabPosition - tab.position)
                if (positionDelta > PAGE_COUNT_ANIMATION_LIMIT) {
                    vpHome.setCurrentItem(tab.position, false)
                } else {
                    vpHome.setCurrentItem(tab.position, true)
                }
                // Also applied to a tab the first time it is selected, since custom views are
                // inflated on demand.
                setCustomTabView(tab, true)
                // Runs after setCurrentItem, so sendTags reads the newly selected page.
                sendTags()
                currentTabPosition = tab.position
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setCustomTabView(tab, false)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                scrollToStartOfVisibleFragment()
            }

            private fun setCustomTabView(tab: TabLayout.Tab, isSelected: Boolean) {
                if (tab.customView == null) {
                    tab.setCustomView(R.layout.view_home_tab)
                }

                tab.customView
                    ?.findViewById<TextView>(android.R.id.text1)
                    ?.apply {
                        // Reuses the tab layout's colour state list so the selected and unselected
                        // colours still follow the tab state.
                        setTextColor(tlHome.tabTextColors)
                        typeface = if (isSelected) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                    }
            }
        })

        vpHome.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
        vpHome.adapter = adapter

        // Creates one tab per adapter item and labels it from rubricList, so rubricList must hold
        // an entry for every adapter position.
        TabLayoutMediator(tlHome, vpHome) { tab, position ->
            tab.text = rubricList[position].label
        }.attach()

    }

    /**
     * Returns false on the first page so the caller handles back. Otherwise it moves to the first
     * page and consumes the event.
     */
    fun onBackPressed(): Boolean {
        return if (vpHome.currentItem == 0) {
            false
        } else {
            goALaUneFragment()
            true
        }
    }

    fun goALaUneFragment() {
        if (vpHome.currentItem == 0)
            scrollToStartOfVisibleFragment()
        else
            vpHome.currentItem = 0
    }

    fun scrollToStartOfVisibleFragment() {
        // ViewPager2 tags its child fragments with "f" followed by the item id
        val fragment =
            childFragmentManager.findFragmentByTag("f${adapter.getItemId(vpHome.currentItem)}")
                    // The cast yields null when no child has that tag or it lacks the listener. In
                    // that case only the app bar is expanded.
                    as? OnTabDoubleTapListener
        fragment?.onTabDoubleTap()
        homeAppBarLayout.setExpanded(true, true)
    }

    private fun sendTags() {
        // The first page is tagged as the home page. Any other page is tagged with its rubric
        // slug, which is also sent to BatchManager as a visited category.
        if (vpHome.currentItem == 0) {
            ATManager.sendPageTag(
                ATManager.PageName.HOME.value,
                null,
                null,
                ATManager.PageTemplate.HOME,
                true
            )
        } else {
            val slug = rubricList[vpHome.currentItem].slug
            ATManager.sendPageTag(slug, slug, null, ATManager.PageTemplate.RUBRIC)

            BatchManager.sendTag(BatchManager.BatchTag.VISITED_CATEGORIES, slug)
        }
    }
}
