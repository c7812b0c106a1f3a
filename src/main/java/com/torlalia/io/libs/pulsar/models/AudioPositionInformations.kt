/*
 * Observable playback position: refresh stores the value and pushes this holder to the registered
 * observers.
 */
package com.torlalia.io.libs.pulsar.models

import java.util.Observable

class AudioPositionInformations(var currentPosition: Int? = null) : Observable() {

    internal fun refresh(position: Int?) {
        currentPosition = position
        setChanged()
        notifyObservers(this)
    }
}
