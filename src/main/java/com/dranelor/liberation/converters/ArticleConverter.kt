/*
 * Turns decoded article payload objects into the app's photo and author models, and pulls
 * canonical url and primary section values out of raw fields. Every function is stateless.
 * Nullable input yields null or default values rather than throwing.
 */
package com.dranelor.liberation.converters

import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.decoders.pojo.AuthorInfo
import com.dranelor.liberation.decoders.pojo.ContentElement
import com.dranelor.liberation.decoders.pojo.PromoItemsPojo
import com.dranelor.liberation.decoders.pojo.TaxonomyPojo
import com.dranelor.liberation.decoders.pojo.convert.PhotoLibePojoToPhotoLibe
import com.dranelor.liberation.models.PhotoLibe

object ArticleConverter {

    /**
     * A null list gives null, not an empty list. Elements whose conversion comes back null are
     * dropped, so the result can be shorter than the input.
     */
    fun convertToPhotos(from: List<ContentElement>?): List<PhotoLibe>? {
        val photoLibes = from?.let { contentElements ->
            contentElements.mapNotNull { element ->
                convertToPhoto(element)
            }
        }
        return photoLibes
    }

    /**
     * A new PhotoLibePojoToPhotoLibe is built on each call. A null element still reaches convert,
     * as a null photo call.
     */
    fun convertToPhoto(callPhoto: ContentElement?): PhotoLibe? {
        return PhotoLibePojoToPhotoLibe().convert(callPhoto?.getPhotoCall())
    }

    fun convertToPhoto(callPhoto: PromoItemsPojo?): PhotoLibe? {
        return PhotoLibePojoToPhotoLibe().convert(callPhoto?.getPhotoCall())
    }

    /**
     * Order and size are kept, one Author per entry. A null list gives null.
     */
    fun convertToAuthors(from: List<AuthorInfo>?): List<Author>? {
        val authors = from?.mapTo(ArrayList<Author>(from.size)) { authorPojo ->
            convertToAuthor(authorPojo)
        }
        return authors
    }

    /**
     * Most fields come from the nested original author record. Name, org and socialLinks come from
     * the top level. A null input or a missing field gives "" for strings and false for status.
     * Books, podcasts and socialLinks stay nullable.
     */
    private fun convertToAuthor(from: AuthorInfo?): Author {
        return Author(
            from?.additionalPropertiesPojo?.originalAuthorPojo?.byline ?: "",
            from?.additionalPropertiesPojo?.originalAuthorPojo?.role ?: "",
            from?.additionalPropertiesPojo?.originalAuthorPojo?.bio ?: "",
            from?.additionalPropertiesPojo?.originalAuthorPojo?.longBio ?: "",
            from?.additionalPropertiesPojo?.originalAuthorPojo?.expertise ?: "",
            from?.additionalPropertiesPojo?.originalAuthorPojo?.customLiberationBluesky ?: "",
            from?.additionalPropertiesPojo?.originalAuthorPojo?.image ?: "",
            from?.name ?: "",
            from?.org ?: "",
            from?.additionalPropertiesPojo?.originalAuthorPojo?.status ?: false,
            from?.additionalPropertiesPojo?.originalAuthorPojo?.books,
            from?.additionalPropertiesPojo?.originalAuthorPojo?.podcasts,
            from?.socialLinks,
            from?.additionalPropertiesPojo?.originalAuthorPojo?.slug ?: ""
        )
    }

    /**
     * A non-empty relative path is appended to the site's fixed origin, so "/a/b" becomes that
     * origin followed by "/a/b". Both null and "" give null.
     */
    fun getCanonicalUrl(url: String?): String? {
        val urlCanonical = url?.let { objectUrl ->
            if (objectUrl != "") "https://www.news-site.example$url"
            else null
        }
        // The elvis with null adds nothing, so the result is exactly urlCanonical.
        return urlCanonical ?: null
    }

    /**
     * The section comes from the admin aliasId list. For example, ["x","y"] gives "y" and ["x",""]
     * gives null.
     */
    fun getPrimarySection(taxonomyPojo: TaxonomyPojo?): String? {
        val taxonomyPrimarySection =
            taxonomyPojo?.primarySection?.taxonomyAdditionalPropertiesPojo?.original?.adminPojo?.aliasId

        if (taxonomyPrimarySection != null) {
            // Only a list of exactly two entries is read. One entry, three entries, or a null
            // taxonomy all reach the final return.
            if (taxonomyPrimarySection.size == 2) {
                return taxonomyPojo.primarySection?.taxonomyAdditionalPropertiesPojo?.original?.adminPojo?.aliasId?.get(
                    1
                )?.run {
                    if (this != "") this
                    else null
                }
            }
        }

        // This fallback is "", while an empty second entry gives null, so callers see two
        // different kinds of absence.
        return ""
    }

    /**
     * A missing taxonomy or path gives "".
     */
    fun getPrimarySectionUrl(taxonomyPojo: TaxonomyPojo?): String {
        return taxonomyPojo?.primarySection?.path ?: ""
    }
}
