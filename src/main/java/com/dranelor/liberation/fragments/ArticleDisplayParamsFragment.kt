/*
 * A bottom sheet where the reader picks an article text size and a light, dark or follow-system
 * display mode, with each choice written back through ArticleActivityViewModel. onCreateView
 * inflates the layout and sets the sheet to open fully expanded. onViewCreated binds every view,
 * then initUI restores the saved state and attaches the listeners. selectDisplayMode marks one of
 * the three mode tiles as chosen; outside initial setup it also applies the night mode and saves
 * it. When the sheet closes, the hosting activity is told through ArticleActivityInterface.
 */
package com.dranelor.liberation.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.slider.Slider
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivityInterface
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.common.models.FontSize
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class ArticleDisplayParamsFragment: BottomSheetDialogFragment() {

    companion object {
        /**
         * Takes no arguments because all initial state is read from the view model in initUI.
         */
        fun newInstance(): ArticleDisplayParamsFragment = ArticleDisplayParamsFragment()
    }

    /**
     * The view model is resolved through Koin. initUI reads the saved display mode and font
     * configuration from it, and the listeners write changes back to it.
     */
    private val articleActivityViewModel: ArticleActivityViewModel by viewModel()

    private lateinit var btnCloseArticleDisplayParams: ImageView

    private lateinit var pbTextSize: Slider

    /**
     * When checked, the default text size applies: the slider is disabled and the two size icons
     * are tinted gray.
     */
    private lateinit var switchDefaultTextSize: androidx.appcompat.widget.SwitchCompat
    private lateinit var ivAALeft: ImageView
    private lateinit var ivAARight: ImageView

    private lateinit var vDisplaySystem: ConstraintLayout
    private lateinit var vDisplayLight: ConstraintLayout
    private lateinit var vDisplayDark: ConstraintLayout

    /**
     * Selection indicators for the three mode tiles; selectDisplayMode leaves exactly one of them
     * visible.
     */
    private lateinit var vLightModeSelected: View
    private lateinit var vDarkModeSelected: View
    private lateinit var vSystemModeSelected: View

    private lateinit var ivLightMode: ImageView
    private lateinit var tvLightMode: TextView
    private lateinit var ivDarkMode: ImageView
    private lateinit var tvDarkMode: TextView
    private lateinit var ivSystemMode: ImageView
    private lateinit var tvSystemMode: TextView

    override fun getTheme(): Int = R.style.AppBottomSheetStandardDialog
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Show the bottom sheet fully expanded
        dialog?.setOnShowListener { dialog ->
            val d = dialog as BottomSheetDialog
            // Looks up the Material bottom-sheet container inside the dialog. If it is absent, the
            // let block is skipped and the sheet opens in its default state.
            val bottomSheet = d.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

            bottomSheet?.let {
                val behavior = d.behavior
                // Expanding removes the need to drag the sheet up to reach the lower controls.
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // Asks the container two levels up to lay out again after the state change.
                bottomSheet.parent.parent.requestLayout()
            }
        }

        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.article_display_params_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each !! throws if the layout lacks the id, so the layout must define every id bound
        // here.
        btnCloseArticleDisplayParams = view.findViewById(R.id.btnCloseArticleDisplayParams)!!

        switchDefaultTextSize = view.findViewById(R.id.switchDefaultTextSize)!!
        pbTextSize = view.findViewById(R.id.pbTextSize)!!
        ivAALeft = view.findViewById(R.id.ivAALeft)!!
        ivAARight = view.findViewById(R.id.ivAARight)!!

        vDisplaySystem = view.findViewById(R.id.vDisplaySystem)!!
        vDisplayLight = view.findViewById(R.id.vDisplayLight)!!
        vDisplayDark = view.findViewById(R.id.vDisplayDark)!!

        vLightModeSelected = view.findViewById(R.id.vLightModeSelected)!!
        vDarkModeSelected = view.findViewById(R.id.vDarkModeSelected)!!
        vSystemModeSelected = view.findViewById(R.id.vSystemModeSelected)!!

        ivLightMode = view.findViewById(R.id.ivLightMode)!!
        tvLightMode = view.findViewById(R.id.tvLightMode)!!

        ivDarkMode = view.findViewById(R.id.ivDarkMode)!!
        tvDarkMode = view.findViewById(R.id.tvDarkMode)!!

        ivSystemMode = view.findViewById(R.id.ivSystemMode)!!
        tvSystemMode = view.findViewById(R.id.tvSystemMode)!!

        // Runs only after all lateinit views are assigned; touching any of them earlier throws
        // UninitializedPropertyAccessException.
        initUI()
    }

    private fun initUI() {
        btnCloseArticleDisplayParams.setOnClickListener {
            dismiss()
        }

        // justInitView = true only repaints the tiles. It does not call setDefaultNightMode or
        // save, so opening the sheet neither re-applies the night mode nor rewrites the stored
        // value.
        selectDisplayMode(articleActivityViewModel.appDisplayMode, true)

        val isDefaultFontSize = articleActivityViewModel.appFontConf.isDefaultSelected
        // Set before the change listener is attached, so restoring the saved state does not
        // trigger a save.
        switchDefaultTextSize.isChecked = isDefaultFontSize
        pbTextSize.isEnabled = !isDefaultFontSize
        // Gray marks the slider as inactive (default size), green marks it as active (custom
        // size).
        val colorId = if (isDefaultFontSize) R.color.gray_text else R.color.green_main
        ivAALeft.setColorFilter(ContextCompat.getColor(requireContext(), colorId))
        ivAARight.setColorFilter(ContextCompat.getColor(requireContext(), colorId))

        switchDefaultTextSize.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                pbTextSize.isEnabled = false
                ivAALeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_text))
                ivAARight.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray_text))
                // Saves the default scale first and then moves the slider to it. That move fires
                // the slider listener, which skips saving only when the value equals the view
                // model's current scale.
                articleActivityViewModel.saveAppFontConf(isChecked, FontSize.DEFAULT.scale)
                pbTextSize.value = FontSize.DEFAULT.scale
            } else {
                // Unchecking saves the slider's current value as a custom size, so the text keeps
                // the size the slider shows until the slider is moved.
                articleActivityViewModel.saveAppFontConf(isChecked, pbTextSize.value)
                pbTextSize.isEnabled = true
                ivAALeft.setColorFilter(ContextCompat.getColor(requireContext(), R.color.green_main))
                ivAARight.setColorFilter(ContextCompat.getColor(requireContext(), R.color.green_main))
            }
        }

        // Restored before the listener is added, so this assignment is not saved. The Material
        // Slider rejects a value outside its range or off its step size, so the stored scale must
        // fit both.
        pbTextSize.value = articleActivityViewModel.appFontConf.fontSize.scale
        pbTextSize.addOnChangeListener { _, value, _ ->
            if (value == articleActivityViewModel.appFontConf.fontSize.scale) return@addOnChangeListener

            articleActivityViewModel.saveAppFontConf(false, value)
        }

        // Tile clicks use justInitView = false, so the chosen mode is applied and saved.
        vDisplaySystem.setOnClickListener { selectDisplayMode(DisplayMode.AUTO) }
        vDisplayLight.setOnClickListener { selectDisplayMode(DisplayMode.LIGHT) }
        vDisplayDark.setOnClickListener { selectDisplayMode(DisplayMode.DARK) }
    }

    /**
     * Hides the other two indicators and shows the chosen one. The chosen tile's icon and label
     * are tinted white (white_opacity_60 for dark), and the other tiles get fixed black or gray
     * tints. When justInitView is false, AppCompatDelegate applies the new night mode to running
     * AppCompat activities, which can recreate them.
     */
    private fun selectDisplayMode(displayMode: DisplayMode, justInitView: Boolean = false) {
        when (displayMode) {
            DisplayMode.AUTO -> {
                if (!justInitView) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
                }
                vLightModeSelected.setGone()
                vDarkModeSelected.setGone()
                vSystemModeSelected.setVisible()

                ivLightMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))
                tvLightMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

                ivDarkMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray))
                tvDarkMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))

                ivSystemMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
                tvSystemMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
            DisplayMode.LIGHT -> {
                if (!justInitView) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
                }
                vSystemModeSelected.setGone()
                vDarkModeSelected.setGone()
                vLightModeSelected.setVisible()

                ivDarkMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.gray))
                tvDarkMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray))

                ivSystemMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))
                tvSystemMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

                ivLightMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white))
                tvLightMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
            DisplayMode.DARK -> {
                if (!justInitView) {
                    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
                }
                vLightModeSelected.setGone()
                vSystemModeSelected.setGone()
                vDarkModeSelected.setVisible()

                ivSystemMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))
                tvSystemMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

                ivLightMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.black))
                tvLightMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.black))

                ivDarkMode.setColorFilter(ContextCompat.getColor(requireContext(), R.color.white_opacity_60))
                tvDarkMode.setTextColor(ContextCompat.getColor(requireContext(), R.color.white_opacity_60))
            }
        }

        // Saving comes after the tiles are repainted and is skipped during initialisation, so the
        // restored value is not written back.
        if (!justInitView) {
            articleActivityViewModel.saveAppDisplayMode(displayMode)
        }
    }

    /**
     * Runs on every way of closing the sheet, including the close button and a swipe down. The
     * cast throws ClassCastException if the host activity does not implement
     * ArticleActivityInterface.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        (requireActivity() as ArticleActivityInterface).onDismissDisplayParamsFragment()
    }
}
