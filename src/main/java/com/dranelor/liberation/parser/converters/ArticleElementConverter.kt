/*
 * Turns the parser's business model of an article into view models, one element at a time. Two
 * public convert overloads take either an HTML element or a block. Each picks a branch by runtime
 * subtype, copies fields across, and calls private convert overloads to translate the business
 * enums (tag name, embed type, design, style) into their view counterparts. Subtypes with no
 * branch of their own fall to a generic view object, and unlisted enum values map to UNDEFINED or
 * DEFAULT, so new business values still convert. Embeds also use TwitterManager and
 * TweetConverter.
 */
package com.dranelor.liberation.parser.converters

import com.dranelor.liberation.managers.TwitterManager
import com.dranelor.liberation.models.Format
import com.dranelor.liberation.models.PhotoLibe
import com.dranelor.liberation.parser.business.block.ArticleBusinessAudioButton
import com.dranelor.liberation.parser.business.block.ArticleBusinessBlock
import com.dranelor.liberation.parser.business.block.ArticleBusinessCheckNewsPromo
import com.dranelor.liberation.parser.business.block.ArticleBusinessHeader
import com.dranelor.liberation.parser.business.block.ArticleBusinessReadMore
import com.dranelor.liberation.parser.business.block.ArticleBusinessSignature
import com.dranelor.liberation.parser.business.block.ArticleBusinessSpinnerBlock
import com.dranelor.liberation.parser.business.block.ArticleBusinessStartDateOfLiveView
import com.dranelor.liberation.parser.business.block.ArticleBusinessSubscriptionBlock
import com.dranelor.liberation.parser.business.block.GoogleBannerBusinessBlock
import com.dranelor.liberation.parser.business.block.Style as BusinessStyle
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtml
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlClaimReview
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlEmbed
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlFramed
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlList
import com.dranelor.liberation.parser.business.html.ArticleBusinessHtmlPodcast
import com.dranelor.liberation.parser.business.html.ArticleBusinessImage
import com.dranelor.liberation.parser.business.html.ArticleBusinessReadAlso
import com.dranelor.liberation.parser.business.html.ArticleBusinessTags
import com.dranelor.liberation.parser.business.html.Design
import com.dranelor.liberation.parser.view.block.ArticleSpinnerViewBlock
import com.dranelor.liberation.parser.view.block.ArticleViewBlock
import com.dranelor.liberation.parser.view.block.ArticleViewButtonBlock
import com.dranelor.liberation.parser.view.block.ArticleViewCheckNewsPromo
import com.dranelor.liberation.parser.view.block.ArticleViewGoogleBanner
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.parser.view.block.ArticleViewReadMore
import com.dranelor.liberation.parser.view.block.ArticleViewSignature
import com.dranelor.liberation.parser.view.block.ArticleViewSubscriptionBlock
import com.dranelor.liberation.parser.view.block.StartOfLiveView
import com.dranelor.liberation.parser.view.block.Style
import com.dranelor.liberation.parser.view.html.ArticleViewHtml
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlClaimReview
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlEmbed
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlFramed
import com.dranelor.liberation.parser.view.html.ArticleViewHtmlPodcast
import com.dranelor.liberation.parser.view.html.ArticleViewImage
import com.dranelor.liberation.parser.view.html.ArticleViewList
import com.dranelor.liberation.parser.view.html.ArticleViewReadAlso
import com.dranelor.liberation.parser.view.html.ArticleViewTags
import com.dranelor.liberation.parser.view.html.DesignView

/**
 * Has no fields, so calls share no state and each result depends only on its argument.
 */
class ArticleElementConverter {
    /**
     * when takes the first matching is-branch, so a subtype that extends another listed subtype
     * must sit above it. After any branch, including the fallback, the trailing also copies
     * hasGradient from the business element onto the built view.
     */
    fun convert(from: ArticleBusinessHtml): ArticleViewHtml =
        when (from) {
            is ArticleBusinessHtmlEmbed -> {
                with(from) {
                    // An embed keeps its raw content and gets a tweet id read from that same
                    // content by a new TwitterManager. Its status goes through TweetConverter,
                    // where a null status ends up not displayable.
                    ArticleViewHtmlEmbed(content, className, convert(tagName), convert(type),
                        TweetConverter.convert(status), TwitterManager().getTweetIdFromHtml(content))
                }
            }
            is ArticleBusinessImage -> {
                with(from) {
                    // An image is rebuilt as a PhotoLibe from the resized URLs, content, credit
                    // and legend, and its format is always Format.UNKNOWN.
                    ArticleViewImage(
                        PhotoLibe(
                            resizedImagesUrlPojo,
                            content,
                            credit,
                            legend,
                            Format.UNKNOWN
                        )
                    )
                }
            }
            is ArticleBusinessReadAlso -> {
                with(from) {
                    // Only className, the translated design and the data pairs reach the view. The
                    // pairs list is passed as it stands.
                    ArticleViewReadAlso(className, convert(design), data)
                }
            }
            is ArticleBusinessHtmlPodcast -> {
                with(from) {
                    // A podcast keeps its id beside the common content, class, tag and type
                    // fields.
                    ArticleViewHtmlPodcast(content, className, convert(tagName), convert(type), id)
                }
            }
            is ArticleBusinessHtmlFramed -> {
                with(from) {
                    // A framed element passes both content and content2.
                    ArticleViewHtmlFramed(content, className, convert(tagName), convert(type), content2)
                }
            }
            is ArticleBusinessHtmlList -> {
                with(from) {
                    // A list view gets only its items. Class name, tag and type are not passed,
                    // though hasGradient is still set after the when.
                    ArticleViewList(items)
                }
            }
            is ArticleBusinessHtmlClaimReview -> {
                with(from) {
                    // Arguments are positional, so the alternate label and value and the
                    // claim-review label and value must stay in the order the view constructor
                    // expects.
                    ArticleViewHtmlClaimReview(content, className, convert(tagName), convert(type), alternatelabel, alternateValue, claimReviewLabel, claimReviewValue)
                }
            }
            else -> {
                with(from) {
                    // This is the only html branch that passes liveContent. Every subtype without
                    // its own branch ends up as a plain ArticleViewHtml.
                    ArticleViewHtml(
                        content,
                        className,
                        liveContent,
                        convert(tagName),
                        convert(type)
                    )
                }
            }
        }.also { view -> view.hasGradient = from.hasGradient }

    /**
     * CHECK_NEWS keeps its meaning, and every other value, at present only DEFAULT, becomes
     * DesignView.DEFAULT.
     */
    private fun convert(design: Design) =
        when (design) {
            Design.CHECK_NEWS -> DesignView.CHECK_NEWS
            else -> DesignView.DEFAULT
        }


    /**
     * Converts a non-html block by runtime subtype. Typed subclasses copy their fields, while
     * plain blocks reach the else branch, where the block's type field picks the view type.
     */
    fun convert(from: ArticleBusinessBlock): ArticleViewBlock =
        when (from) {
            is ArticleBusinessHeader -> with(from) {
                // Arguments are positional, so their order must follow the ArticleViewHeader
                // constructor. The selected tag and spinner items pass through unchanged.
                ArticleViewHeader(
                    title,
                    slug,
                    primarySectionTitle,
                    liveMetaData,
                    photoLibe,
                    publicationDate,
                    updateDate,
                    author,
                    articleType,
                    isPremium,
                    subtitle,
                    selectedTag,
                    folderSlug
                    ,
                    spinnerItems
                )
            }
            is ArticleBusinessCheckNewsPromo -> with(from) {
                // The promo view takes no data, so nothing is read from the business block.
                ArticleViewCheckNewsPromo()
            }
            is ArticleBusinessReadMore -> with(from) {
                // Each linked content gives only its articlePreviewView, so an empty list gives an
                // empty list. The style goes through the private style mapping.
                ArticleViewReadMore(title, convert(style), linkedContents.map { it.articlePreviewView })
            }
            is ArticleBusinessTags -> with(from) {
                // ArticleBusinessTags extends ArticleBusinessBlock even though it lives in the
                // html package, so it is handled by this overload and not the html one.
                ArticleViewTags(tags)
            }
            is ArticleBusinessAudioButton -> with(from) {
                // The audio button view is built empty, and nothing is read from the block.
                ArticleViewButtonBlock()
            }
            is ArticleBusinessSpinnerBlock -> ArticleSpinnerViewBlock(from.title, from.spinnerItems)
            is ArticleBusinessSignature -> with(from) {
                // A signature carries the author list and both the publication and update dates.
                ArticleViewSignature(authorsList, publicationDate, updateDate)
            }
            is ArticleBusinessStartDateOfLiveView -> with(from) {
                // The live start marker keeps only the publication date.
                StartOfLiveView(publicationDate)
            }
            is GoogleBannerBusinessBlock -> with(from) {
                // The banner passes its adViewData through unchanged.
                ArticleViewGoogleBanner(adViewData)
            }
            is ArticleBusinessSubscriptionBlock -> ArticleViewSubscriptionBlock(from.articleTitle)
            else -> {
                // Example: a plain block whose type is OUTBRAIN yields ArticleViewBlock(OUTBRAIN),
                // while a type outside END_OF_ARTICLE, ABO, OUTBRAIN and GOOGLE_AD yields
                // UNDEFINED. Subclasses listed above never get here, because their branches match
                // first.
                if (from.type == ArticleBusinessBlock.Type.END_OF_ARTICLE) ArticleViewBlock(ArticleViewBlock.Type.END_OF_ARTICLE)
                else if (from.type == ArticleBusinessBlock.Type.ABO) ArticleViewBlock(ArticleViewBlock.Type.ABO)
                else if (from.type == ArticleBusinessBlock.Type.OUTBRAIN) ArticleViewBlock(ArticleViewBlock.Type.OUTBRAIN)
                else if (from.type == ArticleBusinessBlock.Type.GOOGLE_AD) ArticleViewBlock(ArticleViewBlock.Type.GOOGLE_AD)
                else ArticleViewBlock(ArticleViewBlock.Type.UNDEFINED)
            }
        }


    /**
     * This when has no else, so adding a business Style value stops this from compiling until a
     * matching branch is added.
     */
    private fun convert(style: BusinessStyle) =
        when (style) {
            BusinessStyle.ARTICLE -> Style.ARTICLE
            BusinessStyle.CHECK_NEWS -> Style.CHECK_NEWS
            BusinessStyle.SLIDESHOW -> Style.SLIDESHOW
        }

    /**
     * Embed types map one to one by name. A business type not listed becomes UNDEFINED, so a new
     * embed source shows as undefined until a branch is added here.
     */
    private fun convert(from: ArticleBusinessHtml.Type): ArticleViewHtml.Type =
        when (from) {
            ArticleBusinessHtml.Type.DEEZER -> ArticleViewHtml.Type.DEEZER
            ArticleBusinessHtml.Type.AUSHA -> ArticleViewHtml.Type.AUSHA
            ArticleBusinessHtml.Type.PODCAST -> ArticleViewHtml.Type.PODCAST
            ArticleBusinessHtml.Type.YOUTUBE -> ArticleViewHtml.Type.YOUTUBE
            ArticleBusinessHtml.Type.VIMEO -> ArticleViewHtml.Type.VIMEO
            ArticleBusinessHtml.Type.RETRONEWS -> ArticleViewHtml.Type.RETRONEWS
            ArticleBusinessHtml.Type.INA -> ArticleViewHtml.Type.INA
            ArticleBusinessHtml.Type.ONLALU -> ArticleViewHtml.Type.ONLALU
            ArticleBusinessHtml.Type.GIPHY -> ArticleViewHtml.Type.GIPHY
            ArticleBusinessHtml.Type.TWEET -> ArticleViewHtml.Type.TWEET
            ArticleBusinessHtml.Type.INSTAGRAM -> ArticleViewHtml.Type.INSTAGRAM
            ArticleBusinessHtml.Type.DAILYMOTION -> ArticleViewHtml.Type.DAILYMOTION
            ArticleBusinessHtml.Type.FACEBOOK -> ArticleViewHtml.Type.FACEBOOK
            ArticleBusinessHtml.Type.SOUNDCLOUD -> ArticleViewHtml.Type.SOUNDCLOUD
            ArticleBusinessHtml.Type.FACEBOOK_VIDEO -> ArticleViewHtml.Type.FACEBOOK_VIDEO
            else -> ArticleViewHtml.Type.UNDEFINED
        }

    private fun convert(
        from: ArticleBusinessHtml.TagName
    ): ArticleViewHtml.TagName {
        // Tags map one to one by name except the list tags and P, a paragraph of text; any tag
        // not listed becomes UNDEFINED.
        return when (from) {
            ArticleBusinessHtml.TagName.P -> ArticleViewHtml.TagName.TEXT
            ArticleBusinessHtml.TagName.H1 -> ArticleViewHtml.TagName.H1
            ArticleBusinessHtml.TagName.H2 -> ArticleViewHtml.TagName.H2
            ArticleBusinessHtml.TagName.H3 -> ArticleViewHtml.TagName.H3
            ArticleBusinessHtml.TagName.H4 -> ArticleViewHtml.TagName.H4
            ArticleBusinessHtml.TagName.H5 -> ArticleViewHtml.TagName.H5
            ArticleBusinessHtml.TagName.H6 -> ArticleViewHtml.TagName.H6
            ArticleBusinessHtml.TagName.IMG -> ArticleViewHtml.TagName.IMG
            ArticleBusinessHtml.TagName.IFRAME -> ArticleViewHtml.TagName.IFRAME
            ArticleBusinessHtml.TagName.BLOCKQUOTE -> ArticleViewHtml.TagName.BLOCKQUOTE
            ArticleBusinessHtml.TagName.ITALIQUE -> ArticleViewHtml.TagName.ITALIQUE
            ArticleBusinessHtml.TagName.FRAMED -> ArticleViewHtml.TagName.FRAMED
            ArticleBusinessHtml.TagName.CLAIMREVIEW -> ArticleViewHtml.TagName.CLAIMREVIEW
            ArticleBusinessHtml.TagName.PODCAST -> ArticleViewHtml.TagName.PODCAST
            ArticleBusinessHtml.TagName.OBJECT -> ArticleViewHtml.TagName.OBJECT
            ArticleBusinessHtml.TagName.EMBED -> ArticleViewHtml.TagName.EMBED
            ArticleBusinessHtml.TagName.HR -> ArticleViewHtml.TagName.HR
            ArticleBusinessHtml.TagName.BR -> ArticleViewHtml.TagName.BR
            ArticleBusinessHtml.TagName.SPAN -> ArticleViewHtml.TagName.SPAN
            ArticleBusinessHtml.TagName.A -> ArticleViewHtml.TagName.A
            ArticleBusinessHtml.TagName.TEXT -> ArticleViewHtml.TagName.TEXT
            // UL, OL and LI all give LIST, so ordered and unordered lists can no longer be told
            // apart after this step.
            ArticleBusinessHtml.TagName.UL -> ArticleViewHtml.TagName.LIST
            ArticleBusinessHtml.TagName.OL -> ArticleViewHtml.TagName.LIST
            ArticleBusinessHtml.TagName.LI -> ArticleViewHtml.TagName.LIST
            ArticleBusinessHtml.TagName.TIME -> ArticleViewHtml.TagName.TIME
            else -> ArticleViewHtml.TagName.UNDEFINED
        }
    }
}
