/*
 * Shows a fixed check-news notice screen whose floating button hands off to
 * CheckNewsQuestionFlowActivity and closes this screen. onCreate inflates the layout, binds the
 * views, shows the back arrow and sets the header. The header shows the ask group, hides the
 * notice group and leaves the favorite button invisible. A page tag is sent on every resume.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView

import androidx.constraintlayout.widget.Group

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.views.favorite.FavoriteButtonView

class CheckNewsNoticeActivity : BaseActivity() {

    /**
     * Fixed answers to BaseActivity's flags: false for ads and batch messages, true for the
     * check-news flag.
     */
    override fun isAdsAuthorized() = false
    override fun isBatchMessagesAuthorized() = false
    override fun isCheckNewsActivity() = true

    private lateinit var btnFav : FavoriteButtonView
    private lateinit var fabChecknewsAsk : FloatingActionButton

    private lateinit var groupChecknewsHeaderAsk : Group
    private lateinit var groupChecknewsHeaderNotice : Group

    private lateinit var ivBackChecknews : ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_check_news_notice)

        // The lookups run after setContentView so the views exist, and !! throws at startup if the
        // layout lacks one of these ids.
        btnFav = findViewById(R.id.btn_fav)!!
        fabChecknewsAsk = findViewById(R.id.fab_checknews_ask)!!
        groupChecknewsHeaderAsk = findViewById(R.id.group_checknews_header_ask)!!
        groupChecknewsHeaderNotice = findViewById(R.id.group_checknews_header_notice)!!
        ivBackChecknews = findViewById(R.id.iv_back_checknews)!!

        bindBackButton()
        initHeader()

        // finish() runs after the launch, so going back from the question flow skips this notice.
        fabChecknewsAsk.setOnClickListener {
            CheckNewsQuestionFlowActivity.launch(this)
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Sent from onResume rather than onCreate, so the tag goes out again each time the screen
        // returns to the foreground.
        ATManager.sendPageTag(
            ATManager.PageName.MANUAL.value,
            ATManager.Chapter1.CHECK_NEWS.value,
            null,
            ATManager.PageTemplate.OTHER
        )
    }

    private fun bindBackButton() {
        ivBackChecknews.setVisible()
        ivBackChecknews.setOnClickListener { onBackPressed() }
    }

    /**
     * Gone removes the notice group from the layout, while invisible keeps the favorite button's
     * space so the header does not shift.
     */
    private fun initHeader() {
        groupChecknewsHeaderAsk.setVisible()
        groupChecknewsHeaderNotice.setGone()
        btnFav.setInvisible()
    }

    companion object {

        /**
         * The intent carries no extras, since the screen needs no input.
         */
        fun launch(context: Context) {

            val intent = Intent(context, CheckNewsNoticeActivity::class.java)
            context.startActivity(intent)
        }
    }

}
