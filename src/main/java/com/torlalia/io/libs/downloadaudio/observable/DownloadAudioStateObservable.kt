/*
 * Publishes a download's state, the item requested and the files produced to java.util.Observable
 * observers. It starts as FINISHED with no items.
 */
package com.torlalia.io.libs.downloadaudio.observable

import com.torlalia.io.libs.downloadaudio.model.AudioDownloaded
import com.torlalia.io.libs.downloadaudio.model.AudioToDownload
import com.torlalia.io.libs.downloadaudio.model.DownloadAudioState
import java.util.Observable

class DownloadAudioStateObservable(
    var state: DownloadAudioState = DownloadAudioState.FINISHED,
    var audioToDownload: AudioToDownload? = null,
    var audioDownloaded: AudioDownloaded? = null
) : Observable() {

    fun updateState(state: DownloadAudioState, audioToDownload: AudioToDownload?, audioDownloaded: AudioDownloaded?) {
        this.state = state
        this.audioToDownload = audioToDownload
        this.audioDownloaded = audioDownloaded
        // Without setChanged, notifyObservers skips every observer. Observers receive this object
        // itself and read the three fields set just above.
        setChanged()
        notifyObservers(this)
    }
}
