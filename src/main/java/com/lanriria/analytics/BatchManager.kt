/*
 * Wraps the Batch SDK behind one singleton that gates every call on a status derived from Firebase
 * remote config and a one-time init flag. The app calls initializeBatch once with the Application,
 * then updateBatch from activities to opt in, start the session, and push or wipe user data
 * according to consent for the Batch vendor. Events, tags and attributes map the nested enums to
 * Batch key strings and drop silently while the status is DISABLED. Do-not-disturb is shared state
 * driven from several places: init, remote-config refresh and the PopupsManager observer. The
 * message lifecycle listener keeps isBatchMessageShown in sync.
 */
package com.lanriria.analytics

import android.app.Activity
import android.app.Application
import android.content.Context
import com.batch.android.Batch
import com.batch.android.BatchActivityLifecycleHelper
import com.batch.android.Config
import com.dranelor.liberation.R
import com.dranelor.liberation.common.BaseProfileManager
import com.dranelor.liberation.common.BatchManagerInterface
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.firebase.base.FirebaseRC
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object BatchManager : BatchManagerInterface, KoinComponent {

    private const val ATTRIBUTE_FIRSTNAME = "prenom"
    private const val ATTRIBUTE_IS_SUBSCRIBED = "is_subscribed"
    private const val ARTICLE_CATEGORY = "ARTICLE_CATEGORY"

    private const val BATCH_VENDOR_ID = "5ec4619b02c9f05f0618f076"

    /**
     * Set true between onBatchMessageShown and onBatchMessageClosed, so other code can check
     * whether a Batch message is on screen.
     */
    var isBatchMessageShown : Boolean = false
    private val batchLifeCycleListener = object : Batch.Messaging.LifecycleListener{
        override fun onBatchMessageShown(messageIdentifier: String) {
            isBatchMessageShown = true
        }

        override fun onBatchMessageClosed(messageIdentifier: String) {
            isBatchMessageShown = false
        }
    }

    private val consentManager: ConsentManagerInterface by inject()
    private val profileManager: BaseProfileManager by inject()

    /**
     * Runs when the object is first touched, so the observer is registered for the rest of the
     * process; null emissions are ignored and a repeated value makes no SDK call, because
     * setDoNotDisturbEnabled compares first.
     */
    init {
        PopupsManager.batchDisabled.observeForever {
            it?.let { batchDisabled -> setDoNotDisturbEnabled(batchDisabled) }
        }
    }

    /**
     * Remote config wins over init: with isBatchActivated false the status is DISABLED even after
     * initializeBatch ran. Otherwise it is RUN once initialized, else ENABLED.
     */
    private val batchStatus: BatchSdkStatus
        get() = when {
            !FirebaseRC.batchConfig.isBatchActivated -> BatchSdkStatus.DISABLED
            isBatchInitialized.get() -> BatchSdkStatus.RUN
            else -> BatchSdkStatus.ENABLED
        }

    private var isBatchInitialized = AtomicBoolean(false)
    // Kept so that the same instance can be unregistered later
    private val batchActivityLifecycleHelper = BatchActivityLifecycleHelper()
    /**
     * compareAndSet makes only the first call configure the SDK and register the lifecycle helper;
     * later or concurrent calls do nothing.
     */
    fun initializeBatch(app: Application) {
        if (isBatchInitialized.compareAndSet(false, true)) {

            Batch.setConfig(Config("YOUR_BATCH_API_KEY"))
            app.registerActivityLifecycleCallbacks(batchActivityLifecycleHelper)

            // Starts with in-app messages held back; they stay held until something calls
            // setDoNotDisturbEnabled(false).
            Batch.Messaging.setDoNotDisturbEnabled(true)

            Batch.Push.setSmallIconResourceId(R.drawable.icon_notification)

            Batch.Messaging.setLifecycleListener(batchLifeCycleListener)

        }
    }

    /**
     * Each call repeats opt-in and onStart, then re-evaluates consent. Withdrawn consent thus
     * clears the identifier and attributes on the next activity start.
     */
    fun updateBatch(activity: Activity) {
        if (batchStatus == BatchSdkStatus.DISABLED)
            return

        Batch.optIn(activity.applicationContext)
        Batch.onStart(activity)

        if (consentManager.isGivenConsentForVendor(BATCH_VENDOR_ID))
            setUserPersonalData()
        else
            clearUserPersonalData()
    }

    /**
     * Reads the SDK's current flag so that a redundant value causes no SDK call.
     */
    fun setDoNotDisturbEnabled(isEnabled : Boolean) {
        if (Batch.Messaging.isDoNotDisturbEnabled() != isEnabled) {
            Batch.Messaging.setDoNotDisturbEnabled(isEnabled)
        }
    }

    /**
     * popPendingMessage removes the message from Batch's queue, so it is shown at most once here.
     * With no pending message nothing happens.
     */
    fun showPendingMessage(context: Context) {
        if (batchStatus == BatchSdkStatus.RUN && isBatchInAppMessageActivated()) {

            val message = Batch.Messaging.popPendingMessage()

            if (message != null)
                Batch.Messaging.show(context, message)
        }
    }

    /**
     * When the status is DISABLED, Batch stops receiving activity callbacks and messages are
     * blocked. When it is enabled but in-app messaging is off, only messages are blocked. Neither
     * branch ever turns do-not-disturb back off.
     */
    fun afterFirebaseRemoteConfigRefreshed(app : Application){
        if (batchStatus == BatchSdkStatus.DISABLED) {
            app.unregisterActivityLifecycleCallbacks(batchActivityLifecycleHelper)
            Batch.Messaging.setDoNotDisturbEnabled(true)
        } else if (!isBatchInAppMessageActivated())
            Batch.Messaging.setDoNotDisturbEnabled(true)
    }

    private fun isBatchInAppMessageActivated() = FirebaseRC.batchConfig.isBatchInAppMessageActivated

    /**
     * Example: sendEvent(VISITED_SCREENS, rubric = "sport") tracks the ARTICLE_CATEGORY constant
     * with "sport", and "visited_screens" is not sent. sendEvent(SAVED_ARTICLE) with no arguments
     * tracks "saved_article" with no label.
     */
    fun sendEvent(event: BatchEvent, param: String? = null, rubric : String? = null) {
        if (batchStatus == BatchSdkStatus.DISABLED)
            return
        val eventLogged = when (event) {
            BatchEvent.READ_ARTICLE_FORMAT -> "read_article_format"
            BatchEvent.VISITED_SUBSCRIPTION_PAGE -> "visited_subscription_page"
            BatchEvent.CLICKED_SUBSCRIBE_BUTTON -> "clicked_subscribe_button"
            BatchEvent.VISITED_REGISTRATION_PAGE -> "visited_registration_page"
            BatchEvent.CLICKED_REGISTER_BUTTON -> "clicked_register_button"
            BatchEvent.VISITED_SCREENS -> "visited_screens"
            BatchEvent.SAVED_ARTICLE -> "saved_article"
            BatchEvent.SHARED_ARTICLE -> "shared_article"
            BatchEvent.PAYWALL_DISPLAY -> "paywall_display"
            BatchEvent.SESSION_COUNT -> "session_count"
            BatchEvent.CLICKED_SUBSCRIBE_BANNER -> "clicked_subscribe_banner"
            BatchEvent.CLICKED_RESUBSCRIBE_BANNER -> "clicked_resubscribe_banner"
            BatchEvent.ARTICLE_CATEGORY -> "article_category"
        }

        // param takes precedence over rubric; a rubric is tracked under the category event
        if (param != null) {
            Batch.User.trackEvent(eventLogged, param)
        } else if (rubric != null) {
            Batch.User.trackEvent(ARTICLE_CATEGORY, rubric)
        } else {
            Batch.User.trackEvent(eventLogged)
        }
    }

    /**
     * An empty value is dropped before the SDK is touched, so no empty tag is ever added.
     */
    fun sendTag(tag: BatchTag, value : String) {
        if (batchStatus == BatchSdkStatus.DISABLED)
            return
        if (value.isEmpty())
            return
        val tagSent = when (tag) {
            BatchTag.PUSH_OPTIN -> "push_optin"
            BatchTag.VISITED_CATEGORIES -> "visited_categories"
        }
        Batch.User.editor().addTag(tagSent, value).save()
    }

    fun sendEventForPopupSubscription(hasAlreadyPurchased: Boolean) {
        val batchEvent = if (hasAlreadyPurchased) {
            BatchEvent.CLICKED_RESUBSCRIBE_BANNER
        } else {
            BatchEvent.CLICKED_SUBSCRIBE_BANNER
        }
        sendEvent(batchEvent)
    }

    /**
     * Runs without a status check. Two separate editors are saved, one clearing the identifier and
     * one clearing every attribute.
     */
    private fun clearUserPersonalData() {
        Batch.User.editor().setIdentifier(null).save()
        Batch.User.editor().clearAttributes().save()
    }

    /**
     * The profile is fetched twice, once per field. Null LiveData values count as false, so a user
     * with unknown state is sent as "free".
     */
    private fun setUserPersonalData() {
        setIdentifierAndFirstName(profileManager.getUserProfileData()?.hashId, profileManager.getUserProfileData()?.nickName)
        val isConnected = profileManager.observeIsConnected().value ?: false
        val isPremium = profileManager.observeStatusIsPremium().value ?: false
        sendIsSubscribed(isConnected,isPremium)
    }

    /**
     * Re-checks consent even though callers may have done so, so no attribute is written without
     * it.
     */
    private fun sendAttribute(attribute: BatchAttribute, value: String) {
        if (batchStatus == BatchSdkStatus.DISABLED)
            return
        if(consentManager.isGivenConsentForVendor(BATCH_VENDOR_ID)){
            val eventLogged = when (attribute) {
                BatchAttribute.IS_SUBSCRIBED -> ATTRIBUTE_IS_SUBSCRIBED
                BatchAttribute.PRENOM -> ATTRIBUTE_FIRSTNAME
            }
            Batch.User.editor().setAttribute(eventLogged, value).save()
        }

    }

    /**
     * Both values must be non-null, or nothing is written. While the status is only ENABLED, the
     * identifier is saved but the first name is held back until the status is RUN.
     */
    override fun setIdentifierAndFirstName(emailHash: String?, firstName: String?) {
        if (batchStatus == BatchSdkStatus.DISABLED)
            return

        if (consentManager.isGivenConsentForVendor(BATCH_VENDOR_ID)) {
            if (emailHash != null && firstName != null) {
                Batch.User.editor().setIdentifier(emailHash).save()

                if (batchStatus == BatchSdkStatus.RUN)
                    sendAttribute(BatchAttribute.PRENOM, firstName)
            }
        }
    }

    /**
     * Runs with no status or consent check. It removes only the first-name attribute and leaves
     * IS_SUBSCRIBED in place.
     */
    override fun resetIdentifierAndFirstName() {
        Batch.User.editor().setIdentifier(null).save()
        Batch.User.editor().removeAttribute(ATTRIBUTE_FIRSTNAME).save()
    }

    /**
     * Premium takes precedence over connected: (true, true) gives "premium", (true, false) gives
     * "registered", (false, false) gives "free".
     */
    override fun sendIsSubscribed(isConnected : Boolean, isPremium : Boolean) {
        if (batchStatus == BatchSdkStatus.DISABLED)
            return

        when {
            isPremium -> sendAttribute(BatchAttribute.IS_SUBSCRIBED, "premium")
            isConnected -> sendAttribute(BatchAttribute.IS_SUBSCRIBED, "registered")
            else -> sendAttribute(BatchAttribute.IS_SUBSCRIBED, "free")
        }
    }

    /**
     * All changes share one editor and one save. Example: {"news"=true, "sport"=false} adds "news"
     * and removes "sport" from the "push_optin" collection in a single save.
     */
    override fun sendTagForPushOptin(values: HashMap<String, Boolean>) {
        val editor = Batch.User.editor()
        values.iterator().forEach {
            if (it.value) editor.addTag("push_optin", it.key)
            else editor.removeTag("push_optin",it.key)
        }
        editor.save()
    }

    fun getBatchInstallationId() = Batch.User.getInstallationID()

    enum class BatchEvent {
        READ_ARTICLE_FORMAT,
        VISITED_SUBSCRIPTION_PAGE,
        CLICKED_SUBSCRIBE_BUTTON,
        VISITED_REGISTRATION_PAGE,
        CLICKED_REGISTER_BUTTON,
        VISITED_SCREENS,
        SAVED_ARTICLE,
        SHARED_ARTICLE,
        PAYWALL_DISPLAY,
        SESSION_COUNT,
        CLICKED_SUBSCRIBE_BANNER,
        CLICKED_RESUBSCRIBE_BANNER,
        ARTICLE_CATEGORY
    }

    enum class BatchAttribute {
        IS_SUBSCRIBED,
        PRENOM,
    }

    enum class BatchTag {
        PUSH_OPTIN,
        VISITED_CATEGORIES
    }

}
