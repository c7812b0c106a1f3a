/*
 * Shows an article summary as a nested vertical list of HTML items that starts collapsed to a
 * fixed number of text lines, fades out its last visible line, and animates open or shut when the
 * button is tapped. bindView builds the inner adapter and resets the toggle, then waits for the
 * first pre-draw pass, when the list has a width and its first row is laid out, before
 * setupInitialState measures it. setupInitialState stores fullHeight and collapsedHeight, and
 * animateExpansionToggle reads both to pick its target. The fade is a vertical gradient shader set
 * on the first row's text paint: on while collapsed, off while expanded. Inner rows follow the
 * shared font-size setting through BaseArticleTextViewHolder.
 */
package com.dranelor.liberation.adapters.viewholders.article

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranelor.liberation.R
import com.dranelor.liberation.parser.view.html.ArticleViewList
import com.dranelor.liberation.views.setHtml

class ArticleSummaryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val rvItemArticleList: RecyclerView = ViewCompat.requireViewById(itemView, R.id.rvItemArticleList)
    private val btnExpand: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.btnExpand)
    private val ivMyImage: AppCompatImageView = ViewCompat.requireViewById(itemView, R.id.ivMyImage)
    /**
     * Reset to false on each bind; during a toggle it changes only when the animation ends, never
     * when the animation starts.
     */
    private var isExpanded = false

    /**
     * -1 means not measured yet; animateExpansionToggle does nothing until both heights hold real
     * values.
     */
    private var fullHeight = -1
    private var collapsedHeight = -1

    companion object {
        /**
         * The collapsed height is this many times the first row's line height, e.g. a 40 px line
         * gives 240 px.
         */
        private const val COLLAPSED_LINES = 6
        private const val BLUR_START_LINE_INDEX = 5 // Line 6 (index 5) is where the blur applies
        private const val EXPAND_BUTTON_ITEM_THRESHOLD = 3
        private const val ANIMATION_DURATION_MS = 300L

    }

    /**
     * Called for each binding, so it replaces the inner adapter and puts the toggle back to
     * collapsed before anything is measured.
     */
    fun bindView(item: ArticleViewList, lifecycleOwner: LifecycleOwner) {
        val listAdapter = ListAdapter(item.items, lifecycleOwner)

        rvItemArticleList.apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(itemView.context)
            setHasFixedSize(false)
            itemAnimator = null
        }

        isExpanded = false
        btnExpand.setImageResource(R.drawable.ic_add)
        btnExpand.visibility = View.GONE

        // A recycled holder may still carry a fixed collapsed or animated height, so the list is
        // set back to its natural size before it is measured.
        rvItemArticleList.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Measuring needs the list's real width and a laid-out first row, which exist only after
        // layout; the listener removes itself first so it runs once per bind.
        rvItemArticleList.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                rvItemArticleList.viewTreeObserver.removeOnPreDrawListener(this)
                setupInitialState(item.items.size)
                // Returning true lets the current frame draw as usual.
                return true
            }
        })

        btnExpand.setOnClickListener {
            animateExpansionToggle()
        }
    }

    /**
     * Decides between showing everything and collapsing. E.g. content measured at 500 px with a 40
     * px line gives collapsedHeight 240, so the list is clipped to 240 px and the button is shown;
     * content of 200 px would fit and stay at natural height.
     */
    private fun setupInitialState(itemCount: Int) {
        if (itemCount == 0) {
            btnExpand.visibility = View.GONE
            return
        }

        rvItemArticleList.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        // Measure the full height
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(rvItemArticleList.width, View.MeasureSpec.EXACTLY)
        // An UNSPECIFIED height with the exact current width makes the list report the whole
        // height of its content.
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        rvItemArticleList.measure(widthMeasureSpec, heightMeasureSpec)
        fullHeight = rvItemArticleList.measuredHeight

        // Get the TextView from the first item
        val firstViewHolder = rvItemArticleList.layoutManager?.findViewByPosition(0)?.findViewById<TextView>(R.id.tvItemArticleListItemText)

        // Without a laid-out first row there is no line height to use, so the toggle stays hidden
        // and collapsedHeight keeps whatever value it already had.
        if (firstViewHolder == null) {
            btnExpand.visibility = View.GONE
            return
        }

        // Calculate collapsed height and determine if blur is needed
        collapsedHeight = firstViewHolder.lineHeight * COLLAPSED_LINES

        // The content fits within the collapsed lines, so nothing is clipped or faded.
        if (fullHeight <= collapsedHeight) {
            rvItemArticleList.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            btnExpand.visibility = View.GONE

            // Rows are recycled, so this TextView may still carry a fade from an earlier binding.
            applyBlurOnTargetLine(firstViewHolder, false)
            return
        }

        // Content is taller than 6 lines: collapse to 6 lines and show the expand button
        rvItemArticleList.layoutParams.height = collapsedHeight
        btnExpand.visibility = View.VISIBLE

        // The fade is placed on lines of the first row only, so it is applied only when that row
        // has a sixth line.
        if (firstViewHolder.lineCount > BLUR_START_LINE_INDEX) {
            applyBlurOnTargetLine(firstViewHolder, true)
        }
    }

    // --- Animation and State Logic ---

    private fun animateExpansionToggle() {
        // Nothing to toggle until setupInitialState has measured both heights.
        if (collapsedHeight == -1 || fullHeight == -1) return

        // Expand to full height if not expanded, else collapse to calculated height
        val targetHeight = if (isExpanded) collapsedHeight else fullHeight

        // Starting from the height on screen, not the stored one, keeps the animation continuous;
        // equal heights mean there is nothing to animate.
        val currentHeight = rvItemArticleList.height
        if (targetHeight == currentHeight) return

        val animator = ValueAnimator.ofInt(currentHeight, targetHeight)

        animator.duration = ANIMATION_DURATION_MS

        // Each frame writes the new height into the layout params and asks for a new layout, which
        // is what visibly resizes the list.
        animator.addUpdateListener { valueAnimator ->
            val newHeight = valueAnimator.animatedValue as Int
            rvItemArticleList.layoutParams.height = newHeight
            rvItemArticleList.requestLayout()
        }

        // Looked up again because the row shown at position 0 may have changed since
        // setupInitialState ran.
        val firstViewHolder = rvItemArticleList.layoutManager?.findViewByPosition(0)?.findViewById<TextView>(R.id.tvItemArticleListItemText)

        // When expanding, the icon switches and the fade is removed at once so hidden text shows
        // as the list grows; when collapsing, the fade is added only after the animation ends.
        if (!isExpanded) {
            btnExpand.setImageResource(R.drawable.ic_remove)
            if (firstViewHolder != null) {
                applyBlurOnTargetLine(firstViewHolder, false)
            }
        } else {
            btnExpand.setImageResource(R.drawable.ic_add)
        }

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // The flag is set from the target only at the end, so a tap during the animation
                // still aims at the same target height.
                isExpanded = targetHeight == fullHeight
                if (!isExpanded && firstViewHolder != null) {
                    applyBlurOnTargetLine(firstViewHolder, true)
                }
                // Leaves the layout params at the exact target height once the animation ends.
                rvItemArticleList.layoutParams.height = targetHeight
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator.start()
    }

    /**
     * Fades the text between 4.8 and 5.8 line heights from the top. E.g. with a 40 px line the
     * gradient runs from 192 to 232 px: full color up to 192, alpha 200 at 204, alpha 50 at 220,
     * transparent at 232; CLAMP keeps text above fully colored and text below invisible.
     */
    private fun applyBlurOnTargetLine(textView: TextView, applyBlur: Boolean) {
        if (!applyBlur) {
            // A null shader makes the paint draw with the plain text color again.
            textView.paint.shader = null
            textView.invalidate()
            return
        }

        val lineHeight = textView.lineHeight.toFloat()
        // A zero line height would put the gradient's start and end at the same point.
        if (lineHeight <= 0) return

        val colors = intArrayOf(
            textView.currentTextColor,
            ColorUtils.setAlphaComponent(textView.currentTextColor, 200), // 80%
            ColorUtils.setAlphaComponent(textView.currentTextColor, 50), // 20%
            Color.TRANSPARENT
        )

        val positions = floatArrayOf(0f, 0.3f, 0.7f, 1f)
        val startY = lineHeight * 4.8f
        val endY = lineHeight * 5.8f

        textView.paint.shader = LinearGradient(
            0f,
            startY,
            0f,
            endY,
            colors,
            positions,
            Shader.TileMode.CLAMP)
        textView.invalidate()
    }

    /**
     * One row per HTML string of the summary; each bind also subscribes the row to font-size
     * changes.
     */
    class ListAdapter(
        private val items: List<String>,
        private val lifecycleOwner: LifecycleOwner,
    ) :
        RecyclerView.Adapter<ListAdapter.ListViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ListViewHolder {
            val view = android.view.LayoutInflater.from(parent.context)
                .inflate(R.layout.item_article_list, parent, false)
            return ListViewHolder(view)
        }

        override fun onBindViewHolder(holder: ListViewHolder, position: Int) {
            // Called on every bind; initFontSizeObserver removes the row's observer before adding
            // it, so rebinding does not stack observers.
            holder.initFontSizeObserver(lifecycleOwner)
            holder.bind(items[position])
        }

        override fun getItemCount(): Int = items.size

        class ListViewHolder(itemView: View) : BaseArticleTextViewHolder(itemView) {
            private val tvItemArticleListItemText: TextView =
                ViewCompat.requireViewById(itemView, R.id.tvItemArticleListItemText)
            private val tvItemArticleListItemIcon: TextView =
                ViewCompat.requireViewById(itemView, R.id.tvItemArticleListItemIcon)

            override fun getResizableTextViewsList(): List<TextView> {
                return listOf(
                    tvItemArticleListItemText,
                    tvItemArticleListItemIcon
                )
            }

            fun bind(itemHtml: String) {
                tvItemArticleListItemText.setHtml(
                    itemHtml
                ) { view ->

                }
            }
        }
    }
}
