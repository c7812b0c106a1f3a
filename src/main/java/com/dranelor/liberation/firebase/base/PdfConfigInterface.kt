/*
 * Declares PDF settings: a switch, in-feed placement and the minimum free disk space for a
 * download.
 */
package com.dranelor.liberation.firebase.base

import com.dranelor.liberation.firebase.objects.InFeedSectioned

interface PdfConfigInterface {
    fun isActivated(): Boolean
    fun inFeedSectionedValue(): InFeedSectioned
    fun getMinFreeDiskSpaceForDownload(): Int
}
