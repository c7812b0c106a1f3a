/*
 * Sends AT Internet analytics hits for the app: page views, article views, gestures,
 * subscription-flow pages and the identified visitor. Every sending method first asks getATStatus.
 * That status turns to RUN only after remote config has activated AT and setConfig's callback has
 * fired on the injected tracker, so hits made before then are dropped, not queued. Page and
 * gesture names pass through getFormattedName to become lowercase, underscore-joined labels
 * without accents, and extra data goes into numbered custom variables. Some state is shared with
 * other objects: a popup flag in PopupsManager suppresses the next page view, and flags in
 * ATCampaignConstant mark arrivals from a widget or a push.
 */
package com.lanriria.analytics

import android.util.Log
import com.atinternet.tracker.ATInternet
import com.atinternet.tracker.CustomVar
import com.atinternet.tracker.Privacy
import com.atinternet.tracker.Tracker
import com.lanriria.analytics.models.SearchData
import com.dranelor.liberation.common.ATCampaignConstant
import com.dranelor.liberation.common.ATManagerInterface
import com.dranelor.liberation.common.PopupsManager
import com.dranelor.liberation.common.managers.ConsentManagerInterface
import com.dranelor.liberation.common.models.AppFontConf
import com.dranelor.liberation.common.models.Author
import com.dranelor.liberation.common.models.DisplayMode
import com.dranelor.liberation.firebase.base.FirebaseRC
import java.text.Normalizer
import java.util.Locale
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object ATManager : ATManagerInterface, KoinComponent {
    private const val TAG = "ATManager"
    private const val DOMAIN = "App Android"
    /**
     * Whether consent was given for this vendor id decides the visitor mode in updateATMode.
     */
    private const val AT_VENDOR_ID = "5ebccbdd1c88a339cd3227ea"
    /**
     * Koin resolves this lazily on first use; every send goes through this tracker, while the two
     * batch trackers are looked up by name only in setConfig.
     */
    private val tracker: Tracker by inject()
    private val consentManager: ConsentManagerInterface by inject()
    /**
     * Set only from the tracker's setConfig callback and never reset, so once it is true
     * getATStatus reports RUN for as long as remote config keeps AT activated.
     */
    private var isATInitialized = false

    fun afterFirebaseRemoteConfigRefreshed() {
        // Configures only in the ENABLED state: nothing happens while remote config disables AT,
        // and once the status is RUN later refreshes don't configure again.
        if (getATStatus() == ATSdkStatus.ENABLED) setConfig()
    }

    /**
     * Configure the tracker
     *
     * Will set the tracker configuration, and set the visitor mode value.
     */
    private fun setConfig() {
        // The visitor mode is chosen from consent before any tracker is configured.
        updateATMode()
        // The same map is handed to all three trackers below.
        val configuration = HashMap<String, Any>()
        configuration["logSSL"] = "YOUR_AT_LOG_SSL"
        configuration["site"] = "YOUR_AT_SITE_ID"
        configuration["persistIdentifiedVisitor"] = true
        configuration["secure"] = true

        // Only this callback moves the status to RUN; the batch trackers' callbacks just log, so
        // their progress doesn't gate sending.
        tracker.setConfig(configuration) {
            isATInitialized = true
        }

        ATInternet.getInstance().getTracker("batch-campaign-tracker").setConfig(configuration) {
            Log.i(TAG, "Batch Campaign Tracker configuration is now set")
        }

        ATInternet.getInstance().getTracker("batch-publisher-tracker").setConfig(configuration) {
            Log.i(TAG, "Batch Publisher Tracker configuration is now set")
        }

        // Adds the listed keys to what hits may carry while the visitor mode is Exempt, which is
        // the mode updateATMode picks when consent is missing.
        Privacy.extendIncludeBufferForVisitorMode(
            Privacy.VisitorMode.Exempt.name,
            "x1",
            "x2",
            "x3",
            "x4",
            "x5",
            "x6",
            "x7",
            "x8",
            "x9",
            "x10",
            "x11",
            "x12",
            "x13",
            "x14",
            "x15",
            "x16",
            "x17"
        )
    }

    /**
     * Public so it can run again when consent changes; without consent for the vendor the visitor
     * is set to Exempt rather than left unchanged.
     */
    override fun updateATMode() {
        //Handle consent for AT in SDK
        if (consentManager.isGivenConsentForVendor(AT_VENDOR_ID)) {
            Privacy.setVisitorMode(Privacy.VisitorMode.OptIn)
        } else {
            Privacy.setVisitorMode(Privacy.VisitorMode.Exempt)
        }
    }

    fun sendPageTag(
        pageName: String,
        chapter1: String?,
        chapter2: Chapter2?,
        pageTemplate: PageTemplate,
        sendDomain: Boolean = false,
        searchData: SearchData? = null,
        underScore:Boolean = true,
    ) {
        // Hits made before setConfig completes, or while AT is disabled, are dropped.
        if (getATStatus() != ATSdkStatus.RUN) return

        // A popup swallows exactly one page view: the flag is consumed here and the next page tag
        // goes through. Gestures don't check this flag.
        if (PopupsManager.hasBeenDisplayed) {
            PopupsManager.hasBeenDisplayed = false
            return
        }

        // With underScore false the name and chapters go out exactly as given, for callers whose
        // names are already in AT form; otherwise "Fil Info" is sent as "fil_info".
        val screenAT = tracker.Screens()
            .add(if(underScore)getFormattedName(pageName)else pageName)

        if (underScore) {
            chapter1?.let { screenAT.setChapter1(getFormattedName(it)) }
            // Chapter2 values are formatted too, so "a-lire-plus-tard" is sent as
            // "a_lire_plus_tard" because hyphens become underscores.
            chapter2?.let { screenAT.setChapter2(getFormattedName(it.value)) }
        }else{
            chapter1?.let { screenAT.setChapter1((it)) }
            chapter2?.let { screenAT.setChapter2(it.value) }
        }

        // The search words and result count are attached to this view as an internal search.
        searchData?.let {
            screenAT.InternalSearch(
                it.searchWords,
                it.numberOfSearchResults
            )
        }

        // Slot 1 always holds the page template; slot 2 gets the domain only when sendDomain is
        // true.
        screenAT.CustomVars().add(1, pageTemplate.value, CustomVar.CustomVarType.App)
        if (sendDomain) screenAT.CustomVars().add(2, DOMAIN, CustomVar.CustomVarType.App)

        // The widget flag is only read here, not cleared; sendPageArticleTag clears it, so until
        // an article view is tagged every page tag carries this campaign.
        if (ATCampaignConstant.isComingFromWidget) screenAT.Campaign("CS1-42")

        setBuildEnvironment(screenAT)
        screenAT.sendView()
    }

    fun sendPageArticleTag(article: ArticleTagsData, appFontConf: AppFontConf, appDisplayMode: DisplayMode) {
        if (getATStatus() != ATSdkStatus.RUN) return

        // If the popup flag ends this call, the widget and push flags below stay set for the next
        // article view.
        if (PopupsManager.hasBeenDisplayed) {
            PopupsManager.hasBeenDisplayed = false
            return
        }

        // A widget arrival is recorded once: the flag is cleared and a WIDGET gesture named after
        // the article title is sent before the page view.
        if (ATCampaignConstant.isComingFromWidget) {
            ATCampaignConstant.isComingFromWidget = false
            sendGesture(getFormattedName(article.title), Chapter1.WIDGET, null, true)
        }

        // For a push arrival the source medium, campaign and format are set on the tracker rather
        // than on this screen, before the PUSH gesture and the page view.
        if (ATCampaignConstant.isComingFromPush) {
            ATCampaignConstant.isComingFromPush = false
            val properties = HashMap<String, String>()
            properties["src_medium"] = ATCampaignConstant.AT_MEDIUM
            properties["src_campaign"] = ATCampaignConstant.AT_CAMPAIGN
            properties["src_format"] = ATCampaignConstant.AT_FORMAT
            tracker.setProps(properties, true)
            sendGesture(getFormattedName(article.title), Chapter1.PUSH, null, true)
        }

        val screenAT = tracker.Screens().add(getFormattedName(article.title))

        // chapter1 & chapter2
        article.section?.let { screenAT.setChapter1(getFormattedName(it)) }
        article.subSection?.let { screenAT.setChapter2(getFormattedName(it)) }

        // pageTemplate
        screenAT.CustomVars().add(1, PageTemplate.ARTICLE.value, CustomVar.CustomVarType.App)

        // Format de l'article
        screenAT.CustomVars().add(3, "default", CustomVar.CustomVarType.App)

        // Taille du texte de l'article défini dans l'app
        val p = (appFontConf.fontSize.scale / 4).toInt()
        // Example: a font scale of 6 gives 6 / 4 = 1.5, which toInt truncates to 1, sent as "1".
        screenAT.CustomVars().add(5, "$p", CustomVar.CustomVarType.App)

        // Thème graphique défini dans l'app ("Auto", "Clair", "Sombre")
        val theme = when (appDisplayMode) {
            // Any mode other than LIGHT or DARK is reported as "Auto".
            DisplayMode.LIGHT -> "Clair"
            DisplayMode.DARK -> "Sombre"
            else -> "Auto"
        }
        screenAT.CustomVars().add(6, theme, CustomVar.CustomVarType.App)

        // Date de mise á jour de l'article
        screenAT.CustomVars().add(7, getFormattedName(article.updateDate), CustomVar.CustomVarType.App)

        // id de l'article
        screenAT.CustomVars().add(9, article.id, CustomVar.CustomVarType.App)

        // Nom(s) de l'(les) Auteur(s)
        screenAT.CustomVars().add(10, getAuthorsForTags(article.authors), CustomVar.CustomVarType.App)

        // domain
        screenAT.CustomVars().add(12, DOMAIN, CustomVar.CustomVarType.App)

        // Accessibilité de l'article (“gratuit” / “ouvert” / “ferme”)
        val articleAccessibility =
            if (!article.articleIsPremium) "gratuit" else if (article.userIsPremium) "ouvert" else "ferme"
        // A free article is "gratuit" whoever reads it; a premium article is "ouvert" for premium
        // users and "ferme" otherwise.
        screenAT.CustomVars().add(14, articleAccessibility, CustomVar.CustomVarType.App)

        // Date de publication
        screenAT.CustomVars().add(16, article.publicationDate, CustomVar.CustomVarType.App)

        setBuildEnvironment(screenAT)
        screenAT.sendView()
    }

    /**
     * set the build env
     */
    private fun setBuildEnvironment(screenAT: com.atinternet.tracker.Screen) {
        // Slot 17 always holds "prod"; every screen sender calls this just before sendView.
        screenAT.CustomVars().add(17, "prod", CustomVar.CustomVarType.App)
    }

    /**
     * Chapter 1 is sent as the enum value, unformatted; only the gesture name goes through
     * getFormattedName, and only when underScore is true. Unlike page tags, gestures ignore the
     * popup flag.
     */
    fun sendGesture(gestureName: String, chapter1: Chapter1, chapter2: Chapter2? = null,underScore:Boolean = true) {
        if (getATStatus() != ATSdkStatus.RUN) return

        val gestures = tracker.Gestures()
        val gesture =
            gestures.add(if (underScore) getFormattedName(gestureName) else gestureName)
        gesture.setChapter1(chapter1.value)
        chapter2?.let { gesture.setChapter2(chapter2.value) }
        gesture.sendNavigation()
    }

    /**
     * Page view of the older tagging API: the name is formatted like any page tag and sent under
     * the screen's page template, e.g. sendScreen(Screen.HOME, "A la une") sends "a_la_une".
     */
    fun sendScreen(screen: Screen, name: String) {
        sendPageTag(name, null, null, screen.pageTemplate)
    }

    /**
     * Login and subscription pages of the older API. Their names are already written as AT
     * chapters ("compte::connectezvous"), so they are sent unformatted; a subName is added as one
     * more level, e.g. ("Connexion", "MDP oublié -Form") sends "Connexion::MDP oublié -Form".
     */
    fun sendScreenForLoginAbo(screen: Screen, name: String, subName: String? = null) {
        sendPageTag(if (subName == null) name else "$name::$subName", null, null, screen.pageTemplate, underScore = false)
    }

    /**
     * Article page view of the older API, from the infos an article screen keeps: title, primary
     * section as chapter 1, and the custom variables it has (template, format, id, domain,
     * accessibility, build environment).
     */
    fun sendScreenForArticle(screen: Screen, article: ArticleTagsInfos) {
        if (getATStatus() != ATSdkStatus.RUN) return

        if (PopupsManager.hasBeenDisplayed) {
            PopupsManager.hasBeenDisplayed = false
            return
        }

        val screenAT = tracker.Screens().add(getFormattedName(article.articleTitle))
        article.articlePrimarySectionTitle?.let { screenAT.setChapter1(getFormattedName(it)) }
        screenAT.CustomVars().add(1, screen.pageTemplate.value, CustomVar.CustomVarType.App)
        // Slot 3 takes the article's own type here, where sendPageArticleTag always sends
        // "default".
        screenAT.CustomVars().add(3, article.articleType, CustomVar.CustomVarType.App)
        screenAT.CustomVars().add(9, article.articleId, CustomVar.CustomVarType.App)
        screenAT.CustomVars().add(12, DOMAIN, CustomVar.CustomVarType.App)
        val articleAccessibility =
            if (!article.articleIsPremium) "gratuit" else if (article.userIsPremium) "ouvert" else "ferme"
        screenAT.CustomVars().add(14, articleAccessibility, CustomVar.CustomVarType.App)
        setBuildEnvironment(screenAT)
        screenAT.sendView()
    }

    /** A slideshow ("diaporama") is tagged as an article page. */
    fun sendScreenForDiapo(article: ArticleTagsInfos) {
        sendScreenForArticle(Screen.ARTICLES, article)
    }

    /**
     * Gesture of the older API: chapter 1 is the screen's page template, chapter 2 the page the
     * gesture was made on. Both are sent as given.
     */
    fun sendGesture(screen: Screen, gestureName: String, chapter2: String) {
        if (getATStatus() != ATSdkStatus.RUN) return

        val gesture = tracker.Gestures().add(gestureName)
        gesture.setChapter1(screen.pageTemplate.value)
        gesture.setChapter2(chapter2)
        gesture.sendNavigation()
    }

    /**
     * The payment page, as the current billing flow tags it, with the cart (product, price and
     * the caller's categories) attached as a custom object.
     */
    fun sendCart(productId: String, price: String, category2: String?, category3: String?) {
        // org.json drops a key whose value is null, so sendCart("p1", "9.99", null, null) sends
        // {"cart":{"productId":"p1","price":"9.99"}}.
        val cart = JSONObject()
            .put("productId", productId)
            .put("price", price)
            .put("category2", category2)
            .put("category3", category3)
        sendSubscriptionPage(PageName.PAYMENT, JSONObject().put("cart", cart))
    }

    /**
     * The confirmation page, as the current billing flow tags it, with the order (product and
     * the article it was bought from) attached as a custom object.
     */
    fun sendOrder(productId: String, articleTitle: String) {
        val order = JSONObject()
            .put("productId", productId)
            .put("articleTitle", articleTitle)
        sendSubscriptionPage(PageName.CONFIRMATION, JSONObject().put("order", order))
    }

    /**
     * Subscription pages skip the popup check and send the PageName value unformatted, under the
     * SUBSCRIPTION chapter and template, with the JSON string as a custom object.
     */
    private fun sendSubscriptionPage(pageName: PageName, details: JSONObject) {
        if (getATStatus() != ATSdkStatus.RUN) return

        val screenAT = tracker.Screens().add(pageName.value)
        screenAT.setChapter1(Chapter1.SUBSCRIPTION.value)
        screenAT.CustomVars().add(1, PageTemplate.SUBSCRIPTION.value, CustomVar.CustomVarType.App)
        screenAT.CustomObjects().add(details.toString())
        setBuildEnvironment(screenAT)
        screenAT.sendView()
    }

    override fun setUserDataForTracker(isConnected: Boolean, isPremium: Boolean, identifier : String) {
        if (getATStatus() != ATSdkStatus.RUN) return
        val visitorId = identifier

        // Example: connected but not premium gives category 1; neither connected nor premium gives
        // 4.
        val categoryId = if (isConnected && !isPremium)
            UserCategory.CONNECTED_NOT_PREMIUM.id()
        else if (isConnected && isPremium)
            UserCategory.CONNECTED_PREMIUM.id()
        else if (!isConnected && isPremium)
            UserCategory.NOT_CONNECTED_PREMIUM.id()
        else
            UserCategory.NOT_CONNECTED_NOT_PREMIUM.id()

        tracker.IdentifiedVisitor().set(visitorId, categoryId)
    }

    /**
     * Example: "Monde : Europe" is lowercased, loses ": " to become "monde europe", then the space
     * turns into the replacement, giving "monde_europe"; "Porte-Avions" becomes "porte_avions". A
     * null name yields an empty string.
     */
    private fun getFormattedName(entryName: String?, replacement: String = "_"): String {
        var str = (entryName ?: "").lowercase(Locale.getDefault())

        // œ has no canonical decomposition, so removeAccent would leave it unchanged; it is
        // spelled out here instead.
        str = str.replace("œ", "oe")
        // Replace `: ` by ``
        str = str.replace("[:][\\s]*|[^\\w- ]|^[\\s]+|[\\s]+$".toRegex(), "")
        // Replace all spaces by selected replacement type
        str = str.replace("[\\s]".toRegex(), replacement)
        // Replace all `-` by selected replacement type
        str = str.replace("-", replacement)

        // Accents are stripped last, after the separators are replaced.
        return removeAccent(str)
    }

    private fun removeAccent(source: String?): String {
        // NFD splits an accented letter into its base letter plus a combining mark; dropping the
        // range U+0300 to U+036F then removes the marks, so "é" becomes "e" and "ç" becomes "c".
        val normalized = Normalizer.normalize(source ?: "", Normalizer.Form.NFD)
        return normalized.replace("[\u0300-\u036F]".toRegex(), "")
    }

    private fun getAuthorsForTags(authors: List<Author>?): String {
        // A null list gives an empty string; each signature is trimmed and formatted, blank
        // results are dropped and the rest are joined with "|", so "Le Service" plus a blank
        // signature gives "le_service".
        return authors?.let {
            val res = it.map { getFormattedName(it.signature.trim()) }
            res.filter {
                it.isNotBlank()
            }.joinToString("|")
        } ?: ""
    }

    /**
     * DISABLED wins whenever remote config turns AT off, even after initialization; otherwise the
     * status is RUN once the tracker is configured and ENABLED before that.
     */
    private fun getATStatus(): ATSdkStatus =
        when {
            !FirebaseRC.atConfig.isATActivated() -> ATSdkStatus.DISABLED
            isATInitialized -> ATSdkStatus.RUN
            else -> ATSdkStatus.ENABLED
        }

    /**
     * Only RUN lets hits through; ENABLED is the one state in which
     * afterFirebaseRemoteConfigRefreshed configures the trackers.
     */
    enum class ATSdkStatus {
        DISABLED,
        ENABLED,
        RUN
    }

    /**
     * Screens of the older tagging API (sendScreen, sendScreenForLoginAbo, sendScreenForArticle,
     * sendGesture), each sent under its page template.
     */
    enum class Screen(val pageTemplate: PageTemplate) {
        HOME(PageTemplate.HOME),
        ARTICLES(PageTemplate.ARTICLE),
        LOGIN_ABO(PageTemplate.LOGIN),
        MOT_DU_JOUR(PageTemplate.OTHER)
    }

    enum class PageName(val value: String) {
        HOME("accueil"),
        LIVE("fil-info"),
        LANDING_PAGE("landing-page"),
        LOGIN("login"),
        CREATE_ACCOUNT("creer-compte"),
        CONNECTED_NOT_SUBSCRIBED("connecte-non-abonne"),
        NOT_CONNECTED_SUBSCRIBED("non-connecte-abonne"),
        CONNECTED_SUBSCRIBED("abonne-connecte"),
        PAYMENT("payment"),
        CONFIRMATION("confirmation"),
        CATALOG("catalogue"),
        DOWNLOADED("telecharges"),
        LIBERATION("liberation_"),
        NEWSLETTERS("newsletters"),
        READ_LATER("a-lire-plus-tard"),
        ASK_QUESTION("poser-une-question"),
        THANK_YOU_FOR_ASKING_QUESTION("merci-pour-la-question"),
        MANUAL("mode-d-emploi"),
        MENU("menu"),
        MY_NOTIFICAION("mes-notifications"),
        SEARCH_RESULTS("resultats-recherche"),
        PERSONALIZE("personnaliser"),

        OFFER_ARTICLE("offrir-article"),
        AFTER_CONNEXION_SCREEN("incitation-abonnement"),
        AFTER_SUBSCRIBE_SCREEN("incitation-creation-compte"),
        FAILURE("echec"),
        SUBSCRIBE("s-abonner"),
        CONNECT("se-connecter"),
        ACCOUNT_REQUIRED("compte-requis"),
        SUBSCRIPTION_REQUIRED("abonnement-requis"),
        AFTER_CONNEXION_SUBSCRIBE("confirmation");
    }

    enum class PageTemplate(val value: String) {
        HOME("accueil"),
        ARTICLE("article"),
        RUBRIC("rubrique"),
        LOGIN("login"),
        SUBSCRIPTION("abonnement"),
        READER("liseuse"),
        NAVIGATION("navigation"),
        Tags("tags/dossiers"),
        OTHER("autre"),
        TOAST("toast"),
        ON_BOARDING("on-boarding"),
        AUTHOR("auteur")
    }

    /**
     * The id is sent as the identified visitor's category in setUserDataForTracker.
     */
    enum class UserCategory {
        CONNECTED_NOT_PREMIUM {
            override fun id(): Int = 1
        },
        CONNECTED_PREMIUM {
            override fun id(): Int = 2
        },
        NOT_CONNECTED_PREMIUM {
            override fun id(): Int = 3
        },
        NOT_CONNECTED_NOT_PREMIUM {
            override fun id(): Int = 4
        };

        abstract fun id(): Int;
    }

    enum class Chapter1(val value: String) {
        SUBSCRIPTION("abonnement"),
        MY_ACCOUNT("mon_compte"),
        READER("liseuse"),
        MY_LIBE("mon_libe"),
        CHECK_NEWS("checknews"),
        MENU("menu"),
        SUBSCRIPTION_BANNER("bandeau_abonnement"),
        READ_TODAY_NEWSPAPER("lire_edition_du_jour"),
        READ_PREVIOUS_NEWSPAPER("lire_edition_precedente"),
        DOWNLOAD_EDITION("telecharger_edition"),
        SHOW_PREMIUM_ARTICLES("voir-les-articles-abonnes"),
        HOME("home"),
        WIDGET("widget"),
        PUSH("push"),
        READ_LATER("lire-plus-tard"),
        IMAGE_CLICK("clic-image"),
        READ_SETTINGS("reglages-lecture"),
        OFFER_ARTICLE("offrir-article"),
        TOAST("toast"),
        ON_BOARDING("on-boarding"),
        PLAY_AUDIO("lecture-audio"),
        AUTHOR("auteur");
    }

    enum class Chapter2(val value: String) {
        NEWSLETTER("newsletter"),
        READ_LATER("a-lire-plus-tard"),
        READER("liseuse"),
        READ_FOR_LATER("lire-plus-tard"),
        SIGN_IN("je_me_connecte"),
        SUBSCRIBE("je-m-abonne"),
        NEWSPAPER("journal"),
        DOWNLOADED("telecharges"),
        HOME("home"),
        ARTICLE("article"),
        LIST("liste"),
        TITLE("titre"),
        BODY("corps"),
        FAVORI("favori"),
        CONFIRMATION_FAVORI("confirmation-favori"),
        OFFER_ARTICLE("offrir-article"),
        OFFER_ARTICLE_SUBSCRIPTION_REQUIRED("offrir-article-abo-requis"),
        OFFER_ARTICLE_ACCOUNT_REQUIRED("offrir-article-compte-requis"),
        AFTER_CONNEXION_SCREEN("incitation-abonnement"),
        AFTER_SUBSCRIBE_SCREEN("incitation-creation-compte"),
        AFTER_CONNEXION_SUBSCRIBE("confirmation")
    }

    enum class GestureName(val value: String) {
        SUBSCRIPTION("abonnement-"),
        RE_SUBSCRIPTION("reabonnement-"),
        CLOSE("fermer"),
        OPEN("ouvrir"),
        SUBSCRIBE("s-abonner"),
        SUBSCRIPTION_BLOCK("bloc-abo-natif"),
        READ_NEWSPAPER("lire-journal"),
        PAPER_EDITION_BLOCK("bouton-boutique"),
        CONTINUE_WITHOUT_SUBSCRIBE("continuer-sans-abo"),
        CREATE_ACCOUNT("creer-compte"),
        CONNECT("se-connecter"),
        ACCESS_TO_FAVORIS("acceder-aux-favoris"),
        CONNECT_WITHOUT_ACCOUNT("continuer-sans-compte"),
        START_READING("commencer-lecture")
    }
}
