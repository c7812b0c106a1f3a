/*
 * Fetches Outbrain in-feed recommendations for a home or rubric list and caches one response per
 * widget id, for the list to read back. fetchRecommendations checks activation and the premium
 * rule, picks the configured positions for the list type and device, and sends one asynchronous
 * request per position. Listener callbacks fill the cache. getRecommendation turns a cached
 * response into a status and reports Loading until a matching recommendation is present.
 */
package com.dranelor.liberation.sdk.outbrain

import android.util.Log

import androidx.lifecycle.ViewModel

import com.outbrain.OBSDK.Entities.OBRecommendationsResponse
import com.outbrain.OBSDK.FetchRecommendations.OBRequest
import com.outbrain.OBSDK.FetchRecommendations.RecommendationsListener
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.base.OutbrainConfigInterface
import com.dranelor.liberation.firebase.features.OutbrainConfig
import com.dranelor.liberation.firebase.features.OutbrainPosition
import com.dranelor.liberation.firebase.objects.DisplayForStatus
import com.dranelor.liberation.managers.DebugManager
import com.dranelor.liberation.managers.ProfileManager

class OutbrainInFeedViewModel(
    private val isUserPremium: Boolean = ProfileManager.isPremium,
    private val outbrainConfig: OutbrainConfigInterface = FirebaseRC.outbrainConfig,
    private val outbrainImpl: OutbrainInFeedManagerInterface = OutbrainInFeedManagerImpl()
) : ViewModel() {

    /**
     * Keyed by the widget id carried in each response. Written from SDK callbacks, and cleared on
     * each new fetch and in onCleared.
     */
    private val outbrainRecommendations = mutableMapOf<String, OBRecommendationsResponse>()

    fun fetchRecommendations(isTablet: Boolean, listType: ListType, rubricSlug: String? = null) {
        val isOutbrainPremiumRuleActivated = outbrainConfig.fetchInFeedOutbrainPremiumRule()

        if (outbrainConfig.isOutbrainActivated && DisplayForStatus.isDisplayable(isUserPremium, isOutbrainPremiumRuleActivated)) {
            
            // Registration runs before any request. It does nothing when the SDK is already
            // initialized.
            outbrainImpl.registerOutbrainInstance()
            // Old responses are dropped, so readers see Loading until the new callbacks arrive.
            outbrainRecommendations.clear()

            // The four HOME/RUBRIC and phone/tablet cases are matched explicitly. Any other
            // ListType value gets the mobile home positions.
            val outbrainPositions = when {
                listType == ListType.HOME && !isTablet -> {
                    fetchOutbrainMobileHomePositions()
                }
                listType == ListType.HOME && isTablet -> {
                    fetchOutbrainTabletHomePositions()
                }
                listType == ListType.RUBRIC && !isTablet -> {
                    fetchOutbrainMobileRubricPositions()
                }
                listType == ListType.RUBRIC && isTablet -> {
                    fetchOutbrainTabletRubricPositions()
                }
                else -> {
                    fetchOutbrainMobileHomePositions()
                }
            }

            val baseUrl = if (rubricSlug != null) "https://www.news.example/$rubricSlug" else "https://www.news.example"

            outbrainPositions.forEachIndexed { index, outbrainPosition ->
                val request = OBRequest(baseUrl, index, outbrainPosition.widgetId)
                outbrainImpl.fetchRecommendations(request, object : RecommendationsListener {
                    override fun onOutbrainRecommendationsSuccess(recommendations: OBRecommendationsResponse) {
                        // Responses without a widget id are not cached, so their widget stays
                        // Loading.
                        recommendations.obRequest.widgetId?.let { widgetId ->
                            outbrainRecommendations[widgetId] = recommendations
                        }
                    }

                    override fun onOutbrainRecommendationsFailure(ex: Exception) {
                        Log.e("Oubrain", "failed to load recommendation", ex)
                    }
                })
            }
        }
    }

    fun fetchOutbrainMobileRubricPositions(): List<OutbrainPosition> {
        return outbrainConfig.fetchOutbrainMobileRubricPositions()
    }

    fun fetchOutbrainMobileHomePositions(): List<OutbrainPosition> {
        // Only the concrete OutbrainConfig provides home and tablet positions. Any other config
        // implementation gives an empty list, so no requests are sent.
        return (outbrainConfig as? OutbrainConfig)?.fetchOutbrainMobileHomePositions() ?: emptyList()
    }

    fun fetchOutbrainTabletHomePositions(): List<OutbrainPosition> {
        return (outbrainConfig as? OutbrainConfig)?.fetchOutbrainTabletHomePositions() ?: emptyList()
    }
    
    fun fetchOutbrainTabletRubricPositions(): List<OutbrainPosition> {
        return (outbrainConfig as? OutbrainConfig)?.fetchOutbrainTabletRubricPositions() ?: emptyList()
    }

    fun getRecommendation(widgetId: String): RecommendationStatus {
        val recommendation = outbrainRecommendations[widgetId] ?: return RecommendationStatus.Loading
        // Picks the first paid recommendation, or the first one of any kind when the debug flag is
        // set. A null list or no match also reads as Loading.
        val recommendationStatus = recommendation.all?.find { obRecommendation ->
            DebugManager.displayAllOutbrainRecommendations || obRecommendation.isPaid
        }
        return recommendationStatus?.let { obRecommendation ->  RecommendationStatus.Ok(request = recommendation.obRequest, obRecommendation = obRecommendation) } ?: RecommendationStatus.Loading
    }

    override fun onCleared() {
        super.onCleared()
        outbrainRecommendations.clear()
    }
}
