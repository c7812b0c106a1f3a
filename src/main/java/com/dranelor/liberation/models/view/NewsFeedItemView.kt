package com.dranelor.liberation.models.view

import android.util.Log
import android.view.View
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Model to handle an item view of news feeds
 */
data class NewsFeedItemView(
    val id: String,
    val url: String,
    val title: String,
    val flavorText: String?,
    val content: String?,
    val publicationDate: String?,
    val modifiedAt: String?
) {

    /**
     * Helps to handle text visibility
     */
    fun hasFlavorText(): Boolean {
        return !(this.flavorText == null || this.flavorText.length == 0)
    }

    /**
     * Returns Boolean. Checks exist publicationDate of view model.
     * @return Boolean - publication datetime exist (true/false)
     */
    fun hasPublicationDate(): Boolean {
        if (this.publicationDate == null || this.publicationDate.length == 0) {
            return false
        }
        try {
            // Only a whole-number string counts, so "abc" or "12.5" gives false, in step with
            // getPublicationDate.
            val pubDate = this.publicationDate.toLong()
            return true
        } catch (e: NumberFormatException) {
        }
        return false
    }

    /**
     * Returns date of string attribute publicationDate (in seconds).
     * @return Date - publication date of view model
     */
    fun getPublicationDate(): Date? {
        if (this.publicationDate == null || this.publicationDate.length == 0) {
            return null
        }
        var result: Date? = null
        try {
            val pubDate = this.publicationDate.toLong()
            // The value is in seconds and Date wants milliseconds, so "1500000000" becomes
            // 1500000000000. Unparsable text leaves null.
            result = Date(pubDate * 1000)
        } catch (e: NumberFormatException) {
        }
        return result
    }

    /**
     * Helps parsing date to string format hour
     */
    fun getFormattedHour(date: Date?): String {
        if (date == null) {
            return ""
        }
        var result = ""
        try {
            // 24-hour clock, e.g. 09:05 or 18:30; a null date gives empty text.
            result = SimpleDateFormat("HH:mm", Locale.FRANCE).format(date)
        } catch (e: IllegalArgumentException) {
            Log.e("NewsFeedItemView", "Exception formatting Hour : ", e)
        }
        return result
    }

    /**
     * Helps managing hour text visibility
     */
    fun getHourTextVisibility(): Int {
        return if(this.hasPublicationDate()) View.VISIBLE else View.GONE
    }

    /** Helps getting hour text string format */
    fun getHourText(): String {
        var result = ""
        val hasPubDate = this.hasPublicationDate()
        // Empty text whenever there is no valid date, matching getHourTextVisibility returning
        // GONE.
        if (hasPubDate) {
            val hour = this.getFormattedHour(getPublicationDate())
            if (hour.length > 0) {
                result = hour
            }
        }
        return result
    }

}
