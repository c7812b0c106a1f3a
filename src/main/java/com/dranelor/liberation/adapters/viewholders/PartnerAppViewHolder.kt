/*
 * Binds one partner app entry in the menu list: it fills the title and subtitle, loads the icon
 * with a centre crop and rounded corners on all sides, and passes the whole PartnerApp to the
 * listener when the row is tapped. The three child views are found once at construction and are
 * nullable, so each use is guarded and a layout missing one of them still binds.
 */
package com.dranelor.liberation.adapters.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.dranelor.liberation.R
import com.dranelor.liberation.common.imageloading.displayImage
import com.dranelor.liberation.firebase.objects.PartnerApp
import com.dranelor.liberation.fragments.MenuFragment

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class PartnerAppViewHolder constructor(itemView: View) :
    RecyclerView.ViewHolder(itemView) {
    private val image: ImageView? = itemView.findViewById(R.id.iv_menu_partner_app_item_picture)
    private val title: TextView? = itemView.findViewById(R.id.tv_menu_partner_app_item_title)
    private val subtitle: TextView? = itemView.findViewById(R.id.tv_menu_partner_app_item_subtitle)

    fun bindView(
        partnerApp: PartnerApp,
        onPartnerAppClickListener: MenuFragment.PartnerAppOnClickListener
    ) {
        displayTexts(partnerApp)
        if (image != null) {
            image.displayImage(partnerApp.iconUrl, CenterCrop(), 20, RoundedCornersTransformation.CornerType.ALL)
        }
        // setOnClickListener replaces any earlier listener, so a recycled row reports the app it
        // currently shows.
        itemView.setOnClickListener {
            onPartnerAppClickListener.onClick(partnerApp)
        }
    }

    private fun displayTexts(partnerApp: PartnerApp) {
        title?.text = partnerApp.title
        subtitle?.text = partnerApp.subtitle
    }
}
