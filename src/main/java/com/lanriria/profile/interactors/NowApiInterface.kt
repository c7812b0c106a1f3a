/*
 * Delivers a Long through CHCallback; NowInteractor checks that it is positive.
 */
package com.lanriria.profile.interactors

import com.torlalia.io.libs.api.ch.CHCallback

interface NowApiInterface {

    fun now(callback: CHCallback<Long>)

}
