package com.dranelor.liberation.sdk.outbrain

/**
 * [ListType] defines all the different Outbrain Ad.
 *
 * @param HOME The Outbrain for the Home features
 * @param SUBHOME The Outbrain for the SubHome features
 * @param RUBRIC The Outbrain for the Rubric features
 *
 */
enum class ListType {
    /**
     * HOME shares its name with BookmarkScreen.HOME, but the two belong to separate enums and
     * cannot be swapped.
     */
    HOME,
    SUBHOME,
    RUBRIC
}
