package com.dranelor.liberation.ads

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.activities.HomeActivity
import com.dranelor.liberation.adapters.ArticleAdapter
import com.dranelor.liberation.allViews
import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.fragments.ALaUneFragment
import com.dranelor.liberation.launchToHome
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.repository.HomeCacheRepository
import com.dranelor.liberation.sdk.melsadex.MelsadexLoader
import com.dranelor.liberation.sdk.outbrain.OutbrainFirebaseManager
import com.dranelor.liberation.sdk.smartads.SmartAdsUseCase
import com.dranelor.liberation.stopTestApp
import com.dranelor.liberation.viewmodels.HomeViewModel
import com.dranelor.liberation.waitFor
import com.outbrain.OBSDK.OutbrainService
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.java.KoinJavaComponent.getKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import tv.melsadex.sdk.android.AdFailedReason
import com.dranelor.liberation.adapters.ArticleAdapter.TypeViewHolder as ArticleRow

/** Home, opened with the launcher's intent; the Room home cache, which outlives a test's app, is cleared first. */
internal fun openHome(intent: Intent): HomeActivity {
    runBlocking { getKoin().get<HomeCacheRepository>().clearCache() }
    return Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
}

/** The blocks of Home's feed once built. */
internal fun homeBlocks(home: HomeActivity): List<Block> {
    val feed = waitFor { home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.firstOrNull { it is ALaUneFragment } }!!
    return waitFor { ViewModelProvider(feed)[HomeViewModel::class.java].articles.value?.takeIf { it.isNotEmpty() } }!!
}

/** Each ad slot of the feed: whether it is the self-promotion one, its section, and the articles before it in that section. */
internal fun adSlots(blocks: List<Block>): List<Triple<Boolean, Int, Int>> {
    var section = 0
    var articles = 0
    return blocks.mapNotNull { block ->
        if (block is Block.HeadingSection && block.verticalSectionType != VerticalSectionType.LIVE_NEWS && block.verticalSectionType != VerticalSectionType.FREE_ARTICLES) {
            section++; articles = 0
        }
        if (block is Block.ArticlePreviewView || block is Block.LiveView) articles++
        (block as? Block.GoogleAdsBlockView)?.let { Triple(it.typeViewHolder == TypeViewHolder.TYPE_ABO_BANNER, section, articles) }
    }
}

/** The row types of the budget article's list, opened by id once the app has launched. */
internal fun articleRows(from: Activity): List<Int> {
    ArticleActivity.launch(from, "ACJIPLRHBACGTRNUV2Z7P3WL74")
    val article = Robolectric.buildActivity(ArticleActivity::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity).setup().get()
    val adapter = waitFor {
        allViews(article.window.decorView).filterIsInstance<RecyclerView>()
            .firstNotNullOfOrNull { list -> (list.adapter as? ConcatAdapter)?.adapters?.firstOrNull { it is ArticleAdapter && it.itemCount > 0 } }
    }!!
    return (0 until adapter.itemCount).map { adapter.getItemViewType(it) }
}

@RunWith(RobolectricTestRunner::class)
class AdsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun aFreeUserWithConsentGetsAdSlotsInTheHomeFeedAndTheArticle() {
        // the app-open interstitial answers no fill and the launch goes on to Home
        val home = openHome(launchToHome())
        val settings = FirebaseRC.googleBannerListConfig
        assertEquals(settings.googleBannerPositionListForHome.values.map { Triple(it.type == "abo", it.section, it.afterArticle) }, adSlots(homeBlocks(home)))

        val rows = articleRows(home)
        val banner = rows.indexOf(ArticleRow.TYPE_GOOGLE_BANNER.id)
        assertEquals(settings.googleBannerPositionListForArticle.values.first().afterParagraph, rows.take(banner).count { it == ArticleRow.TYPE_TEXT.id })
    }

    @Test
    fun smartOutbrainAndInReadGlueRunsOnNoFill() {
        launchToHome()
        assertTrue(SmartAdsUseCase.isSmartAdsInitialized)
        // Outbrain registers only when its setting is on, which it is not here
        assertEquals(FirebaseRC.outbrainConfig.isOutbrainActivated, OutbrainFirebaseManager.isActivated)
        assertEquals(OutbrainFirebaseManager.isActivated, OutbrainService.getInstance().wasInitialized())

        var failed: AdFailedReason? = null
        MelsadexLoader().apply {
            createAdView(app)
            addViewLayout(FrameLayout(app))
            setListeners(object : MelsadexLoader.MelsadexListener {
                override fun onAdLoaded(adRatio: Float) {}
                override fun onAdFailedToLoad(adFailedReason: AdFailedReason) { failed = adFailedReason }
                override fun onAdDisplayed() {}
                override fun closeAd() {}
                override fun onError(message: String) {}
            })
            loadUrl("https://www.news-site.example/politique/")
        }
        assertTrue(waitFor { failed } != null)
    }
}

/** The premium rule, in a JVM of its own: the premium state is a static that the screens of other tests observe. */
@RunWith(RobolectricTestRunner::class)
class AdsForSubscriberTest {

    @After
    fun stopApp() = stopTestApp()

    @Test
    fun aSubscriberGetsNoAdSlotNoBannerAndNoSmartAds() {
        ProfileManager.setUserStatusPremium(true, true)
        // no app-open interstitial is asked for: the launch goes straight on to Home
        val home = openHome(launchToHome())
        assertTrue(adSlots(homeBlocks(home)).isEmpty())
        assertFalse(articleRows(home).contains(ArticleRow.TYPE_GOOGLE_BANNER.id))
        assertFalse(SmartAdsUseCase.isSmartAdsInitialized)
    }
}
