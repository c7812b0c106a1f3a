/*
 * Shows a swipeable pager of rubrics, opened at the rubric passed to launch, with a toolbar whose
 * colours depend on whether the current rubric is a sub-home. onCreate builds the rubric list and
 * adapter, jumps to the opening rubric, then registers the page listener. From then on, each page
 * change updates currentAdapterPosition, restyles the toolbar and sends analytics tags. onResume
 * sends tags for the current page again.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.lanriria.analytics.ATManager
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.RubricPagerAdapter
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.managers.RubricManager

class RubricPagerActivity : MainBaseActivity() {
    private lateinit var ivRubricActionbarBack: ImageView
    private lateinit var ivRubricActionbarLogo: ImageView
    private lateinit var tbRubricActionbar: Toolbar
    private lateinit var vpRubricPagerActivity: ViewPager

    /**
     * Webview rubrics are dropped, so every position here, in the adapter and in the analytics
     * tags refers to this filtered list rather than the manager's full one.
     */
    private val rubricList : List<Rubric> by lazy {
        RubricManager.getRubricList().filter { !it.isWebview }
    }

    /**
     * This is the index into rubricList that sendTags reads, so it must always point at the page
     * being shown.
     */
    private var currentAdapterPosition = 0
    private var adapter : RubricPagerAdapter? = null

    private var openingRubric: Rubric? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rubric_pager)
        ivRubricActionbarBack = findViewById(R.id.ivRubricActionbarBack)!!
        ivRubricActionbarLogo = findViewById(R.id.ivRubricActionbarLogo)!!
        tbRubricActionbar = findViewById(R.id.tbRubricActionbar)!!
        vpRubricPagerActivity = findViewById(R.id.vpRubricPagerActivity)!!
        setSupportActionBar(tbRubricActionbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // A saved state takes priority over the intent, so a recreated activity reads the rubric
        // back from onSaveInstanceState.
        openingRubric = if (savedInstanceState != null) savedInstanceState.getParcelable(ARG_OPENING_RUBRIC) else (intent?.extras?.getParcelable(ARG_OPENING_RUBRIC) as Rubric?)
        setupAdapter()
        // If the opening rubric is absent from the filtered list (for example, a webview rubric),
        // getPositionInList gives -1 and the pager falls back to page 0.
        openingRubric?.let { rubric ->
            val index = rubric.getPositionInList(ArrayList(rubricList))
            currentAdapterPosition = if (index != -1) index else 0

            // The page listener is only added in setupViewPager afterwards, so this jump does not
            // reach onPageSelected. The first tags are therefore sent from onResume.
            vpRubricPagerActivity.setCurrentItem(currentAdapterPosition)
            setupActionBar(rubric.subHome)
        }
        setupViewPager()
    }

    override fun getLoadingLayout(): View? {
        // We don't want any loaders on this activity
        return null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // This stores the rubric the screen was opened with, not the page currently shown.
        outState.putParcelable(ARG_OPENING_RUBRIC, openingRubric)
        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()
        sendTags()
    }

    override fun onDestroy() {
        super.onDestroy()
        adapter?.clearRubrics()
    }

    private fun sendTags() {
        // The current rubric's slug is passed as both of the first two arguments.
        ATManager.sendPageTag(rubricList[currentAdapterPosition].slug, rubricList[currentAdapterPosition].slug, null, ATManager.PageTemplate.RUBRIC)
        BatchManager.sendTag(BatchManager.BatchTag.VISITED_CATEGORIES, rubricList[currentAdapterPosition].slug)
    }

    private fun setupViewPager() {
        // One page on each side of the current page is kept alive.
        vpRubricPagerActivity.offscreenPageLimit = OFFSCREEN_PAGE_LIMIT
        vpRubricPagerActivity.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(p0: Int) {
            }
            override fun onPageScrolled(p0: Int, p1: Float, p2: Int) {
            }
            override fun onPageSelected(position: Int) {
                adapter?.let { adapter ->
                    val isSubHome = adapter.isRubricAtPositionIsSubHome(position)
                    currentAdapterPosition = position
                    setupActionBar(isSubHome)
                    sendTags()
                }
            }
        })
    }

    private fun setupAdapter() {
        adapter = RubricPagerAdapter(supportFragmentManager)
        adapter!!.addRubrics(rubricList)
        vpRubricPagerActivity.adapter = adapter
    }

    private fun setupActionBar(isSubHome: Boolean) {
        if (isSubHome) {
            ivRubricActionbarBack.setImageResource(R.drawable.ic_arrow_back_subhome)
            ivRubricActionbarLogo.setImageResource(R.drawable.logo_white)
        } else {
            ivRubricActionbarBack.setImageResource(R.drawable.ic_arrow_back)
            ivRubricActionbarLogo.setImageResource(R.drawable.logo_red)
        }
        // The click listener is set again on every restyle and simply replaces the previous one.
        ivRubricActionbarBack.setOnClickListener { onBackPressed() }
    }

    companion object {
        private const val ARG_OPENING_RUBRIC = "openingRubric"
        private const val OFFSCREEN_PAGE_LIMIT = 1

        fun launch(context: Context, openingRubric: Rubric) {
            val intent = Intent(context, RubricPagerActivity::class.java)
            intent.putExtra(ARG_OPENING_RUBRIC, openingRubric)
            context.startActivity(intent)
        }
    }
}
