/*
 * Opens a downloaded archive in OneReaderActivity. openReader first stores a directory name in the
 * companion field unpackDestination, and that order is required because getContentPath reads it.
 * prepareProductRepo then builds a data source over that directory under filesDir, unpacking the
 * archive from app-private files only when the directory is missing. openReader next asks the data
 * source for a page thumbnail to use as the cover and starts the reader with the shared settings,
 * the data source, a listener and an ad repository. Every failure along the way is logged and
 * leaves the reader unopened.
 */
package com.dranelor.liberation.managers

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.annotation.WorkerThread
import androidx.core.app.ActivityOptionsCompat
import com.evdarix.foundation.CompleteArchive
import com.evdarix.foundation.Foundation
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.onereader.feature.OneReaderActivity
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.reader.advert.EvdaRixPageAdRepository
import com.dranelor.liberation.R
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.interfaces.ORListener
import com.dranelor.liberation.logger.MyLogger
import java.io.File
import java.io.FileNotFoundException

class PDFManager {

    companion object {

        /**
         * Read from remote config on each access; a missing value gives an empty string rather
         * than null.
         */
        val downloadUrl get() = FirebaseRC.firebaseValueManager.stringValue("all_evdarix_download_url").orEmpty()
        /**
         * Shared by every PDFManager instance; openReader overwrites it before each open.
         */
        var unpackDestination: String? = null
        var currentPageIndex = 0
    }

    private val tag = "PDFManager"

    private val readerSettings: ReaderSettings
    private var productRepo: XmlPdfReaderDataSource? = null

    /**
     * Copied into readerSettings once in init, so changing it afterwards does not move the
     * reader's start page.
     */
    private var targetPage = 1
    private var coverImageURL: String? = null
    private var coverRatio: Float = 0f

    /**
     * Built once per instance and passed both to each data source and to each reader intent.
     */
    init {
        readerSettings = ReaderSettings().apply {
            faceCropEnabled = true
            debugBoxes = false //Used to enable debug mode and see blue boxes
            targetPageNumber = targetPage
            showReaderTutorials = true
            textToSpeechEnabled = true
            logo = R.drawable.logo_red
            summaryEnabled = false
            shareEnabled = false
            enableSummaryImages = false
            printEnabled = true
        }
    }

    fun openReader(fileName: String, activity: Activity) {
        // For example, "issue42.complete" becomes "issue42". A name without ".complete" is used
        // whole as the directory name.
        unpackDestination = fileName.substringBefore(".complete")
        prepareProductRepo(fileName, activity)

        // The launch below reads coverImageURL right after this call, so it sees only a value set
        // by a callback that has already run. The ratio is width over height of the first parsed
        // page, e.g. 1200 by 1600 gives 0.75, or 0 when there is no page. Failure sets an empty,
        // non-null URL, so the reader can still open.
        productRepo?.getResourceThumbnailUri(
            pageIndex = 1,
            success = {
                coverImageURL = it.toString()
                coverRatio = productRepo?.materialParser?.mPages?.get(0)?.let { page ->
                    page.width.toFloat() / page.height
                } ?: 0f
            },
            failure = {
                Log.e(tag, "Failed to get cover thumbnail")
                coverImageURL = ""
            }
        )
        // Both the data source and a non-null cover URL are needed; either one missing logs an
        // error and nothing starts.
        productRepo?.let { data ->
            coverImageURL?.let { coverImageURL ->
                // The listing is the transition's shared element; no layout of the newspaper tab
                // has it, so the reader then opens without a shared element.
                val options = activity.findViewById<View>(R.id.grid_recycler_listing)?.let {
                    ActivityOptionsCompat.makeSceneTransitionAnimation(
                        activity,
                        it,
                        "oneReaderImageTransition"
                    )
                } ?: ActivityOptionsCompat.makeBasic()
                // The listener and the ad repository get the same data source as the reader.
                val intent = OneReaderActivity.newIntent(
                    activity,
                    readerSettings,
                    data,
                    ORListener(data, issueName = "issueMid", activity),
                    EvdaRixPageAdRepository(data),
                    null,
                    coverImageURL = coverImageURL,
                    coverRatio = coverRatio
                )
                activity.startActivity(intent, options.toBundle())
            } ?: run {
                Log.e(tag, "coverImageURL is null, cannot start OneReaderActivity")
            }
        } ?: run {
            Log.e(tag, "productRepo is null, cannot start OneReaderActivity")
        }
    }

    private fun prepareProductRepo(fileName: String, activity: Activity) {
        // A new data source replaces any previous one on every call; init runs only when a content
        // path is found, otherwise productRepo is set back to null.
        productRepo = XmlPdfReaderDataSource(readerSettings)
        // The application context supplies filesDir and openFileInput for the unpack step.
        val unpackContext: Context = activity.applicationContext
        val contentPath = getContentPath(unpackContext, fileName)
        if (contentPath != null) {
            productRepo?.init(activity, contentPath)
        } else {
            productRepo = null
        }
    }

    /**
     * Returns null when unpackDestination is unset, or when the directory still does not exist
     * after an unpack attempt. That second case is how a failed unpack shows up here.
     */
    @WorkerThread
    private fun getContentPath(context: Context, fileName: String): String? {
        unpackDestination?.let { directoryName ->
            val directory = File(context.filesDir, directoryName)
            if (!directory.isDirectory) {
                // Unpack the archive in the given directory
                unpackArchive(context, fileName, directory)
            }
            // Return the directory if it exists
            return if (directory.isDirectory) directory.absolutePath else null
        }
        return null
    }

    /**
     * Reads fileName from the app's private files. FileNotFoundException and NullPointerException
     * are reported as non-fatal and swallowed, so callers can only tell that the unpack failed
     * because no directory exists. Other exceptions propagate.
     */
    private fun unpackArchive(context: Context, fileName: String, destination: File) {
        val foundationContext = Foundation.createContext(context.applicationContext)
        try {
            CompleteArchive(foundationContext, context.openFileInput(fileName))
                .unpackTo(destination)
        } catch (e: FileNotFoundException) {
            Log.e(tag, "Cannot unpack $fileName, ${e.message}")
            MyLogger().logNonFatalException(
                MyLogger.BugType.EVDARIX_DOWNLOAD,
                e,
                fileName
            )
        } catch (e: NullPointerException) {
            MyLogger().logNonFatalException(
                MyLogger.BugType.EVDARIX_DOWNLOAD,
                e,
                fileName
            )
        }
    }
}
