// Stand-in for the page list of an edition in the PDF edition reader SDK "evdarix" (missing from
// the tree, served by no registry), read by XmlPdfReaderDataSource.materialParser.
package com.evdarix.reader

import java.io.File

class MaterialParser(val mPages: List<Page>) {
    /** One page image and its size in pixels. */
    class Page(val file: File, val width: Int, val height: Int)
}
