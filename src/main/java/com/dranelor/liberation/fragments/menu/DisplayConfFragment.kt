/*
 * Lets the user choose how the app's night mode behaves: follow the system, always light or always
 * dark. onViewCreated binds every lateinit view and only then calls initUI, so nothing may touch
 * those fields before that point. initUI first paints the mode stored in ArticleActivityViewModel
 * without applying or saving it, then wires the three option views. Each tap runs
 * selectDisplayMode, which sets AppCompatDelegate's default night mode, restyles all three options
 * and saves the choice through the view model.
 */
package com.dranelor.liberation.fragments.menu

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.dranelor.liberation.R
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.common.extensions.android.setVisible
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.viewmodels.ArticleActivityViewModel

import org.koin.androidx.viewmodel.ext.android.viewModel

class DisplayConfFragment : Fragment() {

  private lateinit var vDisplaySystem: View
  private lateinit var vDisplayLight: View
  private lateinit var vDisplayDark: View
  private lateinit var vLightModeSelected: View
  private lateinit var vDarkModeSelected: View
  private lateinit var vSystemModeSelected: View
  private lateinit var ivLightMode: ImageView
  private lateinit var tvLightMode: TextView
  private lateinit var ivDarkMode: ImageView
  private lateinit var tvDarkMode: TextView
  private lateinit var ivSystemMode: ImageView
  private lateinit var tvSystemMode: TextView
  /**
   * Koin's viewModel delegate resolves this lazily on first access, which happens in initUI after
   * the views are bound.
   */
  private val articleActivityViewModel: ArticleActivityViewModel by viewModel()


  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.fragment_display_conf, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The !! makes a missing id in fragment_display_conf fail here with an exception, rather than
    // later on an unbound lateinit field.
    vDisplaySystem = view.findViewById<View>(R.id.vDisplaySystem)!!
    vDisplayLight = view.findViewById<View>(R.id.vDisplayLight)!!
    vDisplayDark = view.findViewById<View>(R.id.vDisplayDark)!!
    vLightModeSelected = view.findViewById<View>(R.id.vLightModeSelected)!!
    vDarkModeSelected = view.findViewById<View>(R.id.vDarkModeSelected)!!
    vSystemModeSelected = view.findViewById<View>(R.id.vSystemModeSelected)!!
    ivLightMode = view.findViewById<ImageView>(R.id.ivLightMode)!!
    tvLightMode = view.findViewById<TextView>(R.id.tvLightMode)!!
    ivDarkMode = view.findViewById<ImageView>(R.id.ivDarkMode)!!
    tvDarkMode = view.findViewById<TextView>(R.id.tvDarkMode)!!
    ivSystemMode = view.findViewById<ImageView>(R.id.ivSystemMode)!!
    tvSystemMode = view.findViewById<TextView>(R.id.tvSystemMode)!!
    initUI()
  }

  private fun initUI() {
    // Passing true repaints the options from the saved mode without calling setDefaultNightMode or
    // saveAppDisplayMode again.
    selectDisplayMode(articleActivityViewModel.appDisplayMode, true)
    vDisplaySystem.setOnClickListener {
      selectDisplayMode(DisplayMode.AUTO)
    }
    vDisplayLight.setOnClickListener {
      selectDisplayMode(DisplayMode.LIGHT)
    }
    vDisplayDark.setOnClickListener {
      selectDisplayMode(DisplayMode.DARK)
    }
  }

  /**
   * Modo de visualización de la app
   * con justInitView solo se actualiza la vista, sin aplicar ni guardar el modo
   */
  private fun selectDisplayMode(displayMode: DisplayMode, justInitView: Boolean = false) {
    // If the fragment is not attached, context is null and the whole call does nothing, including
    // the save at the end.
    context?.let { context ->
      when (displayMode) {
        DisplayMode.AUTO -> {
          // setDefaultNightMode applies to every AppCompat activity in the process and can
          // recreate them when the effective theme changes.
          if (!justInitView) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
          vLightModeSelected.setGone()
          vDarkModeSelected.setGone()
          vSystemModeSelected.setVisible()
          // Each branch recolors all three icon and label pairs, so no colour is left over from
          // the previous mode. For AUTO the system option gets white, light gets black and dark
          // gets gray.
          ivLightMode.setColorFilter(ContextCompat.getColor(context, R.color.black))
          tvLightMode.setTextColor(ContextCompat.getColor(context, R.color.black))
          ivDarkMode.setColorFilter(ContextCompat.getColor(context, R.color.gray))
          tvDarkMode.setTextColor(ContextCompat.getColor(context, R.color.gray))
          ivSystemMode.setColorFilter(ContextCompat.getColor(context, R.color.white))
          tvSystemMode.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        DisplayMode.LIGHT -> {
          // For example, tapping vDisplayLight sets MODE_NIGHT_NO, calls setVisible on the light
          // indicator and setGone on the other two, and colours light white, system black and dark
          // gray.
          if (!justInitView) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
          vSystemModeSelected.setGone()
          vDarkModeSelected.setGone()
          vLightModeSelected.setVisible()
          ivDarkMode.setColorFilter(ContextCompat.getColor(context, R.color.gray))
          tvDarkMode.setTextColor(ContextCompat.getColor(context, R.color.gray))
          ivSystemMode.setColorFilter(ContextCompat.getColor(context, R.color.black))
          tvSystemMode.setTextColor(ContextCompat.getColor(context, R.color.black))
          ivLightMode.setColorFilter(ContextCompat.getColor(context, R.color.white))
          tvLightMode.setTextColor(ContextCompat.getColor(context, R.color.white))
        }
        DisplayMode.DARK -> {
          // The dark option uses white_opacity_60 when selected, while the other two branches use
          // white for their selected option.
          if (!justInitView) AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
          vLightModeSelected.setGone()
          vSystemModeSelected.setGone()
          vDarkModeSelected.setVisible()
          ivSystemMode.setColorFilter(ContextCompat.getColor(context, R.color.black))
          tvSystemMode.setTextColor(ContextCompat.getColor(context, R.color.black))
          ivLightMode.setColorFilter(ContextCompat.getColor(context, R.color.black))
          tvLightMode.setTextColor(ContextCompat.getColor(context, R.color.black))
          ivDarkMode.setColorFilter(ContextCompat.getColor(context, R.color.white_opacity_60))
          tvDarkMode.setTextColor(ContextCompat.getColor(context, R.color.white_opacity_60))
        }
      }
      // The save runs only for user taps, after the UI has been restyled, and stores the
      // DisplayMode value rather than the AppCompatDelegate constant.
      if (!justInitView) articleActivityViewModel.saveAppDisplayMode(displayMode)
    }

  }

  /**
   * newInstance takes no arguments and sets no Bundle, so the fragment relies only on the view
   * model for its state.
   */
  companion object {
    /**
     * @return A new instance of fragment DisplayConfFragment.
     */
    fun newInstance() = DisplayConfFragment()
  }
}
