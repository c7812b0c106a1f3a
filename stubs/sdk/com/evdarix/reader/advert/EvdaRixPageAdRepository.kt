// Stand-in for com.evdarix.reader.advert.EvdaRixPageAdRepository of the PDF edition reader SDK
// "evdarix" (missing from the tree, served by no registry): the ads placed between the pages of
// an edition. The stand-in places none.
package com.evdarix.reader.advert

import com.evdarix.reader.XmlPdfReaderDataSource

class EvdaRixPageAdRepository(val dataSource: XmlPdfReaderDataSource)
