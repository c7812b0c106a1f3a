/*
 * Fetches the catalog and the latest issue from a remote service, decodes them into maps of issue
 * views, and downloads issue files into app-private storage one at a time. Callers queue downloads
 * with downloadAnIssue. The first queued item starts a coroutine loop that takes the head of the
 * shared queue, downloads it, and inserts it into the local data source. The loop publishes
 * Downloading, Downloaded or Failed states through currentIssueToDownload. The queue and
 * downloadModeActivated are shared between callers and that loop, and clearDownloadMode ends the
 * loop after its current item.
 */
package com.dranelor.liberation.managers

import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.datasources.MilibriFileLocalDataSource
import com.dranelor.liberation.decoders.EvdarixCatalogDecoder
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.logger.MyLogger
import com.dranelor.liberation.models.EvdarixRequestResponse
import com.dranelor.liberation.models.EvdarixRequestTicket
import com.dranelor.liberation.models.evdarix.RequestsParams
import com.dranelor.liberation.models.view.InfeedPdfItemView
import com.dranelor.liberation.retrofit.EvdarixService
import com.dranelor.liberation.retrofit.RetrofitServiceForDownload
import com.dranelor.liberation.retrofit.UserAccountRequests
import com.dranelor.liberation.tools.android.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.ResponseBody
import retrofit2.HttpException
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.concurrent.CopyOnWriteArrayList

object EvdarixManager {

    /**
     * The template's "[id]" is replaced with ticket.issue, so issue "42" is stored as
     * "42.complete". deleteDownloadedFileIfExist rebuilds the same name by appending ".complete".
     */
    private const val filename = "[id].complete"
    /**
     * Read from remote config on every access rather than cached, so a changed setting applies to
     * the next call.
     */
    private val thumbnailUrl get() = FirebaseRC.firebaseValueManager.stringValue("all_evdarix_thumbnail_url").orEmpty()

    /**
     * Filled from an IO thread via postValue; it holds null when the last-issue fetch fails.
     */
    var lastIssue: MutableLiveData<HashMap<String, ArrayList<InfeedPdfItemView>>> = MutableLiveData()
    /**
     * Carries per-issue state, including chunk-by-chunk progress posted from createFile.
     */
    var currentIssueToDownload: MutableLiveData<EvdarixFileEntityDownloadedState> = MutableLiveData()

    private const val TAG = "EvdarixManager"
    private val scope = MainScope()
    /**
     * A copy-on-write list lets issueIsWaitingToDownload iterate while the download loop removes
     * entries, without a ConcurrentModificationException.
     */
    internal val issuesToDownload: MutableList<Pair<EvdarixRequestTicket, InfeedPdfItemView>> = CopyOnWriteArrayList()
    /**
     * Ensures only one download loop is started; it is set and reset under the object lock in
     * downloadAnIssue and in the loop.
     */
    internal var downloadModeActivated = false

    fun getThumbnailForIssue(issueId: String): String? {
        // Issue "42" gives the all_evdarix_thumbnail_url setting with "42" for [id]; an empty id returns null
        // instead of a URL with an empty path segment.
        return if (issueId.isEmpty()) null else thumbnailUrl.replace("[id]", issueId)
    }

    fun getLastIssue() {
        // Fire-and-forget: the result reaches observers of lastIssue, not the caller.
        scope.launch(Dispatchers.IO) {
            lastIssue.postValue(getAndDecodeLastIssue())
        }
    }

    fun downloadAnIssue(context: Context, ticket: EvdarixRequestTicket, issue: InfeedPdfItemView) {
        // Locks the object so the append and the flag check are atomic with the loop's empty
        // check; while a loop runs, a new call only appends.
        synchronized(this) {
            issuesToDownload.add(ticket to issue)
            if (!downloadModeActivated) {
                downloadModeActivated = true
                downloadIssues(context)
            }
        }
    }

    /**
     * Stays true during the active download, because the loop removes an entry only after its
     * download has finished.
     */
    fun issueIsWaitingToDownload(issueId: String): Boolean{
        return issuesToDownload.any {
            it.second.id == issueId
        }
    }

    suspend fun getCatalog(): HashMap<String, ArrayList<InfeedPdfItemView>>? {
        return getAndDecodeCatalog()
    }

    /**
     * An issue whose photo is present but has an empty url is still invalid.
     */
    fun isIssueValid(issue: InfeedPdfItemView): Boolean{
        return issue.id.isNotEmpty() &&
        issue.date.isNotEmpty() &&
        issue.photo != null &&
        issue.photo.url.isNotEmpty()
    }

    fun getTicketForIssueId(
        mId: String,
        callback: (evdarixRequestResponse: EvdarixRequestResponse) -> Unit
    ){
        // The callback is invoked by UserAccountRequests, not by this object.
        UserAccountRequests.getTicketForIssue(mId, callback)
    }

    fun deleteDownloadedFileIfExist(context: Context, fileName: String){
        try {
            // The ".complete" suffix matches the filename template, so passing ticket.issue
            // removes the file createFile wrote. A NullPointerException here is logged and not
            // rethrown.
            val filePath = context.applicationContext.filesDir.path + "/" +fileName + ".complete"
            Utils.deleteFile(File(filePath))
        } catch (e: NullPointerException) {
            Log.w(TAG, "No file found with id $fileName")
        }
    }

    fun deleteReaderFilesIfExist(context: Context, fileName: String){
        try {
            // No suffix is added, so fileName must be the full stored name.
            val filePath = context.applicationContext.filesDir.path + "/" +fileName
            Utils.deleteFile(File(filePath))
        } catch (e: NullPointerException) {
            Log.w(TAG, "No file found with id $fileName")
        }
    }

    fun clearDownloadMode() {
        // A running loop is not cancelled; it finishes and inserts its current item, then stops at
        // the flag check after the removal.
        downloadModeActivated = false
        issuesToDownload.clear()
    }

    // Downloads queued issues one after another until the queue is empty or download mode is cleared
    private fun downloadIssues(context: Context) {
        scope.launch(Dispatchers.IO) {
            // Rechecked because clearDownloadMode may run between the launch and the start of this
            // coroutine.
            if(!downloadModeActivated) return@launch
            if (issuesToDownload.isEmpty()) {
                downloadModeActivated = false
                return@launch
            }
            // The head is read but not removed, so the issue still counts as waiting while it
            // downloads.
            var currentIssue = issuesToDownload[0]
            withContext(Dispatchers.Main){
                currentIssueToDownload.postValue(EvdarixFileEntityDownloadedState.Downloading(currentIssue.second.id))
            }
            do {
                // A null result (any download or write failure) posts Failed; otherwise the entity
                // is inserted before Downloaded is posted.
                downloadIssueForTicket(context, currentIssue.first, currentIssue.second)?.let {
                    MilibriFileLocalDataSource.insert(it)
                    withContext(Dispatchers.Main){
                        currentIssueToDownload.postValue(EvdarixFileEntityDownloadedState.Downloaded(currentIssue.second.id))
                    }
                } ?: run {
                    withContext(Dispatchers.Main){
                        currentIssueToDownload.postValue(EvdarixFileEntityDownloadedState.Failed(currentIssue.second.id))
                        Log.e(context.javaClass.simpleName, "Cannot save file in DB, original issue is null")
                    }
                }
                // Pair equality compares ticket and issue, so this removes the first matching
                // entry, which is the head just processed.
                issuesToDownload.remove(currentIssue)
                // After clearDownloadMode the flag is already false, so the loop simply exits.
                if(!downloadModeActivated) return@launch
                // The empty check and the flag reset happen under the lock downloadAnIssue holds, so a
                // later downloadAnIssue call is either taken by this loop or starts a fresh one.
                if (synchronized(this@EvdarixManager) { issuesToDownload.isEmpty().also { if (it) downloadModeActivated = false } }) break
                currentIssue = issuesToDownload[0]
                withContext(Dispatchers.Main){
                    currentIssueToDownload.postValue(EvdarixFileEntityDownloadedState.Downloading(currentIssue.second.id))
                }
            } while (true)

            // Reached only when the queue is drained; the flag was already reset together with the
            // empty check, so a later downloadAnIssue call starts a fresh loop.
        }
    }

    /**
     * Every failure collapses to null, so callers cannot tell a network error from a null
     * response. The return inside let exits the whole function.
     */
    private suspend fun getAndDecodeCatalog(): HashMap<String, ArrayList<InfeedPdfItemView>>? {
        try {
            val response = EvdarixService.get().getEvdarixCatalog(RequestsParams.getCatalogParams())
            return response?.let {
                return EvdarixCatalogDecoder().decodeCatalog(it)
            } ?: run {
                Log.e(TAG, "Get catalog has succeed but response is null")
                return null
            }
        } catch (e: HttpException) {
            Log.e(TAG, "HttpException : cannot get catalog, ${e.message}")
            return null
        } catch (e: IOException) {
            Log.e(TAG, "IOException : cannot get catalog, ${e.message}")
            return null
        } catch (e: Exception) {
            Log.e(TAG, "Unknown Exception : cannot get catalog, ${e.message}")
            return null
        }
    }

    /**
     * Same flow as getAndDecodeCatalog, but with last-issue parameters and decodeLastIssue.
     */
    private suspend fun getAndDecodeLastIssue(): HashMap<String, ArrayList<InfeedPdfItemView>>? {
        try {
            val response = EvdarixService.get().getEvdarixCatalog(RequestsParams.getLastIssueParams())
            return response?.let {
                return EvdarixCatalogDecoder().decodeLastIssue(it)
            } ?: run {
                Log.e(TAG, "Get last issue has succeed but response is null")
                return null
            }
        } catch (e: HttpException) {
            Log.e(TAG, "HttpException : cannot get last issue, ${e.message}")
            return null
        } catch (e: IOException) {
            Log.e(TAG, "IOException : cannot get last issue, ${e.message}")
            return null
        } catch (e: Exception) {
            Log.e(TAG, "Unknown Exception : cannot get last issue, ${e.message}")
            return null
        }
    }

    private suspend fun downloadIssueForTicket(context: Context, ticket: EvdarixRequestTicket, issue: InfeedPdfItemView): EvdarixFileEntity? {
        // The URL uses ticket.mid while the stored file is named by ticket.issue.
        val url = PDFManager.downloadUrl.replace("[id]", ticket.mid)
        try {
            val response = RetrofitServiceForDownload.get().getEvdarixFile(url)
            if (response == null) {
                MyLogger().logNonFatalException(MyLogger.BugType.EVDARIX_DOWNLOAD, Exception("Download failed: API RETURN NULL"), url)
                Log.e(TAG, "Download failed for issue " + ticket.issue)
                return null
            }
            // Only a declared length of zero is rejected here; an unknown length (-1) passes on to
            // createFile, which checks the bytes actually copied.
            if (response.contentLength() == 0L) {
                response.close()
                Log.e(TAG, "Download succeed for issue " + ticket.issue + " but there's no body in response")
                return null
            }
            val fileName = filename.replace("[id]", ticket.issue)
            // use closes the body whatever createFile returns. On failure, the partial file is
            // deleted under the same ticket.issue-based name.
            if(!response.use { createFile(context, fileName, it, issue) }){
                deleteDownloadedFileIfExist(context, ticket.issue)
                return null
            }
            // The entity is built from the issue view's fields, not from the ticket.
            return EvdarixFileEntity(issue.id, issue.version, issue.isMain, issue.date)
        } catch (e: HttpException) {
            MyLogger().logNonFatalException(MyLogger.BugType.EVDARIX_DOWNLOAD, e, url)
            Log.e(TAG, "HttpException : cannot download last issue for ticket, ${e.message}")
            return null
        } catch (e: Exception) {
            MyLogger().logNonFatalException(MyLogger.BugType.EVDARIX_DOWNLOAD, e, url)
            Log.e(TAG, "Unknown exception : cannot download last issue for ticket, ${e.message}")
            return null
        }
    }

    private fun createFile(context: Context, fileName: String, body: ResponseBody, issue:InfeedPdfItemView): Boolean {
        // MODE_PRIVATE truncates an existing file of the same name, so a re-download replaces the
        // old copy.
        return context.applicationContext.openFileOutput(fileName, Context.MODE_PRIVATE).use {
            try {
                var bytesCopied: Long = 0
                val buffer = ByteArray(1024)
                val inputStream: InputStream = body.byteStream()
                // Passed to Utils.getPercentage as the denominator; a null percentage is shown as
                // 0.
                val totalBytes = body.contentLength().toLong()
                var bytes = inputStream.read(buffer)
                val totalCount = inputStream.available()
                while (bytes != -1) {
                    it.write(buffer, 0, bytes)
                    bytesCopied += bytes
                    bytes = inputStream.read(buffer)
                    // Progress is posted once per chunk of at most 1024 bytes, which means many
                    // postValue calls for a large file.
                    val percentage = Utils.getPercentage(
                        bytesCopied,
                        totalBytes
                    ) ?: 0
                    Log.i(TAG,"Downloading of Issue ${issue.id} in progress : $percentage/100")
                    currentIssueToDownload.postValue(EvdarixFileEntityDownloadedState.Downloading(issue.id, percentage))
                }
                it.close()
                // Returning false on zero bytes makes downloadIssueForTicket delete the empty
                // file.
                if (bytesCopied > 0) return true
                Log.e(TAG, "Response is empty for this issue : ${issue.id}")
                return false
            } catch (e: IOException) {
                MyLogger().logNonFatalException(MyLogger.BugType.EVDARIX_DOWNLOAD, e, fileName)
                Log.e(TAG, "An error occurred during file creation $fileName")
                return false
            }
        }
    }

    fun isLastIssue(issueDate: String?): Boolean {
        // Compares against the date of the first item in the first entry the HashMap yields. When
        // lastIssue is unset or empty, this is null, so a null issueDate returns true.
        val latestIssueDate = lastIssue.value?.entries?.firstOrNull()?.value?.firstOrNull()?.date
        return latestIssueDate == issueDate
    }
}
