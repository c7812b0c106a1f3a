/*
 * Binds a single button that, when tapped, first sends an analytics gesture and then opens
 * NewsPaperEditionActivity with a shop URL read from remote configuration.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.button.MaterialButton
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.NewsPaperEditionActivity
import com.dranelor.liberation.firebase.base.FirebaseRC

class NewsPaperShop(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val btnShowShop: MaterialButton = ViewCompat.requireViewById(itemView, R.id.btnShowShop)

    fun bind() {
        btnShowShop.setOnClickListener {
            ATManager.sendGesture(
                ATManager.GestureName.PAPER_EDITION_BLOCK.value,
                ATManager.Chapter1.READER,
                null, false
            )

            // orEmpty turns a missing value for this key into an empty string, so newIntent always
            // receives a non-null String.
            val lien = FirebaseRC.firebaseValueManager.stringValue("all_newspaper_shop_url").orEmpty()
            val context = itemView.context
            val intent =
                NewsPaperEditionActivity.newIntent(context, lien)
            // The activity is started from the row view's own context.
            itemView.context.startActivity(intent)
        }
    }
}
