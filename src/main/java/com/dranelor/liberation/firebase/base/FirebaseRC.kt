/*
 * Provides one process-wide holder of remote configuration: a private FirebaseValueManager and a
 * fixed set of feature config objects, each built with a reference back to this holder rather than
 * to the manager. The initialize and refresh calls pass unchanged to that single manager.
 * FirebaseRCInterface exposes the manager, ten of the configs and refresh; the other configs and
 * initialize are reachable only through the object itself.
 */
package com.dranelor.liberation.firebase.base

import android.app.Activity
import android.content.Context

import com.dranelor.liberation.firebase.features.ATConfig
import com.dranelor.liberation.firebase.features.AccountConfig
import com.dranelor.liberation.firebase.features.AdjustConfig
import com.dranelor.liberation.firebase.features.ApiConfig
import com.dranelor.liberation.firebase.features.AudioConfig
import com.dranelor.liberation.firebase.features.BannerConfig
import com.dranelor.liberation.firebase.features.BaseApiContentConfig
import com.dranelor.liberation.firebase.features.BaseApiGiftArticleConfig
import com.dranelor.liberation.firebase.features.BatchConfig
import com.dranelor.liberation.firebase.features.CheckNewsConfig
import com.dranelor.liberation.firebase.features.EmbedsConfig
import com.dranelor.liberation.firebase.features.GiftArticleConfig
import com.dranelor.liberation.firebase.features.GoogleAdsConfig
import com.dranelor.liberation.firebase.features.GoogleBannerListConfig
import com.dranelor.liberation.firebase.features.GracePeriodConfig
import com.dranelor.liberation.firebase.features.HomeSectionsConfig
import com.dranelor.liberation.firebase.features.InAppConfig
import com.dranelor.liberation.firebase.features.InAppReviewConfig
import com.dranelor.liberation.firebase.features.InfeedSmartPaveConfig
import com.dranelor.liberation.firebase.features.MelsadexConfig
import com.dranelor.liberation.firebase.features.NetworkConfig
import com.dranelor.liberation.firebase.features.NewsFeedConfig
import com.dranelor.liberation.firebase.features.NewsFolderConfig
import com.dranelor.liberation.firebase.features.NewslettersListConfig
import com.dranelor.liberation.firebase.features.OutbrainConfig
import com.dranelor.liberation.firebase.features.PaywallConfig
import com.dranelor.liberation.firebase.features.PdfApiConfig
import com.dranelor.liberation.firebase.features.RubricListConfig
import com.dranelor.liberation.firebase.features.SearchConfig
import com.dranelor.liberation.firebase.features.SimultaneousConnexionConfig
import com.dranelor.liberation.firebase.features.SmartAdsConfig
import com.dranelor.liberation.firebase.features.SubscriptionBlockConfig
import com.dranelor.liberation.firebase.features.WordOfTheDayConfig

/**
 * As a Kotlin object, this is created once on first access, and its properties are initialized top
 * to bottom. A config constructor that reads a later-declared FirebaseRC property through the
 * passed this would therefore find it still unassigned.
 */
object FirebaseRC : FirebaseRCInterface {

    /**
     * This must stay declared before the configs. The configs receive this during initialization,
     * and firebaseValueManager returns this field, so it would still be null for any constructor
     * that runs before it is assigned.
     */
    private val valueManager = FirebaseValueManager()
    /**
     * Hands out the private instance typed only as FirebaseValueManagerInterface, so outside
     * callers can use only that interface's members.
     */
    override val firebaseValueManager: FirebaseValueManagerInterface get() = valueManager

    /**
     * Overrides narrow the interface property types to concrete classes. Code using FirebaseRC
     * directly sees the concrete members, while code holding FirebaseRCInterface sees only the
     * interface ones.
     */
    override val apiConfig: ApiConfig = ApiConfig(this)
    override val pdfConfig: PdfApiConfig = PdfApiConfig(this)
    override val rubricListConfig: RubricListConfig = RubricListConfig(this)
    /**
     * Properties without override are not part of FirebaseRCInterface and are reachable only
     * through FirebaseRC.
     */
    val giftArticleConfig: GiftArticleConfig = GiftArticleConfig(this)
    val simultaneousConnexionConfig: SimultaneousConnexionConfig =
        SimultaneousConnexionConfig(this)
    val audioConfig: AudioConfig = AudioConfig(this)
    val batchConfig: BatchConfig = BatchConfig(this)
    val atConfig: ATConfig = ATConfig(this)
    val adjustConfig: AdjustConfig = AdjustConfig(this)
    val googleAdsConfig: GoogleAdsConfig = GoogleAdsConfig(this)
    override val googleBannerListConfig: GoogleBannerListConfig =
        GoogleBannerListConfig(this)
    val embedsConfig: EmbedsConfig = EmbedsConfig(this)
    val subscriptionBlockConfig: SubscriptionBlockConfig = SubscriptionBlockConfig(this)
    override val newsFeedConfig: NewsFeedConfig = NewsFeedConfig(this)
    val searchConfig: SearchConfig = SearchConfig(this)
    val networkConfig: NetworkConfig = NetworkConfig(this)
    val checkNewsConfig: CheckNewsConfig = CheckNewsConfig(this)
    val newslettersListConfig: NewslettersListConfig = NewslettersListConfig(this)
    val accountConfig: AccountConfig = AccountConfig(this)
    val inAppConfig: InAppConfig = InAppConfig(this)
    override val outbrainConfig: OutbrainConfig = OutbrainConfig(this)
    val bannerConfig: BannerConfig = BannerConfig(this)
    override val homeSectionsConfig: HomeSectionsConfig = HomeSectionsConfig(this)
    override val gracePeriodConfig: GracePeriodConfig = GracePeriodConfig(this)
    override val baseApiContentConfig: BaseApiContentConfig = BaseApiContentConfig(this)
    override val baseApiGiftArticleConfig: BaseApiGiftArticleConfig =
        BaseApiGiftArticleConfig(this)
    val inAppReviewConfig: InAppReviewConfig = InAppReviewConfig(this)
    val paywallConfig: PaywallConfig = PaywallConfig(this)
    val smartAdsConfig: SmartAdsConfig = SmartAdsConfig(this)
    val melsadexConfig: MelsadexConfig = MelsadexConfig(this)
    val infeedSmartPaveListConfig: InfeedSmartPaveConfig = InfeedSmartPaveConfig(this)
    val newsFolderConfig: NewsFolderConfig = NewsFolderConfig(this)
    val wordOfTheDayConfig: WordOfTheDayConfig = WordOfTheDayConfig(this)

    /**
     * This is not declared on the interface, so it must be called on FirebaseRC itself. The
     * context and onDefaultsSet, a no-op by default, are forwarded unchanged.
     */
    fun initialize(context: Context, onDefaultsSet: () -> Unit = {}) {
        valueManager.initialize(context, onDefaultsSet)
    }

    /**
     * Forwards unchanged; FirebaseRC itself does not check that initialize ran first.
     */
    override fun refresh(activity: Activity, simpleInterface: FirebaseConfigCallback) {
        valueManager.refresh(activity, simpleInterface)
    }
}
