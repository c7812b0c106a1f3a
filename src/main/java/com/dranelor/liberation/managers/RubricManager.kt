/*
 * Stores the rubric list as JSON in PrefDataSource, and every read parses storage again.
 * appVisibleRubrics is the only in-memory copy and holds just displayed, non-webview rubrics.
 * Within this object only saveRubricListUpdates posts to it. Firebase remote config supplies the
 * rubric catalogue, which is either merged into the stored order or replaces it.
 */
package com.dranelor.liberation.managers

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.data.PrefDataSource
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.RubricListConfigInterface
import com.dranelor.liberation.firebase.dto.RubricDto
import java.lang.reflect.Type
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object RubricManager :
    KoinComponent {

    private const val tag = "RubricManager"
    private val localStorage =
        PrefDataSource
    private val firebaseConfig: FirebaseRCInterface by inject()

    /**
     * Built from storage on first access; later syncs and resets here do not post to it.
     */
    val appVisibleRubrics: MutableLiveData<List<Rubric>> by lazy {
        MutableLiveData<List<Rubric>>(getRubricList().filter { it.isDisplayed && !it.isWebview })
    }

    /**
     * Publishes a copy of the reordered visible list, then grows the argument into the full list
     * to store, so observers never see the reinserted hidden rubrics. Example: stored [A hidden,
     * B, C] with update [C, B] saves [A, C, B].
     */
    fun saveRubricListUpdates(rubricListUpdated: MutableList<Rubric>) {
        appVisibleRubrics.postValue(rubricListUpdated.toMutableList())
        // Rubrics left out of the visible list are put back at their stored position before saving
        getRubricList().forEachIndexed { index, r ->
            if (!r.isDisplayed || r.isWebview) {
                rubricListUpdated.add(index, r)
            }
        }
        saveRubricList(rubricListUpdated)
    }

    private fun saveRubricList(rubrics: List<Rubric>) {
        val rubricToString = JsonProvider.gson.toJson(rubrics)
        localStorage.saveRubricsToLocalStorage(rubricToString)
    }

    fun synchronizeRubricListWithFirebase(rubricListConfig: RubricListConfigInterface) {
        val sortedListWithLocalRubricsInFirebaseList =
            getSynchronizedList(getRubricsFromFirebase(rubricListConfig), getRubricList())
        saveRubricList(sortedListWithLocalRubricsInFirebaseList)
    }

    /**
     * Keeps local order for slugs still present remotely, using the remote object so its fields
     * win. Local rubrics missing remotely are dropped, and new remote ones are appended in map
     * order; an empty remote list returns local unchanged. Example: local [a, b, c] and remote
     * [b', d', a'] give [a', b', d'].
     */
    fun getSynchronizedList(firebaseRubrics: List<Rubric>, localRubrics: List<Rubric>): List<Rubric> = if (firebaseRubrics.isEmpty()) {
        localRubrics
    } else {
        val newList = mutableListOf<Rubric>()
        val firebaseRubricsList = firebaseRubrics.toMutableList()
        localRubrics.forEach { localRubric ->
            val firebaseRubric =
                firebaseRubricsList.firstOrNull { it.slug == localRubric.slug }
            if (firebaseRubric != null) {
                newList.add(firebaseRubric)
                // Removing the match keeps it from being appended again at the end.
                firebaseRubricsList.remove(firebaseRubric)
            }
        }

        if (firebaseRubricsList.isNotEmpty()) {
            newList.addAll(firebaseRubricsList)
        }
        newList
    }

    fun getRubricList(): List<Rubric> =
        getRubricListFromRubricString(localStorage.getRubricsFromLocalStorage())

    /**
     * Position indexes the list after webview rubrics and the two remote-config URLs are filtered
     * out, so it differs from the stored index; out of range gives null.
     */
    fun getHomeRubricByPosition(position: Int): Rubric? {
        return getRubricList()
            .filter { !it.isWebview && it.url != firebaseConfig.rubricListConfig.getChecknewsUrl(true) && it.url != firebaseConfig.homeSectionsConfig.getOpinionsSectionInfeed().url }
            .getOrNull(position)
    }

    fun getUserRubricByUrl(url: String): Rubric? {
        return getRubricList().firstOrNull { it.url == url }
    }

    private fun getRubricListFromRubricString(rubricsToString: String): List<Rubric> {
        val type: Type = object : TypeToken<ArrayList<Rubric>>() {}.type
        return try {
            // A null parse result becomes an empty list, as does malformed JSON below.
            JsonProvider.gson.fromJson(rubricsToString, type) ?: emptyList()
        } catch (exception: JsonSyntaxException) {
            Log.e(tag, "getRubricListFromRubricString : ", exception)
            emptyList()
        }
    }

    private fun getRubricsFromFirebase(rubricListConfig: RubricListConfigInterface): List<Rubric> {
        val rubrics =
            rubricListConfig.getRubricListHashMap().values.toList().map { convert(it) }
        return rubrics
    }

    /**
     * Missing fields make an incomplete remote entry a hidden webview rubric.
     */
    private fun convert(from: RubricDto): Rubric {
        return Rubric(
            from.slug ?: "",
            from.label ?: "",
            from.url ?: "",
            from.isWebview ?: true,
            from.subHome ?: false,
            from.userRights ?: emptyList(),
            from.isDisplayed ?: false
        )
    }

    /**
     * Replaces the stored list outright, dropping local order and local-only rubrics.
     */
    fun resetAndGetRubrics(rubricListConfig: RubricListConfigInterface): List<Rubric> {
        val rubrics = getRubricsFromFirebase(rubricListConfig)
        saveRubricList(rubrics)
        return rubrics
    }

}
