/*
 * Lets the user pick between the default text size and a custom size set on a slider, and shows
 * the result on preview text. Once the view is created, the views are bound and initUI sets the
 * switch, slider and icon tints from the view model's stored font configuration. It also wires
 * listeners that write changes back through saveAppFontConf. The view model's font size observable
 * drives updateFontSize, which resizes the preview and title by the scale change since the last
 * applied size, kept in the preview view's tag.
 */
package com.dranelor.liberation.fragments.menu

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.google.android.material.slider.Slider
import com.google.android.material.switchmaterial.SwitchMaterial
import com.dranelor.liberation.R
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class TextSizeConfFragment : Fragment() {
    companion object {
        fun newInstance(): TextSizeConfFragment {
            return TextSizeConfFragment()
        }
    }

    private val articleActivityViewModel by viewModel<ArticleActivityViewModel>()

    private lateinit var switchDefaultTextSize: SwitchMaterial
    private lateinit var pbTextSize: Slider
    private lateinit var ivAALeft: ImageView
    private lateinit var ivAARight: ImageView
    private lateinit var tvPreviewText: TextView
    private lateinit var tvTextTitle: TextView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_text_size_conf, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! makes a layout without one of these ids fail here, at binding, rather than on
        // first use.
        switchDefaultTextSize = view.findViewById(R.id.switch_default_text_size)!!
        pbTextSize = view.findViewById(R.id.pb_text_size)!!
        ivAALeft = view.findViewById(R.id.iv_aaleft)!!
        ivAARight = view.findViewById(R.id.iv_aaright)!!
        tvPreviewText = view.findViewById(R.id.tv_preview_text)!!
        tvTextTitle = view.findViewById(R.id.tv_text_title)!!
        initUI()
    }

    private fun initUI() {
        // Tied to viewLifecycleOwner, so font updates stop arriving once this fragment's view is
        // destroyed.
        articleActivityViewModel.getFontSizeObservable().observe(viewLifecycleOwner) {
            updateFontSize(fontSize = it.fontSize)
        }
        val isDefaultSelected = articleActivityViewModel.appFontConf.isDefaultSelected

        // With the switch on, the slider is locked and both icons take the disabled tint.
        context?.let {
            switchDefaultTextSize.isChecked = isDefaultSelected
            pbTextSize.isEnabled = !isDefaultSelected
            val color = ContextCompat.getColor(
                it,
                if (isDefaultSelected) R.color.aa_icon_disabled else R.color.aa_icon_active
            )
            ivAALeft.setColorFilter(color)
            ivAARight.setColorFilter(color)
        }


        switchDefaultTextSize.setOnCheckedChangeListener { _, isChecked ->
            context?.let { ctx ->
                if (isChecked) {
                    pbTextSize.isEnabled = false
                    ivAALeft.setColorFilter(ContextCompat.getColor(ctx, R.color.aa_icon_disabled))
                    ivAARight.setColorFilter(ContextCompat.getColor(ctx, R.color.aa_icon_disabled))
                    articleActivityViewModel.saveAppFontConf(true, FontSize.DEFAULT.scale)
                    // This runs the slider's change listener, which saves only when the value
                    // differs from appFontConf's current scale.
                    pbTextSize.value = FontSize.DEFAULT.scale
                } else {
                    articleActivityViewModel.saveAppFontConf(false, pbTextSize.value)
                    pbTextSize.isEnabled = true
                    ivAALeft.setColorFilter(ContextCompat.getColor(ctx, R.color.aa_icon_enabled))
                    ivAARight.setColorFilter(ContextCompat.getColor(ctx, R.color.aa_icon_enabled))
                }
            }
        }
        // Assigned before the change listener is added, so restoring the stored value does not
        // trigger a save.
        pbTextSize.value = articleActivityViewModel.appFontConf.fontSize.scale
        pbTextSize.addOnChangeListener { _, value, _ ->
            if (value != articleActivityViewModel.appFontConf.fontSize.scale) {
                articleActivityViewModel.saveAppFontConf(false, value)
            }
        }
    }

    private fun updateFontSize(fontSize: FontSize) {
        // Identity check against the tag. On the first call the tag holds no FontSize, so the old
        // size counts as DEFAULT.
        if (tvPreviewText.getTag() !== fontSize) {
            val oldFontSize = tvPreviewText.getTag() as? FontSize ?: FontSize.DEFAULT
            // The difference is applied in pixels to the current size: going from scale 2 to scale
            // 5 adds 3 px to both texts.
            val scalePxDiff = fontSize.scale - oldFontSize.scale
            tvPreviewText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvPreviewText.textSize + scalePxDiff)
            tvTextTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextTitle.textSize + scalePxDiff)
            tvPreviewText.setTag(fontSize)
        }
    }
}
