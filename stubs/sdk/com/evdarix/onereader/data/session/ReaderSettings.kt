// Stand-in for com.evdarix.onereader.data.session.ReaderSettings of the PDF edition reader SDK
// "evdarix" (missing from the tree, served by no registry): the reader options the app sets.
package com.evdarix.onereader.data.session

import java.io.Serializable

class ReaderSettings : Serializable {
    var faceCropEnabled: Boolean = false
    var debugBoxes: Boolean = false
    /** 1 for the first page. */
    var targetPageNumber: Int = 1
    var showReaderTutorials: Boolean = false
    var textToSpeechEnabled: Boolean = false
    /** Drawable resource id shown as the reader's logo. */
    var logo: Int = 0
    var summaryEnabled: Boolean = false
    var shareEnabled: Boolean = false
    var enableSummaryImages: Boolean = false
    var printEnabled: Boolean = false
}
