/*
 * Observable player state and error message. Each change calls setChanged before notifyObservers,
 * because without it Observable notifies no one.
 */
package com.torlalia.io.libs.pulsar.models

import com.torlalia.io.libs.pulsar.State
import java.util.Observable

class AudioStateInformations(var state: State = State.STOPPED, var errorMessage: String? = null) : Observable() {

    internal fun refresh(state: State, errorMessage: String? = null) {
        this.state = state
        this.errorMessage = errorMessage
        notifyChanged()
    }

    /**
     * Sets the state to STOPPED but leaves errorMessage as it was.
     */
    internal fun reset() {
        this.state = State.STOPPED
        notifyChanged()
    }

    private fun notifyChanged() {
        setChanged()
        notifyObservers(this)
    }
}
