/*
 * A bottom-sheet debug panel that shows build details and the analytics installation id, and lets
 * a tester change the premium and connected flags, clear the Retrofit and Glide caches, toggle the
 * display of all recommendations, and open an article by id. onViewCreated binds every view and
 * fills in the static info once. onResume then reloads the switch states from ProfileManager and
 * DebugManager and attaches the listeners, so the switches show current values each time the sheet
 * returns to the foreground. Dismissing the sheet clears DebugManager.isDebugMenuDisplay.
 */
package com.dranelor.liberation.fragments

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.SwitchCompat
import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.R
import com.dranelor.liberation.activities.ArticleActivity
import com.dranelor.liberation.common.extensions.android.setGone
import com.dranelor.liberation.managers.DebugManager
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.retrofit.RetrofitServiceWithCache
import kotlin.concurrent.thread

class DebugMenuFragment : BottomSheetDialogFragment() {

    private lateinit var debugPremiumSwitch: SwitchCompat
    private lateinit var debugIsconnectedSwitch: SwitchCompat
    private lateinit var debugAllArticlePremiumSwitch: SwitchCompat
    private lateinit var btnDebugCacheRetrofit: AppCompatButton
    private lateinit var btnDebugCacheGlide: AppCompatButton
    private lateinit var switchDebugAllDisplayAllRecommendations: SwitchCompat
    private lateinit var debugArticleIdEt: EditText
    private lateinit var debugArticleIdValidate: AppCompatButton
    private lateinit var debugVersionValue: TextView
    private lateinit var debugBranchValue: TextView
    private lateinit var debugBuildValue: TextView
    private lateinit var tvDebugBatchInstallationIdValue: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.bottom_sheet_debug_menu, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each lookup uses !!, so a layout missing any of these ids throws here. The fields are
        // lateinit, so initInfos and initSwitchButtons must not run before this binding.
        debugPremiumSwitch = view.findViewById(R.id.debug_premium_switch)!!
        debugIsconnectedSwitch = view.findViewById(R.id.debug_isconnected_switch)!!
        debugAllArticlePremiumSwitch = view.findViewById(R.id.debug_all_article_premium_switch)!!
        btnDebugCacheRetrofit = view.findViewById(R.id.btn_debug_cache_retrofit)!!
        btnDebugCacheGlide = view.findViewById(R.id.btn_debug_cache_glide)!!
        switchDebugAllDisplayAllRecommendations = view.findViewById(R.id.debug_all_display_all_recommendations_switch)!!
        debugArticleIdEt = view.findViewById(R.id.debug_article_id_et)!!
        debugArticleIdValidate = view.findViewById(R.id.debug_article_id_validate)!!
        debugVersionValue = view.findViewById(R.id.debug_version_value)!!
        debugBranchValue = view.findViewById(R.id.debug_branch_value)!!
        debugBuildValue = view.findViewById(R.id.debug_build_value)!!
        tvDebugBatchInstallationIdValue = view.findViewById(R.id.tv_debug_batch_installation_id_value)!!
        initInfos()
    }

    override fun onResume() {
        super.onResume()
        initSwitchButtons()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        DebugManager.isDebugMenuDisplay = false
    }

    private fun initSwitchButtons() {
        // A null LiveData value, meaning the status is not known yet, shows as unchecked.
        debugPremiumSwitch.isChecked = (ProfileManager.observeStatusIsPremium().value) ?: false
        debugPremiumSwitch.setOnCheckedChangeListener(checkedListener)
        debugIsconnectedSwitch.isChecked = (ProfileManager.observeIsConnected().value) ?: false
        debugIsconnectedSwitch.setOnCheckedChangeListener(checkedListener)
        // This switch is always hidden and gets no listener.
        debugAllArticlePremiumSwitch.setGone()

        btnDebugCacheRetrofit.setOnClickListener { RetrofitServiceWithCache.deleteCache() }
        btnDebugCacheGlide.setOnClickListener {
            // Uses the application context, which outlives the fragment and so suits the
            // background thread. If the fragment is detached, context is null and the click does
            // nothing.
            context?.applicationContext?.let { applicationContext ->
                // Disk cache must be cleared off the main thread
                thread {
                    Glide.get(applicationContext).clearDiskCache()
                }
                // Glide requires clearMemory to run on the main thread, unlike clearDiskCache
                // above.
                Glide.get(applicationContext).clearMemory()
            }
        }


        switchDebugAllDisplayAllRecommendations.isChecked = DebugManager.displayAllOutbrainRecommendations
        switchDebugAllDisplayAllRecommendations.setOnCheckedChangeListener { _, isChecked ->
            DebugManager.displayAllOutbrainRecommendations = isChecked
        }

        // Prefills the field with the id last sent from this menu.
        debugArticleIdEt.setText(DebugManager.lastArticleRedirectTo)
        debugArticleIdValidate.setOnClickListener {
            // Saved before launching, so the next time the menu opens it shows this id. An empty
            // field is still saved and launched.
            DebugManager.lastArticleRedirectTo = debugArticleIdEt.text.toString()
            ArticleActivity.launch(
                debugArticleIdValidate.context,
                id = debugArticleIdEt.text.toString()
            )
        }

    }

    private fun initInfos() {

        // These build details are fixed text, not read from the build configuration.
        debugVersionValue.text = "7.6.0"
        debugBranchValue.text = "Not jenkinsed"
        debugBuildValue.text = "releaseProd"

        val installationId = BatchManager.getBatchInstallationId()
        // A null id, for example before the SDK has assigned one, shows the not_yet_known string
        // instead.
        tvDebugBatchInstallationIdValue.text = installationId ?: getString(R.string.not_yet_known)
    }

    /**
     * One listener is shared by the premium and connected switches and routes by view id. Any
     * other id is ignored. context is passed as is and is null if the fragment is detached.
     */
    private val checkedListener =  CompoundButton.OnCheckedChangeListener { view, isChecked ->
        when(view.id){
            debugPremiumSwitch.id ->{
                DebugManager.setPremium(isChecked,context)
            }
            debugIsconnectedSwitch.id ->{
                DebugManager.setIsConnected(isChecked,context)
            }
        }
    }


}
