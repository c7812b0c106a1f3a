/*
 * Shows one settings screen chosen by a MenuScreen name. launch puts the name in the intent, and
 * onCreate turns it back into an enum. initUI then sets the title and mounts the matching fragment
 * into flMenuConfFragment. The name is saved again on state save, so a recreated activity rebuilds
 * the same screen, and a missing or unknown name closes the activity.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.dranelor.liberation.R
import com.dranelor.liberation.fragments.menu.DisplayConfFragment
import com.dranelor.liberation.fragments.menu.MyAccountConfFragment
import com.dranelor.liberation.fragments.menu.NotificationConfFragment
import com.dranelor.liberation.fragments.menu.TextSizeConfFragment

class MenuScreensActivity : MainBaseActivity() {

    private lateinit var lytProgressBar: FrameLayout
    private lateinit var tvMenuConfTitle: TextView
    private lateinit var ivMenuConfActionbarBack: ImageView

    /**
     * Set only in onCreate; initUI and onSaveInstanceState both read it afterwards.
     */
    private lateinit var screen: MenuScreen

    override fun getLoadingLayout(): View? = lytProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_menu_screens)
        ivMenuConfActionbarBack = findViewById(R.id.ivMenuConfActionbarBack)!!
        lytProgressBar = findViewById(R.id.lytProgressBar)!!
        tvMenuConfTitle = findViewById(R.id.tvMenuConfTitle)!!
        // Saved state wins over the intent extra. With neither, valueOf gets an empty string and
        // throws, so the activity finishes before initUI and no title or fragment is set.
        screen = try {
            MenuScreen.valueOf(
                savedInstanceState?.getString(SCREEN_TO_SHOW) ?: intent?.extras?.getString(
                    SCREEN_TO_SHOW
                ) ?: ""
            )
        } catch (e: IllegalArgumentException) {
            finish()
            return
        }
        initUI()
        observeUserProfile()
    }

    private fun initUI() {
        ivMenuConfActionbarBack.setOnClickListener { onBackPressed() }
        // For example, a name of "DISPLAY_CONF" sets the display title and builds a
        // DisplayConfFragment.
        val fragment = when (screen) {
            MenuScreen.NOTIFICATION_CONF -> {
                tvMenuConfTitle.text = getString(R.string.notification)
                NotificationConfFragment.newInstance()
            }
            MenuScreen.TEXT_SIZE_CONF -> {
                tvMenuConfTitle.text = getString(R.string.text_size)
                TextSizeConfFragment.newInstance()
            }
            MenuScreen.DISPLAY_CONF -> {
                tvMenuConfTitle.text = getString(R.string.display)
                DisplayConfFragment.newInstance()
            }
            MenuScreen.ACCOUNT_CONF -> {
                tvMenuConfTitle.text = getString(R.string.my_account)
                MyAccountConfFragment.newInstance()
            }
        }
        // After recreation the fragment manager already holds the restored fragment, so the
        // freshly built one is dropped instead of stacking a second copy.
        if (supportFragmentManager.findFragmentById(R.id.flMenuConfFragment) == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.flMenuConfFragment, fragment)
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the same key as the intent extra, so onCreate reads either source the same
        // way.
        outState.putString(SCREEN_TO_SHOW, screen.name)
    }


    override fun isAdsAuthorized(): Boolean = false

    override fun isBatchMessagesAuthorized(): Boolean = false

    companion object {
        private const val SCREEN_TO_SHOW = "sts"

        fun launch(context: Context, menuScreen: MenuScreen) {
            context.startActivity(Intent(context, MenuScreensActivity::class.java).apply {
                putExtra(SCREEN_TO_SHOW, menuScreen.name)
            })
        }
    }
}
