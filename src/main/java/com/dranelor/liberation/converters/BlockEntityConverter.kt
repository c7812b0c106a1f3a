/*
 * Converts between the view-layer Block variants and the flat BlockEntity row, and between
 * PhotoLibe/ArticlePreviewView and their nested entity forms. Writing is centralised:
 * convertBlockToEntityList sends each Block through the private toEntity overloads, chosen by
 * runtime type. Reading has no single dispatcher; there is one public per-variant function
 * (toArticlePreview, toLiveView, toFooterSection and so on) that takes a BlockEntity. Most readers
 * assert required columns with !!, so a row missing one of them throws NullPointerException. The
 * class keeps no state between calls.
 */
package com.dranelor.liberation.converters

import com.dranelor.liberation.database.entity.ArticlePreviewEntity
import com.dranelor.liberation.database.entity.BlockEntity
import com.dranelor.liberation.database.entity.PhotoLibeEntity
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder

/**
 * Holds no fields, so one instance can be reused for any number of conversions.
 */
class BlockEntityConverter {
    /**
     * Output has the same size and order as the input, and an empty list gives an empty list; the
     * whole call throws if any ArticlePreviewView or LiveView in the list has a null call_photo.
     */
    fun convertBlockToEntityList(blockList: List<Block>) : List<BlockEntity>{
        return blockList.map { toEntity(it) }
    }

    private fun toEntity(block: Block): BlockEntity {
        // The when is used as an expression with no else, so it must be exhaustive and a new Block
        // subtype will not compile until a branch is added here. Inside each branch the smart cast
        // makes toEntity(block) resolve to the specific overload below rather than recursing into
        // this one.
        return when (block) {
            is Block.ArticlePreviewView -> toEntity(block)
            is Block.LiveView -> toEntity(block)
            is Block.EndOfPageLoader -> toEntity(block)
            is Block.FooterSection -> toEntity(block)
            is Block.GoogleAdsBlockView -> toEntity(block)
            is Block.GoogleAdsRubricBlockView -> toEntity(block)
            is Block.HeadingSection -> toEntity(block)
            is Block.HomeHorizontalSection -> toEntity(block)
            is Block.LiveSection -> toEntity(block)
            is Block.OutbrainRecommendationBlockView -> toEntity(block)
            is Block.PDFBlockView -> toEntity(block)
            is Block.PromoSection -> toEntity(block)
            is Block.WebViewSection -> toEntity(block)
        }
    }

    /**
     * Copies all ten fields one for one, covering both the regular image and the lead-art image;
     * the input must be non-null.
     */
    fun convertPhotoLibeEntityToPhotLibe(photoEntity: PhotoLibeEntity) = PhotoLibe (
        resizedImagesUrlPojo = photoEntity.resizedImagesUrlPojo,
        url = photoEntity.url,
        credits = photoEntity.credits,
        caption = photoEntity.caption,
        format = photoEntity.format,
        resizedImagesUrlPojoLeadArt = photoEntity.resizedImagesUrlPojoLeadArt,
        urlLeadArt = photoEntity.urlLeadArt,
        creditsLeadArt = photoEntity.creditsLeadArt,
        captionLeadArt = photoEntity.captionLeadArt,
        formatLeadArt = photoEntity.formatLeadArt
    )

    /**
     * A null input gives null and a non-null input gives a ten-field copy. Every caller in this
     * class applies !! first, so those callers throw before a null can reach this function.
     */
    fun convertPhotoLibeToPhotLibeEntity(photoLibe: PhotoLibe?): PhotoLibeEntity? {
        return photoLibe?.let {
            PhotoLibeEntity (
                resizedImagesUrlPojo = it.resizedImagesUrlPojo,
                url = it.url,
                credits = it.credits,
                caption = it.caption,
                format = it.format,
                resizedImagesUrlPojoLeadArt = it.resizedImagesUrlPojoLeadArt,
                urlLeadArt = it.urlLeadArt,
                creditsLeadArt = it.creditsLeadArt,
                captionLeadArt = it.captionLeadArt,
                formatLeadArt = it.formatLeadArt
            )
        }
    }

    /**
     * Builds the nested preview entity that toEntity(LiveView) stores. Unlike
     * toEntity(ArticlePreviewView), it also copies modified_at and authors. call_photo must be
     * non-null.
     */
    fun convertArticlePreviewToArticlePreviewEntity(articlePreview: Block.ArticlePreviewView): ArticlePreviewEntity {
        return ArticlePreviewEntity(
            typeViewHolder = articlePreview.typeViewHolder,
            id = articlePreview.id,
            idOldApi = articlePreview.idOldApi,
            url = articlePreview.url,
            access = articlePreview.access,
            isPremium = articlePreview.isPremium,
            type = articlePreview.type,
            primary_section = articlePreview.primary_section,
            primarySectionTitle = articlePreview.primarySectionTitle,
            primarySectionUrl = articlePreview.primarySectionUrl,
            title = articlePreview.title,
            call_title = articlePreview.call_title,
            subtitle = articlePreview.subtitle,
            slug = articlePreview.slug,
            call_photo  = convertPhotoLibeToPhotLibeEntity(articlePreview.call_photo!!),
            publication_date = articlePreview.publication_date,
            isBreakingNews = articlePreview.isBreakingNews,
            typology = articlePreview.typology,
            liveMetaData = articlePreview.liveMetaData,
            hasBeenRead = articlePreview.hasBeenRead,
            modified_at = articlePreview.modified_at,
            authors = articlePreview.authors
        )
    }

    /**
     * Requires idOldApi, primarySectionTitle, primarySectionUrl and call_photo to be non-null. The
     * unnamed null argument fills the 17th constructor parameter. Kotlin accepts it only because
     * the 16 named arguments before it sit in their declared positions, so reordering them stops
     * compilation.
     */
    fun convertArticlePreviewEntityToArticlePreview(articlePreviewEntity: ArticlePreviewEntity) : Block.ArticlePreviewView {
        return Block.ArticlePreviewView(
            typeViewHolder = articlePreviewEntity.typeViewHolder,
            id = articlePreviewEntity.id,
            idOldApi = articlePreviewEntity.idOldApi!!,
            url = articlePreviewEntity.url,
            access = articlePreviewEntity.access,
            isPremium = articlePreviewEntity.isPremium,
            type = articlePreviewEntity.type,
            primary_section = articlePreviewEntity.primary_section,
            primarySectionTitle = articlePreviewEntity.primarySectionTitle!!,
            primarySectionUrl = articlePreviewEntity.primarySectionUrl!!,
            title = articlePreviewEntity.title,
            call_title = articlePreviewEntity.call_title,
            subtitle = articlePreviewEntity.subtitle,
            slug = articlePreviewEntity.slug,
            call_photo  = convertPhotoLibeEntityToPhotLibe(articlePreviewEntity.call_photo!!),
            publication_date = articlePreviewEntity.publication_date,
            null,
            isBreakingNews = articlePreviewEntity.isBreakingNews,
            typology = articlePreviewEntity.typology,
            liveMetaData = articlePreviewEntity.liveMetaData,
            hasBeenRead = articlePreviewEntity.hasBeenRead,
            modified_at = articlePreviewEntity.modified_at,
            authors = articlePreviewEntity.authors
        )
    }

    /**
     * Keeps the block's own typeViewHolder rather than a fixed constant. modified_at and authors
     * are not written into the BlockEntity here.
     */
    private fun toEntity(articlePreview: Block.ArticlePreviewView): BlockEntity {
        return BlockEntity(
            typeViewHolder = articlePreview.typeViewHolder,
            id = articlePreview.id,
            idOldApi = articlePreview.idOldApi,
            url = articlePreview.url,
            access = articlePreview.access,
            isPremium = articlePreview.isPremium,
            type = articlePreview.type,
            primary_section = articlePreview.primary_section,
            primarySectionTitle = articlePreview.primarySectionTitle,
            primarySectionUrl = articlePreview.primarySectionUrl,
            title = articlePreview.title,
            call_title = articlePreview.call_title,
            subtitle = articlePreview.subtitle,
            slug = articlePreview.slug,
            call_photo  = convertPhotoLibeToPhotLibeEntity(articlePreview.call_photo!!),
            publication_date = articlePreview.publication_date,
            isBreakingNews = articlePreview.isBreakingNews,
            typology = articlePreview.typology,
            liveMetaData = articlePreview.liveMetaData,
            hasBeenRead = articlePreview.hasBeenRead,
        )
    }

    /**
     * Nearly every column is asserted non-null, including url, access, isPremium, type, title,
     * publication_date and typology. A row written by one of the bare toEntity overloads, which
     * set only typeViewHolder and a few columns, therefore throws here. As in
     * convertArticlePreviewEntityToArticlePreview, the positional null fills the 17th parameter.
     */
    fun toArticlePreview(blockEntity: BlockEntity): Block.ArticlePreviewView {
        return Block.ArticlePreviewView(
            typeViewHolder = blockEntity.typeViewHolder,
            id = blockEntity.id,
            idOldApi = blockEntity.idOldApi!!,
            url = blockEntity.url!!,
            access = blockEntity.access!!,
            isPremium = blockEntity.isPremium!!,
            type = blockEntity.type!!,
            primary_section = blockEntity.primary_section!!,
            primarySectionTitle = blockEntity.primarySectionTitle!!,
            primarySectionUrl = blockEntity.primarySectionUrl!!,
            title = blockEntity.title!!,
            call_title = blockEntity.call_title,
            subtitle = blockEntity.subtitle,
            slug = blockEntity.slug,
            call_photo = convertPhotoLibeEntityToPhotLibe(blockEntity.call_photo!!),
            publication_date = blockEntity.publication_date!!,
            null,
            isBreakingNews = blockEntity.isBreakingNews!!,
            typology = blockEntity.typology!!,
            liveMetaData = blockEntity.liveMetaData,
            hasBeenRead = blockEntity.hasBeenRead,
            authors = blockEntity.authors,
            modified_at = blockEntity.modified_at
        )
    }

    /**
     * Rebuilds the live preview only from the nested articlePreviewEntity; the flat preview
     * columns that toEntity(LiveView) also writes are not read. Throws if the nested entity is
     * null.
     */
    fun toLiveView(blockEntity: BlockEntity): Block.LiveView {
        val articlePreviewEntity =  blockEntity.articlePreviewEntity!!
        return Block.LiveView(
            live = convertArticlePreviewEntityToArticlePreview(articlePreviewEntity)
            )
    }

    /**
     * Always stores TYPE_LIVE, whatever live.typeViewHolder holds. It fills the flat columns and
     * the nested articlePreviewEntity from the same preview. call_photo is converted twice, once
     * for each, giving two separate PhotoLibeEntity objects.
     */
    fun toEntity(liveView: Block.LiveView) : BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_LIVE,
            id = liveView.live.id,
            idOldApi = liveView.live.idOldApi,
            url = liveView.live.url,
            access = liveView.live.access,
            isPremium = liveView.live.isPremium,
            type = liveView.live.type,
            primary_section = liveView.live.primary_section,
            primarySectionTitle = liveView.live.primarySectionTitle,
            primarySectionUrl = liveView.live.primarySectionUrl,
            title = liveView.live.title,
            call_title = liveView.live.call_title,
            subtitle = liveView.live.subtitle,
            slug = liveView.live.slug,
            call_photo  = convertPhotoLibeToPhotLibeEntity(liveView.live.call_photo!!),
            publication_date = liveView.live.publication_date,
            isBreakingNews = liveView.live.isBreakingNews,
            typology = liveView.live.typology,
            liveMetaData = liveView.live.liveMetaData,
            hasBeenRead = liveView.live.hasBeenRead,
            articlePreviewEntity = convertArticlePreviewToArticlePreviewEntity(liveView.live),
        )
    }

    /**
     * EndOfPageLoader is referenced without a constructor call, so it is a single object with no
     * data, and only its type marker is stored.
     */
    private fun toEntity(endOfPageLoader: Block.EndOfPageLoader): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_END_OF_PAGE_LOADER,
        )
    }

    /**
     * Ignores the row and returns the same shared EndOfPageLoader instance every time.
     */
    fun toEndOfPageLoader(@Suppress("UNUSED_PARAMETER") blockEntity: BlockEntity): Block.EndOfPageLoader {

        return Block.EndOfPageLoader
    }

    /**
     * Stores the same two columns as toEntity(HeadingSection); only the typeViewHolder constant
     * differs.
     */
    private fun toEntity(footerSection: Block.FooterSection): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_FOOTER_SECTION,
            verticalSectionType = footerSection.verticalSectionType,
            rubric = footerSection.rubric
        )
    }

    /**
     * verticalSectionType must be non-null or this throws; rubric may stay null.
     */
    fun toFooterSection(blockEntity: BlockEntity): Block.FooterSection {
        return Block.FooterSection(
            verticalSectionType = blockEntity.verticalSectionType!!,
            rubric = blockEntity.rubric,
        )
    }

    /**
     * Only the block's typeViewHolder is written; no banner column is set here.
     */
    private fun toEntity(googleAdsBlockView: Block.GoogleAdsBlockView): BlockEntity {
        return BlockEntity(
            typeViewHolder = googleAdsBlockView.typeViewHolder
        )
    }

    /**
     * Throws unless the row's articleViewGoogleBanner column is non-null.
     */
    fun toGoogleAdsBlockView(blockEntity: BlockEntity): Block.GoogleAdsBlockView {
        return Block.GoogleAdsBlockView(
            typeViewHolder = blockEntity.typeViewHolder,
            articleViewGoogleBanner = blockEntity.articleViewGoogleBanner!!
        )
    }

    /**
     * As with the plain ads block, only typeViewHolder is written.
     */
    private fun toEntity(googleAdsRubricBlockView: Block.GoogleAdsRubricBlockView): BlockEntity {
        return BlockEntity(
            typeViewHolder = googleAdsRubricBlockView.typeViewHolder
        )
    }

    /**
     * Reads the pageGoogleAdBanner column but passes it to the parameter named
     * articleViewGoogleBanner. It throws if that column is null.
     */
    fun toGoogleAdsRubricBlockView(blockEntity: BlockEntity): Block.GoogleAdsRubricBlockView {
        return Block.GoogleAdsRubricBlockView(
            typeViewHolder = blockEntity.typeViewHolder,
            articleViewGoogleBanner = blockEntity.pageGoogleAdBanner!!
        )
    }

    /**
     * Written with TYPE_HEADING_SECTION, in the same column layout as the footer.
     */
    private fun toEntity(headingSection: Block.HeadingSection): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_HEADING_SECTION,
            verticalSectionType = headingSection.verticalSectionType,
            rubric = headingSection.rubric
        )
    }

    /**
     * Same rule as toFooterSection: verticalSectionType is required and rubric is optional.
     */
    fun toHeadingSection(blockEntity: BlockEntity): Block.HeadingSection {
        return Block.HeadingSection(
            verticalSectionType = blockEntity.verticalSectionType!!,
            rubric = blockEntity.rubric
        )
    }

    /**
     * The section's article list is not stored, only its horizontal type and rubric.
     */
    private fun toEntity(homeHorizontalSection: Block.HomeHorizontalSection): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_HORIZONTAL_ARTICLE_SECTION,
            horizontalSectionType = homeHorizontalSection.horizontalSectionType,
            rubric = homeHorizontalSection.rubric
        )
    }

    /**
     * Because articles are not persisted, the section always comes back with an empty list.
     * horizontalSectionType must be non-null.
     */
    private fun toHomeHorizontalSection(blockEntity: BlockEntity): Block.HomeHorizontalSection {
        return Block.HomeHorizontalSection(
            articles = emptyList(),
            horizontalSectionType = blockEntity.horizontalSectionType!!,
            rubric = blockEntity.rubric
        )
    }


    /**
     * Uses the same TYPE_LIVE value as toEntity(LiveView), so typeViewHolder alone does not tell
     * the two apart; sectionBlocks are not stored.
     */
    fun toEntity(liveSection: Block.LiveSection): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_LIVE,
        )
    }

    /**
     * Always returns a section with an empty sectionBlocks list, whatever the row holds.
     */
    fun toLiveSection(@Suppress("UNUSED_PARAMETER") blockEntity: BlockEntity): Block.LiveSection {
        return Block.LiveSection(
            sectionBlocks = emptyList()
        )
    }

    /**
     * Shares TYPE_HORIZONTAL_ARTICLE_SECTION with HomeHorizontalSection. This row sets outbrainId,
     * and that one sets horizontalSectionType.
     */
    private fun toEntity(outbrainRecommendationBlockView: Block.OutbrainRecommendationBlockView): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_HORIZONTAL_ARTICLE_SECTION,
            outbrainId = outbrainRecommendationBlockView.outbrainId
        )
    }

    /**
     * Throws unless outbrainId is non-null.
     */
    fun toOutbrainRecommendationBlockView(blockEntity: BlockEntity): Block.OutbrainRecommendationBlockView {
        return Block.OutbrainRecommendationBlockView(
            outbrainId = blockEntity.outbrainId!!,
        )
    }



    /**
     * The PDF block carries no stored data beyond its type.
     */
    private fun toEntity(pdfBlockView: Block.PDFBlockView): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_PDF
        )
    }

    /**
     * Ignores the row and creates a new, empty PDFBlockView on each call.
     */
    fun toPDFBlockView(@Suppress("UNUSED_PARAMETER") blockEntity: BlockEntity): Block.PDFBlockView {
        return Block.PDFBlockView()
    }

    /**
     * Like the PDF block, only the TYPE_SECTION_PROMO marker is written.
     */
    private fun toEntity(promoSection: Block.PromoSection): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_SECTION_PROMO,
        )
    }

    /**
     * Ignores the row and returns a freshly constructed PromoSection.
     */
    fun toPromoSection(@Suppress("UNUSED_PARAMETER") blockEntity: BlockEntity): Block.PromoSection {
        return Block.PromoSection()
    }

    /**
     * webViewConfig is not written by this overload; only the type marker is stored.
     */
    private fun toEntity(webViewSection: Block.WebViewSection): BlockEntity {
        return BlockEntity(
            typeViewHolder = TypeViewHolder.TYPE_WEB_VIEW,
        )
    }

    /**
     * Throws unless the row's webViewConfig column is non-null.
     */
    fun toWebViewSection(blockEntity: BlockEntity): Block.WebViewSection {
        return Block.WebViewSection(
            webViewConfig = blockEntity.webViewConfig!!
        )
    }
}
