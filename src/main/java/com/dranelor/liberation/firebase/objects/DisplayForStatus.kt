/*
 * Holds two flags saying whether something shows to premium users and to non-premium users, and
 * isDisplayable picks the flag that matches a user's status.
 */
package com.dranelor.liberation.firebase.objects

class DisplayForStatus(private val premium: Boolean,
                       private val not_premium: Boolean) {

    fun forPremium(): Boolean = premium
    fun forNotPremium(): Boolean = not_premium

    /**
     * An object is equal only to another DisplayForStatus whose two flags both match, and hashCode
     * combines the same two flags so that equal objects hash alike.
     */
    override fun equals(other: Any?): Boolean {
        val o: DisplayForStatus? = other as? DisplayForStatus
        return o != null &&
                premium == o.premium &&
                not_premium == o.not_premium
    }

    override fun hashCode(): Int {
        var result = premium.hashCode()
        result = 31 * result + not_premium.hashCode()
        return result
    }

    companion object {
        val displayForStatusNonPremium = DisplayForStatus(false, true)
        /**
         * Example: with displayForStatusNonPremium, a premium user gets false and a non-premium
         * user gets true.
         */
        fun isDisplayable(isPremium: Boolean, displayForStatus: DisplayForStatus): Boolean {
            return if (isPremium) {
                displayForStatus.forPremium()
            } else {
                displayForStatus.forNotPremium()
            }
        }
    }
}
