/*
 * Displays a RecyclerView list of live-news rows from BaseAdapter's adapterData, with a loading
 * row for any other block type. getItemViewType returns each block's TypeViewHolder ordinal,
 * onCreateViewHolder picks a layout from it, and onBindViewHolder hands LiveView blocks to
 * LiveNewsViewHolder.bindView along with the click listener, lifecycle owner and optional view
 * models. bindView sets up the favorite button, the audio button's visibility, touch area and
 * playback, the separator, and chooses between a compact in-progress layout and the standard
 * layout with breaking-news and read styling.
 */
package com.dranelor.liberation.adapters

import android.graphics.Rect
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.TouchDelegate
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.lanriria.analytics.ATManager
import com.dranelor.liberation.R
import com.dranelor.liberation.adapters.viewholders.EndOfPageLoaderViewHolder
import com.dranelor.liberation.common.enums.ArticleType
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setInvisible
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.tools.LiberationUrlTools
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.DateFormatter
import com.dranelor.liberation.models.LiveMetaData
import com.dranelor.liberation.models.LiveStatus
import com.dranelor.liberation.models.view.Block
import com.dranelor.liberation.models.view.TypeViewHolder
import com.dranelor.liberation.parser.view.block.ArticleViewHeader
import com.dranelor.liberation.viewmodels.ArticleViewModel
import com.dranelor.liberation.viewmodels.AudioPlayerViewModel
import com.dranelor.liberation.views.favorite.BookmarkScreen
import com.dranelor.liberation.views.favorite.FavoriteButtonView

class LiveAdapter(
    lifecycleOwner: LifecycleOwner,
    private val audioPlayerViewModel: AudioPlayerViewModel? = null,
    private val articleViewModel: ArticleViewModel? = null,
) :
    BaseAdapter(lifecycleOwner) {

    /**
     * Each bind captures the listener current at that moment, so rows bound before
     * setHomeOnClickListener keep a null listener until they are bound again.
     */
    private var homeOnClickListener: HomeOnClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            // Matches the ordinal returned by getItemViewType; every other type gets the loading
            // layout and is left unbound below.
            TypeViewHolder.TYPE_LIVE.ordinal -> LiveNewsViewHolder(
                inflater.inflate(
                    R.layout.layout_home_live,
                    parent,
                    false
                )
            )
            else -> EndOfPageLoaderViewHolder(
                inflater.inflate(
                    R.layout.layout_component_loading,
                    parent,
                    false
                )
            )
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every entry in adapterData is assumed to be a Block; only LiveView blocks are bound, and
        // this adapter always passes BookmarkScreen.LIST and leaves fromHome false.
        when (val block = adapterData[position] as Block) {
            is Block.LiveView -> (holder as LiveNewsViewHolder).bindView(
                block.live,
                homeOnClickListener,
                lifecycleOwner,
                position == adapterData.lastIndex,
                BookmarkScreen.LIST,
                position = position,
                audioPlayerViewModel = audioPlayerViewModel,
                articleViewModel = articleViewModel
            )
            else -> {}
        }
    }

    override fun getItemCount(): Int {
        return adapterData.size
    }

    override fun getItemViewType(position: Int): Int {
        return (adapterData[position] as Block).typeViewHolder.ordinal
    }

    fun setHomeOnClickListener(homeOnClickListener: HomeOnClickListener) {
        this.homeOnClickListener = homeOnClickListener
    }

    class LiveNewsViewHolder(val itemViewHolder: View) :
        RecyclerView.ViewHolder(itemViewHolder) {
        private val liveNewsLayout: ConstraintLayout = ViewCompat.requireViewById(itemViewHolder, R.id.live_news)
        private val date: TextView = ViewCompat.requireViewById(itemViewHolder, R.id.date)
        private val alert: TextView = ViewCompat.requireViewById(itemViewHolder, R.id.alert)
        private val title: TextView = ViewCompat.requireViewById(itemViewHolder, R.id.title)
        private val tvSection: TextView = ViewCompat.requireViewById(itemViewHolder, R.id.tvSection)
        private val premium: TextView = ViewCompat.requireViewById(itemViewHolder, R.id.premium)
        /**
         * The separator and favorite button are looked up with findViewById and may be absent from
         * the layout, while the other views use requireViewById and throw if missing.
         */
        private val vSeparator: View? = itemViewHolder.findViewById(R.id.v_separator)
        private val btnFav: FavoriteButtonView? = itemView.findViewById(R.id.btn_fav)
        private val titleDirect: TextView = ViewCompat.requireViewById(itemViewHolder, R.id.title_direct)
        private val liveNewsDirectLayout: LinearLayoutCompat =
            ViewCompat.requireViewById(itemViewHolder, R.id.live_news_direct)
        private val btnAudio: AppCompatImageView = ViewCompat.requireViewById(itemViewHolder, R.id.btn_play)

        fun bindView(
            item: Block.ArticlePreviewView,
            homeOnClickListener: HomeOnClickListener?,
            observer: LifecycleOwner,
            isLastItem: Boolean,
            screen: BookmarkScreen,
            fromHome: Boolean = false,
            position: Int,
            audioPlayerViewModel: AudioPlayerViewModel? = null,
            articleViewModel: ArticleViewModel? = null,
        ) {
            // The favorite button gets both the current id and idOldApi as a pair, plus the
            // lifecycle owner so it can observe changes while the row is shown.
            btnFav?.init(
                articleIds = Pair(item.id, item.idOldApi),
                articleTitle = item.title,
                observer = observer,
                screen = screen
            )

            // All four checks must pass for the button to show: audio enabled in remote config,
            // the item's typology not listed as disabled, a URL accepted by LiberationUrlTools,
            // and compareTimestampToDate returning 1 for the publication date, with a null date
            // passed as an empty string.
            if (
                FirebaseRC.audioConfig.isAudioEnabled &&
                !FirebaseRC.audioConfig.disabledAudioTypologies.contains(item.typology) &&
                LiberationUrlTools().isLiberationUrl(item.url) &&
                DateFormatter.compareTimestampToDate(item.publication_date ?: "") == 1
            ) {
                btnAudio.setVisible()
            } else {
                btnAudio.setGone()
            }

            // The outer post waits for the button, and the inner post for its container, so
            // getHitRect reads laid-out bounds; setting the delegate again on each bind replaces
            // the previous one on that container.
            btnAudio.post {
                val containerView = btnAudio.parent as View

                // Once the container has been laid out, expand the hitbox for the button
                // by 30 pixels on every side.
                containerView.post {
                    val rect = Rect()

                    // Set the coordinates of the hit rect to be the coordinates of the button.
                    btnAudio.getHitRect(rect)

                    // Extend the top-left and bottom-right corners of the rect.
                    rect.left -= 30
                    // For example, a hit rect of (100, 20, 148, 68) becomes (70, -10, 178, 98).
                    rect.top -= 30
                    rect.right += 30
                    rect.bottom += 30

                    // Create a TouchDelegate for the container with the expanded hit rect that
                    // redirects touch events to the button on touch.
                    containerView.touchDelegate = TouchDelegate(rect, btnAudio)
                }
            }

            btnAudio.setOnClickListener {
                // The header is built with fixed values: live status IN_PROGRESS, STANDARD article
                // type, not premium and an empty subtitle, whatever the item itself says.
                val header = ArticleViewHeader(
                    title = item.title,
                    slug = item.slug,
                    primarySection = item.primarySectionTitle,
                    liveMetaData = LiveMetaData(LiveStatus.IN_PROGRESS),
                    photoLibe = item.call_photo,
                    publicationDate = item.publication_date,
                    updateDate = item.modified_at,
                    authors = item.authors,
                    articleType = ArticleType.STANDARD,
                    isPremium = false,
                    subtitle = "",
                )

                // The gesture is tagged HOME or LIST by screen; any other screen sends no
                // analytics event.
                if (screen == BookmarkScreen.HOME) {
                    ATManager.sendGesture(
                        item.title,
                        ATManager.Chapter1.PLAY_AUDIO,
                        ATManager.Chapter2.HOME
                    )
                } else if (screen == BookmarkScreen.LIST) {
                    ATManager.sendGesture(
                        item.title,
                        ATManager.Chapter1.PLAY_AUDIO,
                        ATManager.Chapter2.LIST
                    )
                }
                // The URL tag is set before same-rubric articles are requested, and the same view
                // model is then handed to the mini player.
                articleViewModel!!.articleUrlTag = item.url
                articleViewModel.getArticlesOfSameRubric(
                    item.primarySectionUrl,
                    item.id,
                    item.url
                )
                audioPlayerViewModel?.showMiniPlayer(
                    header, articleViewModel, itemView.context, item.url
                )
            }

            // Hidden on the last row so the list ends without a trailing divider; shown on every
            // other row, since recycled holders may arrive with it hidden.
            if (vSeparator != null) {
                if (isLastItem) {
                    vSeparator.setGone()
                } else {
                    vSeparator.setVisible()
                }
            }

            date.text = item.getHourText()

            // This grey is overwritten by the breaking-news or normal styling below and decided
            // again at the end.
            if (item.hasBeenRead) {
                title.setTextColor(ContextCompat.getColor(itemViewHolder.context, R.color.gray))
            }

            // The compact direct layout replaces the standard one only for an in-progress live
            // item not bound from home and at a position below 59; for example, such an item at
            // position 3 uses the direct layout, but at position 60 it falls to the standard
            // layout.
            if (item.isLive && item.liveMetaData?.status == LiveStatus.IN_PROGRESS && !fromHome && position < 59) {
                liveNewsDirectLayout.setVisible()
                liveNewsLayout.setGone()
                titleDirect.text = item.title
                liveNewsDirectLayout.setOnClickListener { homeOnClickListener?.onClick(item) }
            } else {
                liveNewsDirectLayout.setGone()
                liveNewsLayout.setVisible()
                // Both branches set the alert, typeface and color, so a recycled holder never
                // keeps styling from a previous item.
                if (item.isBreakingNews) {
                    alert.setVisible()
                    title.typeface = Typeface.DEFAULT_BOLD
                    title.setTextColor(
                        ContextCompat.getColor(
                            itemViewHolder.context,
                            R.color.break_news
                        )
                    )
                } else {
                    alert.setGone()
                    title.typeface = Typeface.DEFAULT
                    title.setTextColor(
                        ContextCompat.getColor(
                            itemViewHolder.context,
                            R.color.text_color
                        )
                    )
                }
            }

            title.text = item.title
            tvSection.text = item.primarySectionTitle
            // Premium label uses setInvisible rather than setGone when the item is not premium.
            if (item.isPremium) premium.setVisible() else premium.setInvisible()
            // Final title color: breaking news keeps break_news from above, a read item turns
            // gray, and anything else returns to text_color.
            if (item.hasBeenRead && !item.isBreakingNews) {
                title.setTextColor(ContextCompat.getColor(itemViewHolder.context, R.color.gray))
            } else if (!item.isBreakingNews) {
                title.setTextColor(ContextCompat.getColor(itemViewHolder.context, R.color.text_color))
            }

            // Both layouts forward taps to the same listener with the item; with no listener set,
            // taps do nothing.
            liveNewsLayout.setOnClickListener { homeOnClickListener?.onClick(item) }
        }
    }
}
