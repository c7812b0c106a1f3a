/*
 * Profile lookup by token, implemented by FetchProfileInteractor.
 */
package com.lanriria.profile.interactors

interface FetchProfileInteractorInterface {

    fun fetchProfile(token: String, callback: FetchProfileCallback)

}
