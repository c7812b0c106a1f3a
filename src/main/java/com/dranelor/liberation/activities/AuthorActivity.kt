/*
 * Opens a screen that hosts AuthorFragment for an author slug given at launch. The fragment is
 * added only on first creation, because after recreation the fragment manager restores it. A
 * launch without the slug closes the activity at once, before any fragment is added.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dranelor.liberation.R
import com.dranelor.liberation.fragments.AuthorFragment

class AuthorActivity : AppCompatActivity() {

    companion object {

        private const val EXTRA_AUTHOR_SLUG = "extra_author_slug"

        fun launch(context: Context, authorSlug: String) {
            val intent = Intent(context, AuthorActivity::class.java)
            intent.putExtra(EXTRA_AUTHOR_SLUG, authorSlug)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_author)
        if (savedInstanceState == null) {
            val authorSlug = intent.getStringExtra(EXTRA_AUTHOR_SLUG)
            if (authorSlug != null) {
                supportFragmentManager
                    .beginTransaction()
                    .replace(R.id.layout_author_activity, AuthorFragment.newInstance(authorSlug))
                    .commit()
            } else {
                finish()
            }
        }
    }

}
