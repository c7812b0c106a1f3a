/*
 * Account creation from form values, implemented by RegisterInteractor.
 */
package com.lanriria.profile.interactors

import com.lanriria.profile.viewmodels.Gender

interface RegisterInteractorInterface {

    fun register(gender: Gender, firstName: String, name: String, email: String, password: String, newsletter: Boolean, partner: Boolean, callback: RegisterCallback)

}
