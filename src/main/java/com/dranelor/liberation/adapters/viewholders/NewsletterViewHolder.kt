/*
 * Binds one newsletter row: the title, the subscription label, a click that hands the newsletter
 * back to the fragment, and an image that follows the user's premium status.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.firebase.objects.Newsletter
import com.dranelor.liberation.fragments.NewslettersFragment
import com.dranelor.liberation.managers.ProfileManager

class NewsletterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Left internal rather than private, so code outside this class in the module can reach the
     * image view.
     */
    internal val image: ImageView = ViewCompat.requireViewById(itemView, R.id.image)
    private val title: TextView = ViewCompat.requireViewById(itemView, R.id.title)
    private val tvPremium: TextView = ViewCompat.requireViewById(itemView, R.id.tvPremium)

    fun bind(item: Newsletter, newsletterOnClickListener: NewslettersFragment.NewsletterOnClickListener, lifecycleOwner: LifecycleOwner) {
        // Each emission of the premium status picks the image: true uses activeImageURL, false
        // uses inActiveImageURL, and the image is reloaded centre-cropped. The observer is tied to
        // the given lifecycle owner, so it stops when that owner is destroyed.
        ProfileManager.observeStatusIsPremium().observe(lifecycleOwner) {
            val imageUrl = if (it) {
                item.activeImageURL
            } else {
                item.inActiveImageURL
            }
            image.displayImage(imageUrl, CenterCrop())
        }

        title.text = item.title

        // The label follows item.subscribed, not the premium status observed above.
        if (item.subscribed) {
            tvPremium.setVisible()
        } else {
            tvPremium.setInvisible()
        }

        // The whole row is clickable and passes back the bound newsletter.
        itemView.setOnClickListener { newsletterOnClickListener.onClick(item) }
    }
}
