/*
 * Exposes whether search is enabled from the remote flag and treats a null lookup as enabled.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.SearchInterface

class SearchConfig(private val rc: FirebaseRCInterface) : SearchInterface {

    override fun isSearchActivated(): Boolean {
        return rc.firebaseValueManager.boolValue("and_search_enabled") ?: true
    }
}
