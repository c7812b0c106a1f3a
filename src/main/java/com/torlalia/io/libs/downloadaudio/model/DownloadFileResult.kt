/*
 * Pairs a downloaded file with any exception, and either may be null.
 */
package com.torlalia.io.libs.downloadaudio.model

import java.io.File

class DownloadFileResult (
    val file: File?,
    val exception: Exception?
)
