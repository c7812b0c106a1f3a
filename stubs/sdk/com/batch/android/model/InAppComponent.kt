// Stand-in for the Batch SDK model com.batch.android.model.InAppComponent (not served by Maven
// Central): the components of an in-app message that InAppView lays out.
package com.batch.android.model

abstract class InAppComponent(val id: String, val type: ComponentType) {

    enum class ComponentType { TEXT, BUTTON, IMAGE, DIVIDER, COLUMNS }

    class TextComponent(id: String) : InAppComponent(id, ComponentType.TEXT)

    class ButtonComponent(id: String, val alignment: InAppMessage.Alignment) : InAppComponent(id, ComponentType.BUTTON)

    class ImageComponent(id: String) : InAppComponent(id, ComponentType.IMAGE)

    class DividerComponent(id: String, val alignment: InAppMessage.Alignment) : InAppComponent(id, ComponentType.DIVIDER)

    /** Each child is one column. */
    class ColumnsComponent(id: String, val children: List<InAppComponent>) : InAppComponent(id, ComponentType.COLUMNS)
}
