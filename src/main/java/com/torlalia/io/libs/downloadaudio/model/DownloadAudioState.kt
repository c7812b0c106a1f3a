/*
 * Lists the states a download can report, each with a fixed Int code from 0 to 8 in declaration
 * order.
 */
package com.torlalia.io.libs.downloadaudio.model

enum class DownloadAudioState (val value: Int){
    ADDED_TO_QUEUE(0),
    STARTED(1),
    CANCELED(2),
    STOPPED(3),
    FINISHED(4),
    ERROR_DOWNLOADING_AUDIO(5),
    ERROR_DOWNLOADING_COVER(6),
    ERROR_LOW_MEMORY(7),
    ERROR_NO_INTERNET_CONNECTION(8)
}
