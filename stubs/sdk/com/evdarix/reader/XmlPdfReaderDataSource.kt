// Stand-in for com.evdarix.reader.XmlPdfReaderDataSource of the PDF edition reader SDK "evdarix"
// (missing from the tree, served by no registry): the pages of an unpacked edition. The stand-in
// renders no PDF: the pages are the image files (png, jpg, jpeg, webp) of the unpacked directory,
// in file-name order, measured without being decoded.
package com.evdarix.reader

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import com.evdarix.onereader.data.session.ReaderSettings
import java.io.File

class XmlPdfReaderDataSource(val settings: ReaderSettings) {

    var contentPath: String? = null
        private set

    var materialParser: MaterialParser? = null
        private set

    fun init(activity: Activity, path: String) {
        contentPath = path
        val images = File(path).walkTopDown()
            .filter { it.isFile && it.extension.lowercase() in PAGE_EXTENSIONS }
            .sortedBy { it.name }
            .toList()
        materialParser = MaterialParser(images.map { file ->
            val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, bounds)
            MaterialParser.Page(file, bounds.outWidth, bounds.outHeight)
        })
    }

    /** pageIndex starts at 1; failure when there is no such page. */
    fun getResourceThumbnailUri(pageIndex: Int, success: (Uri) -> Unit, failure: () -> Unit) {
        val page = materialParser?.mPages?.getOrNull(pageIndex - 1)
        if (page != null) success(Uri.fromFile(page.file)) else failure()
    }

    private companion object {
        val PAGE_EXTENSIONS = setOf("png", "jpg", "jpeg", "webp")
    }
}
