/*
 * Shows a word-of-the-day screen with a word, a title, a subtitle and a picture, all handed in
 * through the extras set by launch. onCreate reads these five values from the saved state when the
 * screen is recreated, and from the intent otherwise. It then fills the text views and shows the
 * picture, either from a drawable resource or by loading the URL. onSaveInstanceState writes the
 * same keys back, so a recreated screen shows the same content. onResume reports the screen and
 * its word to analytics.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.loadImage

class WordOfDayActivity : BaseActivity() {

    private var wordOfTheDayWord: String = ""
    private var wordOfTheDayTitle: String = ""
    private var wordOfTheDaySubtitle: String = ""
    private var wordOfTheDayImageUrl: String = ""
    /**
     * Zero means no drawable resource was given, and onCreate then loads wordOfTheDayImageUrl
     * instead.
     */
    private var wordOfTheDayImageId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_of_day)
        setSupportActionBar(findViewById<Toolbar>(R.id.word_of_the_day_actionbar)!!)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // A non-null bundle means the activity is being recreated. The saved state uses the same
        // keys as the launch intent, so one reader serves both cases.
        if (savedInstanceState != null) {
            getStringsExtra(savedInstanceState)
        } else {
            getStringsExtra(intent?.extras)
        }
        setTexts()
        addClickListeners()
        // A resource id takes priority over the URL. For example, a launch with the default id 0
        // goes to the URL branch even if a drawable exists.
        if (wordOfTheDayImageId != 0) {
            findViewById<AppCompatImageView>(R.id.iv_word_picture)!!.setImageResource(wordOfTheDayImageId)
        } else {
            // The callback flag sets visibility: true shows the picture view, and false hides it
            // through setInvisible.
            loadImage(findViewById(R.id.iv_word_picture), this, wordOfTheDayImageUrl) { readyToLoad -> if (readyToLoad) onWordOfTheDayImageReadyToLoad() else onWordOfTheDayImageFailedToLoad() }
        }
    }

    private fun onWordOfTheDayImageReadyToLoad() {
        findViewById<AppCompatImageView>(R.id.iv_word_picture)!!.setVisible()
    }

    private fun onWordOfTheDayImageFailedToLoad() {
        findViewById<AppCompatImageView>(R.id.iv_word_picture)!!.setInvisible()
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, so coming back to this screen sends the screen event again
        // with the current word.
        ATManager.sendScreen(ATManager.Screen.MOT_DU_JOUR, wordOfTheDayWord)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(ARG_WORD_OF_THE_DAY_WORD, wordOfTheDayWord)
        outState.putString(ARG_WORD_OF_THE_DAY_TITLE, wordOfTheDayTitle)
        outState.putString(ARG_WORD_OF_THE_DAY_SUBTITLE, wordOfTheDaySubtitle)
        outState.putString(ARG_WORD_OF_THE_DAY_IMAGE_URL, wordOfTheDayImageUrl)
        outState.putInt(ARG_WORD_OF_THE_DAY_IMAGE_ID, wordOfTheDayImageId)
    }

    override fun getViewForSnackbar(): View = findViewById<ConstraintLayout>(R.id.container_word_day)!!

    /**
     * A null bundle or missing keys leave every string empty and the id at 0. A bare intent then
     * shows blank texts and passes an empty URL to loadImage.
     */
    private fun getStringsExtra(savedInstanceState: Bundle?) {
        this.wordOfTheDayWord = savedInstanceState?.getString(ARG_WORD_OF_THE_DAY_WORD) ?: ""
        this.wordOfTheDayTitle = savedInstanceState?.getString(ARG_WORD_OF_THE_DAY_TITLE) ?: ""
        this.wordOfTheDaySubtitle = savedInstanceState?.getString(ARG_WORD_OF_THE_DAY_SUBTITLE) ?: ""
        this.wordOfTheDayImageUrl = savedInstanceState?.getString(ARG_WORD_OF_THE_DAY_IMAGE_URL) ?: ""
        // Bundle.getInt already returns 0 for a missing key, so the elvis only covers a null
        // bundle.
        this.wordOfTheDayImageId = savedInstanceState?.getInt(ARG_WORD_OF_THE_DAY_IMAGE_ID) ?: 0
    }

    private fun setTexts() {
        findViewById<TextView>(R.id.tv_word_of_the_day)!!.text = wordOfTheDayWord
        findViewById<TextView>(R.id.tv_word_title)!!.text = wordOfTheDayTitle
        findViewById<TextView>(R.id.tv_word_subtitle)!!.text = wordOfTheDaySubtitle
    }

    private fun addClickListeners() {
        findViewById<ImageView>(R.id.word_of_the_day_actionbar_back)!!.setOnClickListener { onBackPressed() }
    }

    companion object {

        private const val ARG_WORD_OF_THE_DAY_WORD = "arg_word_of_the_day_word"
        private const val ARG_WORD_OF_THE_DAY_TITLE = "arg_word_of_the_day_title"
        private const val ARG_WORD_OF_THE_DAY_SUBTITLE = "arg_word_of_the_day_subtitle"
        private const val ARG_WORD_OF_THE_DAY_IMAGE_URL = "arg_word_of_the_day_image_url"
        private const val ARG_WORD_OF_THE_DAY_IMAGE_ID = "arg_word_of_the_day_image_id"

        /**
         * The extras use the same keys that onSaveInstanceState writes. Leaving
         * wordOfTheDayImageId at its default 0 makes the screen load wordOfTheDayImageUrl.
         */
        fun launch(context: Context, wordOfTheDayWord: String, wordOfTheDayTitle: String, wordOfTheDaySubtitle: String, wordOfTheDayImageUrl: String, wordOfTheDayImageId: Int = 0) {
            val intent = Intent(context, WordOfDayActivity::class.java)
            intent.putExtra(ARG_WORD_OF_THE_DAY_WORD, wordOfTheDayWord)
            intent.putExtra(ARG_WORD_OF_THE_DAY_TITLE, wordOfTheDayTitle)
            intent.putExtra(ARG_WORD_OF_THE_DAY_SUBTITLE, wordOfTheDaySubtitle)
            intent.putExtra(ARG_WORD_OF_THE_DAY_IMAGE_URL, wordOfTheDayImageUrl)
            intent.putExtra(ARG_WORD_OF_THE_DAY_IMAGE_ID, wordOfTheDayImageId)
            context.startActivity(intent)
        }
    }
}
