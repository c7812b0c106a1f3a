/*
 * Hosts the app's five bottom-navigation tabs as fragments stacked in one container, switching
 * between them by hiding and showing rather than replacing. A menu selection goes through
 * mOnNavigationItemSelectedListener to displayFragment, which finds or creates the tab's fragment
 * by tag in initFragmentIfNeeded and then hides the old tab and shows the new one in updateScreen
 * and hideShowFragment. The shared state is fActive and position: position is saved and restored
 * across recreation, and it drives the ad, batch-message and back-press rules. External launches
 * pass ARG_POSITION, which onNewIntent maps to a tab selection. The activity also attaches the
 * shared player, the Compose mini player and a playlist listener, and detaches that listener in
 * onDestroy.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.auth0.android.provider.WebAuthProvider
import com.google.android.material.badge.BadgeDrawable
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.lanriria.analytics.AdjustManager
import com.dranelor.liberation.R
import com.dranelor.liberation.compose.MiniPlayerCompose
import com.dranelor.liberation.fragments.HomeViewPagerFragment
import com.dranelor.liberation.fragments.LiveFragment
import com.dranelor.liberation.fragments.MenuFragment
import com.dranelor.liberation.fragments.EvdarixFragment
import com.dranelor.liberation.fragments.MyLibeFragment
import com.dranelor.liberation.interfaces.OnTabDoubleTapListener
import com.dranelor.liberation.managers.NavigationStateManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.sdk.SDKManager
import com.dranelor.liberation.tools.android.NotificationUtils
import com.dranelor.liberation.viewmodels.HomeRedirectionViewModel
import com.dranelor.liberation.viewmodels.PlayerStateManager
import org.koin.android.ext.android.inject
import androidx.activity.viewModels

class HomeActivity : MainBaseActivity(), HomeActivityInterface {

    companion object {

        /**
         * Public flag, set true in onCreate and false in onDestroy, so code outside can tell
         * whether a HomeActivity instance is alive.
         */
        var isHomeActivityCreated = false

        /**
         * One key serves both the intent extra set by the launch helpers and the saved-state
         * bundle entry written in onSaveInstanceState.
         */
        private const val ARG_POSITION = "arg_position"
        private const val EXTRA_TARGET = "EXTRA_TARGET"
        private const val TARGET_NOTIFICATIONS = "TARGET_NOTIFICATIONS"
        private const val TAG_F_HOME = "f_home"
        private const val TAG_F_3 = "f_3"
        private const val TAG_F_LIVE = "f_live"
        private const val TAG_F_PAPER = "f_paper"
        private const val TAG_F_5 = "f_5"
        /**
         * Tab positions stored in position. Each maps to one menu item id, in onCreate and
         * goToSelectedTab, and to one fragment tag.
         */
        private const val NAV_F3 = 3
        private const val NAV_F5 = 5
        private const val NAV_HOME = 0
        private const val NAV_LIVE = 1
        private const val NAV_PAPER = 2
        fun launch(context: Context) = context.startActivity(Intent(context, HomeActivity::class.java))
        /**
         * For example, this puts 2 under ARG_POSITION, which onNewIntent turns into
         * onNewsPaperClick. That sets the catalog flag before the paper tab is selected.
         */
        fun launchAtNewspaperPosition(context: Context) = context.startActivity(Intent(context, HomeActivity::class.java).putExtra(ARG_POSITION, NAV_PAPER))
        fun launchOnLiveView(context: Context) = context.startActivity(Intent(context, HomeActivity::class.java).putExtra(ARG_POSITION, NAV_LIVE))
        fun launchOnMyLibe(context: Context) = context.startActivity(Intent(context, HomeActivity::class.java).putExtra(ARG_POSITION, NAV_F3))
    }

    // The activity's own instance, the one EvdarixFragment reads the catalog flag from.
    private val redirectionViewModel by viewModels<HomeRedirectionViewModel>()
    /**
     * The current tab. It is changed only in updateScreen and read by onSaveInstanceState,
     * isAdsAuthorized, isBatchMessagesAuthorized and onBackPressed.
     */
    private var position = NAV_HOME

    /**
     * The fragment currently shown. It is null until the first updateScreen, which makes
     * hideShowFragment show the target without hiding anything.
     */
    private var fActive: Fragment? = null

    /**
     * Kept so that the next onResume or onDestroy can remove this listener from the shared player
     * before it is replaced.
     */
    private var playlistListener: Player.Listener? = null

    private val requestPermissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) { isGranted: Boolean ->
            // You can handle the result here if needed
        }

    fun showNotificationPermissionDialog() {
        // The POST_NOTIFICATIONS runtime permission exists only from API 33, so older devices
        // request nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissionLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    // Hide/Show fragments system
    private fun hideShowFragment(hide: Fragment?, show: Fragment?){
        // There are three cases: a first display, a switch to another tab, or a re-selection of
        // the tab already shown.
        if(show != null){
            if (fActive == null)
            {
                supportFragmentManager.beginTransaction().show(show).commitAllowingStateLoss()
            }
            else if (fActive != show){
                if (hide != null){
                    supportFragmentManager.beginTransaction().hide(hide).show(show).commitAllowingStateLoss()
                    // Entering the paper tab reports an analytics event through AdjustManager.
                    if (show is EvdarixFragment) {
                        AdjustManager.trackEvent("uuh6km")
                    }
                }

            }else {
                // Re-selecting home calls goALaUneFragment and asks for the notification
                // permission. The other four tab classes are cast to OnTabDoubleTapListener, which
                // assumes each of them implements it.
                if ((show is HomeViewPagerFragment)){
                    show.goALaUneFragment()
                    showNotificationPermissionDialog()
                }
                else if((show is EvdarixFragment || show is MyLibeFragment || show is LiveFragment || show is MenuFragment)){
                    (show as OnTabDoubleTapListener).onTabDoubleTap()
                }
            }
        }
    }

    private fun updateScreen(fragment: Fragment, pos: Int) {
        // initFragmentIfNeeded adds fragments with commit(), which is asynchronous. Flushing it
        // here makes the new fragment attached before it is shown or hidden.
        supportFragmentManager.executePendingTransactions()
        hideShowFragment(fActive, fragment)
        // Updated after the transaction, so hideShowFragment compares the target against the
        // previous tab.
        fActive = fragment
        position = pos
    }

    /**
     * Returns the fragment under tag, or creates it and adds it hidden so that hideShowFragment
     * alone decides what is visible. The position picks the class, and any unknown position gives
     * HomeViewPagerFragment.
     */
    private fun initFragmentIfNeeded(tag: String, pos: Int): Fragment{
        var fragment = supportFragmentManager.findFragmentByTag(tag)
        if (fragment == null)
        {
            when (pos) {
                NAV_LIVE ->{
                    fragment = LiveFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, fragment, tag)
                        .hide(fragment)
                        .commit()
                }
                NAV_PAPER ->{
                    fragment = EvdarixFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, fragment, tag)
                        .hide(fragment)
                        .commit()
                }
                NAV_F3 -> {
                    fragment = MyLibeFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, fragment, tag)
                        .hide(fragment)
                        .commit()
                }
                NAV_F5 -> {
                    fragment = MenuFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, fragment, tag)
                        .hide(fragment)
                        .commit()
                }
                else ->{
                    fragment = HomeViewPagerFragment.newInstance()
                    supportFragmentManager.beginTransaction()
                        .add(R.id.fragment_container, fragment, tag)
                        .hide(fragment)
                        .commit()
                }
            }

        }else if (pos == NAV_PAPER) // The newspaper fragment is always recreated
        {
            // Because a new instance is always returned for paper, hideShowFragment never sees it
            // as equal to fActive, so re-tapping paper takes the switch branch.
            val oldFragment: Fragment = fragment
            fragment = EvdarixFragment.newInstance()
            supportFragmentManager.beginTransaction()
                .remove(oldFragment)
                .add(R.id.fragment_container, fragment, tag)
                .hide(fragment)
                .commit()
        }
        return fragment
    }

    //Call function to init fragment & display it on screen
    private fun displayFragment(tag: String, pos: Int){
        // The single entry point used by the menu listener and by the saved-state restore in
        // onCreate.
        updateScreen(initFragmentIfNeeded(tag, pos), pos)
    }

    // --------------------------
    // UI
    // --------------------------

    private lateinit var navigation: BottomNavigationView
    private lateinit var lytProgressBar: FrameLayout
    private lateinit var container: ConstraintLayout
    private lateinit var composeView: ComposeView

    // --------------------------
    // Callbacks
    // --------------------------

    /**
     * Handle navigation when the user select a menu item.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            // Home is the only branch that does not request the notification permission on
            // selection; it requests it only on a re-tap, in hideShowFragment.
            R.id.navigation_home -> {
                displayFragment(TAG_F_HOME, NAV_HOME)
                true
            }
            R.id.navigation_notifications -> {
                showNotificationPermissionDialog()
                displayFragment(TAG_F_LIVE, NAV_LIVE)
                // Selecting the live tab clears the badge set by addBadge.
                navigation.removeBadge(R.id.navigation_notifications)
                true
            }
            R.id.navigation_5 ->{
                showNotificationPermissionDialog()
                displayFragment(TAG_F_5, NAV_F5)
                true
            }
            R.id.navigation_3 -> {
                showNotificationPermissionDialog()
                displayFragment(TAG_F_3, NAV_F3)
                true
            }
            R.id.navigation_paper -> {
                showNotificationPermissionDialog()
                displayFragment(TAG_F_PAPER, NAV_PAPER)
                true
            }
            else -> false
        }
    }

    // --------------------------
    // Life-cycle
    // --------------------------

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // WebAuthProvider.resume consumes intents that carry a web-login result. When it returns
        // true, the intent is not read for tab extras.
        if (WebAuthProvider.resume(intent)) {
            return
        }
        if (intent?.extras != null) {
            // position is updated by the tab selection. Values other than NAV_LIVE, NAV_PAPER and
            // NAV_F3, including NAV_HOME, change no tab.
            when (intent.extras?.getInt(ARG_POSITION, NAV_HOME)) {
                NAV_LIVE -> onLiveClick()
                NAV_PAPER -> onNewsPaperClick()
                NAV_F3 -> goToSelectedTab(NAV_F3)
            }

        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reuses the player held by PlayerStateManager when there is one. A new ExoPlayer is built
        // only when none exists.
        val player = PlayerStateManager.player.value
            ?: ExoPlayer.Builder(this).build()

        playerViewModel.setPlayer(player)

        playerViewModel.resetOverlayOpenedFlag()

        isHomeActivityCreated = true
        setContentView(R.layout.activity_home)
        // The !! makes a missing view id in activity_home fail immediately at startup.
        composeView = findViewById(R.id.composeView)!!
        container = findViewById(R.id.container)!!
        lytProgressBar = findViewById(R.id.lytProgressBar)!!
        navigation = findViewById<BottomNavigationView>(R.id.nav_view)!!

        // ARG_POSITION is read here from saved state. Intent extras are handled in onNewIntent,
        // which a fresh start calls too (below).
        if(savedInstanceState != null){
            position = savedInstanceState.getInt(ARG_POSITION,  NAV_HOME)
            // Only the paper tab is rebuilt here, because initFragmentIfNeeded always recreates
            // it. The other tabs come back from the fragment manager under their tags and are
            // shown by goToSelectedTab below.
            if (position == NAV_PAPER) {
                displayFragment(TAG_F_PAPER, position)
            }
        }else{
            position = NAV_HOME
            val f = HomeViewPagerFragment.newInstance()
            val transaction = supportFragmentManager.beginTransaction()
            // commitNow makes the home fragment findable under TAG_F_HOME at once, before the
            // listener's displayFragment looks it up. It is added unhidden, so it is visible
            // immediately.
            transaction.add(R.id.fragment_container, f, TAG_F_HOME).commitNow()
        }

        // For example, a restored position of 2 maps to navigation_paper. An unknown value falls
        // back to home.
        val id = when (position) {
            NAV_LIVE -> R.id.navigation_notifications
            NAV_PAPER -> R.id.navigation_paper
            NAV_F3 -> R.id.navigation_3
            NAV_F5 -> R.id.navigation_5
            else -> R.id.navigation_home
        }

        // This runs before the listener is attached, so it only checks the menu item and triggers
        // no fragment change.
        navigation.selectedItemId = id
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The listener is attached only after the selection above, so this second selection is
        // the one that reaches mOnNavigationItemSelectedListener and runs displayFragment for the
        // restored or home position. On a fresh start fActive is still null, so this only shows
        // the home fragment added above.
        goToSelectedTab(position)
        // A fresh start from launchOnLiveView, launchAtNewspaperPosition or launchOnMyLibe selects its tab.
        if (savedInstanceState == null && intent.hasExtra(ARG_POSITION)) onNewIntent(intent)
        // Runs once per onCreate, including recreations.
        trackEvent()

        observeUserProfile()

        // When premium status becomes true for a connected user and the flag allows it, the
        // post-subscription screen opens. Clearing the flag stops later emissions from opening it
        // again.
        val statusLive = ProfileManager.observeStatusIsPremium()
        statusLive.observe(this) {status ->
            if(status){
                if (ProfileManager.isConnected && ProfileManager.canOpenConnexionSubscribeScreen) {
                    AfterSubscribeConnexionActivity.launch(this)
                    ProfileManager.canOpenConnexionSubscribeScreen = false
                }
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes position so that onCreate can reselect the same tab after recreation.
        outState.putInt(ARG_POSITION, position)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        SDKManager.displayBatchMessageIfAvailable(this)

        val liveIsVisibleState = playerViewModel.isVisible()
        // When visible, the mini player content is set again each time true is emitted; otherwise
        // the view is GONE and takes no layout space.
        liveIsVisibleState.observe(this) { isVisible ->
            if(isVisible){
                composeView.visibility = View.VISIBLE
                composeView.setContent {
                    MiniPlayerCompose(
                        context = this,
                        playerViewModel = playerViewModel
                    )
                }

            }else {
                composeView.visibility = View.GONE
            }

        }

        // When addPlaylistListener returns null, the previously attached listener is left in
        // place. Otherwise the old listener is removed before the new one is added, so at most one
        // of them is on the player.
        val listener = playerViewModel.addPlaylistListener(articleViewModel, this)
        if (listener != null) {
            val exoPlayer = PlayerStateManager.player.value
            playlistListener?.let { exoPlayer?.removeListener(it) }
            exoPlayer?.addListener(listener)
            playlistListener = listener
        }

    }

    override fun isAdsAuthorized(): Boolean {
        // Ads and batch messages are off while the MenuFragment tab (NAV_F5) is current.
        return position != NAV_F5
    }

    override fun isBatchMessagesAuthorized(): Boolean {
        return position != NAV_F5
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player lives in PlayerStateManager beyond this activity, so the listener is detached
        // here and the static flag is reset.
        playlistListener?.let { PlayerStateManager.player.value?.removeListener(it) }
        playlistListener = null
        isHomeActivityCreated = false
    }

    /**
     * Select a tab.
     * @param position the tab to select.
     */
    private fun goToSelectedTab(position: Int) {
        // Once the listener is attached, setting selectedItemId goes through
        // mOnNavigationItemSelectedListener and so runs displayFragment for that tab. onNewIntent
        // and the interface click methods rely on this.
        val id = when (position) {
            NAV_LIVE -> R.id.navigation_notifications
            NAV_PAPER -> R.id.navigation_paper
            NAV_F3 -> R.id.navigation_3
            NAV_F5 -> R.id.navigation_5
            else -> R.id.navigation_home
        }
        navigation.selectedItemId = id
    }

    private fun trackEvent() {
        val notificationUtils = NotificationUtils()
        // The event is reported only when notifications are enabled for the app.
        val isActive = notificationUtils.isNotificationsEnabled(this)
        if(isActive)
            AdjustManager.trackEvent("dyj70z")
    }

    // --------------------------
    // HomeActivityInterface
    // --------------------------

    override fun getAnchorViewForSnackBar(): View = navigation

    override fun onBackPressed() {
        // On home, back is first offered to HomeViewPagerFragment, and the default handling runs
        // only when that call returns false. If fActive is not a HomeViewPagerFragment, back does
        // nothing there.
        if (position == NAV_HOME) {
            val homeFragment = fActive as? HomeViewPagerFragment
            if (homeFragment != null && !homeFragment.onBackPressed()) {
                super.onBackPressed()
            }
        }else {
            super.onBackPressed()
        }
    }

    fun getRootLayout(): ViewGroup = container

    override fun getLoadingLayout(): View = lytProgressBar

    override fun onLiveClick() {
        goToSelectedTab(NAV_LIVE)
    }

    override fun onNewsPaperClick() {
        // The flag is set before the tab selection that creates a fresh EvdarixFragment, so the
        // new instance can read it.
        redirectionViewModel.shouldGoToCatalog = true
        NavigationStateManager.updateIsFromPdfViewHolder(true)
        goToSelectedTab(NAV_PAPER)
    }

    override fun addBadge() {
        // The badge goes on the live tab item, and selecting that tab removes it.
        val badge: BadgeDrawable = navigation.getOrCreateBadge(R.id.navigation_notifications)
        badge.backgroundColor = getColor(R.color.purple_500)
        badge.isVisible = true
    }
}
