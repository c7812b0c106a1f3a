package com.dranelor.liberation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImageWithoutTransformation
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.tools.android.Utils

/**
 * An article photo shown full screen over the article, with its caption and credits; it can be
 * zoomed with two fingers. Close (or back) returns to the article.
 */
class ArticleImageFullScreenFragment : Fragment() {

    private var photoLibe: PhotoLibe? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_article_image_full_screen, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The photo is not kept across a recreation, so the screen closes then.
        val photo = photoLibe ?: run {
            parentFragmentManager.popBackStack()
            return
        }
        // The lead-art rendition is preferred, as in the article header.
        view.findViewById<ImageView>(R.id.ivArticleImageFullScreen)!!
            .displayImageWithoutTransformation(photo.urlLeadArt ?: photo.url)
        Utils.setImageLegendText(view.findViewById<TextView>(R.id.tvArticleImageFullScreenLegend)!!, photo)
        view.findViewById<View>(R.id.ibArticleImageFullScreenClose)!!.setOnClickListener {
            parentFragmentManager.popBackStack()
        }
    }

    companion object {
        /**
         * [data] is the tapped photo; anything else shows nothing and closes.
         */
        fun newInstance(data: Any?): ArticleImageFullScreenFragment =
            ArticleImageFullScreenFragment().apply { photoLibe = data as? PhotoLibe }
    }
}
