package com.dranelor.liberation.common.tools.android

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Tints the drawable with [color] (source-in: the drawable's shape in that colour). A null
 * drawable is left alone.
 */
@JvmName("setColorFilterOf")
fun setColorFilter(drawable: Drawable?, color: Int) {
    drawable?.setColorFilter(color)
}

fun Drawable.setColorFilter(color: Int) {
    colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
}

/**
 * Runs [afterTextChanged] with the new text after each change of this field.
 */
fun EditText.afterTextChanged(afterTextChanged: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(editable: Editable?) {
            afterTextChanged(editable.toString())
        }
    })
}
