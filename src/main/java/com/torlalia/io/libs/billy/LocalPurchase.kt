package com.torlalia.io.libs.billy

import java.util.Calendar
import java.util.Locale

/**
 * LocalPurchase is a class holding a local Google Pay subscription data
 *
 * - [mPurchaseId] get a unique ID for this purchase
 * - [mSynced] if true, indicates it was correctly synced.
 * - [purchaseTime] : get times Purchase is made in System Current Time Millis
 * - [mPurchaseOrderId] get the order ID of this purchase
 * - [purchaseToken] get a unique token for this purchase
 *
 */
class LocalPurchase(
    var mPurchaseId: String,
    var mSynced: Boolean,
    purchaseTime: Long,
    private val mPurchaseOrderId: String,
    val purchaseToken: String = ""
) {
    /**
     * Starts as a subscribe sync. renewDates resets it to subscribe whenever the period rolls
     * over.
     */
    var mSyncToPerform: String = SYNC_TO_PERFORM_SUBSCRIBE
    /**
     * Declared before mPurchaseExpiration because that initializer reads it. Swapping them would
     * hand it null.
     */
    private var mPurchaseTime: Calendar? = createDateFromTimestamp(purchaseTime)
    /**
     * Never renewed, so it keeps the first purchase time across roll-overs.
     */
    private val mOriginalPurchaseTime: Calendar = createDateFromTimestamp(purchaseTime)
    /**
     * One month after purchase, e.g. bought 10 Mar gives 10 Apr.
     */
    private var mPurchaseExpiration: Calendar? = setExpirationDate(mPurchaseTime)

    /**
     * Runs after the property initializers, so an already lapsed period is rolled forward at
     * construction.
     */
    init {
        renewDates()
    }

    companion object {
        const val SYNC_TO_PERFORM_SUBSCRIBE = "subscribe"
        const val SYNC_TO_PERFORM_UNSUBSCRIBE = "unsubscribe"
        const val SYNC_TO_PERFORM_ATTACH = "attach"
    }

    fun getmPurchaseOrderId() = mPurchaseOrderId
    /**
     * These getters return dd-MM-yyyy text, or N/A when the date is null.
     */
    fun getmOriginalPurchaseTime() = formatDate(mOriginalPurchaseTime)
    fun getmPurchaseTime() = formatDate(mPurchaseTime)
    fun getmPurchaseExpiration() = formatDate(mPurchaseExpiration)

    fun renewDates() {
        val now = Calendar.getInstance(Locale.getDefault())

        // after() is false for a null expiration, so a purchase without one is never renewed.
        if (now.after(mPurchaseExpiration)) {
            this.mPurchaseExpiration = renewExpirationDate(mPurchaseExpiration)
            // Reads the new expiration, so the purchase date ends up one month before it.
            this.mPurchaseTime = renewPurchaseDate(mPurchaseExpiration)
            mSynced = false
            mSyncToPerform = SYNC_TO_PERFORM_SUBSCRIBE
        }
    }

    private fun renewExpirationDate(from: Calendar?): Calendar? {

        val expirationDate = cloneDate(from)

        if (expirationDate != null) {

            val now = Calendar.getInstance(Locale.getDefault())
            val day = now.get(Calendar.DAY_OF_MONTH)

            // Example: expiration day 15 with today 20 Mar is past, so the next month gives 15
            // Apr. Today 10 Mar gives 15 Mar.
            if (expirationDate.get(Calendar.DAY_OF_MONTH) >= day) {
                expirationDate.set(
                    Calendar.MONTH,
                        now.get(Calendar.MONTH)
                )    // If expiration day is valid, then use current month
            } else {
                expirationDate.set(Calendar.MONTH, now.get(Calendar.MONTH) + 1)  // else use next month
            }
            checkDayOfMonthValid(expirationDate)
        }

        return expirationDate
    }

    private fun checkDayOfMonthValid(expirationDate: Calendar) {
        // Clamp the day of month to the last day of the month if it goes beyond it
        val maxDayOfMonth = expirationDate.getActualMaximum(Calendar.DAY_OF_MONTH)
        val dayToSet = expirationDate.get(Calendar.DAY_OF_MONTH)

        if (dayToSet > maxDayOfMonth) {
            expirationDate.set(Calendar.DAY_OF_MONTH, maxDayOfMonth)
        }
    }

    /**
     * Builds a new Calendar, so add and set never change the caller's field. Null stays null.
     */
    private fun cloneDate(from: Calendar?): Calendar? {
        return if (from != null) {
            createDateFromTimestamp(from.timeInMillis)
        } else
            null
    }

    private fun createDateFromTimestamp(timeInMilli: Long): Calendar {
        val date = Calendar.getInstance(Locale.getDefault())
        date.timeInMillis = timeInMilli
        return date
    }

    fun setExpirationDate(from: Calendar?): Calendar? {

        val expirationDate = cloneDate(from)

        if (expirationDate != null) {
            expirationDate.add(Calendar.MONTH, 1) // add 1 month to expiration
            checkDayOfMonthValid(expirationDate)    // Clamp the day of month if needed
        }

        return expirationDate
    }

    private fun renewPurchaseDate(from: Calendar?): Calendar? {

        val purchaseTime = cloneDate(from)

        if (purchaseTime != null) {
            purchaseTime.add(Calendar.MONTH, -1)

            checkDayOfMonthValid(purchaseTime)
        }
        return purchaseTime
    }

    override fun toString(): String {
        return "LocalPurchase{" +
                "mPurchaseId='" + mPurchaseId + '\''.toString() +
                ", mSynced=" + mSynced +
                ", mSyncToPerform='" + mSyncToPerform + '\''.toString() +
                ", mPurchaseTime=" + mPurchaseTime +
                ", mPurchaseExpiration=" + mPurchaseExpiration +
                ", mPurchaseOrderId='" + mPurchaseOrderId + '\''.toString() +
                '}'.toString()
    }
}
