package com.dranelor.liberation.viewmodels

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.database.entity.EvdarixFileEntity
import com.dranelor.liberation.datasources.MilibriFileLocalDataSource
import com.dranelor.liberation.firebase.objects.GoogleAdBanner
import com.dranelor.liberation.managers.ArticleDisplayConfManager
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.editions.EditionBlock
import com.dranelor.liberation.models.editions.EditionEvdarix
import com.dranelor.liberation.models.editions.EditionsHeader
import com.dranelor.liberation.models.view.AdViewData
import com.dranelor.liberation.models.view.ArticleView
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner
import com.dranelor.liberation.sdk.googleads.GoogleAdsManager
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseViewModel: ViewModel(), KoinComponent {
    private val articleFontSizeManager: ArticleDisplayConfManager by inject()

    val appFontConf: AppFontConf
        get() = articleFontSizeManager.getFonSize()

    val appDisplayMode: DisplayMode
        get() = articleFontSizeManager.getDisplayMode()

    private val privateEditionsList: LiveData<List<EditionBlock>> = MilibriFileLocalDataSource.getAllObservableEvdarixFiles().map {
        prepareMyEditionList(it)
    }
    val editionsList: LiveData<List<EditionBlock>> = privateEditionsList

    val displayModeObservable: LiveData<DisplayMode>
        get() = articleFontSizeManager.displayModeObservable

    private fun prepareMyEditionList(myEditionsList: List<EvdarixFileEntity>): MutableList<EditionBlock> =
        mutableListOf<EditionBlock>().apply {
            // An empty source gives an empty list with no header.
            if (myEditionsList.isNotEmpty()) {
                add(EditionsHeader())
                addAll(
                    myEditionsList.sortedByDescending {
                        // Newest editions come first, ordered by their parsed date.
                        DateFormatter.getTimestampFromDateInString(it.date)
                    }.map {
                        EditionEvdarix(it.id, it.version, it.isMain, it.date)
                    }
                )
            }
        }

    fun deleteAllEditions(context: Context) {
        viewModelScope.launch (Dispatchers.Main) {
            // The file ids come from the current list snapshot, so files are removed before the
            // rows are cleared. If no value has been emitted yet, no files are deleted, but the
            // rows are still cleared.
            editionsList.value?.let { editions ->
                editions
                    .filterIsInstance<EditionEvdarix>()
                    .forEach { editionFile ->
                        EvdarixManager.deleteDownloadedFileIfExist(context, editionFile.id)
                        EvdarixManager.deleteReaderFilesIfExist(context, editionFile.id)
                    }
            }

            withContext(Dispatchers.IO) {
                MilibriFileLocalDataSource.deleteAllEditionsFiles()
            }
        }
    }

    fun deleteEdition(context: Context, editionId: String) {
        viewModelScope.launch (Dispatchers.Main) {
            // The row is removed on IO first, and the files are deleted afterwards back on the
            // main thread.
            withContext(Dispatchers.IO) {
                MilibriFileLocalDataSource.deleteFile(editionId)
            }
            EvdarixManager.deleteDownloadedFileIfExist(context, editionId)
            EvdarixManager.deleteReaderFilesIfExist(context, editionId)
        }
    }

    /**
     * Sets positions for content elements in parsed article
     * @param parsedArticle the article view data
     */
    protected fun setArticleContentPositions(parsedArticle: ArticleView?) {
        parsedArticle?.let {
            // Positions are 0-based and follow content order.
            for ((index, obj) in parsedArticle.content.withIndex()) {
                obj.position = index
            }
        }
    }

    /**
     * Collects the ad view data of the blocks, loads the ads and executes callback
     * @param homeBlocks list of home screen blocks
     * @param callback function to execute when the ads are loaded, or at once if there is none
     */
    fun loadAds(homeBlocks: List<Any>?, callback: () -> Unit) {
        // viewModelScope uses the main dispatcher, so the callback runs on the main thread in both
        // branches.
        viewModelScope.launch {
            val adsViewData = mutableListOf<AdViewData>()

            // Get AdViewData from ad blocks
            homeBlocks?.filterIsInstance<Block.GoogleAdsBlockView>()?.forEach { adView ->
                adView.articleViewGoogleBanner.adViewData?.let { adViewData ->
                    adsViewData.add(adViewData)
                }
            }
            
            // Blocks may come wrapped or bare, so both kinds are collected, wrapped ones first.
            // Banners without adViewData are skipped.
            homeBlocks?.filterIsInstance<ArticleViewGoogleBanner>()?.forEach { adView ->
                adView.adViewData?.let { adViewData ->
                    adsViewData.add(adViewData)
                }
            }

            // Load all ads on main thread
            if (adsViewData.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    GoogleAdsManager.loadAds(adsViewData, callback)
                }
            } else {
                callback()
            }
        }
    }

    /**
     * Loads ads one after another on the main thread, with a delay between each.
     *
     * @param adConfigs List of GoogleAdBanner configs to load
     * @param adPlaceholders List of ArticleViewGoogleBanner to set adViewData on
     * @param callback Function to execute when all ads have finished loading
     */
    fun loadAdsSequentially(
        adConfigs: List<GoogleAdBanner>,
        adPlaceholders: List<ArticleViewGoogleBanner>,
        callback: () -> Unit
    ) {
        // With no configs the callback runs right away on the caller's thread, and nothing is
        // posted.
        if (adConfigs.isEmpty()) {
            callback()
            return
        }

        // One counter shared by every ad in this batch, starting at the number of configs. It is
        // handed to each load so the loads can report on the batch as a whole.
        val adsBeingLoaded = AtomicInteger(adConfigs.size)
        // Posting through the main looper makes every load run on the main thread, whichever
        // thread calls this method.
        val handler = Handler(Looper.getMainLooper())

        // Each ad is posted index × 100 ms after this call, so the first runs at once and the
        // third (index 2) at 200 ms.
        adConfigs.forEachIndexed { index, googleAdBanner ->
            // Stagger ad loading with 100ms delay between each
            handler.postDelayed({
                // Create AdViewData
                val adViewData = GoogleAdsManager.createAdViewData(googleAdBanner)
                
                // Update placeholder on main thread
                adPlaceholders.getOrNull(index)?.let { placeholder ->
                    adViewData?.let {
                        // Placeholders are matched to configs by position. A config without a
                        // placeholder at its index, or whose adViewData is null, leaves no
                        // placeholder updated.
                        placeholder.adViewData = it
                    }
                }

                // Load on main thread
                adViewData?.let {
                    GoogleAdsManager.loadSingleAdAndTrackStatus(
                        adViewData = it,
                        adsBeingLoaded = adsBeingLoaded,
                        callback = callback
                    )
                }
            }, index * 100L) // 100ms delay between each ad
        }
    }

}
