package com.dranelor.liberation.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dranelor.liberation.common.enums.HorizontalSectionType
import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.firebase.features.WebViewConfig
import com.dranelor.liberation.firebase.objects.PageGoogleAdBanner
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner

/**
 * As a data class, its equals, hashCode and copy cover every constructor property, including the
 * mutable typeViewHolder and hasBeenRead. Changing either one after storing an instance in a
 * hash-based set or map changes its hash, and a block marked read no longer equals an otherwise
 * identical copy. Only typeViewHolder has no default. Object fields are stored as JSON text
 * through the database's type converters. blockId numbers the rows in insertion order, and
 * rubricSlug, taken from rubric, lets the blocks of one rubric be queried.
 */
@Entity
data class BlockEntity(
    var typeViewHolder: TypeViewHolder,
    val id: String = "",
    val idOldApi: String? = null,
    val url: String? = null,
    val access: String? = null,
    val isPremium: Boolean? = null,
    val type: String? = null,
    val primary_section: String? = null,
    val primarySectionTitle: String? = null,
    val primarySectionUrl: String? = null,
    val title: String? = null,
    val call_title: String? = null,
    val subtitle: String? = null,
    val slug: String? = null,
    val call_photo: PhotoLibeEntity? = null,
    val publication_date: String? = null,
    val typology: String? = null,
    val isBreakingNews: Boolean? = null,

    val liveMetaData: LiveMetaData? = null,
    var hasBeenRead: Boolean = false,

    val articleViewGoogleBanner: ArticleViewGoogleBanner?= null,

    val pageGoogleAdBanner: PageGoogleAdBanner?= null,

    val verticalSectionType: VerticalSectionType? = null,

    val articlePreviewEntity: ArticlePreviewEntity? = null,

    val rubric: Rubric? = null,

    val outbrainId: String? = null,

    val horizontalSectionType: HorizontalSectionType? = null,
    val webViewConfig: WebViewConfig? = null,

    val modified_at: String? = null,
    val authors: List<Author>? = null,

    @ColumnInfo(name = "bloc_rubric_slug")
    val rubricSlug: String? = rubric?.slug,

    @PrimaryKey(autoGenerate = true)
    val blockId: Long = 0,
)
