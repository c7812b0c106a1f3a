/*
 * Builds a styled byline from a list of Author entries. getSignatureFromAuthors picks the route:
 * bold black fixed text for a null or empty list, one signature for one author, or several
 * signatures joined with a dot. Each signature uses the internal name when it exists, styled bold,
 * underlined, orange and optionally clickable, followed by an italic gray role. Only when that
 * name is null or blank does it use the external name in orange, followed by an italic gray org.
 */
package com.dranelor.liberation.tools

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import com.dranelor.liberation.R
import com.dranelor.liberation.common.models.Author

object AuthorUtils {

    /**
     * Returns null when neither name yields text, so callers can skip that author; a role or org
     * is never shown without its name.
     */
    private fun getSignature(
        itemView: View,
        author: Author,
        onAuthorClick: ((Author) -> Unit)?
    ): Spanned? {
        val context = itemView.context
        val orangeColor = context.getColor(R.color.orange)
        val grayColor = context.getColor(R.color.tertiaryGray)
        val internalSpan = SpannableStringBuilder()
        // also returns the non-blank name itself, so the run block below runs only when the
        // internal name is null or blank.
        author.internalAuthor?.takeIf { it.isNotBlank() }?.also { format ->
            internalSpan.append(format)
            // Created for every internal name but attached only when a callback exists. Its draw
            // state sets orange and underline again after super, so the link keeps that look
            // instead of the default link color.
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onAuthorClick?.invoke(author)
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = orangeColor
                    ds.isUnderlineText = true
                }
            }
            internalSpan.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                format.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            internalSpan.setSpan(UnderlineSpan(), 0, format.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            internalSpan.setSpan(
                ForegroundColorSpan(orangeColor),
                0,
                format.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Without a callback the name keeps the same styling but has no click target.
            onAuthorClick?.let {
                internalSpan.setSpan(
                    clickableSpan,
                    0,
                    format.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            // The leading space falls inside the italic gray range. For the name "Ana" and the
            // role "photo", the text is "Ana photo": the name spans cover 0 to 3 and the role
            // spans cover 3 to 9.
            author.role?.takeIf { it.isNotBlank() }?.let { role ->
                val format = " ${author.role}"
                val startRoleIndex = internalSpan.length
                internalSpan.append(format)
                internalSpan.setSpan(
                    StyleSpan(Typeface.ITALIC),
                    startRoleIndex,
                    internalSpan.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                internalSpan.setSpan(
                    ForegroundColorSpan(grayColor),
                    startRoleIndex,
                    internalSpan.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        } ?: run {
            author.externalAuthor?.takeIf { it.isNotBlank() }?.let { format ->
                internalSpan.append(format)
                internalSpan.setSpan(
                    ForegroundColorSpan(orangeColor),
                    0,
                    format.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )

                // The org is appended the same way as the role above; external names get no click,
                // bold or underline.
                author.org?.takeIf { it.isNotBlank() }?.let { role ->
                    val format = " ${author.org}"
                    val startRoleIndex = internalSpan.length
                    internalSpan.append(format)
                    internalSpan.setSpan(
                        StyleSpan(Typeface.ITALIC),
                        startRoleIndex,
                        internalSpan.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    internalSpan.setSpan(
                        ForegroundColorSpan(grayColor),
                        startRoleIndex,
                        internalSpan.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        return if (internalSpan.isEmpty()) null else internalSpan
    }

    /**
     * Joins signatures with " • ". Authors whose signature is null are skipped, and the separator
     * is only added before a signature when an earlier one was already appended.
     */
    private fun concatenateSpanWithDot(
        itemView: View,
        authors: List<Author>,
        onAuthorClick: ((Author) -> Unit)?
    ): CharSequence {
        val spanBuilder = SpannableStringBuilder()
        val greyColor = itemView.context.getColor(R.color.orange)
        // An author with no usable name adds nothing. With authors [no names, "Ana", "Léo"] the
        // result is "Ana • Léo", with no leading dot. If every signature is null, the result is
        // empty, not null.
        authors.forEachIndexed { index, headingPageAuthor ->
            getSignature(itemView, headingPageAuthor, onAuthorClick)?.let {
                if (spanBuilder.isNotEmpty()) {
                    val startDotIndex = spanBuilder.length
                    spanBuilder.append(" • ")
                    spanBuilder.setSpan(
                        ForegroundColorSpan(greyColor),
                        startDotIndex,
                        spanBuilder.length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                spanBuilder.append(it)
            }
        }
        return spanBuilder
    }

    fun getSignatureFromAuthors(
        itemView: View,
        authors: List<Author>?,
        onAuthorClick: ((Author) -> Unit)?
    ): CharSequence? {
        // A null or empty list always gets this bold black text, never null.
        if (authors.isNullOrEmpty()) {
            return SpannableStringBuilder("Libération").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                setSpan(ForegroundColorSpan(itemView.context.getColor(android.R.color.black)), 0, this.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // A single author returns getSignature directly and can be null; several authors return a
        // possibly empty sequence.
        return if (authors.size > 1)
            concatenateSpanWithDot(itemView, authors, onAuthorClick)
        else
            getSignature(itemView, authors[0], onAuthorClick)
    }
}
