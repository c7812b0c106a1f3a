// Stand-in for the Batch SDK model com.batch.android.model.InAppMessage (not served by Maven
// Central): the description of an in-app message that InAppView draws. The stand-in SDK never
// receives one; the members are those InAppView reads.
package com.batch.android.model

import android.content.Context
import android.content.res.Configuration
import android.view.Gravity
import org.json.JSONObject

class InAppMessage(
    val root: Root,
    val format: Format = Format.MODAL,
    val alignment: Alignment = Alignment(Gravity.CENTER),
    val closeOptions: CloseOptions? = null,
    /** Component id to text (text, button label, image description). */
    val texts: Map<String, String> = emptyMap(),
    /** Component id to the action run when it is tapped. */
    val actions: Map<String, Action> = emptyMap(),
    /** Image component id to image URL. */
    val imageUrls: Map<String, String> = emptyMap(),
    val isRounded: Boolean = format != Format.FULLSCREEN,
    val isCountdownAtBottom: Boolean = false,
) {
    enum class Format { FULLSCREEN, MODAL, TOP_BANNER, BOTTOM_BANNER }

    val isFullscreen: Boolean get() = format == Format.FULLSCREEN
    val isModal: Boolean get() = format == Format.MODAL
    val isTopBanner: Boolean get() = format == Format.TOP_BANNER
    val isBottomBanner: Boolean get() = format == Format.BOTTOM_BANNER
    val isBanner: Boolean get() = isTopBanner || isBottomBanner

    /** Looks through the root and the columns, depth first. */
    fun getImageComponent(id: String): InAppComponent.ImageComponent? = findImage(root.children, id)

    private fun findImage(components: List<InAppComponent>, id: String): InAppComponent.ImageComponent? {
        for (component in components) {
            if (component is InAppComponent.ImageComponent && component.id == id) return component
            if (component is InAppComponent.ColumnsComponent) findImage(component.children, id)?.let { return it }
        }
        return null
    }

    class Root(
        val children: List<InAppComponent>,
        val margins: Margins = Margins(0, 0, 0, 0),
        val backgroundColor: ThemeColor? = null,
        val border: Border? = null,
        val radius: Radius = Radius(0),
    )

    /** In dp. */
    class Margins(val left: Int, val top: Int, val right: Int, val bottom: Int)

    /** Width in px. */
    class Border(val width: Int, val color: ThemeColor)

    /** Corner radius in dp. */
    class Radius(val dp: Int) {
        fun getCornerRadii(context: Context): FloatArray {
            val px = dp * context.resources.displayMetrics.density
            return FloatArray(8) { px }
        }
    }

    class Alignment(val gravity: Int)

    /** A colour for the light theme and, optionally, one for the dark theme. */
    class ThemeColor(val light: String, val dark: String? = null) {
        fun resolve(context: Context): String {
            val night = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES
            return if (night && dark != null) dark else light
        }
    }

    class CloseOptions(val button: CloseButtonStyle? = null, val autoClose: AutoClose? = null)

    class CloseButtonStyle(val glyphColor: ThemeColor?, val backgroundColor: ThemeColor?)

    /** delay in seconds. */
    class AutoClose(val delay: Int, val color: ThemeColor?)

    class Action(val action: String?, val args: JSONObject?)
}
