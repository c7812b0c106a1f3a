/*
 * Base for the app's activities. On create it locks phones to portrait when a subclass asks. On
 * each resume it sets the status bar icon style and subscribes to the deep link helper's event. It
 * also pushes popup and interstitial permissions to PopupsManager and hands itself over as the
 * interstitial host. The deep link observer is removed on pause, so links are handled only while
 * the activity is resumed. A link with the liberation scheme is routed by its host to a launcher
 * on the helper, and any other link goes to LiberationUrlTools.
 */
package com.dranelor.liberation.common.activities

import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.google.android.material.snackbar.Snackbar
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.common.R_2
import com.dranelor.liberation.common.tools.DeepLinkHelperInterface
import com.dranelor.liberation.common.tools.DeeplinkHelper
import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.common.tools.android.isDarkModeOn
import com.dranelor.liberation.common.tools.android.isTablet
import java.net.URI
import java.net.URISyntaxException

abstract class BaseActivity : AppCompatActivity(), BaseActivityInterface {

    private var snackBar: Snackbar? = null
    var deepLinkHelper: DeepLinkHelperInterface? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // isTablet leaves tablets free to rotate even when the subclass asks for portrait.
        if (forceOrientationPortrait() && !isTablet(baseContext))
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onResume() {
        super.onResume()
        handleStatusBarColor()
        deepLinkHelper?.deepLinkLiveEvent?.observe(this, deeplinkObserver)
        updateDynamicMessagesParams()
        PopupsManager.displayInterstitial.value = this
    }

    protected fun updateDynamicMessagesParams(isPopupEnabled: Boolean? = null) {
        // An explicit isPopupEnabled overrides both subclass checks. For example, passing false
        // sets batchDisabled to true and forbids interstitials, while null falls back to
        // isBatchMessagesAuthorized and isAdsAuthorized.
        PopupsManager.batchDisabled.value = !(isPopupEnabled ?: isBatchMessagesAuthorized())
        PopupsManager.setCanDisplayInterstitial(isPopupEnabled ?: isAdsAuthorized())
    }

    private fun handleStatusBarColor() {
        // In dark mode the light status bar bit is cleared so the icons draw light. Otherwise, and
        // always on the check news screen, the flags are replaced by that bit alone, which also
        // drops any other system UI flags.
        if (isDarkModeOn(resources) && !isCheckNewsActivity()) {
            window.decorView.systemUiVisibility =
                window.decorView.systemUiVisibility and SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        } else {
            window.decorView.systemUiVisibility = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    override fun onPause() {
        super.onPause()
        deepLinkHelper?.deepLinkLiveEvent?.removeObserver(deeplinkObserver)
    }

    /**
     * Action when deeplink is create.
     **/
    private val deeplinkObserver = Observer<String?> {
        if (!it.isNullOrBlank()) {
            // Posting null clears the stored link so it is not handled again; null and blank
            // values are skipped by the check above.
            deepLinkHelper?.deepLinkLiveEvent?.postValue(null)
            consumeDeepLink(this@BaseActivity, it)
        }
    }

    /**
     * Launch activity corresponding to the deeplink.
     **/
    private fun consumeDeepLink(context: Context, path: String) {
        // A path that does not parse as a URI is logged and dropped.
        val uri: URI = try {
            URI(path)
        } catch (e: URISyntaxException) {
            Log.e("Deeplink", "path is no an URI")
            return
        }

        if (uri.scheme == "liberation") {
            uri.host?.let {
                // Hosts not listed here do nothing, and so does a URI without a host. Most hosts
                // read a named parameter from the raw query, but triggersubscription passes the
                // whole decoded query as the id.
                when (it) {
                    "live", "article" -> DeeplinkHelper().getIdFromRawQuery(uri)
                        ?.let { id -> deepLinkHelper?.launchArticleActivity(context, id) }
                    "notifications" -> deepLinkHelper?.launchNotifications(this)
                    "contacter" -> deepLinkHelper?.sendContactMail(this)
                    "rubric" -> DeeplinkHelper().getParamFromDeeplink(
                        uri.rawQuery,
                        "slug"
                    )?.let { slug -> deepLinkHelper?.launchRubric(context, slug) }
                    "search" -> deepLinkHelper?.launchSearch(context)
                    "webview" -> DeeplinkHelper().getParamFromDeeplink(uri.rawQuery, "url")
                        ?.let { url ->
                            deepLinkHelper?.launchArticleWebViewActivity(this, url)
                        }
                    "noter" -> deepLinkHelper?.launchAppRatingFlow(context)
                    "newspaper" -> deepLinkHelper?.launchNewspaper(context)
                    "subscribe" -> deepLinkHelper?.launchPayFull(context)
                    "checknews" -> deepLinkHelper?.launchRubric(context, "checknews")
                    "question-checknews" -> deepLinkHelper?.launchAskQuestionCheckNews(this)
                    "triggersubscription" -> uri.query?.let { id ->
                        deepLinkHelper?.launchBill(this, id)
                    }
                    "inscription" -> {
                        deepLinkHelper?.openSubscribeScreen(this)
                    }
                }
            }
        } else {
            // Non-liberation links are handed on only when a helper is set.
            deepLinkHelper?.let { LiberationUrlTools().handleAppLink(this, it, path) }
        }
    }

    open fun isCheckNewsActivity() = false

    open fun isAdsAuthorized() = true

    open fun isBatchMessagesAuthorized() = true

    override fun displaySnackBar(
        messageId: Int,
        duration: Int,
        actionTextId: Int?,
        callback: View.OnClickListener?,
        isConnectionSnackBar: Boolean
    ) {
        // Falls back to the root of the content view when getViewForSnackbar returns null. A
        // connection snackbar starts with empty text and shows its message through the custom
        // layout added below.
        snackBar = Snackbar.make(
            getViewForSnackbar() ?: findViewById<View>(android.R.id.content)!!.rootView,
            if (isConnectionSnackBar.not()) getString(messageId) else "",
            duration
        )
        // The action is attached only when both a label and a callback are given.
        if (actionTextId != null && callback != null)
            snackBar?.setAction(actionTextId, callback)
        if (getAnchorViewForSnackBar() != null) snackBar?.anchorView = getAnchorViewForSnackBar()
        snackBar?.view?.findViewById<View>(R_2.id.snackbar_action)?.background = null
        snackBar?.setActionTextColor(ContextCompat.getColor(this, R_2.color.colorAccent))
        if (isConnectionSnackBar) {
            // The cast requires the snackbar's view to be a SnackbarLayout. The inflated message
            // view is appended to it, and the default text stays empty.
            val layout = snackBar?.view as Snackbar.SnackbarLayout
            val snackbarView =
                LayoutInflater.from(this).inflate(R_2.layout.view_snackbar_simple, null)
            val textView: TextView = snackbarView.findViewById(R_2.id.tv_message)!!
            textView.text = getString(messageId)
            layout.addView(snackbarView)
        }
        snackBar?.show()
    }

    /**
     * Only the most recent snackbar is kept, so an earlier one still on screen is not dismissed
     * here.
     */
    override fun dismissSnackBar() {
        snackBar?.dismiss()
    }
}
