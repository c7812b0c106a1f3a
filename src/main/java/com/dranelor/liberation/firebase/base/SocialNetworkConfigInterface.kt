/*
 * Supplies non-null Facebook, Instagram and Twitter URLs.
 */
package com.dranelor.liberation.firebase.base

interface SocialNetworkConfigInterface {

    val facebookUrl: String

    val instagramUrl: String

    val twitterUrl: String

}
