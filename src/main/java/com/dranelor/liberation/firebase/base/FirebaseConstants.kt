/*
 * Declares top-level compile-time String constants, each holding one identifier string. Every
 * value except x-api-key starts with "all_" or "and_", and most constant names are their values in
 * upper case. Related identifiers form families: an enabled flag, a conf or payload identifier and
 * a position identifier, with tab and mob variants for banners and outbrain. Because these are
 * const val, each value is copied into every call site at compile time, so editing a value means
 * rebuilding the code that uses it. Renaming a constant leaves the string itself unchanged.
 */
package com.dranelor.liberation.firebase.base

/**
 * This is the only value that uses hyphens and has no all_ or and_ prefix, so it does not follow
 * the pattern of the rest of the file.
 */
const val ALL_X_API_KEY: String = "x-api-key"

const val ALL_BASE_URL_SIMULTANEOUS_CONNEXION: String = "all_base_url_simultaneous_connexion"
const val ALL_SIMULTANEOUS_CONNEXION_ENABLED: String = "all_simultaneous_connexion_enabled"

const val ALL_BASE_URL_API_ACCOUNT: String = "all_base_url_api_account"
const val ALL_BASE_URL_API_GIFT_ARTICLE: String = "all_base_url_api_gift_article"
const val ALL_GIFT_ARTICLE_ENABLED: String = "all_gift_article_enabled"
const val ALL_BASE_URL_API_CONTENT: String = "all_base_url_api_content"
const val ALL_EVDARIX_BASE_URL: String = "all_evdarix_base_url"

const val AND_TLS_V1_ENABLED: String = "and_tls_v1_enabled"

const val ALL_URL_TAGS: String = "all_url_tags"
const val ALL_AUTHOR_URL: String = "all_author_url"

/**
 * These three position identifiers pair with the enabled flags and payload identifiers for the
 * abo, diaporama and portrait infeeds declared further down.
 */
const val ALL_INFEED_ABO_POSITION_HOME: String = "all_infeed_abo_position_home"
const val ALL_INFEED_DIAPORAMA_POSITION_HOME: String = "all_infeed_diaporama_position_home"
const val ALL_INFEED_PORTRAIT_POSITION_HOME: String = "all_infeed_portrait_position_home"
const val ALL_NEWSFEED_POSITION_HOME: String = "all_newsfeed_position_home"
const val ALL_NEWSFEED_NUMBER_ITEM_DISPLAY: String = "all_newsfeed_number_item_display"

const val ALL_CHECKNEWS_POST_QUESTION: String = "all_checknews_post_question"

/**
 * There are eight identifiers under the all_api_ prefix. all_api_rubric and all_api_rubrics are
 * separate strings that differ only by a trailing s, so choosing the wrong constant still
 * compiles.
 */
const val ALL_API_COLLECTION: String = "all_api_collection"
const val ALL_API_RUBRIC: String = "all_api_rubric"
const val ALL_API_RUBRICS: String = "all_api_rubrics"
const val ALL_API_HOME: String = "all_api_home"
const val ALL_API_ACCESS: String = "all_api_access"
const val ALL_API_PERMISSION: String = "all_api_permission"
const val ALL_API_ARTICLE_TOKEN: String = "all_api_article_token"
const val ALL_API_CHECKNEWS: String = "all_api_checknews"

/**
 * The name and value differ here: the name says DISPLAY_FOR_STATUS while the string says
 * premium_rule. The next line's value also drops the infeed segment, so searching for either
 * string will not lead back to these names.
 */
const val ALL_OUTBRAIN_INFEED_DISPLAY_FOR_STATUS: String = "all_outbrain_infeed_premium_rule"
const val ALL_OUTBRAIN_SMARTFEED_DISPLAY_FOR_STATUS: String = "all_outbrain_premium_rule"

/**
 * Each embed value is and_embed_ followed by the name's remaining segments in lower case, except
 * AND_EMBED_DAILYMOTION, whose value adds a video_ segment that the name leaves out.
 */
const val AND_EMBED_QUIZZ: String = "and_embed_quizz"
const val AND_EMBED_TWITTER: String = "and_embed_twitter"
const val AND_EMBED_VIDEO_VIMEO: String = "and_embed_video_vimeo"
const val AND_EMBED_VIDEO_INA: String = "and_embed_video_ina"
const val AND_EMBED_VIDEO_RETRONEWS: String = "and_embed_video_retronews"
const val AND_EMBED_GRAPH: String = "and_embed_graph"
const val AND_EMBED_AUDIO_DEEZER: String = "and_embed_audio_deezer"
const val AND_EMBED_FACEBOOK: String = "and_embed_facebook"
const val AND_EMBED_FACEBOOK_VIDEO: String = "and_embed_facebook_video"
const val AND_EMBED_GIPHY: String = "and_embed_giphy"
const val AND_EMBED_DAILYMOTION: String = "and_embed_video_dailymotion"
const val AND_EMBED_AUDIO_SOUNDCLOUD: String = "and_embed_audio_soundcloud"
const val AND_EMBED_AUDIO_AUSHA: String = "and_embed_audio_ausha"
const val AND_EMBED_VIDEO_YOUTUBE: String = "and_embed_video_youtube"
const val AND_EMBED_ONLALU: String = "and_embed_onlalu"

/**
 * These two values differ only in the all_ or and_ prefix, so they are two separate identifiers,
 * not aliases of each other.
 */
const val ALL_CONTENT_API_KEY: String = "all_content_api_key"
const val AND_CONTENT_API_KEY: String = "and_content_api_key"

const val AND_AUDIO_ENABLED: String = "and_audio_enabled"
const val AND_AUDIO_API_KEY: String = "and_audio_api_key"
const val ALL_AUDIO_TYPOLOGIES_DISABLED: String = "all_audio_typologies_disabled"

const val AND_DATADOG_LOGS_ENABLED: String = "and_datadog_logs_enabled"

/**
 * Both values use liberation_direct where the names say NEWSFEED_WEBSITE_DIRECT, so the strings
 * cannot be found by searching for the constant names.
 */
const val ALL_NEWSFEED_WEBSITE_DIRECT_URL: String = "all_liberation_direct_url"
const val ALL_NEWSFEED_WEBSITE_DIRECT_ELEMENT_URL: String = "all_liberation_direct_element_url"

const val AND_BANNER_ENABLED: String = "and_banner_enabled"
const val ALL_BANNER_CONF: String = "all_banner_conf"

/**
 * Banner placements come as per-screen conf and position pairs for tab and mob. The live and
 * checknews article placements on both devices have only a position identifier and no conf of
 * their own.
 */
const val AND_TAB_HOME_GOOGLE_BANNER_CONF: String = "and_tab_home_google_banner_conf"
const val AND_TAB_HOME_GOOGLE_BANNER_POSITION: String = "and_tab_home_google_banner_position"

const val AND_TAB_RUBRIC_GOOGLE_BANNER_CONF: String = "and_tab_rubric_google_banner_conf"
const val AND_TAB_RUBRIC_GOOGLE_BANNER_POSITION: String = "and_tab_rubric_google_banner_position"

/**
 * The value writes subhome as one word while the name splits it into SUB_HOME. The same holds for
 * all four sub-home banner constants.
 */
const val AND_TAB_SUB_HOME_GOOGLE_BANNER_CONF: String = "and_tab_subhome_google_banner_conf"
const val AND_TAB_SUB_HOME_GOOGLE_BANNER_POSITION: String =
    "and_tab_subhome_google_banner_position"

const val AND_TAB_ARTICLE_LIVE_GOOGLE_BANNER_POSITION: String =
    "and_tab_article_live_google_banner_position"

const val AND_TAB_ARTICLE_GOOGLE_BANNER_CONF: String =
    "and_tab_article_google_banner_conf"
const val AND_TAB_ARTICLE_GOOGLE_BANNER_POSITION: String =
    "and_tab_article_google_banner_position"
const val AND_TAB_ARTICLE_CHECK_NEWS_GOOGLE_BANNER_POSITION: String =
    "and_tab_article_checknews_google_banner_position"

const val AND_MOB_HOME_GOOGLE_BANNER_CONF: String = "and_mob_home_google_banner_conf"
const val AND_MOB_HOME_GOOGLE_BANNER_POSITION: String = "and_mob_home_google_banner_position"

const val AND_MOB_RUBRIC_GOOGLE_BANNER_CONF: String = "and_mob_rubric_google_banner_conf"
const val AND_MOB_RUBRIC_GOOGLE_BANNER_POSITION: String =
    "and_mob_rubric_google_banner_position"

const val AND_MOB_SUB_HOME_GOOGLE_BANNER_CONF: String =
    "and_mob_subhome_google_banner_conf"
const val AND_MOB_SUB_HOME_GOOGLE_BANNER_POSITION: String =
    "and_mob_subhome_google_banner_position"

const val AND_MOB_ARTICLE_LIVE_GOOGLE_BANNER_POSITION: String =
    "and_mob_article_live_google_banner_position"

const val AND_MOB_ARTICLE_GOOGLE_BANNER_CONF: String =
    "and_mob_article_google_banner_conf"
const val AND_MOB_ARTICLE_GOOGLE_BANNER_POSITION: String =
    "and_mob_article_google_banner_position"
const val AND_MOB_ARTICLE_CHECK_NEWS_GOOGLE_BANNER_POSITION: String =
    "and_mob_article_checknews_google_banner_position"

const val AND_FREE_ARTICLES_BLOC_ENABLED: String = "and_free_articles_bloc_enabled"
const val ALL_FREE_ARTICLES_BLOC_TITLE: String = "all_free_articles_bloc_title"
const val ALL_FREE_ARTICLES_BLOC_POSITION: String = "all_free_articles_bloc_position"
const val ALL_BLOCK_OPINIONS: String = "all_block_opinions"

const val AND_PERCENTAGE_OF_ARTICLE_BEFORE_SUBSCRIPTION_BLOCK: String =
    "and_percentage_of_article_before_subscription_block"

/**
 * These are two separate identifiers, subscriptions_ids and subscription_ids_v2. They differ in
 * both plural and suffix, and both are still declared.
 */
const val AND_IAP_SUBSCRIPTIONS_IDS: String = "and_iap_subscriptions_ids"
const val AND_IAP_SUBSCRIPTION_IDS_v2: String = "and_iap_subscription_ids_v2"
const val ALL_NEWSLETTERS: String = "all_newsletters"
/**
 * The value ends in _register, which the name does not carry, and the name must be referenced with
 * its exact mixed-case spelling.
 */
const val AND_REGEX_PASSwORD: String = "and_regex_password_register"

const val AND_SEARCH_ENABLED: String = "and_search_enabled"

const val AND_PDF_ENABLED: String = "and_pdf_enabled"
/**
 * The value ends in _home, which the name leaves out.
 */
const val ALL_PDF_POSITION: String = "all_pdf_position_home"

const val AND_OUTBRAIN_ENABLED: String = "and_outbrain_enabled"
/**
 * The outbrain position names say MOBILE and TAB after OUTBRAIN, while the values put mob or tab
 * first and outbrain after the screen, so name and value read in a different order.
 */
const val AND_OUTBRAIN_MOBILE_HOME_POSITION: String = "and_mob_home_outbrain_position"
const val AND_OUTBRAIN_MOBILE_RUBRIC_POSITION: String = "and_mob_rubric_outbrain_position"
const val AND_OUTBRAIN_MOBILE_SUBHOME_POSITION: String = "and_mob_subhome_outbrain_position"
const val AND_OUTBRAIN_TAB_HOME_POSITION: String = "and_tab_home_outbrain_position"
const val AND_OUTBRAIN_TAB_RUBRIC_POSITION: String = "and_tab_rubric_outbrain_position"
const val AND_OUTBRAIN_TAB_SUBHOME_POSITION: String = "and_tab_subhome_outbrain_position"

const val AND_INFEED_OPINIONS_ENABLED: String = "and_infeed_opinions_enabled"
const val ALL_INFEED_OPINIONS: String = "all_infeed_opinions"

const val AND_INFEED_ABO_ENABLED: String = "and_infeed_abo_enabled"
const val ALL_INFEED_ABO: String = "all_infeed_abo"

const val AND_INFEED_DIAPORAMA_ENABLED: String = "and_infeed_diaporama_enabled"
const val ALL_INFEED_DIAPORAMA: String = "all_infeed_diaporama"

const val AND_INFEED_PORTRAIT_ENABLED: String = "and_infeed_portrait_enabled"
const val ALL_INFEED_PORTRAIT: String = "all_infeed_portrait"

const val AND_INFEED_WEBVIEW_ENABLED: String = "and_infeed_webview_enabled"
/**
 * Despite the AND_ prefix on these two names, both values start with all_. So the webview infeed
 * combines an and_ enabled flag with all_ config and position identifiers.
 */
const val AND_INFEED_WEBVIEW_CONFIG: String = "all_infeed_webview_config"
const val AND_INFEED_WEBVIEW_POSITION: String = "all_infeed_webview_position"

const val ALL_FORGOT_PASSWORD_URL: String = "all_forgot_password_url"
const val ALL_TERMS_AND_CONDITIONS_URL: String = "all_terms_and_conditions_url"
const val ALL_PRIVACY_URL: String = "all_privacy_url"
const val ALL_CONTACT_EMAIL: String = "all_contact_email"

const val AND_SESSIONS_BEFORE_INTERSTITIAL: String = "and_sessions_before_interstitial"

const val AND_BATCH_ENABLED: String = "and_batch_enabled"
const val AND_BATCH_INAPPMESSAGE_ENABLED: String = "and_batch_inappmessage_enabled"

const val AND_AT_ENABLED: String = "and_at_enabled"
const val AND_CHECKNEWS_SITE_KEY_FOR_CAPTCHA: String = "and_checknews_site_key_for_captcha"

const val AND_ADJUST_ENABLED: String = "and_adjust_enabled"

const val AND_GOOGLE_ADS_ENABLED: String = "and_google_ads_enabled"
const val AND_GOOGLE_ADS_APP_OPEN_CONF: String = "and_google_ads_app_open_conf"
const val AND_GOOGLE_ADS_BACKGROUND_RETURN_CONF: String =
    "and_google_ads_background_return_conf"
const val AND_MOB_GOOGLE_INTERSTITIAL_CONF: String = "and_mob_google_interstitial_conf"
const val AND_TAB_GOOGLE_INTERSTITIAL_CONF: String = "and_tab_google_interstitial_conf"
/**
 * The value is all_banner_premium_rule, without the google segment that the name has.
 */
const val ALL_GOOGLE_BANNER_PREMIUM_RULE: String = "all_banner_premium_rule"
const val ALL_INTERSTITIAL_PREMIUM_RULE: String = "all_interstitial_premium_rule"
const val ALL_INTERSTITIAL_TIMEOUT: String = "all_interstitial_timeout"

const val AND_IN_APP_REVIEW_ENABLED: String = "and_in_app_review_enabled"
const val AND_ARTICLE_VIEWED_BEFORE_IN_APP_REVIEW: String =
    "and_article_viewed_before_in_app_review"

/**
 * The name shortens the word to MIN while the value spells out minimum.
 */
const val ALL_MIN_FREE_DISK_SPACE: String = "all_minimum_free_disk_space"

const val AND_NEWSFEED_ENABLED: String = "and_newsfeed_enabled"

const val ALL_CACHE_DURATION: String = "all_cache_duration"
const val ALL_FREQUENCY_VERIFICATION: String = "all_frequency_verification"
/**
 * Unlike all_cache_duration and all_frequency_verification just above, this value names its unit,
 * minutes.
 */
const val ALL_GRACE_PERIOD_IN_MINUTES: String = "all_grace_period_in_minutes"
