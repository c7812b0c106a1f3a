// Stand-in for com.evdarix.onereader.feature.OneReaderActivity of the PDF edition reader SDK
// "evdarix" (missing from the tree, served by no registry): the reader screen. The stand-in
// renders no PDF: it shows the edition's cover (its first page image) and its page count.
package com.evdarix.onereader.feature

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evdarix.onereader.data.session.ReaderSettings
import com.evdarix.reader.XmlPdfReaderDataSource
import com.evdarix.reader.advert.EvdaRixPageAdRepository

class OneReaderActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val dataSource = session?.dataSource
        val pages = dataSource?.materialParser?.mPages.orEmpty()
        val layout = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        layout.addView(TextView(this).apply {
            text = if (pages.isEmpty()) "No page" else "${pages.size} pages"
        })
        val cover = intent.getStringExtra(EXTRA_COVER_URL)
        if (!cover.isNullOrEmpty()) {
            layout.addView(ImageView(this).apply {
                adjustViewBounds = true
                // decoded from the file itself: ImageView.setImageURI opens it through a file descriptor, which this
                // JVM keeps closed to Robolectric
                setImageBitmap(BitmapFactory.decodeFile(Uri.parse(cover).path))
            })
        }
        setContentView(layout)
    }

    /** What the reader was opened with; an Intent cannot carry the data source itself. */
    private class Session(
        val settings: ReaderSettings,
        val dataSource: XmlPdfReaderDataSource,
        val listener: Any,
        val adRepository: EvdaRixPageAdRepository,
    )

    companion object {
        private const val EXTRA_COVER_URL = "coverImageURL"
        private const val EXTRA_COVER_RATIO = "coverRatio"

        private var session: Session? = null

        /**
         * listener: the app's reader listener; the stand-in reader calls none of its methods.
         * options: not used by the stand-in.
         */
        @JvmStatic
        fun newIntent(
            context: Context,
            settings: ReaderSettings,
            dataSource: XmlPdfReaderDataSource,
            listener: Any,
            adRepository: EvdaRixPageAdRepository,
            options: Any?,
            coverImageURL: String,
            coverRatio: Float,
        ): Intent {
            session = Session(settings, dataSource, listener, adRepository)
            return Intent(context, OneReaderActivity::class.java)
                .putExtra(EXTRA_COVER_URL, coverImageURL)
                .putExtra(EXTRA_COVER_RATIO, coverRatio)
        }
    }
}
