/*
 * Builds the on-screen view of an in-app message from an InAppMessage. A ScrollView wraps a
 * vertical LinearLayout holding one view per component, and a close button and countdown bar are
 * laid over it. Construction does all the building in init: the layout first, then the controls.
 * Image views are kept by component id so that later download, reload and stop calls can reach
 * them. Clicks on buttons, actionable images and the close button are sent to the ActionListener
 * and are dropped while none is set. The countdown runs only when startCountdown is called after
 * construction.
 */
package com.batch.android.layout

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.batch.android.R
import com.batch.android.action.ActionEvent
import com.batch.android.action.ActionType
import com.batch.android.component.ButtonComponentView
import com.batch.android.component.ColumnsComponentView
import com.batch.android.component.DividerComponentView
import com.batch.android.component.ImageComponentView
import com.batch.android.component.TextComponentView
import com.batch.android.container.ComponentContainer
import com.batch.android.display.DimensUtils
import com.batch.android.image.ImageLoader.CachedImage
import com.batch.android.logging.Logger2
import com.batch.android.messaging.view.CloseButton
import com.batch.android.model.InAppComponent
import com.batch.android.model.InAppComponent.ButtonComponent
import com.batch.android.model.InAppComponent.ColumnsComponent
import com.batch.android.model.InAppComponent.DividerComponent
import com.batch.android.model.InAppComponent.ImageComponent
import com.batch.android.model.InAppComponent.TextComponent
import com.batch.android.model.InAppMessage
import com.batch.android.progress.CountdownProgressView
import com.batch.android.utils.DeviceUtils
import com.batch.android.utils.MessagingUtils
import java.util.LinkedHashMap

/**
 * imagesCached maps component ids to images already at hand, and a value may be null.
 * ImageLayoutListener reads it through imagesCached_.
 */
internal class InAppView(context: Context, private val message: InAppMessage, private val imagesCached: Map<String, CachedImage<*>?>) : RelativeLayout(context), OnApplyWindowInsetsListener {
    interface ActionListener {
        fun onClose()
        fun onAction(action: ActionType)
        fun onComponentAction(componentID: String, tag: String, trackingInfo: ActionEvent)
    }

    /**
     * Only image component views are stored, keyed by component id in insertion order. A repeated
     * id replaces the earlier view, so only the last one is reached.
     */
    private val componentViews: MutableMap<String, ImageComponentView> = LinkedHashMap()
    /**
     * Set by addControls during init, so it is non-null once construction ends.
     */
    private var countdownView: CountdownProgressView? = null
    private var actionListener: ActionListener? = null

    init {
        id = R.id.com_batchsdk_messaging_root_view
        // Registers this view as its own insets listener, so the `view` given to
        // onApplyWindowInsets is this layout.
        ViewCompat.setOnApplyWindowInsetsListener(this, this)
        buildLayout()
        addControls()
    }

    /**
     * Exposed so ImageLayoutListener can read the image URLs of the message.
     */
    val message_: InAppMessage
        get() = message

    val imagesCached_: Map<String, CachedImage<*>?>
        get() = imagesCached

    fun getActionListener(): ActionListener? {
        return actionListener
    }

    fun setActionListener(actionListener: ActionListener?) {
        this.actionListener = actionListener
    }

    val isPhone: Boolean
        get() = !DeviceUtils.isTablet(context)

    /**
     * Starts only when closeOptions and autoClose both exist and the delay is positive. The delay
     * is multiplied by 1000, so a delay of 5 starts a 5000 countdown. A delay of 0 or less leaves
     * the bar idle.
     */
    fun startCountdown() {
        val layoutConfig = message.closeOptions
        if (layoutConfig != null) {
            val timerConfig = layoutConfig.autoClose
            if (timerConfig != null) {
                val duration = timerConfig.delay
                if (countdownView != null && duration > 0) {
                    countdownView!!.start(duration.toLong() * 1000)
                }
            }
        }
    }

    private fun buildLayout() {
        // Banner margins are converted from dp to px and applied through FrameLayout params on
        // this root view.
        if (message.isBanner) {
            val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            params.setMargins(
                    DimensUtils.dpToPx(message.root.margins.left),
                    DimensUtils.dpToPx(message.root.margins.top),
                    DimensUtils.dpToPx(message.root.margins.right),
                    DimensUtils.dpToPx(message.root.margins.bottom)
            )
            layoutParams = params
        }
        val contentView = LinearLayout(context)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        contentView.layoutParams = params
        contentView.id = R.id.com_batchsdk_messaging_content_view
        contentView.clipChildren = false
        // Content alignment gravity is applied only for fullscreen messages; other formats keep
        // the default.
        if (message.isFullscreen) {
            contentView.gravity = message.alignment.gravity
        }
        contentView.orientation = LinearLayout.VERTICAL
        val border = message.root.border
        // Pads the content by the raw border width, the same value used as the stroke width below,
        // so children sit inside the stroke.
        if (border != null) {
            val inset = border.width
            contentView.setPadding(inset, inset, inset, inset)
        }
        val drawable = GradientDrawable()
        drawable.shape = GradientDrawable.RECTANGLE
        // The elevation is set on the root, not on the drawable, so it applies whatever the
        // message format.
        elevation = 10f

        val bgColor = message.root.backgroundColor
        drawable.setColor(ColorStateList.valueOf(MessagingUtils.parseColor(bgColor?.resolve(context))))
        // Corner radii and the border stroke are set only for rounded messages. A non-rounded
        // message gets a plain filled rectangle even when a border is defined.
        if (message.isRounded) {
            val corner = message.root.radius
            drawable.cornerRadii = corner.getCornerRadii(context)
            val borderBis = message.root.border
            if (borderBis != null) {
                val width = borderBis.width
                val color = message.root.border!!.color
                drawable.setStroke(width, ColorStateList.valueOf(MessagingUtils.parseColor(color.resolve(context))))
            }
        }
        // Clips children to the outline of the background drawable, so content is cut at the
        // rounded corners.
        clipToOutline = true
        background = drawable
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
        // Top-level components are added in list order, which is their vertical order in the
        // content.
        val components = message.root.children
        for (component in components) {
            addComponent(component, contentView)
        }

        // Wrap the content in a scroll view
        val scrollView = ScrollView(context)
        scrollView.id = R.id.com_batchsdk_messaging_scroll_view
        // When rounded, the height wraps the content so the card hugs it; otherwise it fills the
        // parent. With fillViewport, short content is still stretched to the viewport height.
        scrollView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, if (message.isRounded) FrameLayout.LayoutParams.WRAP_CONTENT else FrameLayout.LayoutParams.MATCH_PARENT)
        scrollView.isFillViewport = true
        scrollView.addView(contentView)
        addView(scrollView)
    }

    /**
     * Each branch sets the system-bar size as the padding: status bar on top for top
     * banners, navigation bar at the bottom for bottom banners, all sides for fullscreen.
     * Returning CONSUMED stops the insets from reaching child views.
     */
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        // The three checks are independent ifs. If several flags are true, the last matching
        // branch sets the final padding. The unchanged sides reuse this view's current padding.
        if (message.isBottomBanner) {
            val insetsBottom = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars())
            view.setPadding(paddingLeft, paddingTop, paddingRight, insetsBottom.bottom)
        }
        if (message.isTopBanner) {
            val insetsTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars())
            view.setPadding(paddingLeft, insetsTop.top, paddingRight, paddingBottom)
        }
        if (message.isFullscreen) {
            val insetsAll = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            view.setPadding(insetsAll.left, insetsAll.top, insetsAll.right, insetsAll.bottom)
        }
        return WindowInsetsCompat.CONSUMED
    }

    fun applyWindowBackground(window: Window?) {
        // Only modal messages change the window. They get a fully transparent color (0) inset by
        // the root margins. A null window is ignored.
        if (message.isModal) {
            val backgroundDrawable = ColorDrawable(0)
            val drawable = InsetDrawable(backgroundDrawable, DimensUtils.dpToPx(message.root.margins.left), DimensUtils.dpToPx(message.root.margins.top), DimensUtils.dpToPx(message.root.margins.right), DimensUtils.dpToPx(message.root.margins.bottom))
            window?.setBackgroundDrawable(drawable)
        }
    }

    /**
     * Only image component views are reachable here; an unknown id does nothing.
     */
    fun stopComponent(componentId: String) {
        val imageView = componentViews[componentId]
        imageView?.stop()
    }

    private fun addComponent(component: InAppComponent, parent: ViewGroup) {
        // The casts rely on each component's type matching its subclass. Any type not listed is
        // skipped without adding a view.
        when (component.type) {
            InAppComponent.ComponentType.TEXT -> addTextComponent(component as TextComponent, parent)
            InAppComponent.ComponentType.BUTTON -> addButtonComponent(component as ButtonComponent, parent)
            InAppComponent.ComponentType.IMAGE -> addImageComponent(component as ImageComponent, parent)
            InAppComponent.ComponentType.DIVIDER -> addDividerComponent(component as DividerComponent, parent)
            InAppComponent.ComponentType.COLUMNS -> addColumnsComponent(component as ColumnsComponent, parent)
            else -> {
            }
        }
    }

    private fun addTextComponent(component: TextComponent, parent: ViewGroup) {
        val textComponentView = TextComponentView(context)
        textComponentView.configure(component)
        // The text is looked up by component id; a missing entry passes null to parseText.
        textComponentView.text = MessagingUtils.parseText(message.texts[component.id])
        parent.addView(textComponentView)
    }

    private fun addButtonComponent(component: ButtonComponent, parent: ViewGroup) {
        val buttonComponentView = ButtonComponentView(context)
        buttonComponentView.configure(component)
        buttonComponentView.text = MessagingUtils.parseText(message.texts[component.id])
        // The click reports the tag "button", the button's text, and the action and its arguments.
        // Both action fields are null when the message has no action for this id.
        buttonComponentView.setOnClickListener { v: View? ->
            if (actionListener != null) {
                val actionData = message.actions[component.id]
                actionListener!!.onComponentAction(component.id, "button", ActionEvent(message.texts[component.id], actionData?.action, actionData?.args))
            }
        }
        // The button is wrapped in a full-width container whose gravity places it according to the
        // component's alignment. Clipping is turned off so the button can draw outside the
        // container.
        val container = ComponentContainer(context)
        val params = ComponentContainer.ComponentContainerParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        container.layoutParams = params
        container.gravity = component.alignment.gravity
        container.clipChildren = false
        container.addView(buttonComponentView)
        parent.addView(container)
    }

    private fun addImageComponent(component: ImageComponent, parent: ViewGroup) {
        val contentDescription = message.texts[component.id]
        val imageView = ImageComponentView(context)
        imageView.configure(component)
        imageView.setImageContentDescription(contentDescription)
        val actionData = message.actions[component.id]
        // The listener is attached only when an action exists for this image, so images without
        // one get no click handler. The image's content description is what gets reported as the
        // event label.
        if (actionData != null) {
            imageView.setOnClickListener { v: View? ->
                if (actionListener != null) {
                    actionListener!!.onComponentAction(component.id, "image", ActionEvent(contentDescription, actionData.action, actionData.args))
                }
            }
        }
        // Registered before layout so that onImageDownloaded and reloadImage can find the view by
        // id.
        componentViews[component.id] = imageView
        // Display is deferred to the first global layout. The listener then uses a cached image or
        // starts a load.
        imageView.viewTreeObserver.addOnGlobalLayoutListener(ImageLayoutListener(imageView, this, component))
        parent.addView(imageView)
    }

    /**
     * Resets the view before showing the result. A null image is logged and displayed as null.
     * Nothing is shown if the id has no view or no image component, but a known view is still
     * reset.
     */
    fun onImageDownloaded(componentId: String, cachedImage: CachedImage<*>?) {
        val imageView = componentViews[componentId]
        if (imageView != null) {
            imageView.reset()
            val component = message.getImageComponent(componentId)
            if (component != null) {
                if (cachedImage == null) {
                    Logger2.warning("Messaging", "Downloaded image is null")
                    val imageComponent = message.getImageComponent(componentId)
                    if (imageComponent != null) {
                        imageView.displayImage(imageComponent, null)
                    }
                } else {
                    imageView.displayImage(component, cachedImage)
                }
            }
        }
    }

    /**
     * Resets the view and displays the component with no image. Ids without a view or an image
     * component are ignored.
     */
    fun reloadImage(componentId: String) {
        val imageView = componentViews[componentId]
        if (imageView != null) {
            val component = message.getImageComponent(componentId)
            if (component != null) {
                imageView.reset()
                imageView.displayImage(component, null)
            }
        }
    }

    /**
     * Like buttons, the divider is wrapped in a full-width container so its alignment gravity can
     * place it.
     */
    private fun addDividerComponent(component: DividerComponent, parent: ViewGroup) {
        val dividerComponentView = DividerComponentView(context)
        dividerComponentView.configure(component)
        val container = ComponentContainer(context)
        val params = ComponentContainer.ComponentContainerParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        container.layoutParams = params
        container.gravity = component.alignment.gravity
        container.addView(dividerComponentView)
        parent.addView(container)
    }

    private fun addColumnsComponent(component: ColumnsComponent, parent: ViewGroup) {
        val columnsComponentView = ColumnsComponentView(context)
        columnsComponentView.configure(component)
        // addComponent is passed as the callback, so nested components go through the same
        // dispatch. This means columns can hold any supported type, including further columns.
        columnsComponentView.addChildren(component) { i: InAppComponent, p: LinearLayout -> addComponent(i, p) }
        parent.addView(columnsComponentView)
    }

    /**
     * Runs after buildLayout, so the close button and countdown are added after the scroll view
     * and drawn above it. The close button is always added. Without closeOptions or a button
     * style, its colors come from parseColor given null.
     */
    private fun addControls() {
        val layoutConfig = message.closeOptions
        val styleConfig = layoutConfig?.button
        val closeButton = CloseButton(context)
        closeButton.id = R.id.com_batchsdk_messaging_close_button
        closeButton.size = 24
        closeButton.setPadding(10)
        closeButton.glyphColor = MessagingUtils.parseColor(styleConfig?.glyphColor?.resolve(closeButton.getContext()))
        closeButton.glyphStrokeCap = Paint.Cap.ROUND
        closeButton.glyphPadding = DimensUtils.dpToPx(7)
        closeButton.glyphWidth = DimensUtils.dpToPx(3)
        closeButton.setBackgroundColor(MessagingUtils.parseColor(styleConfig?.backgroundColor?.resolve(closeButton.getContext())))
        val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        // With only a right-alignment rule, the RelativeLayout places the button at the top-right
        // corner.
        layoutParams.addRule(ALIGN_PARENT_RIGHT)
        closeButton.layoutParams = layoutParams
        // Closing is left to the listener; without one, the tap does nothing.
        closeButton.setOnClickListener {
            if (actionListener != null) {
                actionListener!!.onClose()
            }
        }
        addView(closeButton)
        val timerConfig = message.closeOptions?.autoClose
        // The bar is always created and is 2 dp tall, even when there is no autoClose config. It
        // stays idle until startCountdown.
        val countdownView = CountdownProgressView(context)
        countdownView.id = R.id.com_batchsdk_messaging_countdown_progress
        val countDownLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, DimensUtils.dpToPx(2))
        // The BELOW rule needs the scroll view's id, which buildLayout has already assigned.
        // Otherwise the bar is aligned left with no vertical rule, so it sits at the top.
        if (message.isCountdownAtBottom) {
            countDownLayoutParams.addRule(BELOW, R.id.com_batchsdk_messaging_scroll_view)
        } else {
            countDownLayoutParams.addRule(ALIGN_PARENT_LEFT)
        }
        countdownView.layoutParams = countDownLayoutParams
        countdownView.setColor(MessagingUtils.parseColor(timerConfig?.color?.resolve(countdownView.getContext())))
        // Kept for startCountdown, which is its only other user.
        this.countdownView = countdownView
        addView(countdownView)
    }
}
