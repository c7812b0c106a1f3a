package com.dranelor.liberation.interactors.response

/**
 * Whether a tweet can be embedded: Succeed when the oEmbed lookup answered, Failed otherwise.
 */
sealed class TwitterInteractorResponse {
    object Succeed : TwitterInteractorResponse()

    class Failed(val error: InteractorError, val throwable: Throwable = Throwable()) :
        TwitterInteractorResponse()
}
