/*
 * Opens a mail chooser addressed to the contact address from remote config. The body lists the OS
 * level, the device, the customer id, the user mail and the subscriber status. One method sends a
 * general contact mail; the other prefixes a deletion request and adds a subject. isValidEmail
 * checks an address against the Android email pattern.
 */
package com.dranelor.liberation.tools

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.text.TextUtils
import android.util.Patterns
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.ProfileManager

class MailHelper {
    fun launchContactMail(activity: Activity) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        // set the type to 'email'
        emailIntent.type = "plain/text"
        // EXTRA_EMAIL takes an array, even for one recipient.
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(FirebaseRC.accountConfig.contactEmail))
        val osVersion = Build.VERSION.SDK_INT
        val androidVersion = "Android $osVersion"
        // Reads like "Maker (Model)" from the Build fields.
        val deviceNm = "" + Build.MANUFACTURER + " (" + Build.MODEL + ")"
        // Profile values are read once, at the moment the intent is built.
        val customerId = ProfileManager.customerId ?: "non disponible"
        val userIsConnected = if (ProfileManager.isConnected) ProfileManager.userMail else "non connecté(e)"
        val userIsSubscriber = if (ProfileManager.isPremium) "oui" else "non"
        // trimMargin removes everything up to each "|", keeps the first line because it is not
        // blank, and drops the final blank line; the outer "\n\n" pairs leave room for the user to
        // type above and below.
        val mailContent = "\n\n" + """Les informations sur votre application et votre appareil qui nous aideront à vous répondre  :
                           |Version app : 7.6.0
                           |Version OS : $androidVersion
                           |Appareil : $deviceNm
                           |Customer ID : $customerId
                           |Mail de l'utilisateur: $userIsConnected
                           |Utilisateur abonné(e): $userIsSubscriber
                           """.trimMargin() + "\n\n"
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent)
        // The chooser lets the user pick a mail app and uses "Contact" as its title.
        activity.startActivity(Intent.createChooser(emailIntent, "Contact"))
    }

    /**
     * Same device details as launchContactMail, but the body opens with a deletion request and a
     * subject is set.
     */
    fun launchContactMailToDeleteAccount(activity: Activity) {
        val emailIntent = Intent(Intent.ACTION_SEND);
        // set the type to 'email'
        emailIntent.type = "plain/text"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf<String?>(FirebaseRC.accountConfig.contactEmail))
        val osVersion = Build.VERSION.SDK_INT
        val androidVersion = "Android $osVersion"
        val deviceNm = "" + Build.MANUFACTURER + " (" + Build.MODEL + ")"
        val customerId = ProfileManager.customerId ?: "non disponible"
        val userIsConnected = if (ProfileManager.isConnected) ProfileManager.userMail else "non connecté(e)"
        val userIsSubscriber = if (ProfileManager.isPremium) "oui" else "non"
        // Here the text after the opening quotes is empty, so trimMargin drops that first line and
        // the details start right after the greeting's blank lines.
        val mailContent = "Bonjour, Je souhaite supprimer mon compte Libération car …\n\n" + """
                           |Version app : 7.6.0
                           |Version OS : $androidVersion
                           |Appareil : $deviceNm
                           |Customer ID : $customerId
                           |Mail de l'utilisateur: $userIsConnected
                           |Utilisateur abonné(e): $userIsSubscriber
                           """.trimMargin() + "\n\n"
        emailIntent.putExtra(Intent.EXTRA_TEXT, mailContent)
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Demande de suppression de compte")
        activity.startActivity(Intent.createChooser(emailIntent, "Contact"))
    }

    fun isValidEmail(target: CharSequence?): Boolean {
        return if (TextUtils.isEmpty(target)) {
            false
        } else {
            // The !! is reached only for non-null text, because TextUtils.isEmpty is true for both
            // null and zero length.
            Patterns.EMAIL_ADDRESS.matcher(target!!).matches()
        }
    }
}
