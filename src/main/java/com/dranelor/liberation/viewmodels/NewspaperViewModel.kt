package com.dranelor.liberation.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.EvdarixManager
import com.dranelor.liberation.models.view.InfeedBlock
import com.dranelor.liberation.models.view.InfeedHeader
import com.dranelor.liberation.models.view.InfeedNEwsShop
import com.dranelor.liberation.models.view.InfeedPdfItemView
import com.dranelor.liberation.tools.android.Utils
import kotlinx.coroutines.launch
import kotlin.Pair

class NewspaperViewModel : BaseViewModel() {

    private val privateCatalogList = MutableLiveData<Pair<List<String>, ArrayList<InfeedBlock>>?>()
    val catalogList: LiveData<Pair<List<String>, ArrayList<InfeedBlock>>?> = privateCatalogList
    private var catalog: HashMap<String, ArrayList<InfeedPdfItemView>>? = null

    // Load catalog list
    fun initCatalogList() {
        viewModelScope.launch {
            // The fetched catalog is kept so updateCatalogForUI can rebuild the list without
            // fetching again.
            catalog = EvdarixManager.getCatalog()
            privateCatalogList.value = prepareCatalogList(catalog)
        }
    }

    /**
     * Rebuilds from the stored catalog; before initCatalogList has finished, this rebuilds to
     * null.
     */
    fun updateCatalogForUI() {
        val catalogList = prepareCatalogList(catalog)

        // Remove any news shop block that might be on the list
        privateCatalogList.value?.second?.removeAll { it is InfeedNEwsShop }

        // Pair and list equality compare element by element, so observers only see a new value
        // when the header or items differ.
        if (catalogList != privateCatalogList.value) {
            privateCatalogList.value = catalogList
        }
    }

    /**
     * The issues of one release of the stored catalog, under the same header as the catalog list.
     */
    fun getCatalogForRelease(release: String): ArrayList<InfeedBlock> =
        prepareCatalogList(catalog, release)?.second ?: arrayListOf()

    private fun prepareCatalogList(catalog: HashMap<String, ArrayList<InfeedPdfItemView>>?, release: String? = null): Pair<List<String>, ArrayList<InfeedBlock>>? {
        catalog?.let {
            val blocksResult = ArrayList<InfeedBlock>()

            // Catalog keys
            val valuesList = catalog.keys.toList()

            // Items of the given release, else of the first key
            val pdfItems = if (valuesList.isNotEmpty()) catalog[release ?: valuesList[0]] ?: arrayListOf() else arrayListOf()

            // An empty first key gives no header and an empty block list, but the keys are still
            // returned.
            if (pdfItems.isNotEmpty()) {
                // Add headers based on storage status
                getCatalogHeader()?.let { blocksResult.add(it) }

                blocksResult.addAll(pdfItems)
            }

            // Return the compiled lists
            return Pair(valuesList, blocksResult)
        }
        return null
    }

    /**
     * Determines whether to add a header to the catalog.
     *
     * @return An `InfeedHeader` if storage is below minimum threshold, otherwise `null`.
     */
    private fun getCatalogHeader(): InfeedBlock? {
        // The header appears only when free storage is below the remotely configured minimum; its
        // flag records whether editionsList has entries.
        if (Utils.getAvailableDeviceStorage() < FirebaseRC.pdfConfig.getMinFreeDiskSpaceForDownload()) {
            if (editionsList.value?.isNotEmpty() == true) {
                return InfeedHeader(true)
            }

            return InfeedHeader(false)
        }

        // No warning required if storage is fine
        return null
    }
}
