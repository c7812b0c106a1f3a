/*
 * Provides the news-folder feature from remote config. It offers an on/off flag that defaults to
 * false, the home folder content parsed from JSON by Gson, and its in-feed position, which
 * defaults to InFeedSectioned(1, 7) when remote config has none.
 */
package com.dranelor.liberation.firebase.features

import android.util.Log
import com.google.gson.JsonIOException
import com.google.gson.JsonSyntaxException
import com.dranelor.liberation.common.tools.JsonProvider
import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.NewsFolderInterface
import com.dranelor.liberation.firebase.dto.NewsFolderDto
import com.dranelor.liberation.firebase.objects.InFeedSectioned

class NewsFolderConfig(private var rc: FirebaseRCInterface) : NewsFolderInterface {
    private val tag = javaClass.name

    override fun isNewsFolderActivated(): Boolean {
        return rc.firebaseValueManager.boolValue("and_actu_folder_enabled") ?: false
    }

    override fun fetchNewsFolderHome(): NewsFolderDto? {
        val jsonNewsFolder = rc.firebaseValueManager.stringValue("all_actu_folder")
        return getNewsFolder(jsonNewsFolder)
    }

    override fun fetchNewsFolderHomePosition(): InFeedSectioned {
        return rc.firebaseValueManager.inFeedSectionedValue("all_actu_folder_position_home") ?: InFeedSectioned(1, 7)
    }

    private fun getNewsFolder(jsonNewsFolder: String?): NewsFolderDto? {
        if (jsonNewsFolder == null) return null

        return try {
            // Gson returns null for an empty string or a JSON null literal. That case, malformed
            // JSON, and a DTO failing isValid all give null here, so callers receive only folders
            // that passed validation.
            JsonProvider.gson.fromJson(jsonNewsFolder, NewsFolderDto::class.java)?.takeIf { it.isValid() }
        } catch (exception: JsonIOException) {
            Log.e(tag, "ALL_ACTU_FOLDER json in remote config seems to be incorrect", exception)
            null
        } catch (exception: JsonSyntaxException) {
            Log.e(tag, "ALL_ACTU_FOLDER json in remote config seems to be incorrect", exception)
            null
        }
    }
}
