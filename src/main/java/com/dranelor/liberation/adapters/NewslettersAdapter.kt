/*
 * Displays newsletters in a RecyclerView with one layout for every row. Each row is bound through
 * NewsletterViewHolder with the click listener and the lifecycle owner given to the adapter. The
 * list starts empty and is filled only by setNewsletters.
 */
package com.dranelor.liberation.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.NewsletterViewHolder
import com.dranelor.liberation.firebase.objects.Newsletter
import com.dranelor.liberation.fragments.NewslettersFragment

class NewslettersAdapter(
    private val newsletterOnClickListener: NewslettersFragment.NewsletterOnClickListener,
    private val lifecycleOwner: LifecycleOwner
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val newsletters: ArrayList<Newsletter> = arrayListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.view_newsletter, parent, false)
        return NewsletterViewHolder(view)
    }

    override fun getItemCount(): Int {
        return this.newsletters.size
    }

    /**
     * The cast holds because onCreateViewHolder only creates NewsletterViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val newsletter = newsletters[position]
        (holder as NewsletterViewHolder).bind(newsletter, newsletterOnClickListener, lifecycleOwner)
    }

    /**
     * The elements are copied into the adapter's own list, so later changes to the caller's list
     * are not shown until setNewsletters runs again, and every row is redrawn.
     */
    fun setNewsletters(list: ArrayList<Newsletter>) {
        this.newsletters.clear()
        this.newsletters.addAll(list)
        notifyDataSetChanged()
    }
}
