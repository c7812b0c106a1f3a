/*
 * Fetches the value that NowInteractor validates.
 */
package com.lanriria.profile.interactors

interface NowInteractorInterface {

    fun now(callback: NowCallback)

}
