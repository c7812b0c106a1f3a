/*
 * Singleton that keeps the article font size and display mode, loading both from local storage on
 * first access and then holding each in a private field, a LiveData for observers and storage.
 * Each setter updates the LiveData first, persists the value, then replaces the field the getters
 * return. Only the font-size LiveData gets a value in init, so displayModeObservable stays empty
 * until setDisplayMode runs.
 */
package com.dranelor.liberation.managers

import androidx.lifecycle.MutableLiveData

import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.data.LocalStorage

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ArticleDisplayConfManager : KoinComponent {

    private val localStorage: LocalStorage by inject()
    /**
     * Placeholder only; init replaces it with the stored font configuration.
     */
    private var fontSize: AppFontConf = AppFontConf(true, FontSize.DEFAULT)
    private var currentDisplayMode: DisplayMode = DisplayMode.AUTO

    val fontSizeObservable = MutableLiveData<AppFontConf>()
    val displayModeObservable = MutableLiveData<DisplayMode>()

    init {
        // A null from storage falls back to AUTO.
        currentDisplayMode = localStorage.loadDisplayMode() ?: DisplayMode.AUTO
        fontSize = localStorage.loadAppFontSize()
        fontSizeObservable.value = fontSize
    }

    fun getFonSize(): AppFontConf {
        return fontSize
    }

    fun setArticleFontSize(appFontConf: AppFontConf) {
        // LiveData.value must be set on the main thread, so both setters need main-thread callers.
        fontSizeObservable.value = appFontConf
        localStorage.saveAppFontSize(appFontConf)
        fontSize = appFontConf
    }

    fun setDisplayMode(displayMode: DisplayMode) {
        displayModeObservable.value = displayMode
        localStorage.saveDisplayMode(displayMode)
        this@ArticleDisplayConfManager.currentDisplayMode = displayMode
    }

    fun getDisplayMode(): DisplayMode {
        return currentDisplayMode
    }
}
