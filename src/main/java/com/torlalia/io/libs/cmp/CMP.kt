package com.torlalia.io.libs.cmp

import android.content.Context

/**
 * Reads the consent kept for purposes outside the IAB framework: for each such purpose, the
 * version of its text the user accepted, in the "cmp" preferences under "non_iab_purpose_<id>".
 */
class CMP {

    /**
     * True when the user accepted [purposeId] in [version] or a later version. A purpose never
     * accepted has no entry and fails every check.
     */
    fun checkNonIABPurposeVersion(context: Context, purposeId: Int, version: Int): Boolean {
        val acceptedVersion = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            .getInt(KEY_NON_IAB_PURPOSE + purposeId, NOT_ACCEPTED)
        return acceptedVersion != NOT_ACCEPTED && acceptedVersion >= version
    }

    private companion object {
        const val PREFS_NAME = "cmp"
        const val KEY_NON_IAB_PURPOSE = "non_iab_purpose_"
        const val NOT_ACCEPTED = -1
    }
}
