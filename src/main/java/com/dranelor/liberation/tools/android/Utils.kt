/*
 * Groups independent Android helpers: it shares an article's title, subtitle and link through a
 * chooser, and fills share data from a parsed article. It also reports free storage and
 * percentages, deletes files, hides the soft keyboard, classifies the screen as small, and renders
 * a photo's caption and credits into a TextView as coloured HTML. The functions need no call
 * order; getArticleSharedDataForId produces the data that share consumes.
 */
package com.dranelor.liberation.tools.android

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK
import android.content.res.Configuration.SCREENLAYOUT_SIZE_NORMAL
import android.content.res.Configuration.SCREENLAYOUT_SIZE_SMALL
import android.os.Build.VERSION.SDK_INT
import android.os.Build.VERSION_CODES.N
import android.os.Environment
import android.os.StatFs
import android.text.Html
import android.text.Html.FROM_HTML_MODE_LEGACY
import android.util.DisplayMetrics.DENSITY_400
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dranelor.liberation.R
import com.dranelor.liberation.models.ArticleSharedData
import com.dranelor.liberation.models.ParsedArticle
import com.dranelor.liberation.models.PhotoLibe
import java.io.File
import java.io.IOException

object Utils {
    private const val TAG = "Utils"

    /**
     * The text extra is the subtitle and the URL on two lines. When newTask is true, both intents
     * get FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an activity from a context
     * that is not an Activity.
     */
    fun share(context: Context, data: ArticleSharedData, newTask: Boolean) {
        val sendIntent: Intent = Intent().apply {
            action = Intent.ACTION_SEND
            if (newTask) {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, data.title)
            putExtra(Intent.EXTRA_TITLE, data.title)
            putExtra(Intent.EXTRA_TEXT, data.subtitle + "\n" + data.url)
        }

        val shareIntent = Intent.createChooser(sendIntent, context.getString(R.string.share))
        // The chooser is the intent actually started, so it needs the flag too; assigning flags
        // here replaces any others on it.
        if (newTask) {
            shareIntent.flags = FLAG_ACTIVITY_NEW_TASK
        }
        context.startActivity(shareIntent)
    }

    /**
     * Returns null for a null article; otherwise copies its title, subtitle and url into the share
     * data.
     */
    fun getArticleSharedDataForId(parsedArticle: ParsedArticle?): ArticleSharedData? {
        var articleSharedData: ArticleSharedData? = null
        if (parsedArticle != null) {
            articleSharedData = ArticleSharedData.apply {
                title = parsedArticle.title
                subtitle = parsedArticle.subtitle
                url = parsedArticle.url
            }
        }
        return articleSharedData
    }

    // Available space on the data partition, in megabytes
    fun getAvailableDeviceStorage(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        // Bytes are divided by 1024*1024 with integer truncation; for example, 500,000 free blocks
        // of 4096 bytes give 2,048,000,000 bytes, which is 1953 MB.
        return stat.availableBlocksLong * stat.blockSizeLong / 1048576
    }

    fun getPercentage(currentValue: Long, maxValue: Long): Int? {
        // Null when maxValue is zero or negative. Truncates and does not clamp: 1 of 3 gives 33,
        // and 150 of 100 gives 150.
        return if (maxValue <= 0) null else (currentValue * 100 / maxValue).toInt()
    }

    /**
     * Directories are removed with their contents. A missing file only logs a warning, and any
     * exception is caught and logged, so callers never see a failure.
     */
    fun deleteFile(file: File) {
        try {
            if (file.exists()) {
                if (file.isDirectory) {
                    file.deleteRecursively()
                } else {
                    file.delete()
                }
            } else {
                Log.w(TAG, "No file(s) found for ${file.name}")
            }
        } catch (e: RuntimeException) {
            Log.w(TAG, "Cannot delete file(s) ${file.name}")
        } catch (e: IOException) {
            Log.w(TAG, "An error occurred during file(s) deletion ${file.name}")
        }
    }

    fun hideKeyboard(context: Context, view: View) {
        val imm = context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun isSmallDevice(context: Context): Boolean {
        val configuration = context.resources.configuration
        val metrics = context.resources.displayMetrics
        val densityDpi = metrics.densityDpi
        try {
            // Infix "and" binds tighter than "==", so each test masks screenLayout first. A normal
            // screen at 320 dpi is small, at 420 dpi it is not, and a large screen never is.
            return (SCREENLAYOUT_SIZE_SMALL == configuration.screenLayout and
                    SCREENLAYOUT_SIZE_MASK ||
                    SCREENLAYOUT_SIZE_NORMAL == configuration.screenLayout and
                    SCREENLAYOUT_SIZE_MASK) && densityDpi < DENSITY_400
        } catch (ex: Exception) {
            Log.i(TAG, "isTablet : ", ex)
        }
        return false
    }

    fun setImageLegendText(textView: TextView, photoLibe: PhotoLibe?) = with(textView) {
        var text = ""

        // Caption
        photoLibe?.let {
            it.caption?.let { caption ->
                if (caption.isNotBlank()) {
                    // getColor returns ARGB; masking with 0xffffff drops alpha, so 0xFF808080
                    // formats as "#808080".
                    text += "<font color=" + String.format("#%06X", ContextCompat.getColor(context, R.color.grey) and 0xffffff) + ">"
                    text += caption
                    // A full stop is added only when missing, so "Sunset" and "Sunset." both end
                    // as "Sunset. " before the credits.
                    text +=
                        if (photoLibe.caption!!.endsWith(".")) {
                            " "
                        } else {
                            ". "
                        }
                    text += "</font>"
                }
            }
        }

        // Credits
        photoLibe?.let {
            it.credits?.let { credits ->
                if (credits.isNotBlank()) {
                    text += "<font color=" + String.format("#%06X", 0xffffff and ContextCompat.getColor(context, R.color.black)) + ">"
                    text += credits
                    text += "</font>"
                }
            }
        }

        // With no photo, or with a blank caption and blank credits, the view gets empty text. API
        // 24 and above use the legacy-mode overload; older versions use the deprecated one.
        this.text =
            if (SDK_INT >= N) {
                Html.fromHtml(text, FROM_HTML_MODE_LEGACY)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(text)
            }
    }

}
