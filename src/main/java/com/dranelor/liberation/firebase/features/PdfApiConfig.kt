/*
 * Reads PDF feature settings from remote config through rc, substituting a fixed default whenever
 * a lookup returns null, so every getter yields a value.
 */
package com.dranelor.liberation.firebase.features

import com.dranelor.liberation.firebase.base.FirebaseRCInterface
import com.dranelor.liberation.firebase.base.PdfConfigInterface
import com.dranelor.liberation.firebase.objects.InFeedSectioned

class PdfApiConfig(private val rc: FirebaseRCInterface) : PdfConfigInterface {

    override fun isActivated(): Boolean {
        return rc.firebaseValueManager.boolValue("and_pdf_enabled") ?: true
    }

    override fun inFeedSectionedValue(): InFeedSectioned {
        val result = rc.firebaseValueManager.inFeedSectionedValue("all_pdf_position_home")
        return result ?: InFeedSectioned(0, 12)
    }

    override fun getMinFreeDiskSpaceForDownload(): Int {
        // The remote value is returned as is, with no range check, so a negative number passes
        // through.
        return rc.firebaseValueManager.intValue("all_minimum_free_disk_space") ?: 100
    }
}
