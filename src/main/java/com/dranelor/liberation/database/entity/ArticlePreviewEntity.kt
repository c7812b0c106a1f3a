/*
 * Maps one article preview to a row of the "previews" table, keyed by id. The photo and live
 * metadata objects are not separate tables: their fields are flattened into this row as columns
 * prefixed with call_photo_ and live_meta_. Fields with no @ColumnInfo, such as access and
 * typology, use the property name as the column name. List<Author> cannot be stored as a column by
 * Room itself, so it depends on a type converter registered with the database.
 */
package com.dranelor.liberation.database.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.view.TypeViewHolder

/**
 * When every prefixed column of an embedded object is null in a row, Room reads that object back
 * as null. This is why call_photo and liveMetaData are nullable. Because of the prefixes, the two
 * embedded types can have fields with the same names without their columns clashing.
 */
@Entity(tableName = "previews")
data class ArticlePreviewEntity(

    @ColumnInfo(name = "view_holder")
    var typeViewHolder: TypeViewHolder,

    @PrimaryKey
    val id: String,

    @ColumnInfo(name = "id_old_api")
    val idOldApi : String?,

    @ColumnInfo(name = "url")
    val url: String,

    val access: String,

    @ColumnInfo(name = "is_premium")
    val isPremium: Boolean,

    @ColumnInfo(name = "type_post")
    val type: String,

    @ColumnInfo(name = "primary_section")
    val primary_section: String,

    @ColumnInfo(name = "primary_section_title")
    val primarySectionTitle: String?,

    @ColumnInfo(name = "primary_section_url")
    val primarySectionUrl: String?,

    @ColumnInfo(name = "title")
    val title: String,

    @ColumnInfo(name = "call_title")
    val call_title: String?,

    @ColumnInfo(name = "subtitle")
    val subtitle: String?,

    @ColumnInfo(name = "slug")
    val slug: String?,

    @ColumnInfo(name = "call_photo")
    @Embedded(prefix = "call_photo_")
    val call_photo: PhotoLibeEntity?,

    @ColumnInfo(name = "date")
    val publication_date: String?,

    @ColumnInfo(name = "isBreakingNews")
    val  isBreakingNews: Boolean,

    @ColumnInfo(name = "liveMetaData")
    @Embedded(prefix = "live_meta_")
    val liveMetaData: LiveMetaData?,

    val typology: String,

    @ColumnInfo(name = "has_been_read")
    val hasBeenRead: Boolean,

    @ColumnInfo(name = "modified_at")
    val modified_at: String?,

    val authors: List<Author>?

)
