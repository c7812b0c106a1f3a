/*
 * Reads home-screen section settings from remote config: infeed section layouts, their home
 * positions, a webview infeed, and on/off flags for each section. The JSON-based getters share one
 * shape: they pick a key, pass its string to the shared Gson instance with a TypeToken, and return
 * a built-in default from SectionInfeedConf or InFeedSectioned. That default is used when the
 * string is missing, parses to null, or fails with one of the caught exceptions. Flags and simple
 * values fall back to fixed defaults when absent.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.HomeSectionsConfigInterface
import com.dranelor.liberation.firebase.objects.InFeedSectioned
import com.dranelor.liberation.firebase.objects.infeeds.SectionInfeedConf
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import org.json.JSONException

class HomeSectionsConfig(private val rc: FirebaseRCInterface) : HomeSectionsConfigInterface {

    private val tag : String = "HomeSectionsConfig"

    override fun getSectionInfeed(sectionType : HorizontalSectionType): SectionInfeedConf {
        val type: Type = (object : TypeToken<SectionInfeedConf>() {}).type
        val gson = JsonProvider.gson
        return try {
            // This when is an expression over the enum, so adding a HorizontalSectionType constant
            // stops this from compiling until a key is given here and in the other two key
            // mappings.
            val rcKey = when (sectionType) {
                HorizontalSectionType.SUBSCRIBERS -> "all_infeed_abo"
                HorizontalSectionType.PORTRAIT -> "all_infeed_portrait"
                HorizontalSectionType.PICTURES -> "all_infeed_diaporama"
            }
            // A missing key becomes an empty string, which Gson parses to null, so the elvis
            // returns the built-in section. For example, with no all_infeed_portrait value the
            // result is getSectionByType(PORTRAIT).
            gson.fromJson(rc.firebaseValueManager.stringValue(rcKey) ?: "", type) ?: SectionInfeedConf.getSectionByType(sectionType)
        } catch (e: JSONException) {
            Log.e(tag,"Error parsing Firebase json: JSONException", e)
            SectionInfeedConf.getSectionByType(sectionType)
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag,"Error parsing Firebase json: Format non supportés", e)
            SectionInfeedConf.getSectionByType(sectionType)
        } catch (e: JsonSyntaxException) {
            Log.e(tag,"Error parsing Firebase json: Syntax", e)
            SectionInfeedConf.getSectionByType(sectionType)
        }
    }

    override fun getWebViewElectionSectionInfeed(): WebViewConfig {
        val type: Type = (object : TypeToken<WebViewConfig>() {}).type
        val gson = JsonProvider.gson
        return try {
            // Same parse-or-default flow as getSectionInfeed, but with a single fixed key and
            // WebViewConfig as the result type.
            gson.fromJson(rc.firebaseValueManager.stringValue("all_infeed_webview_config") ?: "", type) ?: SectionInfeedConf.getWebViewSection()
        } catch (e: JSONException) {
            Log.e(tag,"Error parsing Firebase json: JSONException", e)
            SectionInfeedConf.getWebViewSection()
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag,"Error parsing Firebase json: Format non supportés", e)
            SectionInfeedConf.getWebViewSection()
        } catch (e: JsonSyntaxException) {
            Log.e(tag,"Error parsing Firebase json: Syntax", e)
            SectionInfeedConf.getWebViewSection()
        }
    }

    override fun getOpinionsSectionInfeed(): SectionInfeedConf {
        val type: Type = (object : TypeToken<SectionInfeedConf>() {}).type
        val gson = JsonProvider.gson
        return try {
            // This key is not per-section, so there is one fixed default, taken from
            // getOpinionsSection.
            gson.fromJson(rc.firebaseValueManager.stringValue("all_infeed_opinions") ?: "", type) ?: SectionInfeedConf.getOpinionsSection()
        } catch (e: JSONException) {
            Log.e(tag,"Error parsing Firebase json: JSONException", e)
            SectionInfeedConf.getOpinionsSection()
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag,"Error parsing Firebase json: Format non supportés", e)
            SectionInfeedConf.getOpinionsSection()
        } catch (e: JsonSyntaxException) {
            Log.e(tag,"Error parsing Firebase json: Syntax", e)
            SectionInfeedConf.getOpinionsSection()
        }
    }

    override fun getSectionInfeedPositionHome(sectionType: HorizontalSectionType): InFeedSectioned {
        val type: Type = (object : TypeToken<InFeedSectioned>() {}).type
        val gson = JsonProvider.gson
        return try {
            val rcKey = when (sectionType) {
                HorizontalSectionType.SUBSCRIBERS ->"all_infeed_abo_position_home"
                HorizontalSectionType.PORTRAIT ->"all_infeed_portrait_position_home"
                HorizontalSectionType.PICTURES ->"all_infeed_diaporama_position_home"
            }
            // Same empty-string-to-null fallback as getSectionInfeed, here producing the home
            // position defaults for the given section type.
            gson.fromJson(rc.firebaseValueManager.stringValue(rcKey) ?: "", type) ?: InFeedSectioned.getHomeHorizontalSectionByType(sectionType)
        } catch (e: JSONException) {
            Log.e(tag,"Error parsing Firebase json: JSONException", e)
            InFeedSectioned.getHomeHorizontalSectionByType(sectionType)
        } catch (e: UnsupportedEncodingException) {
            Log.e(tag,"Error parsing Firebase json: Format non supportés", e)
            InFeedSectioned.getHomeHorizontalSectionByType(sectionType)
        } catch (e: JsonSyntaxException) {
            Log.e(tag,"Error parsing Firebase json: Syntax", e)
            InFeedSectioned.getHomeHorizontalSectionByType(sectionType)
        }
    }

    override fun isSectionActivated(sectionType: HorizontalSectionType): Boolean {
        val rcKey = when (sectionType) {
            HorizontalSectionType.SUBSCRIBERS -> "and_infeed_abo_enabled"
            HorizontalSectionType.PORTRAIT -> "and_infeed_portrait_enabled"
            HorizontalSectionType.PICTURES -> "and_infeed_diaporama_enabled"
        }
        // Each section is on by default when its flag is missing.
        return rc.firebaseValueManager.boolValue(rcKey) ?: true
    }

    override fun getFreeArticlesBlocTitle(): String {
        // French fallback title, used when the key is absent.
        return rc.firebaseValueManager.stringValue("all_free_articles_bloc_title") ?: "En accès libre"
    }

    override fun getFreeArticlesBlocPosition(): Int {
        return rc.firebaseValueManager.intValue("all_free_articles_bloc_position") ?: 1
    }

    override fun isFreeArticlesBlocActivated(): Boolean {
        // Off by default, unlike the section and webview flags.
        return rc.firebaseValueManager.boolValue("and_free_articles_bloc_enabled") ?: false
    }

    override fun inFeedWebViewSectionedValue(): InFeedSectioned {
        // Here the value manager parses the value instead of Gson; when it returns null, the fixed
        // InFeedSectioned(0,2,0) is used.
        return rc.firebaseValueManager.inFeedSectionedValue("all_infeed_webview_position") ?: InFeedSectioned(0,2,0)
    }

    override fun isWebViewActivated(): Boolean {
        return rc.firebaseValueManager.boolValue("and_infeed_webview_enabled") ?: true
    }
}
