/*
 * Observable wrapper for the current track list: refresh replaces the list reference and notifies
 * observers with this holder.
 */
package com.torlalia.io.libs.pulsar.models

import java.util.ArrayList
import java.util.Observable

class AudioTrackListState(var trackList: ArrayList<Audio>) : Observable() {

    fun refresh(refreshedTrackList: ArrayList<Audio>) {
        this.trackList = refreshedTrackList
        notifyChanged()
    }

    private fun notifyChanged() {
        setChanged()
        notifyObservers(this)
    }
}
