/*
 * Declares an on/off switch for the news folder, its position on the home feed, and its content,
 * which may be null.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.dto.NewsFolderDto
import com.dranelor.liberation.firebase.objects.InFeedSectioned

interface NewsFolderInterface {

    fun isNewsFolderActivated(): Boolean

    fun fetchNewsFolderHomePosition(): InFeedSectioned

    fun fetchNewsFolderHome(): NewsFolderDto?
}
