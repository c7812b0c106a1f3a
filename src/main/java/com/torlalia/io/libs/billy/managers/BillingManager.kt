/*
 * Wraps the Play Billing client so the app can buy subscriptions, check which are active, list
 * past purchases, consume one-time purchases and turn offer details into display wording. Most
 * public calls go through executeServiceRequest, which runs the request at once when
 * isServiceConnected is true and otherwise first opens a connection and runs it from the setup
 * listener. Purchase results arrive in onPurchasesUpdated, which acknowledges them and appends
 * them to a purchase list stored in shared preferences under the companion's two keys. The sync
 * routines compare that stored list with what the Play Store reports and flag stored entries the
 * store no longer lists. Most result paths end by calling destroy, which ends the connection and
 * sets billingClient to null, so a manager is used for one request and then replaced.
 */
package com.torlalia.io.libs.billy.managers

import android.app.Activity
import android.content.Context
import com.torlalia.io.libs.billy.BillyCallback
import com.torlalia.io.libs.billy.BillyCallbackError
import com.torlalia.io.libs.billy.BillyHasActiveSubscription
import com.torlalia.io.libs.billy.BillyHasActiveSubscriptionCallback
import com.torlalia.io.libs.billy.BillyOffersAlreadyPurchased
import com.torlalia.io.libs.billy.BillyOffersAlreadyPurchasedCallback
import com.torlalia.io.libs.billy.BillyPurchase
import com.torlalia.io.libs.billy.BillyStatus
import com.torlalia.io.libs.billy.BillySyncCallback
import com.torlalia.io.libs.billy.LocalPurchase
import com.torlalia.io.libs.billy.LogType
import com.torlalia.io.libs.billy.SkuCallback
import com.torlalia.io.libs.billy.convertPricedOfferIntoReadableString
import com.torlalia.io.libs.billy.convertStringToDate
import com.torlalia.io.libs.billy.convertTrialPeriodIntoReadableString
import com.torlalia.io.libs.billy.getLocalPurchases
import com.torlalia.io.libs.billy.printLog
import com.torlalia.io.libs.billy.setLocalPurchasesInPref
import com.torlalia.io.libs.billy.objects.BillySkuDetails
import com.torlalia.io.libs.billy.objects.BillySkuWording
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.queryPurchasesAsync
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

/**
 * Registered as the client's PurchasesUpdatedListener by the first constructor, so purchase
 * outcomes from launchBillingFlow come back through onPurchasesUpdated on this same instance.
 */
class BillingManager : PurchasesUpdatedListener {

    /**
     * Null when the package check in the first constructor fails or after destroy; every call on
     * it uses ?. so a null client turns requests into no-ops or their error branches.
     */
    private var billingClient: BillingClient? = null
    private val appContext: Context
    /**
     * Grows with every PURCHASED purchase seen in onPurchasesUpdated and is never cleared, so
     * handlePurchases receives everything gathered by this instance so far.
     */
    private val mPurchases = ArrayList<Purchase>()
    /**
     * Set by launchBillingFlow and read later by onPurchasesUpdated and handleError, because the
     * purchase result arrives asynchronously through the listener rather than through the launch
     * call.
     */
    internal var mBillyCallback: BillyCallback? = null

    /**
     * Shared-preference file name and key used by every read and write of the stored LocalPurchase
     * list.
     */
    companion object {
        const val DEFAULT_PREF_NAME: String = "app_prefs"
        const val DEFAULT_PREF_PURCHASE_NAME: String = "purchases_value"
    }

    /**
     * Set true only by the setup listeners on an OK result and false on disconnection; destroy
     * leaves it unchanged.
     */
    internal var isServiceConnected: Boolean = false

    constructor(appContext: Context){
        // The billing client is built only when the application package name matches this fixed
        // value; for any other package billingClient stays null and every request takes its
        // null-client path.
        if(appContext.packageName.equals("com.dranelor.liberation")) {
            // Pending purchases are enabled, so purchases can arrive in a non-PURCHASED state;
            // onPurchasesUpdated reports those as PENDING.
            billingClient = BillingClient.newBuilder(appContext)
                    .setListener(this)
                    .enablePendingPurchases()
                    .build()
        }

        this.appContext = appContext
    }

    /**
     * Takes a prebuilt client with no package check; which listener receives purchase updates
     * depends on how that client was built.
     */
    constructor(context: Context, client: BillingClient) {
        billingClient = client
        appContext = context
    }

    /**
     * Launch the billing flow after a product selection
     *
     * @param skuDetails  The offer selected by the user
     */
    internal fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails, billyCallback: BillyCallback){
        mBillyCallback = billyCallback

        executeServiceRequest {
            val flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build()
            // A null client yields FEATURE_NOT_SUPPORTED, so the callback still receives an error
            // instead of silence.
            val responseCode =
                    billingClient?.launchBillingFlow(activity, flowParams)?.responseCode
                            ?: BillingResponseCode.FEATURE_NOT_SUPPORTED
            // An OK here only means the purchase screen opened; the actual purchase outcome is
            // delivered later to onPurchasesUpdated.
            if (responseCode != BillingResponseCode.OK) {
                handleError(responseCode)
            }
        }
    }

    /**
     * Receives the outcome of a billing flow, saves confirmed purchases and reports PERFECT,
     * PENDING or an error through mBillyCallback.
     */
    override fun onPurchasesUpdated(result: BillingResult,
                                    purchases: MutableList<Purchase>?) {
        if (result.responseCode == BillingClient.BillingResponseCode.OK) {
            // An OK result with no purchase list is reported as an error with the message
            // NO_PURCHASE, and the connection is left open because this early return skips
            // destroy.
            if (purchases == null) {
                mBillyCallback?.billyResult(BillyStatus.ERROR, null, "NO_PURCHASE")
                return
            }

            // Only PURCHASED entries are kept; PENDING ones are neither stored nor acknowledged.
            val validPurchases = purchases.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }

            validPurchases.forEach {
                mPurchases.add(it)
                printLog("Purchases ${it.originalJson}", LogType.INFO)
            }

            // Saves and acknowledges the whole accumulated mPurchases list, not only the purchases
            // from this update.
            val localPurchases = handlePurchases(mPurchases)

            // For example, one purchase in PENDING state gives purchases of size 1 and
            // validPurchases of size 0, so PENDING is reported; an empty list reaches the else
            // branch and reports PERFECT.
            if (purchases.isNotEmpty() && validPurchases.isEmpty()) {
                printLog("Purchases transactions require one or more additional steps", LogType.INFO)
                mBillyCallback?.billyResult(BillyStatus.PENDING, null,
                        "Purchases transactions require one or more additional steps")
            } else {
                printLog("Purchases has been updated in pref", LogType.INFO)
                mBillyCallback?.billyResult(BillyStatus.PERFECT, localPurchases, "Purchases has been updated in pref")
            }
        }
        else {
            handleError(result.responseCode)
        }

        // Runs after both success and error, so the manager cannot serve another request
        // afterwards.
        destroy()
    }

    /**
     * Maps a failing response code to an ERROR callback whose message is the code's name; codes
     * not listed here, OK among them, produce no callback.
     */
    internal fun handleError(resultCode: Int) {
        when (resultCode){
            //The requested feature is not supported by the Play Store on the current device
            BillingResponseCode.FEATURE_NOT_SUPPORTED -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "FEATURE_NOT_SUPPORTED")
            //The app is not connected to the Play Store
            BillingResponseCode.SERVICE_DISCONNECTED -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "SERVICE_DISCONNECTED")
            //Transaction was canceled by the user
            BillingResponseCode.USER_CANCELED -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "USER_CANCELED")
            //Network connection is down
            BillingResponseCode.SERVICE_UNAVAILABLE -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "SERVICE_UNAVAILABLE")
            //Billing API version is not supported for the type requested
            BillingResponseCode.BILLING_UNAVAILABLE -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "BILLING_UNAVAILABLE")
            //Requested product is not available for purchase
            BillingResponseCode.ITEM_UNAVAILABLE -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "ITEM_UNAVAILABLE")
            //Invalid arguments provided
            BillingResponseCode.DEVELOPER_ERROR -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "DEVELOPER_ERROR")
            //Fatal error during the API action
            BillingResponseCode.ERROR -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "ERROR")
            //Failure to purchase since item is already owned
            BillingResponseCode.ITEM_ALREADY_OWNED -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "ITEM_ALREADY_OWNED")
            //Failure to consume since item is not owned
            BillingResponseCode.ITEM_NOT_OWNED -> mBillyCallback?.billyResult(BillyStatus.ERROR, null, "ITEM_NOT_OWNED")
        }
    }

    /**
     * Must save the purchases in local pref !
     *
     * @param skus The check purchases result
     */
    internal fun handlePurchases(skus: List<Purchase>?): List<LocalPurchase>{
        // Starts from the list already stored in preferences, or an empty one, so new entries are
        // appended to the existing ones.
        val localPurchases: MutableList<LocalPurchase> = (getLocalPurchases(appContext, DEFAULT_PREF_NAME, DEFAULT_PREF_PURCHASE_NAME) ?: mutableListOf()) as MutableList<LocalPurchase>

        // Acknowledge the purchased items on the Play Store
        doAcknowledgePurchases(skus)

        // Save in local pref
        skus?.forEach { it ->
            if (!it.skus[0].isNullOrEmpty() && !it.orderId.isNullOrEmpty() && !it.purchaseToken.isNullOrEmpty()) {
                // Only the first product id of the purchase is stored, and a purchase missing its
                // product id, order id or token is left out of the stored list.
                localPurchases.add(LocalPurchase(it.skus[0],
                        false,
                        it.purchaseTime,
                        it.orderId!!,
                        it.purchaseToken))
            }
        }

        // Writes the whole combined list back, replacing what was stored under the same key.
        setLocalPurchasesInPref(appContext, DEFAULT_PREF_NAME, DEFAULT_PREF_PURCHASE_NAME, localPurchases)

        return localPurchases

    }

    /**
     * Acknowledges each PURCHASED purchase that is not yet acknowledged, whatever list the caller
     * passes.
     */
    private fun doAcknowledgePurchases(purchases: List<Purchase>?) {
        purchases
                ?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                ?.filterNot { it.isAcknowledged }
                ?.forEach { it ->
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(it.purchaseToken)
                            .build()

                    // The acknowledgement result is ignored by the empty listener, so a failed
                    // acknowledgement is neither logged nor retried here.
                    billingClient?.acknowledgePurchase(acknowledgePurchaseParams) {}
                }
    }
    /**
     * Consume a one time purchase async
     *
     * @param consumeParams  The bundle who contain purchase details requested to the Play Store
     * @param billyCallback  The result of the call
     */
    internal fun consumeAsync(consumeParams: ConsumeParams, billyCallback: BillyCallback){
        // The consume result goes only to the given callback; unlike most other requests, this
        // path does not call destroy.
        executeServiceRequest {
            billingClient?.consumeAsync(consumeParams, ConsumeResponseListener { response, purchaseToken ->
                if (response.responseCode == BillingResponseCode.OK) {
                    // On success the message is the consumed purchase token followed by is
                    // consumed.
                    billyCallback.billyResult(BillyStatus.PERFECT, null, purchaseToken  + " is consumed")

                } else {
                    billyCallback.billyResult(BillyStatus.ERROR, null, "Cannot consumeAsync $purchaseToken, response = $response")
                }
            })
        }
    }

    /**
     *This function is called to get the products from the Play store with a product list
     *
     * @param skuIds The list of the products to fetch
     */
    internal fun getSkuDetails(skuIds: List<String>, type: String, skuCallback: SkuCallback) {
        // Every branch of the result, including the null-client case, ends with destroy, so one
        // call yields exactly one onResponse or onError.
        executeServiceRequest {
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuIds).setType(type)

            printLog("querySkuDetailsAsync with params $params", LogType.INFO)

            // The branches are checked in order: a null list is reported before the response code,
            // and an empty list only after the code is OK.
            billingClient?.querySkuDetailsAsync(params.build()) { response, skuDetailsList ->
                when{
                    skuDetailsList == null -> {
                        printLog("SkuDetailList is Null", LogType.ERROR)
                        skuCallback.onError("SkuDetailList is Null")
                        destroy()
                    }

                    response.responseCode != BillingResponseCode.OK -> {
                        printLog("Wrong response of the billingClient : $response", LogType.ERROR)
                        skuCallback.onError("Wrong response of the billingClient : $response")
                        destroy()
                    }

                    skuDetailsList.isEmpty() -> {
                        printLog("SkuDetailList is empty", LogType.ERROR)
                        skuCallback.onError("SkuDetailList is empty")
                        destroy()
                    }

                    else -> {
                        // Only the first returned offer is logged; the full list is passed to
                        // onResponse.
                        printLog("Result of the skuDetails :" +
                                "\nDescription :${skuDetailsList[0].description}"+
                                "\nPrice :${skuDetailsList[0].price}" +
                                "\nPriceCurrencyCode :${skuDetailsList[0].priceCurrencyCode}", LogType.INFO)
                        skuCallback.onResponse(BillyStatus.PERFECT, skuDetailsList)
                        destroy()

                    }
                }

            } ?: run {
                // Reached only when billingClient is null, since the call with a listener
                // otherwise returns Unit rather than null.
                skuCallback.onError("Billing Client is Null")
                destroy()
            }
        }
    }

    /**
     * Reports whether any of the given product ids has a purchased, auto-renewing subscription on
     * the Play Store; stored local purchases are not consulted despite the first log message.
     */
    internal fun hasActiveSubscription(productIds : List<String>, billyCallback: BillyHasActiveSubscriptionCallback){
        printLog( "get local purchases",LogType.INFO)

        // Reconnection policy used when the Play Store query fails
        val maxTries = 3
        // With three tries, a 2000 ms start and a factor of 2, a failed query waits 2000 ms and
        // then 4000 ms before the first two reconnection attempts and makes the third at once.
        val retryDelayMs = 2000L
        val retryFactor = 2

        executeServiceRequest {
            printLog("start query purchases runnable",LogType.INFO)

            // With a null client this branch only logs, and the callback is never called.
            if (billingClient == null) {
                printLog("queryPurchases: BillingClient is null", LogType.ERROR)
            } else {
                // A client that is not ready is only logged; the query is still sent.
                if (!billingClient!!.isReady) {
                    printLog("queryPurchases: BillingClient is not ready", LogType.ERROR)
                }

                billingClient?.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                    .setProductType(BillingClient.ProductType.SUBS)
                    .build()) { billingResult, purchaseList -> if (billingResult.responseCode != BillingResponseCode.OK) {
                        // Blocks the thread running the query listener for the whole retry
                        // sequence, about six seconds with these values, before the error is
                        // reported.
                        runBlocking {
                            exponentialRetry(maxTries, retryDelayMs, retryFactor) { startBillingConnection() }
                        }

                        printLog("Response from playstore was invalid, could not check subscription${billingResult.responseCode}", LogType.INFO)
                        // The error is reported after the reconnection attempts, whether or not
                        // they succeeded; the query itself is not repeated.
                        billyCallback.billyResult(BillyHasActiveSubscription.Error(BillyCallbackError.ERROR_PLAYSTORE_FETCH_PURCHASE))
                    } else {
                        // Keeps purchases whose first product id is in productIds and that are
                        // auto-renewing and PURCHASED.
                        val activePurchaseFromPlayStore: List<Purchase> =
                            getAutoRenewingPurchase(productIds, purchaseList)

                        if (activePurchaseFromPlayStore.isNotEmpty()) {
                            // Active subscriptions that are still unacknowledged are acknowledged
                            // before being reported.
                            doAcknowledgePurchases(activePurchaseFromPlayStore)

                            printLog(
                                "User has active subscriptions $activePurchaseFromPlayStore",
                                LogType.INFO
                            )

                            // Each active purchase is reduced to its first product id and purchase
                            // token.
                            billyCallback.billyResult(
                                BillyHasActiveSubscription.Perfect(true, activePurchaseFromPlayStore
                                    .map { purchase -> BillyPurchase(purchase.skus[0], purchase.purchaseToken) }
                                )
                            )
                        } else {
                            printLog("User don't have active subscriptions", LogType.INFO)

                            billyCallback.billyResult(
                                BillyHasActiveSubscription.Perfect(
                                    false,
                                    emptyList()
                                )
                            )
                        }
                    }
                } ?: run {
                    // Reached only if billingClient became null between the check above and this
                    // call.
                    printLog("Error from playstore, could not check subscription", LogType.INFO)
                    billyCallback.billyResult(BillyHasActiveSubscription.Error(BillyCallbackError.ERROR_PLAYSTORE))
                }

                // Runs as soon as the asynchronous query has been issued, before its listener has
                // delivered a result.
                destroy()
            }
        }
    }

    /**
     * Suspends on the coroutine form of queryPurchasesAsync instead of using
     * executeServiceRequest, so the query runs on whatever connection state billingClient is in;
     * with a null client nothing happens and the callback is not called.
     */
    suspend fun queryAndSyncPlayStoreWithLocalPurchase(billyCallback: BillySyncCallback) {
        printLog("queryAndSyncPlayStoreWithLocalPurchase", LogType.INFO)

        val localPurchases = getLocalPurchases(
            appContext, DEFAULT_PREF_NAME, DEFAULT_PREF_PURCHASE_NAME)

        billingClient?.run {
            val response = queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.SUBS)
                .build())

            // A null response produces no callback.
            if(response != null) {
                if (response.billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    val error = response.billingResult.responseCode

                    printLog("Wrong response of the billingClient : $error", LogType.ERROR)
                    billyCallback.billyResult(
                        BillyStatus.ERROR,
                        "Wrong response of the billingClient : $error"
                    )
                } else {
                    // Only PURCHASED subscriptions are acknowledged and synced; pending ones count
                    // as absent, so their stored entries get flagged for unsubscribe.
                    val purchases = response.purchasesList
                        .filter { purchase -> purchase.purchaseState == Purchase.PurchaseState.PURCHASED }

                    doAcknowledgePurchases(purchases)

                    syncPlayStoreWithLocalPurchase(
                        purchases,
                        localPurchases ?: listOf()
                    )

                    // Success carries an empty message.
                    billyCallback.billyResult(
                        BillyStatus.PERFECT,
                        ""
                    )
                }
            }
        }
    }

    /**
     * Determine which purchase is lost, and should be flagged as subscription to remove
     *
     * @param playStorePurchases list of purchases made by the user on the Play Store
     */
    internal fun syncPlayStoreWithLocalPurchase(playStorePurchases: List<Purchase>, localPurchases: List<LocalPurchase>) {
        // Copies the references into a new list, so the flag and renew steps change the same
        // LocalPurchase objects the caller passed in.
        val newLocalPurchase = ArrayList<LocalPurchase>().apply { addAll(localPurchases) }
        val playStoreSubscriptionsPurchaseIds = playStorePurchases.map { it.skus[0] }
        val localStoreSubscriptionsPurchaseIds = localPurchases.map { it.mPurchaseId }
        // Example: Play Store ids [A, B] and stored ids [B, C] give subscriptionsToAdd [A] and
        // subscriptionsToRemove [C].
        val subscriptionsToAdd = playStorePurchases.map { it.skus[0] }.toMutableList().apply { removeAll(localStoreSubscriptionsPurchaseIds) }
        val subscriptionsToRemove = localPurchases.map { it.mPurchaseId }.toMutableList().apply { removeAll(playStoreSubscriptionsPurchaseIds) }

        // The flag step runs before new entries are added, so only stored entries can be marked
        // unsubscribe; in the example C is flagged.
        flagUnsubscribeForBackend(newLocalPurchase, subscriptionsToRemove)
        // Calls renewDates on every stored entry not being removed, B in the example; entries
        // added below, such as A, are not renewed here.
        renewLocalPurchase(newLocalPurchase, subscriptionsToRemove)

        // Entries without a purchase token or an order id are skipped, so a store purchase lacking
        // either is never stored.
        playStorePurchases
                .filter { subscriptionsToAdd.contains(it.skus[0]) }
                .filter { !it.purchaseToken.isNullOrEmpty() }
                .mapNotNull { purchase ->
                    if (purchase.orderId != null) {
                        LocalPurchase(purchase.skus[0], false, purchase.purchaseTime, purchase.orderId!!, purchase.purchaseToken)
                    }
                    else {
                        null
                    }
                }.forEach {
                    newLocalPurchase.add(it)
                }

        // Flagged entries stay in the saved list with mSynced false and mSyncToPerform
        // unsubscribe, so removal is left to whatever reads those flags.
        setLocalPurchasesInPref(appContext, DEFAULT_PREF_NAME, DEFAULT_PREF_PURCHASE_NAME, newLocalPurchase)
    }

    /*
     * Determine if local purchase is not in subscription to remove and renew it
     *
     * @param newLocalPurchase the old List<LocalPurchases>
     * @param subscriptionsToRemove List of active subscription to the frontend but not to playstore
     */
    private fun renewLocalPurchase(newLocalPurchase: ArrayList<LocalPurchase>, subscriptionsToRemove : List<String>){
        newLocalPurchase
                .filterNot { subscriptionsToRemove.contains(it.mPurchaseId) }
                .forEach { purchase ->
                    purchase.renewDates()
                }
    }

    /**
     * Determine if any sync is necessary to inform backend about a purchase which is expired or added locally or in PlayStore
     * Flag it as unsubscribe
     *
     * @param newLocalPurchase Our actual list of local subscriptions
     * @param subscriptionsToRemove List of active subscription to the frontend but not to playstore
     */
    private fun flagUnsubscribeForBackend(newLocalPurchase: List<LocalPurchase>, subscriptionsToRemove : List<String>){
        newLocalPurchase.filter { subscriptionsToRemove.contains(it.mPurchaseId) }
                .forEach { purchase ->
                    purchase.mSynced = false
                    // getActiveLocalPurchase skips entries carrying this value, so flagged
                    // purchases stop counting as active.
                    purchase.mSyncToPerform = "unsubscribe"
                }
    }


    /**
     * Matches on the first product id only; a purchase must also be auto-renewing and PURCHASED to
     * be returned.
     */
    internal fun getAutoRenewingPurchase(productIds : List<String>, purchases: List<Purchase>): List<Purchase> {
        return purchases
                .filter { purchase ->
                    productIds.contains(purchase.skus[0]) &&
                    purchase.isAutoRenewing &&
                    purchase.purchaseState == Purchase.PurchaseState.PURCHASED
                }
    }

    /**
     * Keeps stored entries whose product id is requested, that are not flagged unsubscribe and
     * whose expiration date is later than now.
     */
    internal fun getActiveLocalPurchase(productIds: List<String>, purchases: List<LocalPurchase>): List<LocalPurchase> {
        // An expiration string that convertStringToDate cannot turn into a date gives null, and
        // the == true test then drops that entry.
        return purchases
                .filter{ productIds.contains(it.mPurchaseId) }
                .filterNot { it.mSyncToPerform == "unsubscribe" }
                .filter { convertStringToDate(it.getmPurchaseExpiration())?.after(Calendar.getInstance().time) == true }
    }

    /**
     * This method return the offers already purchased by the user.
     */
    internal fun getOffersAlreadyPurchased(billyCallback: BillyOffersAlreadyPurchasedCallback){
        // The stored list is read before the query so it can serve as a fallback when the purchase
        // history comes back empty.
        val localPurchases = getLocalPurchases(
            appContext, DEFAULT_PREF_NAME, DEFAULT_PREF_PURCHASE_NAME)

        printLog("get local purchases", LogType.INFO)

        executeServiceRequest {
            printLog("start query purchases runnable",LogType.INFO)

            // Uses the purchase history, which can include subscriptions that are no longer
            // active, so a true result means purchased at some point rather than active now.
            billingClient?.queryPurchaseHistoryAsync(ProductType.SUBS) { billingResult, purchasesHistories ->
                if (billingResult.responseCode != BillingResponseCode.OK) {
                    printLog("Response from playstore was invalid, could not check subscription ${billingResult.responseCode}", LogType.INFO)
                    billyCallback.billyResult(BillyOffersAlreadyPurchased.Error(BillyCallbackError.ERROR_PLAYSTORE_FETCH_PURCHASE))
                    destroy()
                } else {
                    // History records with an empty first product id or token are dropped; a null
                    // history becomes an empty list.
                    val purchases = purchasesHistories
                        ?.filterNotNull()
                        ?.filter { it.skus[0].isNotEmpty() && it.purchaseToken.isNotEmpty() }
                        ?: listOf()

                    if(purchases.isNotEmpty()) {
                        billyCallback.billyResult(BillyOffersAlreadyPurchased.Perfect(true,
                            purchases.map {
                                BillyPurchase(it.skus[0], it.purchaseToken)
                            }))
                        destroy()
                    }
                    else if (!localPurchases?.filter { it.mPurchaseId.isNotEmpty() && it.purchaseToken.isNotEmpty() }.isNullOrEmpty()) {
                        billyCallback.billyResult(BillyOffersAlreadyPurchased.Perfect(true, localPurchases?.map {
                                BillyPurchase(it.mPurchaseId, it.purchaseToken)
                            } ?: listOf()))
                        destroy()
                    }
                    else {
                        printLog("User don't have active subscriptions", LogType.INFO)
                        // Both sources empty is reported as a successful result with false, not as
                        // an error.
                        billyCallback.billyResult(BillyOffersAlreadyPurchased.Perfect(false, emptyList()))
                        destroy()
                    }
                }
            } ?: run {
                // Reached only when billingClient is null, because the history call otherwise
                // returns Unit.
                printLog("Error from playstore, could not check subscription", LogType.INFO)
                billyCallback.billyResult(BillyOffersAlreadyPurchased.Error(BillyCallbackError.ERROR_PLAYSTORE))
                destroy()
            }
        }
    }

    /**
     * Fills only the wording fields whose source values are present and non-empty; any other field
     * keeps whatever BillySkuWording sets by default.
     */
    internal fun getWordingForSkuDetail(skuDetails: BillySkuDetails) : BillySkuWording {
        val wording = BillySkuWording()

        skuDetails.freeTrialPeriod?.let {
            if(skuDetails.freeTrialPeriod.isNotEmpty()) {
                wording.trialPeriod = convertTrialPeriodIntoReadableString(it)
            }
        }

        // The introductory text needs the price, the period and the cycle count all present, with
        // the price and period non-empty.
        skuDetails.introductoryPrice?.let { introductoryPrice ->
            if(introductoryPrice.isNotEmpty()) {
                skuDetails.introductoryPricePeriod
                    ?.let { introductoryPricePeriod ->
                        skuDetails.introductoryPriceCycles?.let { introductoryPriceCycles ->
                            if(introductoryPricePeriod.isNotEmpty() && introductoryPricePeriod.isNotEmpty()){
                                // If the conversion throws, both introductory fields stay unset,
                                // because the exception comes before either assignment.
                                try {
                                    wording.introductoryPeriod = convertPricedOfferIntoReadableString(
                                        introductoryPricePeriod,
                                        introductoryPriceCycles,
                                        true
                                    )
                                    wording.introductoryPrice = introductoryPrice
                                }
                                catch (e: NumberFormatException) {
                                    printLog("Cannot parse introductoryPrice to Int", LogType.ERROR)
                                }
                                catch (e: RuntimeException) {
                                    printLog("Cannot parse introductoryPrice to Int", LogType.ERROR)
                                }
                            }
                        }
                    }
            }
        }

        // Price and period are set together, and only when both the price and the subscription
        // period are non-empty.
        if(skuDetails.price.isNotEmpty()) {
            skuDetails.subscription?.let {
                if (skuDetails.subscription.isNotEmpty()) {
                    wording.price = skuDetails.price
                    // The period is converted with 0 cycles and false, while the introductory
                    // conversion above passes its cycle count and true.
                    wording.period = convertPricedOfferIntoReadableString(
                        it,
                        0,
                        false
                    )
                }
            }
        }

        return wording
    }

    /**
     * Connects the client and then runs the pending request from the listener; with a null client
     * startConnection is never called, so the request never runs.
     */
    private fun startServiceConnection(executeOnSuccess: Runnable?) {
        printLog("startServiceConnection", LogType.INFO)

        val billingClientStateListener = object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResponse: BillingResult) {
                val responseCode = billingResponse.responseCode
                if (responseCode == BillingResponseCode.OK) {
                    // Only an OK setup marks the service as connected; later executeServiceRequest
                    // calls then skip reconnecting.
                    isServiceConnected = true

                    printLog("Connection to Google Play established", LogType.INFO)
                } else {
                    printLog("BillingResponseCode : $billingResponse", LogType.ERROR)
                }
                // The request runs even when setup failed, so each request must handle a client
                // that is not ready.
                executeOnSuccess?.run()
            }

            override fun onBillingServiceDisconnected() {
                isServiceConnected = false
                printLog("Cannot establish a connection to Google Play", LogType.ERROR)
                // On disconnection the retry loop runs and then the same request runs again, so a
                // request can run once after setup and a second time after a later disconnect.
                retryBillingServiceConnection()
                executeOnSuccess?.run()
            }
        }
        billingClient?.startConnection(billingClientStateListener)
    }

    /**
     * Decides only from isServiceConnected, not from the client's own ready state.
     */
    internal fun executeServiceRequest(runnable: Runnable) {
        if (isServiceConnected) {
            runnable.run()
        } else {
            startServiceConnection(runnable)
        }
    }

    /**
     * Used as the block of exponentialRetry; it logs the outcome, and unlike
     * startServiceConnection it never sets isServiceConnected.
     */
    internal fun startBillingConnection() {
            billingClient?.startConnection(object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {

            when (billingResult.responseCode) {
                BillingClient.BillingResponseCode.OK -> printLog("Billing response OK", LogType.DEBUG)
                else -> {
                    printLog(billingResult.debugMessage, LogType.ERROR)
                    // A failed setup hands over to the synchronous retry loop below.
                    retryBillingServiceConnection()
                }
            }
        }

        override fun onBillingServiceDisconnected() {
            printLog("GBPL Service disconnected", LogType.ERROR)
            retryBillingServiceConnection()
        }
    })
    }

    /**
     * Calls startConnection repeatedly in a loop; the loop ends when tries exceeds 3, when a
     * listener has set isServiceConnected, or when billingClient is null.
     */
    private fun retryBillingServiceConnection(){
        var tries = 1
        val maxTries = 3
        do {
            try {
                billingClient?.startConnection(object : BillingClientStateListener{
                    override fun onBillingSetupFinished(billingResult: BillingResult) {
                        val responseCode = billingResult.responseCode
                        if (responseCode == BillingResponseCode.OK) {
                            isServiceConnected = true
                            printLog("Billing connection retry succeeded.", LogType.DEBUG)
                        } else {
                            printLog("Billing connection retry failed: ${billingResult.debugMessage}",LogType.ERROR)
                            // The count rises inside the asynchronous listener, so it grows only
                            // as failed setup results are delivered, not on each pass of the loop.
                            tries++
                        }
                    }

                    override fun onBillingServiceDisconnected() {}
                })
            } catch(e: Exception){
                e.message?.let { printLog(it,LogType.ERROR) }
                // A thrown exception counts as one failed try, and its message is logged when
                // there is one.
                tries++
            }
        } while (tries <= maxTries && !isServiceConnected && billingClient != null)
    }

    /**
     * Runs block after a growing delay, maxTries minus 1 times with failures caught and logged,
     * then once more directly and returns that result.
     */
    internal suspend fun <T>exponentialRetry(maxTries: Int = Int.MAX_VALUE, initialDelay: Long = Long.MAX_VALUE, retryFactor: Int = Int.MAX_VALUE, block: suspend () -> T): T {
        var currentDelay = initialDelay
        var attempt = 1
            // Every attempt but the last one is wrapped and logged, the last one may throw
            do {
                runCatching{
                    delay(currentDelay)
                    block()
                }.onSuccess {
                    printLog("Retry succeeded", LogType.DEBUG)
                }.onFailure {
                    printLog("Retry Failed -- Cause: ${it.cause} -- Message: ${it.message}", LogType.ERROR)
                }
                // The delay is multiplied even after a successful attempt, and a success does not
                // end the loop early.
                currentDelay *= retryFactor
                attempt++
            } while (attempt < maxTries)
            // No delay comes before this last call, and any exception it throws reaches the
            // caller.
            return block()
    }

    /**
     * Ends the connection only if the client is ready but sets billingClient to null in every
     * case; isServiceConnected keeps its value, so a later executeServiceRequest can run its
     * request straight away against a null client.
     */
    internal fun destroy() {
        printLog("Destroy connection", LogType.INFO)

        billingClient?.let {
            if(it.isReady) {
                it.endConnection()
            }

            billingClient = null
        }
    }
}
