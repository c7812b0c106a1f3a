// Stands for the view bindings that the Kotlin Android Extensions plugin generated for layout fragment_player.
package kotlinx.android.synthetic.main.fragment_player.view

import com.dranelor.liberation.R

/**
 * These getters search the receiver view's subtree by id each time they are read, without caching;
 * called on a view that does not contain these ids, they throw NullPointerException.
 */
val android.view.View.tvPodcastTitle: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvPodcastTitle)!!
val android.view.View.tvPodcastProgression: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvPodcastProgression)!!
val android.view.View.tvPodcastDuration: android.widget.TextView get() = findViewById<android.widget.TextView>(R.id.tvPodcastDuration)!!
/**
 * pbPlayer is typed SeekBar and pbPlay ProgressBar; a layout view of another class under either id
 * fails the cast on access.
 */
val android.view.View.pbPlayer: android.widget.SeekBar get() = findViewById<android.widget.SeekBar>(R.id.pbPlayer)!!
val android.view.View.btnBack: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.btnBack)!!
val android.view.View.btnForward: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.btnForward)!!
val android.view.View.btnPlay: android.widget.ImageButton get() = findViewById<android.widget.ImageButton>(R.id.btnPlay)!!
val android.view.View.pbPlay: android.widget.ProgressBar get() = findViewById<android.widget.ProgressBar>(R.id.pbPlay)!!
