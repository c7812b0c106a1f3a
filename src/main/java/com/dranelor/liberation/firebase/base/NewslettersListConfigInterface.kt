/*
 * Publishes the newsletter list as LiveData, so observers receive each newly set ArrayList of
 * Newsletter.
 */
package com.dranelor.liberation.firebase.base

import androidx.lifecycle.LiveData
import com.dranelor.liberation.firebase.objects.Newsletter
import java.util.ArrayList

interface NewslettersListConfigInterface {
    fun getNewsletterListHashMap(): LiveData<ArrayList<Newsletter>>
}
