/*
 * Observable list of audio items: refresh swaps in the new list and notifies observers with this
 * holder.
 */
package com.torlalia.io.libs.pulsar.models

import java.util.Observable

class DataBaseAudioState(var audioList: List<Audio>) : Observable() {

    fun refresh(refreshedAudioList: List<Audio>) {
        this.audioList = refreshedAudioList
        setChanged()
        notifyObservers(this)
    }
}
