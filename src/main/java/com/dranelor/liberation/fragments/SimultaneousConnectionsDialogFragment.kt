/*
 * Shows a bottom sheet with two options: a button that asks the backend to hand the session over
 * to this device, and a text link that opens a multi-access page in a web view. The button sends
 * the bearer token, the take-over URL and an identifier derived from ANDROID_ID through
 * ArticleViewModel, then closes the sheet. The companion flag shown is set while the fragment
 * exists, so other code can check whether the sheet is up.
 */
package com.dranelor.liberation.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.firebase.utils.handleUrlClicks
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.tools.nativekotlin.StringHelper
import com.dranelor.liberation.viewmodels.ArticleViewModel
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.viewModel

class SimultaneousConnectionsDialogFragment : BottomSheetDialogFragment() {

    /**
     * Koin resolves this lazily on first access, which is only inside the button click.
     */
    val articleViewModel: ArticleViewModel by viewModel()

    private val collectiveAboUrl =
        "https://abocollectifs.news.example/multi-acces"

    override fun getTheme(): Int = R.style.AppBottomSheetDialogTheme

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Open the bottom sheet fully expanded once it is shown
        dialog?.setOnShowListener {
            val dialog = it as BottomSheetDialog
            val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)!!
            if (bottomSheet != null) {
                // Setting the peek height to the full sheet height means a downward drag cannot
                // stop at a half-open state.
                dialog.behavior.setState(BottomSheetBehavior.STATE_EXPANDED)
                dialog.behavior.setPeekHeight(bottomSheet.height)
                bottomSheet.parent.parent.requestLayout()
            }
        }

        // This is set when the view is built but cleared only in onDestroy, so it stays true after
        // the view is torn down until the fragment itself is destroyed.
        shown = true

        return inflater.inflate(R.layout.fragment_simultaneous_connections, container, false)
    }

    override fun onDestroy() {
        shown = false
        super.onDestroy()
    }

    @SuppressLint("HardwareIds")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // The path is appended directly to the remote-config base URL, so that base must end with
        // its own slash.
        val urlToTakeOverSession =
            "${FirebaseRC.simultaneousConnexionConfig.baseUrlSimultaneousConnexion}simultaneous/website/take-over"

        // Reading ANDROID_ID is why onViewCreated carries the HardwareIds suppression.
        val androidId: String = Settings.Secure.getString(
            requireActivity().contentResolver,
            Settings.Secure.ANDROID_ID
        )

        requireView().findViewById<MaterialButton>(R.id.btn_continue_to_read_here)!!.setOnClickListener {
            // MainScope is not tied to this fragment, so the request keeps running after the
            // dismiss below.
            MainScope().launch {
                articleViewModel.checkSimultaneousConnexion(
                    "Bearer ${ProfileManager.accessToken}",
                    urlToTakeOverSession,
                    StringHelper().deviceId(androidId)
                )
            }
            dismiss()
        }

        val tvIncreaseNumberSimultaneousCxn =
            requireView().findViewById<AppCompatTextView>(R.id.tv_increase_number_simultaneous_cxn)!!

        // The handler always opens the fixed collectiveAboUrl in ArticleActivity's web view.
        tvIncreaseNumberSimultaneousCxn.handleUrlClicks {
            ArticleActivity.launchWebView(requireContext(), collectiveAboUrl)
        }
    }

    companion object {

        var shown = false

        fun newInstance(): SimultaneousConnectionsDialogFragment {
            return SimultaneousConnectionsDialogFragment()
        }
    }
}
