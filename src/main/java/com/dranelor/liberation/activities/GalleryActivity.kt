/*
 * Shows a full-screen, swipeable gallery of photos. launch turns each PhotoLibe into a
 * PhotoLibeParcelable and puts the array and a start index into the Intent. onCreate reads them
 * back into photos and position, from saved state if there is any and otherwise from the Intent
 * extras, then builds the pager adapter on that list. onSaveInstanceState writes the same two
 * keys, using the pager's current page, so a recreated activity resumes where the user was. Each
 * page inflates its own layout, loads the image and fills a caption and credit line, and tapping
 * the image toggles that line together with the toolbar close button.
 */
package com.dranelor.liberation.activities

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.load.resource.bitmap.FitCenter
import com.dranelor.liberation.R
import com.dranelor.liberation.common.activities.BaseActivity
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.common.tools.android.ResourceProvider
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.models.view.PhotoLibeParcelable

class GalleryActivity : BaseActivity() {

    companion object {
        private const val ARG_DISPLAY_INTERFACE = "ARG_DISPLAY_INTERFACE"
        private const val ARG_PHOTOS = "ARG_PHOTOS"
        private const val ARG_POSITION = "ARG_POSITION"

        /**
         * Photos are converted to the Parcelable form because Intent extras carry only parcelable
         * data; position is the index of the page shown first.
         */
        fun launch(context: Context, photos: List<PhotoLibe>, position: Int) {
            val photosParcelable = photos
                    .map {
                        PhotoLibeParcelable(
                                it.resizedImagesUrlPojo,
                                it.url,
                                it.credits,
                                it.caption,
                                it.format
                        )
                    }
                    .toTypedArray()
            Intent(context, GalleryActivity::class.java)
                    .apply {
                        putExtra(ARG_PHOTOS, photosParcelable)
                        putExtra(ARG_POSITION, position)
                        putExtra(ARG_DISPLAY_INTERFACE, true)
                    }
                    .let {
                        context.startActivity(it)
                    }
        }

    }

    override fun forceOrientationPortrait() = false

    private lateinit var galleryPager: ViewPager
    private var photos: List<PhotoLibe> = listOf()
    private lateinit var pagerAdapter: ImagePagerAdapter
    private var position: Int = 0
    private lateinit var ivGalleryToolbarClose: ImageView
    private lateinit var tbGallery: Toolbar
    /**
     * Built from this activity and used only by bindItem to format credits when a photo has no
     * caption.
     */
    private val resourceProvider = ResourceProvider(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gallery)


        galleryPager = this.findViewById(R.id.galleryPager)!!
        ivGalleryToolbarClose = this.findViewById(R.id.ivGalleryToolbarClose)!!
        tbGallery = this.findViewById(R.id.tbGallery)!!
        setSupportActionBar(tbGallery)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Saved state wins, and extras are read only when there is no saved bundle, so a rotation
        // does not reset the pager to the launch index.
        if (savedInstanceState != null) {
            restoreFromBundle(savedInstanceState)
        }

        val extras = intent.extras
        if (extras != null && savedInstanceState == null) {
            restoreFromBundle(extras)
        }

        pagerAdapter = ImagePagerAdapter(this, photos)
        galleryPager.adapter = pagerAdapter
        galleryPager.currentItem = position

        ivGalleryToolbarClose.setOnClickListener {
            finish()
        }
    }

    private fun restoreFromBundle(args: Bundle) {
        // A missing array gives an empty list and so a pager with zero pages, and a missing
        // position reads as 0.
        photos = getPhotoLibeFromBundle(args.getParcelableArray(ARG_PHOTOS) ?: arrayOf())
        position = args.getInt(ARG_POSITION)
    }

    /**
     * Every element is cast to PhotoLibeParcelable, so any other Parcelable type throws
     * ClassCastException; null text fields become empty strings, which lets bindItem call
     * isNotBlank on the caption.
     */
    private fun getPhotoLibeFromBundle(parcelble: Array<Parcelable>) = parcelble
            .map { it as PhotoLibeParcelable }
            .map {
                PhotoLibe(
                        it.resizedImagesUrlPojo,
                        it.url.orEmpty(),
                        it.credits.orEmpty(),
                        it.caption.orEmpty(),
                        it.format
                )
            }

    private fun convertPhotoLibeParcelable(parcelable: List<PhotoLibe>) = parcelable
            .map {
                PhotoLibeParcelable(
                        it.resizedImagesUrlPojo,
                        it.url,
                        it.credits,
                        it.caption,
                        it.format
                )
            }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saves the live pager page rather than the position field, which holds only the starting
        // index.
        outState.putParcelableArray(ARG_PHOTOS, convertPhotoLibeParcelable(photos).toTypedArray())
        outState.putInt(ARG_POSITION, galleryPager.currentItem)
        super.onSaveInstanceState(outState)
    }

    /**
     * Pages are plain inflated views: instantiateItem adds the view to the container and returns
     * that view as the page key, isViewFromObject matches by identity, and destroyItem removes the
     * same view.
     */
    private inner class ImagePagerAdapter(private val ctx: Context, private val photos: List<PhotoLibe>) : PagerAdapter() {

        override fun getCount() = photos.size

        override fun instantiateItem(collection: ViewGroup, position: Int): Any {
            val inflater = LayoutInflater.from(ctx)
            val layout = inflater.inflate(R.layout.item_image_gallery, collection, false) as ViewGroup
            bindItem(layout, photos[position])
            collection.addView(layout)
            return layout
        }

        private fun bindItem(viewGroup: ViewGroup, photoLibe: PhotoLibe) {
            val galleryImage = viewGroup.findViewById<ImageView>(R.id.galleryImage)!!
            val galleryImageCredit = viewGroup.findViewById<TextView>(R.id.galleryImageCredit)!!
            // Each page toggles its own credit line, but the close button is one shared view, so a
            // tap on one page also hides or shows the button for all pages.
            galleryImage.setOnClickListener {
                if (galleryImageCredit.visibility == View.VISIBLE) {
                    galleryImageCredit.visibility = View.GONE
                    ivGalleryToolbarClose.visibility = View.GONE
                } else {
                    galleryImageCredit.visibility = View.VISIBLE
                    ivGalleryToolbarClose.visibility = View.VISIBLE
                }
            }
            galleryImage.displayImage(photoLibe.url, FitCenter())
            // With a caption, the caption and the credits in parentheses are joined by a line
            // break and each is given its own colour from resources.
            if (photoLibe.caption.isNotBlank()) {
                val text = "<font color=${viewGroup.context.getColor(R.color.brownish_grey)}>${photoLibe.caption} <br> </font><font color=${viewGroup.context.getColor(R.color.blackish)}>(${photoLibe.credits})</font>"
                // The two-argument Html.fromHtml with FROM_HTML_MODE_LEGACY exists only from API
                // 24 (N), so older devices use the single-argument form.
                galleryImageCredit.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                } else {
                    Html.fromHtml(text)
                }
            } else {
                // Without a caption, only the credits are shown, formatted by PhotoLibe itself.
                galleryImageCredit.text = photoLibe.getFormattedCredits(resourceProvider)
            }
        }

        override fun getItemPosition(`object`: Any) = if (galleryPager.currentItem - 1 < position && position > galleryPager.currentItem + 1) {
            position
        } else {
            POSITION_NONE
        }

        /**
         * The title is just the page index as text, for example "0" for the first page.
         */
        override fun getPageTitle(position: Int): CharSequence {
            return "" + position
        }

        override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
            collection.removeView(view as View?)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }


}
