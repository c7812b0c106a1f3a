/*
 * Enumerates embed kinds as bare constants that carry no values or methods.
 */
package com.dranelor.liberation.firebase.features

/**
 * The application embed support
 */
enum class Embeds {
    DEEZER, AUSHA, YOUTUBE, VIMEO, DAILYMOTION, INA, RETRONEWS, GIPHY, ONLALU, TWEET, SOUNDCLOUD, FACEBOOK, FACEBOOK_VIDEO, QUIZZ, GRAPH
}
