/*
 * Publishes a download's progress and file id to java.util.Observable observers.
 */
package com.torlalia.io.libs.downloadaudio.observable

import java.util.Observable

class DownloadAudioProgressObservable(
    var progress: Int = 0,
    var fileId: String? = null
) : Observable() {

    fun updateProgress(progress: Int, fileId: String) {
        this.progress = progress
        this.fileId = fileId
        // setChanged must come first, or notifyObservers notifies no one.
        setChanged()
        notifyObservers(this)
    }
}
