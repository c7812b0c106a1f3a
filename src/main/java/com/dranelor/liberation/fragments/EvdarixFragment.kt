/*
 * Shows a two-tab ViewPager2 (catalog and downloaded issues) under a TabLayout, sends an analytics
 * page tag whenever the visible tab or fragment changes, and opens issues in the PDF reader
 * through a listener handed to the pager adapter. Reload, network-failure checks and tab
 * double-taps are forwarded to the child fragment at the relevant pager position. The flags
 * isFragmentVisible and isTabsViewPositionResetManually are shared by onResume, onHiddenChanged
 * and displayCatalogIfNeeded so that a showing usually produces a single page tag. onViewCreated
 * must bind both views before initViewPager runs.
 */
package com.dranelor.liberation.fragments

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.EvdarixViewPagerAdapter
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.common.activities.BaseActivityInterface
import com.dranelor.liberation.common.fragments.BaseFragment
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.managers.PDFManager
import com.dranelor.liberation.viewmodels.HomeRedirectionViewModel
import com.dranelor.liberation.viewmodels.MyEditionsViewModel
import com.dranelor.liberation.viewmodels.ProfileViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class EvdarixFragment : BaseFragment(), OnTabDoubleTapListener {
    /* #region Variables */
    private val classTag = EvdarixFragment::class.java.simpleName
    /**
     * Koin view models: the profile one serves onLogin, and the editions one is used only by
     * displayErrorMessage when it gets an edition id.
     */
    private val profileViewModel by viewModel<ProfileViewModel>()
    private val editionViewModel by viewModel<MyEditionsViewModel>()

    /**
     * Being lazy, this is first built when initViewPager or getFragmentForPosition runs, so
     * onOpenIssueListener, declared further down, is already initialized when it is passed in.
     */
    private val adapter: EvdarixViewPagerAdapter by lazy {
        EvdarixViewPagerAdapter(this, onOpenIssueListener).also {
            it.refreshData(
                listOf(R.string.evdarix_page_catalog, R.string.evdarix_page_downloaded),
            )
        }
    }

    /**
     * The click is forwarded only while page 0 is showing; on any other page, or before the pager
     * is bound, it is ignored.
     */
    override val reloadDataCallback: View.OnClickListener? =
        View.OnClickListener {
            vpEvdarix?.let {
                if (it.currentItem == 0) {
                    val fragment = getFragmentForPosition(0)
                    (fragment as? BaseFragment)?.reloadDataCallback?.onClick(it)
                }
            }
        }

    /**
     * True only when the pager exists, page 0 is current and that child is a BaseFragment that
     * itself reports true; the inner returns exit the whole function.
     */
    override fun canDisplayNetworkLoadingDataFailed(): Boolean =
        vpEvdarix?.let {
            if (it.currentItem == 0) {
                val fragment = getFragmentForPosition(0)
                return (fragment as? BaseFragment)?.canDisplayNetworkLoadingDataFailed() == true
            } else {
                return false
            }
        } ?: false

    /**
     * Assigned in onViewCreated, so initViewPager and the tab mediator must not run before it.
     */
    private lateinit var tbEvdarix: TabLayout
    private var vpEvdarix: ViewPager2? = null

    /**
     * Written only in onHiddenChanged, so it stays false until the first hide/show change, and
     * until then onResume neither tags nor redirects.
     */
    private var isFragmentVisible: Boolean = false
    /**
     * Set by onCreateView and by a catalog redirect; while true, onResume skips its page tag, then
     * clears the flag.
     */
    private var isTabsViewPositionResetManually: Boolean = false

    private val onOpenIssueListener =
        object : OpenIssueListener {
            override fun onOpen(
                issueId: String?,
                issueDate: String?,
                screen: NewspaperScreen,
            ) {
                val activity = this@EvdarixFragment.activity

                // Computed even when issueDate is null, because the reader page tag below also
                // uses it.
                val location = DateFormatter.formatDateForEditionTags(issueDate)
                if (issueDate != null) {
                    // The gesture is sent before the activity and id checks, so it is recorded
                    // even when opening then fails.
                    val chapter1 = if (EvdarixManager.isLastIssue(issueDate)) ATManager.Chapter1.READ_TODAY_NEWSPAPER else ATManager.Chapter1.READ_PREVIOUS_NEWSPAPER
                    val chapter2 =
                        when (screen) {
                            NewspaperScreen.NEWSPAPERS -> ATManager.Chapter2.NEWSPAPER
                            NewspaperScreen.DOWNLOADED -> ATManager.Chapter2.DOWNLOADED
                        }

                    ATManager.sendGesture(location, chapter1, chapter2)
                }

                // A null activity or a null or empty id ends here; the null edition id means
                // nothing gets deleted.
                if (activity == null || issueId.isNullOrEmpty()) {
                    Log.e(classTag, "Cannot open file $issueId.complete")
                    displayErrorMessage(activity, R.string.error_cannot_open_file, null)
                    return
                }

                // Batch do-not-disturb is enabled and interstitials are disabled before the reader
                // is opened.
                BatchManager.setDoNotDisturbEnabled(true)
                PopupsManager.setCanDisplayInterstitial(false)
                // Open the issue into reader
                PDFManager().openReader("$issueId.complete", activity)

                // The page name is the LIBERATION value with the formatted date appended.
                ATManager.sendPageTag(
                    ATManager.PageName.LIBERATION.value + location,
                    ATManager.Chapter1.READER.value,
                    null,
                    ATManager.PageTemplate.READER,
                )
            }

            override fun onLogin() {
                // requireContext throws if the fragment is no longer attached when login is
                // requested.
                profileViewModel.loginWithBrowser(requireContext())
            }
        }

    /* #endregion */

    /* #region Lifecycle */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Runs on every view creation, so the resume that follows sends no tag from onResume.
        isTabsViewPositionResetManually = true
        return inflater.inflate(R.layout.fragment_evdarix, container, false)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        // Only the top padding is replaced by the status-bar inset; the insets are returned
        // unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
            v.apply {
                val statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars())
                setPadding(paddingLeft, statusBarInsets.top, paddingRight, paddingBottom)
            }
            insets
        }

        super.onViewCreated(view, savedInstanceState)

        // Bind views
        vpEvdarix = view.findViewById(R.id.vp_evdarix)
        // The !! makes a layout without this id fail here with a NullPointerException.
        tbEvdarix = view.findViewById(R.id.tb_evdarix)!!

        BatchManager.sendEvent(
            BatchManager.BatchEvent.VISITED_SCREENS,
            "journal",
        )

        initViewPager()
    }

    private fun initViewPager() {
        tbEvdarix.addOnTabSelectedListener(
            object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Selections made while hidden, such as a catalog redirect, send no tag.
                    if (isVisible) {
                        sendTagAT(tab.position)
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab) {
                }

                // Reselecting a tab counts as a double tap, forwarded without the isResumed check
                // used in onTabDoubleTap.
                override fun onTabReselected(tab: TabLayout.Tab) {
                    (getFragmentForPosition(tab.position) as? OnTabDoubleTapListener)?.onTabDoubleTap()
                }
            },
        )

        // TabLayoutMediator.attach throws if the pager has no adapter, so the adapter is set
        // first.
        vpEvdarix?.adapter = adapter
        vpEvdarix?.let { pager ->
            TabLayoutMediator(tbEvdarix, pager) { tab, position ->
                tab.text =
                    when (position) {
                        // Any position above 1 gets an empty title.
                        0 -> getString(R.string.evdarix_reader)
                        1 -> getString(R.string.evdarix_downloaded)
                        else -> ""
                    }
            }.attach()
        }
    }

    override fun onResume() {
        super.onResume()

        // Example: after a fresh view the flag is true, so no tag is sent here; on a later resume
        // with the flag false, the current page is tagged.
        if (isFragmentVisible) {
            if (!isTabsViewPositionResetManually) {
                vpEvdarix?.let { sendTagAT(it.currentItem) }
            }
            displayCatalogIfNeeded()
        }

        if (isTabsViewPositionResetManually) {
            isTabsViewPositionResetManually = false
        }
    }

    override fun onStop() {
        super.onStop()
        // Download mode is cleared on every stop, whichever tab is showing.
        EvdarixManager.clearDownloadMode()
    }

    /* #endregion */

    /* #region Hidden */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        isFragmentVisible = !hidden

        if (!hidden) {
            // Example: on page 1 with a pending redirect, the pager moves to 0 and no tag is sent
            // here; if it was already on 0, nothing changes and the tag is sent below.
            val itemBefore = vpEvdarix?.currentItem
            displayCatalogIfNeeded()
            // No onResume follows a show on a resumed fragment, so the flag must not outlive it.
            if (isResumed) isTabsViewPositionResetManually = false
            // Otherwise the tab listener has already sent the catalog tag for this showing.
            if (vpEvdarix?.currentItem == itemBefore) {
                vpEvdarix?.let { sendTagAT(it.currentItem) }
            }
        }
    }
    /* #endregion */

    /* #region Methods */
    private fun displayCatalogIfNeeded() {
        activity?.let {
            // Scoped to the activity, so the flag is shared with other screens; it is reset after
            // one redirect, making each request take effect once.
            val viewModel = ViewModelProvider(it).get(HomeRedirectionViewModel::class.java)
            if (viewModel.shouldGoToCatalog) {
                isTabsViewPositionResetManually = true
                vpEvdarix?.currentItem = 0
                viewModel.shouldGoToCatalog = false
            }
        }
    }

    /**
     * Any position other than 0 is tagged as the downloaded page.
     */
    private fun sendTagAT(position: Int) {
        if (position == 0) {
            ATManager.sendPageTag(
                ATManager.PageName.CATALOG.value,
                ATManager.Chapter1.READER.value,
                null,
                ATManager.PageTemplate.READER,
            )
        } else {
            ATManager.sendPageTag(
                ATManager.PageName.DOWNLOADED.value,
                ATManager.Chapter1.READER.value,
                null,
                ATManager.PageTemplate.READER,
            )
        }
    }

    // ViewPager2 tags its child fragments with "f" followed by the item id
    private fun getFragmentForPosition(position: Int): Fragment? = childFragmentManager.findFragmentByTag("f" + adapter.getItemId(position))

    /**
     * Forwards only when a child exists for the current page and is resumed; with no pager nothing
     * happens.
     */
    override fun onTabDoubleTap() {
        vpEvdarix?.let { viewPager ->
            val fragment = getFragmentForPosition(viewPager.currentItem)

            if (fragment != null && fragment.isResumed) {
                (fragment as? OnTabDoubleTapListener)?.onTabDoubleTap()
            }
        }
    }

    /**
     * A non-null editionId deletes that edition before the message is shown; with a null activity
     * nothing is shown.
     */
    private fun displayErrorMessage(
        activity: Activity?,
        messageId: Int,
        editionId: String?,
    ) {
        activity?.let {
            if (editionId != null) {
                editionViewModel.deleteEdition(it, editionId)
            }

            // BaseActivity shows the snackbar itself; other activities get one anchored on the
            // content view's root.
            if (it is BaseActivity) {
                (it as BaseActivityInterface).displaySnackBar(messageId, Snackbar.LENGTH_LONG)
            } else {
                it.findViewById<View>(android.R.id.content)?.rootView?.let { v ->
                    Snackbar.make(v, messageId, Snackbar.LENGTH_LONG).show()
                }
            }
        }
    }
    /* #endregion */

    /* #region Companion */
    companion object {
        fun newInstance() = EvdarixFragment()
    }
    /* #endregion */

    /* #region Listener */
    interface OpenIssueListener {
        /**
         * The implementation in this class treats a null or empty issueId as a failure and shows
         * an error snackbar.
         */
        fun onOpen(
            issueId: String?,
            issueDate: String?,
            screen: NewspaperScreen,
        )

        fun onLogin()
    }
    /* #endregion */

    /* #region Enum */
    enum class NewspaperScreen {
        /**
         * Mapped in onOpen to the NEWSPAPER analytics chapter.
         */
        NEWSPAPERS,
        /**
         * Mapped in onOpen to the DOWNLOADED analytics chapter.
         */
        DOWNLOADED,
    }
    /* #endregion */
}
