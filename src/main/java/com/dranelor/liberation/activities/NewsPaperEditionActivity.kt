/*
 * Shows a web page whose URL comes from the intent, with buttons to close the screen or share the
 * page currently shown. newIntent builds the launching intent, and onCreate reads the URL back,
 * closing at once if it is absent.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageButton
import com.dranelor.liberation.R

class NewsPaperEditionActivity : AppCompatActivity() {
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_paper_edition)

        webView = findViewById<WebView>(R.id.webView)!!
        webView.settings.javaScriptEnabled = true
        // A WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.webViewClient = WebViewClient()

        val closeButton: AppCompatImageButton = findViewById(R.id.closeButton)!!
        val shareButton: AppCompatImageButton = findViewById(R.id.shareButton)!!

        closeButton.setOnClickListener {
            finish()
        }

        shareButton.setOnClickListener {
            // Shares webView.url, the current page, which can differ from the launch URL after the
            // user follows links.
            shareUrl(webView.url)
        }

        val url = intent.getStringExtra(ARG_URL)
        if (url != null) {
            webView.loadUrl(url)
        } else {
            // Handle the case where URL is not provided
            finish()
        }
    }

    private fun shareUrl(url: String?) {
        // Before any page has a URL, a tap on share does nothing.
        if (url != null) {
            val shareIntent = Intent(Intent.ACTION_SEND).apply {
                type = "text/plain"
                putExtra(Intent.EXTRA_TEXT, url)
            }
            startActivity(Intent.createChooser(shareIntent, "Share URL"))
        }
    }

    companion object {
        private const val ARG_URL = "url"

        fun newIntent(context: Context, url: String): Intent {
            return Intent(context, NewsPaperEditionActivity::class.java).apply {
                putExtra(ARG_URL, url)
            }
        }
    }
}
