/*
 * Models a decoded catalog response as nested Result, Value, Version, Issue and Release objects,
 * then turns it into per-version lists of PDF item views. getIssuesByVersion reads only the first
 * Value, skips versions with an empty name or no issues, and passes each remaining version's
 * issues to convertIssuesToInfeedPdfViews. That method keeps an issue only when it has a mid, a
 * date that getIssueFormattedDate can format, and a thumbnail URL from EvdarixManager. The nested
 * classes are Kotlin inner classes, so each instance is bound to an outer CatalogPojo.
 */
package com.dranelor.liberation.decoders.pojo

import android.util.Log
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.models.view.InfeedPdfItemView
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

class CatalogPojo {
    /**
     * Result of json decoding request to api
     */
    inner class Result {
        /**
         * getIssuesByVersion reads only the element at index 0 of this list.
         */
        var value: ArrayList<Value>? = null
    }

    /**
     * Item of liste result catalog
     */
    inner class Value {
        var mid: String? = null
        var discriminator: String? = null
        var versions: ArrayList<Version>? = null
        var title: String? = null
        var description: String? = null
        var periodicity: String? = null
    }

    /**
     * Catalog <- version
     */
    inner class Version {
        var name: String? = null
        var mid: String? = null
        /**
         * The flag is copied unchanged into every item view built for this version.
         */
        var is_main = false
        var issues: ArrayList<Issue>? = null
        var language_code: String? = null
    }

    /**
     * Issue edition element
     */
    inner class Issue {
        var mid: String? = null
        var day: Int? = null
        var month: Int? = null
        var year: Int? = null
        var number: String? = null
        var product_ids: ArrayList<String>? = null
        var date: String? = null
        var releases: ArrayList<Release>? = null
    }

    /**
     * Release of an issue
     */
    inner class Release {
        var format: String? = null
        var size: Int? = null
    }

    /**
     * Catalog object
     */
    var id : Int? = null;
    var result: Result? = null

    /**
     * Get data containing issues by version (print day etc.)
     */
    fun getIssuesByVersion(): HashMap<String, ArrayList<InfeedPdfItemView>> {
        val issuesByVersion = HashMap<String, ArrayList<InfeedPdfItemView>>()

        // Get first index because only on catalog
        val catalogPojo = result?.value
        // A null or empty value list yields an empty map, not null.
        if (catalogPojo.isNullOrEmpty()) return issuesByVersion
        // Any Value after index 0 is ignored.
        val catalogVersions = catalogPojo[0].versions
        if (catalogVersions != null) {
            for (version in catalogVersions) {
                val versionName = version.name
                val issues = version.issues
                // A null or empty name is skipped, so every key in the returned map is non-empty.
                if (versionName.isNullOrEmpty()) {
                    continue
                }
                // If two versions share a name, the later one's list replaces the earlier in the
                // map.
                if (issues != null && issues.isNotEmpty()) {
                    // Only versions that contain issues are kept
                    issuesByVersion[versionName] = convertIssuesToInfeedPdfViews(issues, version)
                }
            }
        }
        return issuesByVersion
    }

    /**
     * Convert a list of [com.dranelor.liberation.decoders.pojo.CatalogPojo.Issue] to a list of [InfeedPdfItemView]
     */
    fun convertIssuesToInfeedPdfViews(issues: ArrayList<Issue>, version: Version): ArrayList<InfeedPdfItemView> {
        val issuesPdfsItemViews = ArrayList<InfeedPdfItemView>()
        for (issue in issues) {
            // An issue without a mid is skipped, since the mid identifies the item and drives the
            // thumbnail lookup.
            val mid = issue.mid ?: continue
            val date = getIssueFormattedDate(issue)
            val thumbnailUrl = EvdarixManager.getThumbnailForIssue(mid)
            // Issues with a missing or unparseable date, or no thumbnail URL, are dropped without
            // notice, so the result can be shorter than the input or empty.
            if (date != null && thumbnailUrl != null) {
                issuesPdfsItemViews.add(
                    InfeedPdfItemView(
                        mid,
                        date,
                        PhotoLibe(
                            null,
                            thumbnailUrl,
                            "",
                            "",
                            Format.PORTRAIT
                        ),
                        version.name ?: "",
                        version.is_main
                    )
                )
            }
        }
        return issuesPdfsItemViews
    }

    /**
     * Get formatted date ("d MMMM yyyy", French) from [com.dranelor.liberation.decoders.pojo.CatalogPojo.Issue.date]
     */
    fun getIssueFormattedDate(issue: Issue): String? {
        val date = issue.date ?: return null
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // callers.
        val parseDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.FRENCH)
        return try {
            // parse reads from the start of the text and ignores trailing characters, so a valid
            // yyyy-MM-dd prefix followed by other text still parses.
            val dateFromPattern = parseDateFormat.parse(date)
            if (dateFromPattern != null) {
                // Example: day 05 of month 03 renders as "5 mars" followed by the year, because d
                // drops the leading zero and MMMM gives the full French month name.
                val displayFormat = SimpleDateFormat("d MMMM yyyy", Locale.FRENCH)
                displayFormat.format(dateFromPattern)
            } else {
                null
            }
        } catch (e: ParseException) {
            // A malformed date is logged and null is returned, which makes
            // convertIssuesToInfeedPdfViews leave that issue out.
            Log.e("FirebaseJsonDecoder", "Parse exception parsing date from evdarix", e)
            null
        }
    }
}
