/*
 * Gates app startup on user consent, then runs the launch sequence before handing off to the home
 * screen. Control flows from onCreate into initConsentFlow, which observes consent statuses and
 * then calls initLaunchingProcess. That step does first-launch setup and fetchFirebase. Success or
 * failure of the refresh leads to finishFetchConfiguration, which initializes ads, purchases, SDKs
 * and rubrics, opens HomeActivity and finishes this activity. If consent errors with no earlier
 * consent, only an indefinite snackbar is shown.
 */
package com.dranelor.liberation.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.lanriria.analytics.BatchManager
import com.dranelor.liberation.OldApplicationPrefDataSource
import com.dranelor.liberation.ProfileLifecycle
import com.dranelor.liberation.R
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.common.managers.ConsentManagerStatus
import com.dranelor.liberation.data.LocalStorage
import com.dranelor.liberation.firebase.base.FirebaseConfigCallback
import com.dranelor.liberation.firebase.base.FirebaseRC
import com.dranelor.liberation.managers.ProfileManager
import com.dranelor.liberation.managers.PurchaseManager
import com.dranelor.liberation.managers.RubricManager
import com.dranelor.liberation.sdk.SDKManager
import com.dranelor.liberation.sdk.googleads.GoogleAdsManager
import org.koin.android.ext.android.inject

class LauncherActivity : AppCompatActivity() {

  /**
   * Set in onCreate before initConsentFlow runs, because the consent library and the abort
   * snackbar both need this view.
   */
  private lateinit var clLauncherActivity: ConstraintLayout

  private val consentManager: ConsentManagerInterface by inject()
  private val localStorage: LocalStorage by inject()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_launcher)
    clLauncherActivity = findViewById(R.id.clLauncherActivity)!!
    initConsentFlow()
  }

  private fun initConsentFlow() {
    // The observer is bound to this activity's lifecycle. Statuses other than the three handled
    // here fall into the empty branch and change nothing.
    consentManager.consentManagerStatus.observe(this) {
      when (it) {
        ConsentManagerStatus.ON_CONSENT_INITIALIZED -> consentManager.showConsentView()
        ConsentManagerStatus.ON_CONSENT_READY -> initLaunchingProcess()
        ConsentManagerStatus.ON_CONSENT_ERROR -> {
          // A consent error still lets the app launch when consent was given before; otherwise
          // startup stops.
          if (consentManager.isConsentPreviouslyGiven) initLaunchingProcess()
          else abortMission()
        }
        else -> {
        }
      }
    }
    // The consent library receives the layout here, and the status changes it produces come back
    // through the observer registered above.
    consentManager.prepareConsentLib(clLauncherActivity)
  }

  private fun initLaunchingProcess() {
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

    // On initialise le profil :
    BatchManager.updateBatch(this)

    // This block runs only once, because the flag is cleared at its end. The review threshold is
    // read from whatever FirebaseRC holds before the refresh below.
    if (localStorage.isFirstLaunch()) {
      localStorage.restoreNotificationPreferences(OldApplicationPrefDataSource, ProfileManager.batchManager)
      localStorage.setArticleCountBeforeInAppReview(FirebaseRC.inAppReviewConfig.getCountArticleBeforeShowingInAppReview())
      localStorage.setFirstLaunch(false)
    }
    // On lance la récupération de la configuration Firebase :
    fetchFirebase()
  }

  private fun fetchFirebase() {
    // Both callbacks continue the launch, so a failed config refresh never blocks entry into the
    // app.
    FirebaseRC.refresh(this, object : FirebaseConfigCallback {
      override fun onSuccess() {
        finishFetchConfiguration()
      }

      override fun onFailed() {
        finishFetchConfiguration()
      }
    })
  }

  /**
   * Fonction qui clôture le processus de lancement.
   */
  private fun finishFetchConfiguration() {
    // Initialiser les managers nécessaires :
    GoogleAdsManager.initialize(applicationContext)
    // The rest of startup waits inside this lambda and runs only when launchInterstitial invokes
    // it.
    GoogleAdsManager.launchInterstitial(this, GoogleAdsManager.AdType.APP_OPEN) {
      PurchaseManager.initPurchaseOffers(applicationContext)
      SDKManager.afterFirebaseRemoteConfigRefreshed(application)

      // On récupère les dernières rubriques enregistrées dans Firebase :
      RubricManager.synchronizeRubricListWithFirebase(FirebaseRC.rubricListConfig)

      // On peut entrer dans l'application :
      HomeActivity.launch(this)

      // On lance le ProfileManager pour détecter les changements d'Activity
      ProfileLifecycle.init(applicationContext)
      // The observer is attached to the process lifecycle only after ProfileLifecycle.init has
      // run.
      ProcessLifecycleOwner.get().lifecycle.addObserver(ProfileLifecycle)

      // Finishing removes the launcher from the back stack, so pressing back from home does not
      // return here.
      finish()
    }
  }

  /**
   * Fonction appelée en cas d'erreur de consentement lorsqu'aucun consentement
   * n'a été donné auparavant.
   *
   * On informe l'utilisateur avec un SnackBar ; sa confirmation ferme l'Activity.
   */
  private fun abortMission() {
    // With an indefinite duration, the message stays until the user presses the action, which
    // closes the activity.
    val snackBar: Snackbar = Snackbar.make(clLauncherActivity, R.string.lau_unableLaunchApp, Snackbar.LENGTH_INDEFINITE).setAction(
      getString(R.string.all_ok)
    ) { finish() }
    snackBar.show()
  }
}
