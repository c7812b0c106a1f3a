package com.dranelor.liberation.interfaces

import android.app.Activity
import com.evdarix.reader.XmlPdfReaderDataSource

/**
 * The app's listener handed to the edition reader when an issue is opened: it ties the reader to
 * the issue's data source, the issue name and the activity that opened it.
 */
class ORListener(
    val dataSource: XmlPdfReaderDataSource,
    val issueName: String,
    val activity: Activity
)
