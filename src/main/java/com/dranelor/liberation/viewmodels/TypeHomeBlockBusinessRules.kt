/*
 * Turns article previews into typed display blocks for a home feed by setting each article's
 * typeViewHolder, and converts stored BlockEntity rows to and from Block objects. apply builds a
 * fixed 14-article first section, then one list per vertical section with heading and footer, then
 * an all-articles section from the articles left over; resumePagination continues that section's
 * standard/condensed rhythm for later pages. The rhythm depends on the shared mutable counter
 * wasAtArticle. apply resets it before each section and leaves it at the all-articles count, and
 * resumePagination reads it without resetting. The PagingData helpers map entities to blocks and
 * set hasBeenRead from a list of ids.
 */
package com.dranelor.liberation.viewmodels

import androidx.paging.PagingData
import androidx.paging.filter
import androidx.paging.flatMap
import androidx.paging.map

import com.dranelor.liberation.common.enums.VerticalSectionType
import com.dranelor.liberation.common.models.Rubric
import com.dranelor.liberation.converters.BlockEntityConverter
import com.dranelor.liberation.database.entity.BlockEntity
import com.dranelor.liberation.models.ArticlePreview
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.Block.ArticlePreviewView
import com.dranelor.liberation.models.view.Block.EndOfPageLoader
import com.dranelor.liberation.models.view.Block.FooterSection
import com.dranelor.liberation.models.view.Block.GoogleAdsBlockView
import com.dranelor.liberation.models.view.Block.GoogleAdsRubricBlockView
import com.dranelor.liberation.models.view.Block.HeadingSection
import com.dranelor.liberation.models.view.Block.HomeHorizontalSection
import com.dranelor.liberation.models.view.Block.LiveSection
import com.dranelor.liberation.models.view.Block.LiveView
import com.dranelor.liberation.models.view.Block.OutbrainRecommendationBlockView
import com.dranelor.liberation.models.view.Block.PDFBlockView
import com.dranelor.liberation.models.view.Block.PromoSection
import com.dranelor.liberation.models.view.Block.WebViewSection
import com.dranelor.liberation.models.view.HomeVerticalSection
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_AD_BANNER
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_ARTICLE_CONDENSATE
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_ARTICLE_STANDARD
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_END_OF_PAGE_LOADER
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_FOOTER_SECTION
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_FREE_ARTICLES
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_LIVE
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_PDF
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_SECTION_PROMO
import com.dranelor.liberation.models.view.TypeViewHolder.TYPE_WEB_VIEW

/**
 * As a singleton object, wasAtArticle and numberOfArticleInLastSection are shared by every caller
 * and keep their values between calls.
 */
object TypeHomeBlockBusinessRules {

    /** Number of articles in last section use to paginate */
    var numberOfArticleInLastSection: Int = 0

    /** Used to know last section position for pagination */
    var wasAtArticle = 0

    /** Builds the home blocks: section one, one list per vertical section,
     * then the all articles section
     */
    fun apply(
        rawSectionOne: List<ArticlePreview>,
        verticalSectionsList: List<HomeVerticalSection>,
        freeArticlesBlockActivated: Boolean = false,
        freeArticlesBlocPosition: Int,
        freeArticlesBlocTitle: String
    ): List<MutableList<Block>> {
        // An empty input returns early without touching either counter, so both keep their values
        // from the previous call.
        if (rawSectionOne.isEmpty()) {
            return mutableListOf()
        }
        val sectionOne = rawSectionOne.toBlock()
        val blocksPerSection: MutableList<MutableList<Block>> = mutableListOf()

        // Section One
        val displayableElementsForSectionOne = updateDisplayTypeElementsForSectionOne(
            sectionOne,
            freeArticlesBlockActivated,
            freeArticlesBlocPosition,
            freeArticlesBlocTitle
        )
        // Section one is always at index 0 of the result, even when it is empty because fewer than
        // 14 articles came in.
        blocksPerSection.add(displayableElementsForSectionOne)

        // Other Sections with Heading
        for (section in verticalSectionsList) {

            // An empty section still adds an empty list, so vertical section i always sits at
            // result index i + 1.
            if (section.articles.isNotEmpty()) {
                val sectionBlocks = run {
                    // Resetting makes every section start on a standard article; with 6 articles
                    // the types run standard, condensed, condensed, condensed, standard,
                    // condensed.
                    wasAtArticle = 0
                    updateDisplayTypeElementsForPagination(section.articles.toBlock())
                }
                // The heading is inserted after the articles are typed, so it is not counted by
                // wasAtArticle.
                sectionBlocks.add(0, HeadingSection(section.rubric, section.sectionType))

                // Only CHECK_NEWS sections get a promo block, placed just before the footer.
                if (section.sectionType == VerticalSectionType.CHECK_NEWS) {
                    sectionBlocks.add(PromoSection())
                }

                sectionBlocks.add(FooterSection(section.rubric, section.sectionType))
                blocksPerSection.add(sectionBlocks)
            } else {
                blocksPerSection.add(mutableListOf())
            }
        }

        // All Articles
        val countArticleInLastSection = countArticleInSection(displayableElementsForSectionOne)
        // This skips whatever countArticleInSection counts as already shown in section one; when
        // section one is empty the count is 0 and every article goes to the all-articles section.
        // The count must not exceed sectionOne.size or subList throws.
        val remainingArticles = sectionOne.subList(countArticleInLastSection, sectionOne.size)

        val sectionElements = remainingArticles.let {
            // After this call wasAtArticle equals remainingArticles.size. With 10 remaining, the
            // next resumePagination page starts at count 10, so its first article is condensed (10
            // % 4 = 2) and its third is standard (12 % 4 = 0).
            wasAtArticle = 0
            updateElementsForAllArticlesSection(it)
        }
        blocksPerSection.add(sectionElements)
        //record number of article in section for last section , used in pagination
        numberOfArticleInLastSection = remainingArticles.size

        return blocksPerSection
    }

    /** Builds the condensed article list, headed by the rubric unless it comes from a tag */
    fun getArticlesBlock(articleLists: List<ArticlePreview>, fromTag: Boolean = false): List<List<Block>> {
        // This fixed label is the heading text for the related-articles list.
        val rubric = Rubric(
            label = "Dans la m\u00eame rubrique"
        )
        val blocksPerSection: MutableList<List<Block>> = mutableListOf()
        // Every article is forced to TYPE_ARTICLE_CONDENSATE, whatever type toBlock gave it.
        val listOfArticleView: MutableList<Block> = mutableListOf<Block>().apply {
            articleLists.toBlock()
                .forEach {
                    it.typeViewHolder = TYPE_ARTICLE_CONDENSATE
                    add(it)
                }
        }
        // The heading is added only when the list is not from a tag and has articles; the result
        // always holds exactly one list.
        if (!fromTag && articleLists.isNotEmpty())
            listOfArticleView.add(0, HeadingSection(rubric, VerticalSectionType.RUBRIC))
        blocksPerSection.add(listOfArticleView)
        return blocksPerSection
    }

    /** Check if a newComing list can be compatible to the SectionOneDaily */
    private fun updateDisplayTypeElementsForSectionOne(
        sectionOne: List<ArticlePreviewView>,
        freeArticlesBlockActivated: Boolean = false,
        freeArticlesBlocPosition: Int,
        freeArticlesBlocTitle: String
    ): MutableList<Block> {
        return when {
            // The daily layout reads indices 0 to 13, so fewer than 14 articles yield an empty
            // section rather than an out-of-bounds read.
            sectionOne.size < 14 -> {
                mutableListOf()
            }
            else -> {
                positionElementsForSectionOneDaily(
                    sectionOne,
                    freeArticlesBlockActivated,
                    freeArticlesBlocPosition,
                    freeArticlesBlocTitle
                )
            }
        }
    }

    private fun setTypeViewHolder(
        sectionOne: List<ArticlePreviewView>,
        freeArticlesBlockActivated: Boolean,
        typeViewHolder: TypeViewHolder,
        position: Int
    ) {
        // Positions 1 to 3 can never become TYPE_FREE_ARTICLES because of the position > 3 test.
        // From index 4 on, a non-premium article is retyped when the free block is on. The element
        // is changed in place, so the caller's list sees the new type.
        if (freeArticlesBlockActivated && position > 3 && !sectionOne[position].isPremium) {
            sectionOne[position].typeViewHolder = TYPE_FREE_ARTICLES
        } else {
            sectionOne[position].typeViewHolder = typeViewHolder
        }
    }

    /** Organize SectionOne Daily */
    private fun positionElementsForSectionOneDaily(
        sectionOne: List<ArticlePreviewView>,
        freeArticlesBlockActivated: Boolean = false,
        freeArticlesBlocPosition: Int,
        freeArticlesBlocTitle: String
    ): MutableList<Block> {
        val elements = mutableListOf<Block>()

        // The layout is: index 0 standard, 1 to 3 condensed, 4 standard, 5 to 7 condensed, 8
        // standard, 9 to 13 condensed, which is 14 blocks. Index 0 stays standard even when the
        // free-articles block is on. Articles past index 13 are left out here.
        sectionOne[0].typeViewHolder = TYPE_ARTICLE_STANDARD
        elements.add(sectionOne[0])

        (1..3).forEach {
            setTypeViewHolder(sectionOne, freeArticlesBlockActivated, TYPE_ARTICLE_CONDENSATE, it)
            elements.add(sectionOne[it])
        }
        setTypeViewHolder(sectionOne, freeArticlesBlockActivated, TYPE_ARTICLE_STANDARD, 4)
        elements.add(sectionOne[4])
        (5..7).forEach {
            setTypeViewHolder(sectionOne, freeArticlesBlockActivated, TYPE_ARTICLE_CONDENSATE, it)
            elements.add(sectionOne[it])
        }
        setTypeViewHolder(sectionOne, freeArticlesBlockActivated, TYPE_ARTICLE_STANDARD, 8)
        elements.add(sectionOne[8])
        (9..13).forEach {
            setTypeViewHolder(sectionOne, freeArticlesBlockActivated, TYPE_ARTICLE_CONDENSATE, it)
            elements.add(sectionOne[it])
        }

        if (freeArticlesBlockActivated) {
            val rubric = Rubric(
                label = freeArticlesBlocTitle
            )
            // The heading goes in after all 14 articles are typed. freeArticlesBlocPosition must
            // be between 0 and 14 or add throws, and it shifts every later article down by one.
            elements.add(freeArticlesBlocPosition, HeadingSection(rubric, VerticalSectionType.FREE_ARTICLES))
        }
        return elements
    }

    /** Lays out the all articles section with the pagination display types,
     *  under an empty heading */
    private fun updateElementsForAllArticlesSection(
        blocks: List<ArticlePreviewView>
    ): MutableList<Block> {
        val sectionElements = updateDisplayTypeElementsForPagination(blocks)
        // The untitled heading goes in after typing, so the first article still gets
        // TYPE_ARTICLE_STANDARD.
        sectionElements.add(0, HeadingSection(null, null))

        return sectionElements
    }

    /** Pagination use that logic */
    fun resumePagination(articles: List<ArticlePreview>, fromTag: Boolean = false): MutableList<Block> {
        // wasAtArticle is deliberately not reset here, so each page continues the count left by
        // apply or by the previous page.
        val remainingArticles = articles.toBlock()

        return updateDisplayTypeElementsForPagination(remainingArticles, fromTag)
    }

    /** TYPE_ARTICLE_STANDARD elements are displayed at each multiple of 4 positions,
     * counted across calls through wasAtArticle; the others are TYPE_ARTICLE_CONDENSATE.
     * When fromTag is set, every element is TYPE_ARTICLE_CONDENSATE */
    private fun updateDisplayTypeElementsForPagination(
        blocks: List<ArticlePreviewView>,
        fromTag: Boolean = false
    ): MutableList<Block> {
        // The lock on this object keeps one call's reads and increments of wasAtArticle together
        // while another thread runs this method.
        synchronized(this) {
            if (blocks.isEmpty()) return mutableListOf()
            val listOfBlock = mutableListOf<Block>()

            blocks.forEachIndexed { _, element ->
                if (fromTag) {
                    // Tag lists never advance wasAtArticle, so the home pagination count is
                    // unaffected.
                    element.typeViewHolder = TYPE_ARTICLE_CONDENSATE
                    listOfBlock.add(element)
                } else if (wasAtArticle % 4 == 0) {
                    // The counter values 0, 4, 8 and so on get the standard type; the three values
                    // between them get the condensed type.
                    element.typeViewHolder = TYPE_ARTICLE_STANDARD
                    listOfBlock.add(element)
                    wasAtArticle++
                } else {
                    element.typeViewHolder = TYPE_ARTICLE_CONDENSATE
                    listOfBlock.add(element)
                    wasAtArticle++
                }
            }
            return listOfBlock
        }
    }

    /** Sums the article worth of every block
     *  Useful for the pagination in the home screen
     * */
    private fun countArticleInSection(
        blocks: List<Block>
    ): Int {
        // Since the result is a sum, folding from the right gives the same total as folding from
        // the left.
        return blocks.foldRight(0) { block, count -> count + getNumberOfArticleWorth(block) }
    }

    /**
     * Each entity is converted lazily as the page is collected, with convertEntityBlockToList
     * choosing the block type.
     */
    fun transformToBlock(bockEntities: PagingData<BlockEntity>): PagingData<Block> {
        return bockEntities
            .map { convertEntityBlockToList(it) }
    }

    fun checkHasBeenReadBlockForRubrics(
        blocks: PagingData<Block>,
        listIds: List<String>
    ): PagingData<Block> {
        // Every block that is not an ArticlePreviewView is dropped, such as headings, footers and
        // ads. The kept articles get hasBeenRead set in place, and each one is emitted as itself.
        // contains scans listIds for each article.
        return blocks
            .filter { it is ArticlePreviewView }
            .flatMap {
                (it as ArticlePreviewView).hasBeenRead = listIds.contains(it.id)
                listOf(it)
            }
    }

    fun checkHasBeenReadBlock(
        blocks: PagingData<Block>,
        listIds: List<String>
    ): PagingData<Block> {
        return blocks
            .flatMap {
                // Unlike the rubric variant, non-article blocks are passed through unchanged, so
                // the page keeps its headings and footers.
                if (it is ArticlePreviewView) {
                    it.hasBeenRead = listIds.contains(it.id)
                }
                listOf(it)
            }
    }

    fun transformEntity(
        favorites: PagingData<BlockEntity>,
        listIds: List<String>
    ): PagingData<BlockEntity> =
        favorites.flatMap {
            // The entity is changed in place before it is emitted, so the read flag is carried
            // into any later conversion.
            it.hasBeenRead = listIds.contains(it.id)
            listOf(it)
        }

    internal fun convertEntityBlockToList(blockEntity: BlockEntity): Block {
        return with(blockEntity) {
            // The stored typeViewHolder selects the block class. Any unmatched type, including
            // headings, falls to toArticlePreview, which throws on a null required article field.
            // TYPE_FREE_ARTICLES also uses toArticlePreview, so that stored type is kept.
            when (typeViewHolder) {
                TYPE_ARTICLE_STANDARD -> toArticleStandard()
                TYPE_ARTICLE_CONDENSATE -> toArticleCondensate()
                TYPE_FREE_ARTICLES -> toArticlePreview()
                TYPE_FOOTER_SECTION -> toFooterSection()
                TYPE_PDF -> toPDFBlockView()
                TYPE_WEB_VIEW -> toWebViewSection()
                TYPE_END_OF_PAGE_LOADER -> toEndOfPageLoader()
                TYPE_LIVE -> toLiveView()
                TYPE_SECTION_PROMO -> toPromoSection()
                TYPE_AD_BANNER -> toGoogleAdsBlockView()
                else -> toArticlePreview()
            }
        }
    }

    /**
     * The entity's own typeViewHolder is kept. Each field with !! must be non-null or a
     * NullPointerException is thrown, and id is passed without !!. The positional null fills the
     * parameter that follows publication_date.
     */
    fun BlockEntity.toArticlePreview() = ArticlePreviewView(
        typeViewHolder = typeViewHolder,
        id = id,
        idOldApi = idOldApi!!,
        url = url!!,
        access = access!!,
        isPremium = isPremium!!,
        type = type!!,
        primary_section = primary_section!!,
        primarySectionTitle = primarySectionTitle!!,
        primarySectionUrl = primarySectionUrl!!,
        title = title!!,
        call_title = call_title,
        subtitle = subtitle,
        slug = slug,
        call_photo = BlockEntityConverter().convertPhotoLibeEntityToPhotLibe(call_photo!!),
        publication_date = publication_date!!,
        null,
        typology = typology!!,
        isBreakingNews = isBreakingNews!!,
        liveMetaData = liveMetaData,
        hasBeenRead = hasBeenRead,
        modified_at = modified_at,
        authors = authors
    )

    /**
     * This uses the same field rules as toArticlePreview, but the type is forced to condensed and
     * a null id also throws.
     */
    fun BlockEntity.toArticleCondensate() = ArticlePreviewView(
        typeViewHolder = TYPE_ARTICLE_CONDENSATE,
        id = id!!,
        idOldApi = idOldApi!!,
        url = url!!,
        access = access!!,
        isPremium = isPremium!!,
        type = type!!,
        primary_section = primary_section!!,
        primarySectionTitle = primarySectionTitle!!,
        primarySectionUrl = primarySectionUrl!!,
        title = title!!,
        call_title = call_title,
        subtitle = subtitle,
        slug = slug,
        call_photo = BlockEntityConverter().convertPhotoLibeEntityToPhotLibe(call_photo!!),
        publication_date = publication_date!!,
        null,
        typology = typology!!,
        isBreakingNews = isBreakingNews!!,
        liveMetaData = liveMetaData,
        hasBeenRead = hasBeenRead,
        modified_at = modified_at,
        authors = authors
    )

    /**
     * This uses the same field rules as toArticleCondensate, but the type is forced to standard.
     */
    fun BlockEntity.toArticleStandard() = ArticlePreviewView(
        typeViewHolder = TYPE_ARTICLE_STANDARD,
        id = id!!,
        idOldApi = idOldApi!!,
        url = url!!,
        access = access!!,
        isPremium = isPremium!!,
        type = type!!,
        primary_section = primary_section!!,
        primarySectionTitle = primarySectionTitle!!,
        primarySectionUrl = primarySectionUrl!!,
        title = title!!,
        call_title = call_title,
        subtitle = subtitle,
        slug = slug,
        call_photo = BlockEntityConverter().convertPhotoLibeEntityToPhotLibe(call_photo!!),
        publication_date = publication_date!!,
        null,
        typology = typology!!,
        isBreakingNews = isBreakingNews!!,
        liveMetaData = liveMetaData,
        hasBeenRead = hasBeenRead,
        modified_at = modified_at,
        authors = authors
    )

    /**
     * A null verticalSectionType throws. The rubric may be null, as it is in the all-articles
     * heading.
     */
    fun BlockEntity.toHeadingSection() =
        HeadingSection(
            rubric = rubric,
            verticalSectionType = verticalSectionType!!
        )

    /**
     * As with the heading, verticalSectionType is required and the rubric may be null.
     */
    fun BlockEntity.toFooterSection() =
        FooterSection(
            rubric = rubric,
            verticalSectionType = verticalSectionType!!
        )

    /**
     * No entity fields are read; every PDF row becomes a fresh, empty PDF block.
     */
    fun BlockEntity.toPDFBlockView() =
        PDFBlockView()

    /**
     * A row without webViewConfig throws here.
     */
    fun BlockEntity.toWebViewSection() =
        WebViewSection(
            webViewConfig = webViewConfig!!
        )

    /**
     * This returns the shared EndOfPageLoader object, not a new instance.
     */
    fun BlockEntity.toEndOfPageLoader() =
        EndOfPageLoader

    /**
     * Articles are not restored from the entity, so the rebuilt horizontal section is always
     * empty.
     */
    private fun BlockEntity.toHomeHorizontalSection() =
        HomeHorizontalSection(
            rubric = rubric,
            articles = emptyList(),
            horizontalSectionType = horizontalSectionType!!
        )

    /**
     * Section blocks are not restored, so the rebuilt live section has none.
     */
    fun BlockEntity.toLiveSection() =
        LiveSection(
            sectionBlocks = emptyList()
        )

    /**
     * The live article is rebuilt from the nested articlePreviewEntity, which must be present; the
     * flat article fields are not used.
     */
    fun BlockEntity.toLiveView() =
        LiveView(
            live = BlockEntityConverter().convertArticlePreviewEntityToArticlePreview(articlePreviewEntity!!)
        )

    /**
     * Nothing is read from the entity, so every promo row becomes an identical PromoSection.
     */
    fun BlockEntity.toPromoSection() =
        PromoSection()

    /**
     * The stored view type is kept, and a null articleViewGoogleBanner throws.
     */
    fun BlockEntity.toGoogleAdsBlockView() =
        GoogleAdsBlockView(
            typeViewHolder = typeViewHolder,
            articleViewGoogleBanner = articleViewGoogleBanner!!
        )

    /**
     * The rubric variant reads pageGoogleAdBanner rather than articleViewGoogleBanner, and it also
     * throws when that is null.
     */
    fun BlockEntity.toGoogleAdsRubricBlockView() =
        GoogleAdsRubricBlockView(
            typeViewHolder = typeViewHolder,
            articleViewGoogleBanner = pageGoogleAdBanner!!
        )

    /**
     * A row without outbrainId throws.
     */
    fun BlockEntity.toOutbrainRecommendationBlockView() =
        OutbrainRecommendationBlockView(
            outbrainId = outbrainId!!
        )

    /**
     * The entity is stored as TYPE_LIVE with the flat article fields and a nested copy in
     * articlePreviewEntity, which is what toLiveView reads back. live.call_photo must be non-null.
     */
    fun Block.LiveView.toEntity() =
        BlockEntity(
            typeViewHolder = TYPE_LIVE,
            id = live.id,
            idOldApi = live.idOldApi,
            url = live.url,
            access = live.access,
            isPremium = live.isPremium,
            type = live.type,
            primary_section = live.primary_section,
            primarySectionTitle = live.primarySectionTitle,
            primarySectionUrl = live.primarySectionUrl,
            title = live.title,
            call_title = live.call_title,
            subtitle = live.subtitle,
            slug = live.slug,
            call_photo = BlockEntityConverter().convertPhotoLibeToPhotLibeEntity(live.call_photo!!),
            publication_date = live.publication_date,
            typology = live.typology,
            isBreakingNews = live.isBreakingNews,
            liveMetaData = live.liveMetaData,
            hasBeenRead = live.hasBeenRead,
            articlePreviewEntity = BlockEntityConverter().convertArticlePreviewToArticlePreviewEntity(live)
        )
}
