/*
 * Holds integer identifiers for the app's Android resources, with one nested holder class per
 * resource kind and each entry a name bound to a fixed number. Nothing executes here: there are no
 * methods, the outer class and each of the fourteen nested classes have only a private empty
 * constructor, and all data sits in static final fields. The styleable class is the one place
 * where entries depend on each other, because each of its int arrays lists attribute numbers in
 * ascending order and each index constant names a position in one array. The int fields are
 * compile-time constants, while the arrays are ordinary static fields read at run time.
 */
package com.evdarix.onereader;

/**
 * Outer holder that only namespaces the nested kind classes, so a value is reached as
 * R_2.color.or_background_color or R_2.id.toolbar. The kind segment matters because several names
 * repeat across kinds with different numbers; or_open_issue_background, for example, is 2131100190
 * under color but 2131231269 under drawable. All entries are plain int or int[], so the compiler
 * never checks that a color number is passed where a drawable number is expected.
 */
public final class R_2 {
  /**
   * Private and empty, so no R_2 instance can be created from outside the class; every member is
   * static, so an instance would hold nothing anyway. Each nested class below repeats this with
   * its own private constructor.
   */
  private R_2() {
  }

  /**
   * Animation identifiers: six entries whose values run without a break from 2130772006 to
   * 2130772011, in the same order as their names. The view ids bottom_to_top, left_to_right,
   * right_to_left and top_to_bottom in the id class share words with these names, but they are
   * separate numbers in a different range.
   */
  public static final class anim {
    /**
     * A static final int with a constant initializer is a compile-time constant, so any class that
     * reads it gets 2130772006 copied into its own code. If this number is changed here, readers
     * that were built earlier keep the old number until they are rebuilt as well.
     */
    public static final int or_bottom_to_top_enter_animation = 2130772006;

    public static final int or_left_to_right_exit_animation = 2130772007;

    public static final int or_right_to_left_enter_animation = 2130772008;

    public static final int or_slide_bottom = 2130772009;

    public static final int or_slide_up = 2130772010;

    public static final int or_top_to_bottom_exit_animation = 2130772011;

    /**
     * Keeps anim a pure constant holder, in the same way as the outer class's constructor; the
     * same pattern closes each of the kind classes that follow.
     */
    private anim() {
    }
  }

  /**
   * Attribute identifiers. Some of these numbers are reused in the styleable arrays at the end of
   * the file: copyFontPath (2130968865) is the second entry of styleable.DropCapView, and
   * zoom_enabled (2130969786) is the only entry of styleable.TouchImageView. If one of those
   * numbers is changed here, the matching array entry has to change too, because the arrays hold
   * literal numbers, not references to these fields.
   */
  public static final class attr {
    public static final int copyFontPath = 2130968865;

    public static final int copyTextColor = 2130968866;

    /**
     * darkColor, defaultColor and lightColor (2130968897, 2130968904, 2130969226), together with
     * detectLinksEnabled (2130968913), make up the whole of styleable.OrTextView. In value order
     * they are darkColor, defaultColor, detectLinksEnabled, lightColor, which is index 0 to 3
     * there.
     */
    public static final int darkColor = 2130968897;

    public static final int defaultColor = 2130968904;

    public static final int detectLinksEnabled = 2130968913;

    /**
     * The three dropCap entries have consecutive values 2130968938, 2130968939 and 2130968940.
     * They sit at positions 3, 4 and 5 of styleable.DropCapView in that order, which matches
     * DropCapView_dropCapBackgroundColor = 3, DropCapView_dropCapFontPath = 4 and
     * DropCapView_dropCapTextColor = 5.
     */
    public static final int dropCapBackgroundColor = 2130968938;

    public static final int dropCapFontPath = 2130968939;

    public static final int dropCapTextColor = 2130968940;

    public static final int lightColor = 2130969226;

    /**
     * lineSpacingExtra (2130969230) and textSize (2130969677) are entries of this attr set and not
     * the unprefixed numbers used elsewhere. DropCapView_lineSpacingExtra = 6 and
     * DropCapView_textSize = 11 point at exactly these two numbers inside the DropCapView array.
     */
    public static final int lineSpacingExtra = 2130969230;

    /**
     * numberOfDropCaps, at 2130969362, is DropCapView index 7. Like every attr entry it stores
     * only the identifier of the attribute; the count it names is not held in this class.
     */
    public static final int numberOfDropCaps = 2130969362;

    /**
     * The 21 shimmer_ entries run without a break from 2130969491 to 2130969511. That is the same
     * count and order as styleable.ShimmerFrameLayout, so shimmer_auto_start is index 0 there,
     * shimmer_repeat_mode is 16 (2130969507 − 2130969491) and shimmer_width_ratio is 20.
     */
    public static final int shimmer_auto_start = 2130969491;

    public static final int shimmer_base_alpha = 2130969492;

    public static final int shimmer_base_color = 2130969493;

    public static final int shimmer_clip_to_children = 2130969494;

    public static final int shimmer_colored = 2130969495;

    public static final int shimmer_direction = 2130969496;

    public static final int shimmer_dropoff = 2130969497;

    public static final int shimmer_duration = 2130969498;

    public static final int shimmer_fixed_height = 2130969499;

    public static final int shimmer_fixed_width = 2130969500;

    public static final int shimmer_height_ratio = 2130969501;

    public static final int shimmer_highlight_alpha = 2130969502;

    public static final int shimmer_highlight_color = 2130969503;

    public static final int shimmer_intensity = 2130969504;

    public static final int shimmer_repeat_count = 2130969505;

    public static final int shimmer_repeat_delay = 2130969506;

    public static final int shimmer_repeat_mode = 2130969507;

    public static final int shimmer_shape = 2130969508;

    public static final int shimmer_start_delay = 2130969509;

    public static final int shimmer_tilt = 2130969510;

    public static final int shimmer_width_ratio = 2130969511;

    /**
     * textDarkColor, textDefaultColor and textLightColor (2130969665, 2130969666, 2130969671) are
     * DropCapView indices 8, 9 and 10. They are distinct from darkColor, defaultColor and
     * lightColor above, which belong only to OrTextView; using one set's index with the other
     * set's array would read the wrong slot.
     */
    public static final int textDarkColor = 2130969665;

    public static final int textDefaultColor = 2130969666;

    public static final int textLightColor = 2130969671;

    public static final int textSize = 2130969677;

    /**
     * zoom_enabled is the largest value in attr. TouchImageView holds it as its only element, so
     * TouchImageView_zoom_enabled is 0.
     */
    public static final int zoom_enabled = 2130969786;

    private attr() {
    }
  }

  /**
   * Boolean resource identifiers, with a single entry. As with every constant in this file, the
   * field holds the identifier and not the boolean itself, so the true or false value has to be
   * resolved through a resource lookup.
   */
  public static final class bool {
    public static final int light_status_bar = 2131034118;

    private bool() {
    }
  }

  /**
   * Color identifiers. Many names come in triples, a base name followed by _dark and _light
   * variants on the next two values: or_article_answer_text_color is 2131100018, _dark 2131100019
   * and _light 2131100020. Each entry is an independent integer; nothing in this class links a
   * base entry to its variants, so adding, renaming or removing one leaves the other two
   * untouched.
   */
  public static final class color {
    /**
     * The four available_articles_indicator entries form two start/end pairs, one for background
     * and one for text (2131099699 to 2131099702). Sorting by name puts the end entries before the
     * start entries.
     */
    public static final int available_articles_indicator_end_bg_color = 2131099699;

    public static final int available_articles_indicator_end_text_color = 2131099700;

    public static final int available_articles_indicator_start_bg_color = 2131099701;

    public static final int available_articles_indicator_start_text_color = 2131099702;

    /**
     * colorOnPrimary, colorPrimary and colorWhite have no or_ prefix. The separate
     * or_colorOnPrimary and or_colorPrimary entries further down are 2131100136 and 2131100137, so
     * the prefixed and unprefixed pairs are different identifiers and cannot be swapped for one
     * another.
     */
    public static final int colorOnPrimary = 2131099755;

    public static final int colorPrimary = 2131099756;

    public static final int colorWhite = 2131099758;

    /**
     * The five or_advert_ color entries, 2131100013 to 2131100017, have no _dark or _light
     * variants. Only one identifier exists for each of them.
     */
    public static final int or_advert_background_color = 2131100013;

    public static final int or_advert_close_background_color = 2131100014;

    public static final int or_advert_close_foreground_tint = 2131100015;

    public static final int or_advert_countdown_background_color = 2131100016;

    public static final int or_advert_countdown_color = 2131100017;

    public static final int or_article_answer_text_color = 2131100018;

    public static final int or_article_answer_text_color_dark = 2131100019;

    public static final int or_article_answer_text_color_light = 2131100020;

    /**
     * The article header entries (rubric background and text, subtitle, surtitle, time_and_author,
     * title) all follow the triple pattern, running from 2131100021 to 2131100038 as six
     * consecutive base, _dark, _light groups.
     */
    public static final int or_article_header_rubric_background = 2131100021;

    public static final int or_article_header_rubric_background_dark = 2131100022;

    public static final int or_article_header_rubric_background_light = 2131100023;

    public static final int or_article_header_rubric_text = 2131100024;

    public static final int or_article_header_rubric_text_dark = 2131100025;

    public static final int or_article_header_rubric_text_light = 2131100026;

    public static final int or_article_header_subtitle_text = 2131100027;

    public static final int or_article_header_subtitle_text_dark = 2131100028;

    public static final int or_article_header_subtitle_text_light = 2131100029;

    public static final int or_article_header_surtitle_text = 2131100030;

    public static final int or_article_header_surtitle_text_dark = 2131100031;

    public static final int or_article_header_surtitle_text_light = 2131100032;

    public static final int or_article_header_time_and_author_text = 2131100033;

    public static final int or_article_header_time_and_author_text_dark = 2131100034;

    public static final int or_article_header_time_and_author_text_light = 2131100035;

    public static final int or_article_header_title_text = 2131100036;

    public static final int or_article_header_title_text_dark = 2131100037;

    public static final int or_article_header_title_text_light = 2131100038;

    public static final int or_article_image_caption_text = 2131100039;

    public static final int or_article_image_caption_text_dark = 2131100040;

    public static final int or_article_image_caption_text_light = 2131100041;

    public static final int or_article_link_text_color = 2131100042;

    public static final int or_article_link_text_color_dark = 2131100043;

    public static final int or_article_link_text_color_light = 2131100044;

    /**
     * or_article_logo_capsule_color, at 2131100045, stands alone with no _dark or _light
     * companion. This differs from or_logo_capsule_color at 2131100166, which has both.
     */
    public static final int or_article_logo_capsule_color = 2131100045;

    public static final int or_article_next_article_label = 2131100046;

    public static final int or_article_next_article_label_dark = 2131100047;

    public static final int or_article_next_article_label_light = 2131100048;

    public static final int or_article_next_article_separator = 2131100049;

    public static final int or_article_next_article_separator_dark = 2131100050;

    public static final int or_article_next_article_separator_light = 2131100051;

    public static final int or_article_next_article_title = 2131100052;

    public static final int or_article_next_article_title_dark = 2131100053;

    public static final int or_article_next_article_title_light = 2131100054;

    public static final int or_article_note_separator = 2131100055;

    public static final int or_article_note_separator_dark = 2131100056;

    public static final int or_article_note_separator_light = 2131100057;

    public static final int or_article_note_text = 2131100058;

    public static final int or_article_note_text_dark = 2131100059;

    public static final int or_article_note_text_light = 2131100060;

    public static final int or_article_paragraph_text = 2131100061;

    public static final int or_article_paragraph_text_dark = 2131100062;

    public static final int or_article_paragraph_text_light = 2131100063;

    public static final int or_article_parent_issue_text = 2131100064;

    public static final int or_article_parent_issue_text_dark = 2131100065;

    public static final int or_article_parent_issue_text_light = 2131100066;

    public static final int or_article_question_text_color = 2131100067;

    public static final int or_article_question_text_color_dark = 2131100068;

    public static final int or_article_question_text_color_light = 2131100069;

    public static final int or_article_quote_author_text_color = 2131100070;

    public static final int or_article_quote_author_text_color_dark = 2131100071;

    public static final int or_article_quote_author_text_color_light = 2131100072;

    public static final int or_article_quote_sub_theme_text_color = 2131100073;

    public static final int or_article_quote_sub_theme_text_color_dark = 2131100074;

    public static final int or_article_quote_sub_theme_text_color_light = 2131100075;

    public static final int or_article_quote_text_color = 2131100076;

    public static final int or_article_quote_text_color_dark = 2131100077;

    public static final int or_article_quote_text_color_light = 2131100078;

    /**
     * or_article_section_bg keeps the short bg ending in its triple (2131100079 to 2131100081),
     * while the nearby entries use words such as background or color. A search for one spelling
     * will not find the other.
     */
    public static final int or_article_section_bg = 2131100079;

    public static final int or_article_section_bg_dark = 2131100080;

    public static final int or_article_section_bg_light = 2131100081;

    /**
     * The bottom button tint group mixes four families: plain, _default, _disabled and _selected,
     * each with _dark and _light. Sorting by name splits the plain family: tint is 2131100085 and
     * tint_dark 2131100086, but tint_light comes only at 2131100093, after all the _default and
     * _disabled entries, and the _selected group follows at 2131100094 to 2131100096.
     */
    public static final int or_articles_bottom_button_background = 2131100082;

    public static final int or_articles_bottom_button_background_dark = 2131100083;

    public static final int or_articles_bottom_button_background_light = 2131100084;

    public static final int or_articles_bottom_button_tint = 2131100085;

    public static final int or_articles_bottom_button_tint_dark = 2131100086;

    public static final int or_articles_bottom_button_tint_default = 2131100087;

    public static final int or_articles_bottom_button_tint_default_dark = 2131100088;

    public static final int or_articles_bottom_button_tint_default_light = 2131100089;

    public static final int or_articles_bottom_button_tint_disabled = 2131100090;

    public static final int or_articles_bottom_button_tint_disabled_dark = 2131100091;

    public static final int or_articles_bottom_button_tint_disabled_light = 2131100092;

    public static final int or_articles_bottom_button_tint_light = 2131100093;

    public static final int or_articles_bottom_button_tint_selected = 2131100094;

    public static final int or_articles_bottom_button_tint_selected_dark = 2131100095;

    public static final int or_articles_bottom_button_tint_selected_light = 2131100096;

    /**
     * The brightness seekbar background and thumb triples run from 2131100097 to 2131100102. They
     * are color identifiers only; the drawables or_brightness_progress_drawable and
     * or_seekbar_thumb_drawable are separate numbers in the drawable class.
     */
    public static final int or_articles_personalize_brightness_seekbar_background = 2131100097;

    public static final int or_articles_personalize_brightness_seekbar_background_dark = 2131100098;

    public static final int or_articles_personalize_brightness_seekbar_background_light = 2131100099;

    public static final int or_articles_personalize_brightness_thumb = 2131100100;

    public static final int or_articles_personalize_brightness_thumb_dark = 2131100101;

    public static final int or_articles_personalize_brightness_thumb_light = 2131100102;

    /**
     * The display mode icon stroke triple (2131100103 to 2131100105) is separate from
     * or_display_mode_stroke_color and its variants (2131100145 to 2131100147), even though the
     * names overlap.
     */
    public static final int or_articles_personalize_display_mode_icon_stroke = 2131100103;

    public static final int or_articles_personalize_display_mode_icon_stroke_dark = 2131100104;

    public static final int or_articles_personalize_display_mode_icon_stroke_light = 2131100105;

    /**
     * The line spacing and text size button tint groups share one shape, with plain, _default and
     * _disabled families but no _selected family. Line spacing fills 2131100106 to 2131100114 and
     * text size fills 2131100115 to 2131100123, so in each group the plain _light entry again
     * lands last, after the _disabled ones.
     */
    public static final int or_articles_personalize_line_spacing_button_tint = 2131100106;

    public static final int or_articles_personalize_line_spacing_button_tint_dark = 2131100107;

    public static final int or_articles_personalize_line_spacing_button_tint_default = 2131100108;

    public static final int or_articles_personalize_line_spacing_button_tint_default_dark = 2131100109;

    public static final int or_articles_personalize_line_spacing_button_tint_default_light = 2131100110;

    public static final int or_articles_personalize_line_spacing_button_tint_disabled = 2131100111;

    public static final int or_articles_personalize_line_spacing_button_tint_disabled_dark = 2131100112;

    public static final int or_articles_personalize_line_spacing_button_tint_disabled_light = 2131100113;

    public static final int or_articles_personalize_line_spacing_button_tint_light = 2131100114;

    public static final int or_articles_personalize_text_size_button_tint = 2131100115;

    public static final int or_articles_personalize_text_size_button_tint_dark = 2131100116;

    public static final int or_articles_personalize_text_size_button_tint_default = 2131100117;

    public static final int or_articles_personalize_text_size_button_tint_default_dark = 2131100118;

    public static final int or_articles_personalize_text_size_button_tint_default_light = 2131100119;

    public static final int or_articles_personalize_text_size_button_tint_disabled = 2131100120;

    public static final int or_articles_personalize_text_size_button_tint_disabled_dark = 2131100121;

    public static final int or_articles_personalize_text_size_button_tint_disabled_light = 2131100122;

    public static final int or_articles_personalize_text_size_button_tint_light = 2131100123;

    public static final int or_available_articles_text_color = 2131100124;

    /**
     * This triple drops the _color part in its variants: or_background_color is 2131100125, but
     * the next two are or_background_dark (2131100126) and or_background_light (2131100127), not
     * or_background_color_dark and or_background_color_light.
     */
    public static final int or_background_color = 2131100125;

    public static final int or_background_dark = 2131100126;

    public static final int or_background_light = 2131100127;

    /**
     * The bookmark entries also change their wording across the set: the base is or_bookmark_color
     * (2131100128), and the variants are or_bookmark_tint_dark and or_bookmark_tint_light
     * (2131100129, 2131100130). or_reading_time_text_color at 2131100209 repeats this shape with
     * its own _tint_dark and _tint_light entries.
     */
    public static final int or_bookmark_color = 2131100128;

    public static final int or_bookmark_tint_dark = 2131100129;

    public static final int or_bookmark_tint_light = 2131100130;

    public static final int or_box_color = 2131100131;

    public static final int or_box_icon_background_color = 2131100132;

    public static final int or_box_icon_color = 2131100133;

    public static final int or_button_background_tint = 2131100134;

    public static final int or_button_text = 2131100135;

    public static final int or_colorOnPrimary = 2131100136;

    public static final int or_colorPrimary = 2131100137;

    /**
     * or_content_black and or_content_black_opacity_60, like or_dark_gray and
     * or_dark_gray_opacity_60 below, are two separate identifiers each. The _opacity_60 entry is a
     * number in its own right, not something derived from its base entry.
     */
    public static final int or_content_black = 2131100138;

    public static final int or_content_black_opacity_60 = 2131100139;

    public static final int or_content_dark = 2131100140;

    public static final int or_content_grey = 2131100141;

    public static final int or_current_page_indicator = 2131100142;

    public static final int or_dark_gray = 2131100143;

    public static final int or_dark_gray_opacity_60 = 2131100144;

    public static final int or_display_mode_stroke_color = 2131100145;

    public static final int or_display_mode_stroke_color_dark = 2131100146;

    public static final int or_display_mode_stroke_color_light = 2131100147;

    /**
     * The or_fish_eye_ and or_flat_plan_ entries (2131100148 to 2131100153) have no _dark or
     * _light variants.
     */
    public static final int or_fish_eye_text_color = 2131100148;

    public static final int or_flat_plan_background_color = 2131100149;

    public static final int or_flat_plan_holder_color = 2131100150;

    public static final int or_flat_plan_line_color = 2131100151;

    public static final int or_flat_plan_selected_color = 2131100152;

    public static final int or_flat_plan_text_color = 2131100153;

    /**
     * or_holder_color, or_flat_plan_holder_color and or_page_view_holder_color are three unrelated
     * identifiers (2131100154, 2131100150, 2131100197). Changing one has no effect on the others.
     */
    public static final int or_holder_color = 2131100154;

    public static final int or_image_caption_bg_color = 2131100155;

    public static final int or_image_caption_text_color = 2131100156;

    public static final int or_indicator_active_color = 2131100157;

    public static final int or_indicator_inactive_color = 2131100158;

    public static final int or_light_grey = 2131100159;

    public static final int or_line_separator_color = 2131100160;

    public static final int or_line_separator_color_dark = 2131100161;

    public static final int or_line_separator_color_light = 2131100162;

    public static final int or_loading_color = 2131100163;

    public static final int or_loading_color_dark = 2131100164;

    public static final int or_loading_color_light = 2131100165;

    /**
     * The logo capsule has two triples, fill and stroke, from 2131100166 to 2131100171. These are
     * color identifiers; the drawable class holds its own or_logo_capsule_background triple under
     * other numbers.
     */
    public static final int or_logo_capsule_color = 2131100166;

    public static final int or_logo_capsule_color_dark = 2131100167;

    public static final int or_logo_capsule_color_light = 2131100168;

    public static final int or_logo_capsule_stroke_color = 2131100169;

    public static final int or_logo_capsule_stroke_color_dark = 2131100170;

    public static final int or_logo_capsule_stroke_color_light = 2131100171;

    public static final int or_main_text_color = 2131100172;

    public static final int or_main_text_color_dark = 2131100173;

    public static final int or_main_text_color_light = 2131100174;

    public static final int or_mini_summary_loading_tint = 2131100175;

    public static final int or_mini_summary_loading_tint_dark = 2131100176;

    public static final int or_mini_summary_loading_tint_light = 2131100177;

    public static final int or_mini_summary_separator = 2131100178;

    public static final int or_mini_summary_separator_dark = 2131100179;

    public static final int or_mini_summary_separator_light = 2131100180;

    public static final int or_navigation_button_background = 2131100181;

    public static final int or_navigation_button_background_dark = 2131100182;

    public static final int or_navigation_button_background_light = 2131100183;

    public static final int or_navigation_button_tint = 2131100184;

    public static final int or_navigation_button_tint_dark = 2131100185;

    public static final int or_navigation_button_tint_light = 2131100186;

    public static final int or_next_article_reading_time_color = 2131100187;

    public static final int or_next_article_reading_time_color_dark = 2131100188;

    public static final int or_next_article_reading_time_color_light = 2131100189;

    /**
     * Only one identifier exists for each of or_open_issue_background and or_open_issue_text, with
     * no _dark or _light variants, and the drawable class reuses the name or_open_issue_background
     * for the number 2131231269.
     */
    public static final int or_open_issue_background = 2131100190;

    public static final int or_open_issue_text = 2131100191;

    public static final int or_outlined_button_background_tint = 2131100192;

    public static final int or_outlined_button_selected_background_tint = 2131100193;

    public static final int or_outlined_button_text = 2131100194;

    public static final int or_page_background = 2131100195;

    public static final int or_page_indicator = 2131100196;

    public static final int or_page_view_holder_color = 2131100197;

    public static final int or_pdf_background_color = 2131100198;

    public static final int or_personalize_articles_separator = 2131100199;

    public static final int or_personalize_articles_separator_dark = 2131100200;

    public static final int or_personalize_articles_separator_light = 2131100201;

    /**
     * The five or_popin_ color entries (2131100202 to 2131100206) come without _dark and _light
     * variants, as do the two or_progress_ entries and or_page_background that precede them.
     */
    public static final int or_popin_background = 2131100202;

    public static final int or_popin_external_background = 2131100203;

    public static final int or_popin_illustration_background = 2131100204;

    public static final int or_popin_message = 2131100205;

    public static final int or_popin_title = 2131100206;

    public static final int or_progress_background_color = 2131100207;

    public static final int or_progress_color = 2131100208;

    public static final int or_reading_time_text_color = 2131100209;

    public static final int or_reading_time_tint_dark = 2131100210;

    public static final int or_reading_time_tint_light = 2131100211;

    /**
     * The rubric group has a full background triple (2131100212 to 2131100214) and a tint triple
     * (2131100217 to 2131100219). It also has selected and unselected backgrounds that exist only
     * as _dark and _light, with no base entry. Sorting places the selected pair (2131100215,
     * 2131100216) between the two triples and the unselected pair (2131100220, 2131100221) after
     * them.
     */
    public static final int or_rubric_background = 2131100212;

    public static final int or_rubric_background_dark = 2131100213;

    public static final int or_rubric_background_light = 2131100214;

    public static final int or_rubric_selected_background_dark = 2131100215;

    public static final int or_rubric_selected_background_light = 2131100216;

    public static final int or_rubric_tint = 2131100217;

    public static final int or_rubric_tint_dark = 2131100218;

    public static final int or_rubric_tint_light = 2131100219;

    public static final int or_rubric_unselected_background_dark = 2131100220;

    public static final int or_rubric_unselected_background_light = 2131100221;

    /**
     * The two or_snackbar_ colors have no _dark or _light variants.
     */
    public static final int or_snackbar_background_color = 2131100222;

    public static final int or_snackbar_text_color = 2131100223;

    /**
     * The summary article entries (bookmark, reading_time, rubric_background, subtitle and title
     * tints) are five consecutive triples from 2131100224 to 2131100238, followed by the
     * or_summary_background triple at 2131100239 to 2131100241.
     */
    public static final int or_summary_article_bookmark_tint = 2131100224;

    public static final int or_summary_article_bookmark_tint_dark = 2131100225;

    public static final int or_summary_article_bookmark_tint_light = 2131100226;

    public static final int or_summary_article_reading_time_tint = 2131100227;

    public static final int or_summary_article_reading_time_tint_dark = 2131100228;

    public static final int or_summary_article_reading_time_tint_light = 2131100229;

    public static final int or_summary_article_rubric_background = 2131100230;

    public static final int or_summary_article_rubric_background_dark = 2131100231;

    public static final int or_summary_article_rubric_background_light = 2131100232;

    public static final int or_summary_article_subtitle_tint = 2131100233;

    public static final int or_summary_article_subtitle_tint_dark = 2131100234;

    public static final int or_summary_article_subtitle_tint_light = 2131100235;

    public static final int or_summary_article_title_tint = 2131100236;

    public static final int or_summary_article_title_tint_dark = 2131100237;

    public static final int or_summary_article_title_tint_light = 2131100238;

    public static final int or_summary_background = 2131100239;

    public static final int or_summary_background_dark = 2131100240;

    public static final int or_summary_background_light = 2131100241;

    /**
     * The search result viewer counter and retry entries are six consecutive triples, from
     * 2131100242 to 2131100259. The names differ from the results-counter and empty-state triples
     * that follow only by viewer_ versus results_, so they are easy to confuse.
     */
    public static final int or_summary_search_result_viewer_counter_label_color = 2131100242;

    public static final int or_summary_search_result_viewer_counter_label_color_dark = 2131100243;

    public static final int or_summary_search_result_viewer_counter_label_color_light = 2131100244;

    public static final int or_summary_search_result_viewer_counter_value_background_color = 2131100245;

    public static final int or_summary_search_result_viewer_counter_value_background_color_dark = 2131100246;

    public static final int or_summary_search_result_viewer_counter_value_background_color_light = 2131100247;

    public static final int or_summary_search_result_viewer_counter_value_color = 2131100248;

    public static final int or_summary_search_result_viewer_counter_value_color_dark = 2131100249;

    public static final int or_summary_search_result_viewer_counter_value_color_light = 2131100250;

    public static final int or_summary_search_result_viewer_retry_background_color = 2131100251;

    public static final int or_summary_search_result_viewer_retry_background_color_dark = 2131100252;

    public static final int or_summary_search_result_viewer_retry_background_color_light = 2131100253;

    public static final int or_summary_search_result_viewer_retry_border_color = 2131100254;

    public static final int or_summary_search_result_viewer_retry_border_color_dark = 2131100255;

    public static final int or_summary_search_result_viewer_retry_border_color_light = 2131100256;

    public static final int or_summary_search_result_viewer_retry_text_color = 2131100257;

    public static final int or_summary_search_result_viewer_retry_text_color_dark = 2131100258;

    public static final int or_summary_search_result_viewer_retry_text_color_light = 2131100259;

    public static final int or_summary_search_results_counter_color = 2131100260;

    public static final int or_summary_search_results_counter_color_dark = 2131100261;

    public static final int or_summary_search_results_counter_color_light = 2131100262;

    public static final int or_summary_search_results_empty_description_color = 2131100263;

    public static final int or_summary_search_results_empty_description_color_dark = 2131100264;

    public static final int or_summary_search_results_empty_description_color_light = 2131100265;

    public static final int or_summary_search_results_empty_icon_color = 2131100266;

    public static final int or_summary_search_results_empty_icon_color_dark = 2131100267;

    public static final int or_summary_search_results_empty_icon_color_light = 2131100268;

    public static final int or_summary_search_results_empty_title_color = 2131100269;

    public static final int or_summary_search_results_empty_title_color_dark = 2131100270;

    public static final int or_summary_search_results_empty_title_color_light = 2131100271;

    /**
     * or_summary_search_results_highlight_color, at 2131100272, is the only search results entry
     * without _dark and _light variants; its neighbours all come in triples.
     */
    public static final int or_summary_search_results_highlight_color = 2131100272;

    /**
     * The searchbar entries are six triples for background, cancel, icon, input background, input
     * text, cursor and hint, from 2131100273 to 2131100293. The input-related triples repeat the
     * input_ segment in their names.
     */
    public static final int or_summary_searchbar_background_color = 2131100273;

    public static final int or_summary_searchbar_background_color_dark = 2131100274;

    public static final int or_summary_searchbar_background_color_light = 2131100275;

    public static final int or_summary_searchbar_cancel_color = 2131100276;

    public static final int or_summary_searchbar_cancel_color_dark = 2131100277;

    public static final int or_summary_searchbar_cancel_color_light = 2131100278;

    public static final int or_summary_searchbar_icon_color = 2131100279;

    public static final int or_summary_searchbar_icon_color_dark = 2131100280;

    public static final int or_summary_searchbar_icon_color_light = 2131100281;

    public static final int or_summary_searchbar_input_background_color = 2131100282;

    public static final int or_summary_searchbar_input_background_color_dark = 2131100283;

    public static final int or_summary_searchbar_input_background_color_light = 2131100284;

    public static final int or_summary_searchbar_input_color = 2131100285;

    public static final int or_summary_searchbar_input_color_dark = 2131100286;

    public static final int or_summary_searchbar_input_color_light = 2131100287;

    public static final int or_summary_searchbar_input_cursor_color = 2131100288;

    public static final int or_summary_searchbar_input_cursor_color_dark = 2131100289;

    public static final int or_summary_searchbar_input_cursor_color_light = 2131100290;

    public static final int or_summary_searchbar_input_hint_color = 2131100291;

    public static final int or_summary_searchbar_input_hint_color_dark = 2131100292;

    public static final int or_summary_searchbar_input_hint_color_light = 2131100293;

    public static final int or_summary_separator = 2131100294;

    public static final int or_summary_separator_dark = 2131100295;

    public static final int or_summary_separator_light = 2131100296;

    /**
     * The toolbar background, subtitle and title triples run from 2131100297 to 2131100305. These
     * are color identifiers only; layout.or_toolbar and id.or_toolbar are separate numbers.
     */
    public static final int or_toolbar_background_color = 2131100297;

    public static final int or_toolbar_background_color_dark = 2131100298;

    public static final int or_toolbar_background_color_light = 2131100299;

    public static final int or_toolbar_subtitle_text = 2131100300;

    public static final int or_toolbar_subtitle_text_dark = 2131100301;

    public static final int or_toolbar_subtitle_text_light = 2131100302;

    public static final int or_toolbar_title_text = 2131100303;

    public static final int or_toolbar_title_text_dark = 2131100304;

    public static final int or_toolbar_title_text_light = 2131100305;

    public static final int or_transparent_bg = 2131100306;

    /**
     * The four or_tutorial_ colors have no variants. or_zoomable_image_bg at 2131100312 is the
     * last and largest color value.
     */
    public static final int or_tutorial_articles_indicator_bg_color = 2131100307;

    public static final int or_tutorial_articles_indicator_text_color = 2131100308;

    public static final int or_tutorial_bg = 2131100309;

    public static final int or_tutorial_main_color = 2131100310;

    public static final int or_ultra_light_grey = 2131100311;

    public static final int or_zoomable_image_bg = 2131100312;

    private color() {
    }
  }

  /**
   * Dimension identifiers. Entries with and without the or_ prefix share one name order. Like
   * every entry here they hold identifiers, so the actual sizes, such as whether big_margin
   * exceeds default_margin, are not recorded in this class.
   */
  public static final class dimen {
    public static final int article_buttons_height = 2131165276;

    public static final int big_margin = 2131165331;

    public static final int bold_text_size = 2131165334;

    public static final int default_margin = 2131165387;

    public static final int default_text_size = 2131165388;

    /**
     * fish_eye_size (2131165481) and half_fish_eye_size (2131165488) are independent identifiers.
     * Whatever relation holds between the two sizes lives in the resource values, not in these
     * numbers.
     */
    public static final int fish_eye_size = 2131165481;

    public static final int fish_eye_text_indicator_height = 2131165482;

    public static final int fish_eye_text_indicator_width = 2131165483;

    public static final int flat_plan_height = 2131165484;

    public static final int flat_plan_start_end_margin = 2131165485;

    public static final int half_fish_eye_size = 2131165488;

    public static final int half_margin = 2131165489;

    public static final int high_elevation = 2131165490;

    public static final int indicator_text_size = 2131165513;

    public static final int large_margin = 2131165540;

    public static final int margin_start_end = 2131165553;

    public static final int mini_summary_article_image = 2131165613;

    public static final int mini_summary_icon_rounded_corners = 2131165614;

    public static final int mini_summary_item_height = 2131165615;

    public static final int mini_summary_start_end_margin = 2131165616;

    public static final int mini_summary_text_icon_margin = 2131165617;

    public static final int mini_summary_text_size = 2131165618;

    public static final int normal_elevation = 2131165823;

    /**
     * These two entries use camelCase among snake_case neighbours and sort by character code:
     * oneReaderPaginationEdgeSizePercent (2131165845) comes before the or_ entries because
     * uppercase 'R' (0x52) precedes lowercase 'r' (0x72). Each holds only an identifier, so the
     * unit of the value it refers to is not fixed here.
     */
    public static final int oneReaderPaginationEdgeSizePercent = 2131165845;

    public static final int oneReaderPaginationIsHorizontalAngle = 2131165846;

    /**
     * The advert close and countdown entries are twelve consecutive dimension identifiers,
     * 2131165847 to 2131165858. Margins and paddings are split into horizontal and vertical
     * entries rather than one value each.
     */
    public static final int or_advert_close_margin_horizontal = 2131165847;

    public static final int or_advert_close_margin_vertical = 2131165848;

    public static final int or_advert_close_padding_horizontal = 2131165849;

    public static final int or_advert_close_padding_vertical = 2131165850;

    public static final int or_advert_close_size = 2131165851;

    public static final int or_advert_countdown_margin_horizontal = 2131165852;

    public static final int or_advert_countdown_margin_vertical = 2131165853;

    public static final int or_advert_countdown_padding_horizontal = 2131165854;

    public static final int or_advert_countdown_padding_vertical = 2131165855;

    public static final int or_advert_countdown_progress_size = 2131165856;

    public static final int or_advert_countdown_progress_track_size = 2131165857;

    public static final int or_advert_countdown_spacing = 2131165858;

    public static final int or_article_default_item_spacing = 2131165859;

    public static final int or_article_default_margin_horizontal = 2131165860;

    /**
     * Five separate max width identifiers exist: article default (2131165861), article section
     * (2131165875), parent issue (2131165885), popin (2131165889) and tutorial (2131165906). None
     * of them is derived from another here.
     */
    public static final int or_article_default_max_width = 2131165861;

    public static final int or_article_header_image_behind_margin_bottom = 2131165862;

    public static final int or_article_header_image_behind_margin_top = 2131165863;

    public static final int or_article_header_line_spacing = 2131165864;

    public static final int or_article_header_subtitle_text_size = 2131165865;

    public static final int or_article_header_tag_padding_horizontal = 2131165866;

    public static final int or_article_header_tag_padding_vertical = 2131165867;

    public static final int or_article_header_time_and_author_icon_margin_end = 2131165868;

    public static final int or_article_header_time_and_author_icon_size = 2131165869;

    public static final int or_article_header_time_and_author_text_size = 2131165870;

    public static final int or_article_header_title_text_size = 2131165871;

    public static final int or_article_image_height = 2131165872;

    public static final int or_article_inter_title_text_size = 2131165873;

    public static final int or_article_paragraph_margin_bottom = 2131165874;

    public static final int or_article_section_max_width = 2131165875;

    public static final int or_double_zoom_padding = 2131165876;

    /**
     * or_drop_cap_copy_default_text_size and or_drop_cap_space_right are dimension identifiers.
     * They are separate from the attr entries copyFontPath, copyTextColor and dropCap*, which
     * serve as attribute identifiers and are used by styleable.DropCapView.
     */
    public static final int or_drop_cap_copy_default_text_size = 2131165877;

    public static final int or_drop_cap_space_right = 2131165878;

    /**
     * The five or_logo_capsule_ dimensions (corner radius, height, two paddings and width) are
     * consecutive at 2131165879 to 2131165883.
     */
    public static final int or_logo_capsule_corner_radius = 2131165879;

    public static final int or_logo_capsule_height = 2131165880;

    public static final int or_logo_capsule_padding_bottom_top = 2131165881;

    public static final int or_logo_capsule_padding_start_end = 2131165882;

    public static final int or_logo_capsule_width = 2131165883;

    public static final int or_next_article_title_size = 2131165884;

    public static final int or_parent_issue_max_width = 2131165885;

    public static final int or_popin_elevation = 2131165886;

    public static final int or_popin_illustration_size = 2131165887;

    public static final int or_popin_margin = 2131165888;

    public static final int or_popin_max_width = 2131165889;

    public static final int or_popin_padding = 2131165890;

    public static final int or_popin_radius = 2131165891;

    /**
     * or_rubric_height (2131165892) and or_small_rubric_height (2131165894) are separate
     * identifiers, with or_rubric_text_size sorted between them.
     */
    public static final int or_rubric_height = 2131165892;

    public static final int or_rubric_text_size = 2131165893;

    public static final int or_small_rubric_height = 2131165894;

    public static final int or_small_text_size = 2131165895;

    public static final int or_snackbar_height = 2131165896;

    public static final int or_summary_subtitle_text_size = 2131165897;

    public static final int or_summary_title_text_size = 2131165898;

    public static final int or_toolbar_height = 2131165899;

    public static final int or_toolbar_padding = 2131165900;

    public static final int or_tutorial_articles_indicator_height = 2131165901;

    public static final int or_tutorial_articles_indicator_width = 2131165902;

    public static final int or_tutorial_button_margin_bottom = 2131165903;

    public static final int or_tutorial_height = 2131165904;

    public static final int or_tutorial_indicator_padding = 2131165905;

    public static final int or_tutorial_max_width = 2131165906;

    public static final int or_tutorial_title_margin_top = 2131165907;

    public static final int print_button_bottom_margin = 2131165913;

    public static final int small_elevation = 2131165933;

    public static final int small_margin = 2131165934;

    public static final int subtitle_text_size = 2131165941;

    /**
     * summary_article_image and summary_article_image_big_height (2131165942, 2131165943) are
     * separate from mini_summary_article_image (2131165613), which sorts among the mini_summary_
     * entries far earlier.
     */
    public static final int summary_article_image = 2131165942;

    public static final int summary_article_image_big_height = 2131165943;

    private dimen() {
    }
  }

  /**
   * Drawable identifiers. Several names repeat names in other kinds under different numbers:
   * or_next is 2131231265 here but 2131886568 under string,
   * or_reader_error_product_corrupted_error is 2131231272 here but 2131886583 under string, and
   * or_rubric_background is 2131231275 here but 2131100212 under color. Since all are ints,
   * picking the wrong class still compiles.
   */
  public static final class drawable {
    public static final int default_pager_dot = 2131230904;

    /**
     * The five ic_enrichmensts_ entries are consecutive at 2131231069 to 2131231073 and must be
     * referred to with exactly this spelling.
     */
    public static final int ic_enrichmensts_audio = 2131231069;

    public static final int ic_enrichmensts_html5 = 2131231070;

    public static final int ic_enrichmensts_link = 2131231071;

    public static final int ic_enrichmensts_slideshow = 2131231072;

    public static final int ic_enrichmensts_video = 2131231073;

    public static final int ic_no_articles = 2131231100;

    public static final int ic_or_arrow_svg = 2131231103;

    public static final int ic_or_audio = 2131231104;

    /**
     * ic_or_auto_circle (2131231105) and ic_or_auto_circle_svg (2131231106) are two distinct
     * identifiers, not two forms of one.
     */
    public static final int ic_or_auto_circle = 2131231105;

    public static final int ic_or_auto_circle_svg = 2131231106;

    /**
     * Bookmark has three drawable identifiers: ic_or_bookmark, ic_or_bookmark_empty and
     * ic_or_bookmark_filled (2131231107 to 2131231109). Any switch between filled and empty
     * happens by choosing one of these numbers.
     */
    public static final int ic_or_bookmark = 2131231107;

    public static final int ic_or_bookmark_empty = 2131231108;

    public static final int ic_or_bookmark_filled = 2131231109;

    public static final int ic_or_brightness = 2131231110;

    public static final int ic_or_check = 2131231111;

    public static final int ic_or_circle = 2131231112;

    public static final int ic_or_close = 2131231113;

    /**
     * ic_or_dark_circle and ic_or_light_circle (2131231114, 2131231120) are separate entries apart
     * from ic_or_auto_circle. Name order scatters them, so they are not adjacent.
     */
    public static final int ic_or_dark_circle = 2131231114;

    public static final int ic_or_decrease_spacing = 2131231115;

    public static final int ic_or_error = 2131231116;

    public static final int ic_or_error_internet = 2131231117;

    public static final int ic_or_increase_spacing = 2131231118;

    public static final int ic_or_letter_size = 2131231119;

    public static final int ic_or_light_circle = 2131231120;

    public static final int ic_or_listen = 2131231121;

    public static final int ic_or_minus = 2131231122;

    public static final int ic_or_mute = 2131231123;

    public static final int ic_or_personalize = 2131231124;

    public static final int ic_or_personalize_widget_background = 2131231125;

    public static final int ic_or_plus = 2131231126;

    public static final int ic_or_search = 2131231127;

    public static final int ic_or_share = 2131231128;

    public static final int ic_or_summary = 2131231129;

    public static final int ic_or_watch = 2131231130;

    public static final int ic_print = 2131231138;

    public static final int img_popin_default_illustration = 2131231177;

    public static final int img_press = 2131231178;

    /**
     * The three or_advert_ drawables (2131231244 to 2131231246) carry the same names as three of
     * the or_advert_ color and dimension entries, but they are drawable identifiers with their own
     * numbers.
     */
    public static final int or_advert_close_background = 2131231244;

    public static final int or_advert_close_foreground = 2131231245;

    public static final int or_advert_countdown_background = 2131231246;

    public static final int or_arrow_down = 2131231247;

    public static final int or_article_half_height_bg = 2131231248;

    public static final int or_article_half_width_caption_bg = 2131231249;

    public static final int or_article_logo_capsule_background = 2131231250;

    public static final int or_brightness_progress_drawable = 2131231251;

    public static final int or_edittext_cursor = 2131231252;

    public static final int or_fish_eye_background = 2131231253;

    public static final int or_flat_plan_line = 2131231254;

    public static final int or_flat_plan_transparent_rectangle_with_border = 2131231255;

    public static final int or_flatplan_holder = 2131231256;

    public static final int or_header_rubric_rounded_background = 2131231258;

    public static final int or_loading_rounded_bg = 2131231259;

    public static final int or_loading_rounded_corners_bg = 2131231260;

    /**
     * The drawable or_logo_capsule_background comes with _dark and _light variants at 2131231261
     * to 2131231263. It is separate from or_article_logo_capsule_background at 2131231250, which
     * has no variants.
     */
    public static final int or_logo_capsule_background = 2131231261;

    public static final int or_logo_capsule_background_dark = 2131231262;

    public static final int or_logo_capsule_background_light = 2131231263;

    public static final int or_mini_summary_holder = 2131231264;

    /**
     * or_next and its _dark and _light variants are 2131231265 to 2131231267. string.or_next is a
     * different identifier that shares only the name.
     */
    public static final int or_next = 2131231265;

    public static final int or_next_dark = 2131231266;

    public static final int or_next_light = 2131231267;

    public static final int or_note_separator = 2131231268;

    public static final int or_open_issue_background = 2131231269;

    public static final int or_parent_issue_background = 2131231270;

    public static final int or_pdf_holder = 2131231271;

    public static final int or_reader_error_product_corrupted_error = 2131231272;

    public static final int or_rounded_available_articles_arrow_bg = 2131231273;

    public static final int or_rounded_available_articles_bg = 2131231274;

    public static final int or_rubric_background = 2131231275;

    public static final int or_rubric_rounded_background = 2131231276;

    public static final int or_seekbar_thumb_drawable = 2131231277;

    public static final int or_seekbar_thumb_progress_drawable = 2131231278;

    public static final int or_summary_article_holder = 2131231279;

    public static final int or_summary_big_article_holder = 2131231280;

    public static final int or_transparent = 2131231281;

    public static final int or_tts_small_icon = 2131231282;

    public static final int or_tts_stop = 2131231283;

    /**
     * The seven or_tutorial_ drawables run without a break from 2131231284 to 2131231290.
     */
    public static final int or_tutorial_articles = 2131231284;

    public static final int or_tutorial_articles_long_press = 2131231285;

    public static final int or_tutorial_listen = 2131231286;

    public static final int or_tutorial_navigate = 2131231287;

    public static final int or_tutorial_share = 2131231288;

    public static final int or_tutorial_summary = 2131231289;

    public static final int or_tutorial_welcome = 2131231290;

    /**
     * default_pager_dot (2131230904), selected_pager_dot (2131231316) and tab_pager_selector
     * (2131231323) are three independent identifiers; this class does not tie the selector to
     * either dot.
     */
    public static final int selected_pager_dot = 2131231316;

    public static final int tab_pager_selector = 2131231323;

    private drawable() {
    }
  }

  /**
   * Font identifiers: eight or_ entries at 2131296281 to 2131296288, followed by the roboto_ and
   * source_serif_pro_ entries. These are font resource identifiers; the attr entries copyFontPath
   * and dropCapFontPath are attribute identifiers and do not refer to any of them by number.
   */
  public static final class font {
    public static final int or_primary_black = 2131296281;

    public static final int or_primary_bold = 2131296282;

    public static final int or_secondary_medium = 2131296283;

    public static final int or_secondary_regular = 2131296284;

    public static final int or_secondary_semibold = 2131296285;

    public static final int or_tertiary_bold = 2131296286;

    public static final int or_tertiary_medium = 2131296287;

    public static final int or_tertiary_regular = 2131296288;

    public static final int roboto_bold = 2131296289;

    public static final int roboto_medium = 2131296290;

    public static final int roboto_medium_italic = 2131296291;

    public static final int roboto_regular = 2131296293;

    public static final int roboto_regular_italic = 2131296294;

    public static final int source_serif_pro_black = 2131296295;

    public static final int source_serif_pro_bold = 2131296296;

    private font() {
    }
  }

  /**
   * View id identifiers. camelCase and snake_case names share one order by character code, in
   * which uppercase letters come before '_' and '_' comes before lowercase. That is why
   * articleImage and articleTitle (2131361909, 2131361910) precede article_description
   * (2131361912), which in turn precedes articles_constraint (2131361936).
   */
  public static final class id {
    public static final int advertCloseButton = 2131361885;

    public static final int advertImageContainer = 2131361886;

    public static final int advertImageView = 2131361887;

    public static final int advertTimer = 2131361888;

    public static final int advertTimerProgressBar = 2131361889;

    public static final int advertTimerTextView = 2131361890;

    /**
     * appBar and appBarSpace are two ids, 2131361904 and 2131361905; the second name extends the
     * first but they are unrelated numbers.
     */
    public static final int appBar = 2131361904;

    public static final int appBarSpace = 2131361905;

    public static final int arrow = 2131361908;

    public static final int articleImage = 2131361909;

    public static final int articleTitle = 2131361910;

    public static final int article_description = 2131361912;

    public static final int article_details_constraint = 2131361913;

    public static final int article_header_author_text_invisible = 2131361915;

    public static final int article_header_rubric = 2131361916;

    public static final int article_header_rubric_layout = 2131361917;

    public static final int article_header_rubric_surtitle = 2131361918;

    public static final int article_header_subtitle = 2131361919;

    public static final int article_header_surtitle = 2131361920;

    public static final int article_header_time_and_author_group = 2131361921;

    public static final int article_header_time_and_author_text = 2131361922;

    public static final int article_header_time_icon = 2131361923;

    public static final int article_header_title = 2131361924;

    public static final int article_header_without_image = 2131361925;

    public static final int article_image = 2131361926;

    public static final int article_native_drop_cap_text = 2131361927;

    public static final int article_native_section_recycler = 2131361928;

    public static final int article_native_text = 2131361929;

    public static final int article_personalize_text_size_bottom_separator = 2131361930;

    public static final int article_rubric_text_view = 2131361932;

    public static final int article_subtitle = 2131361933;

    public static final int article_title = 2131361934;

    public static final int articles_constraint = 2131361936;

    /**
     * articles_pager_recycler_view and articles_pager_web_view (2131361937, 2131361938) are
     * separate from the plain web_view id at 2131363300 near the end of the class.
     */
    public static final int articles_pager_recycler_view = 2131361937;

    public static final int articles_pager_web_view = 2131361938;

    public static final int articles_personalize_brightness_bottom_separator = 2131361939;

    public static final int articles_personalize_line_spacing_bottom_separator = 2131361940;

    public static final int articles_recycler = 2131361941;

    public static final int audio_button = 2131361944;

    public static final int audio_constraint = 2131361945;

    public static final int auto_mode_image = 2131361951;

    public static final int available_articles = 2131361953;

    public static final int available_articles_arrow = 2131361954;

    public static final int available_only_pdf = 2131361955;

    public static final int bookmark_button = 2131361976;

    public static final int bookmark_constraint = 2131361977;

    public static final int bookmark_image = 2131361978;

    public static final int bottom_separator = 2131361983;

    /**
     * bottom_to_top, left_to_right, right_to_left and top_to_bottom are view ids (2131361984,
     * 2131362520, 2131362794, 2131363007). Their numbers bear no relation to the anim entries
     * whose names use the same words.
     */
    public static final int bottom_to_top = 2131361984;

    public static final int brightness_image = 2131361990;

    public static final int brightness_image_minus = 2131361991;

    public static final int brightness_seekbar = 2131361992;

    public static final int caption_text = 2131362055;

    public static final int close_button = 2131362096;

    public static final int constraint = 2131362158;

    /**
     * container, oneReaderContainer and linearContainer (2131362160, 2131362697, 2131362529) are
     * three distinct ids. Finding one view does not find another with a similar name.
     */
    public static final int container = 2131362160;

    public static final int counter = 2131362174;

    public static final int coverImage = 2131362176;

    public static final int dark_light_divider = 2131362193;

    public static final int dark_light_group = 2131362194;

    public static final int dark_mode_image = 2131362195;

    public static final int decrease_line_spacing_image = 2131362216;

    public static final int emptyView = 2131362254;

    public static final int fallback_popin_view = 2131362325;

    public static final int fallback_progress_bar = 2131362326;

    public static final int fallback_view = 2131362327;

    public static final int first_loading_view = 2131362334;

    public static final int flat_plan = 2131362346;

    public static final int flat_plan_constraint = 2131362347;

    public static final int flat_plan_line = 2131362348;

    public static final int flat_plan_recycler = 2131362349;

    public static final int guideline = 2131362376;

    public static final int guideline_padding_end = 2131362378;

    public static final int guideline_padding_start = 2131362379;

    public static final int imageCaption = 2131362412;

    public static final int imageView = 2131362413;

    public static final int images_recycler = 2131362415;

    public static final int increase_line_spacing_image = 2131362423;

    public static final int issueDescription = 2131362431;

    public static final int label = 2131362509;

    public static final int layout_dark_light = 2131362514;

    public static final int layout_line_spacing = 2131362515;

    public static final int layout_text_size = 2131362516;

    public static final int left_page_image = 2131362519;

    public static final int left_to_right = 2131362520;

    public static final int letter_size_image = 2131362522;

    public static final int light_mode_image = 2131362524;

    public static final int line_spacing_separator = 2131362527;

    public static final int linear = 2131362528;

    public static final int linearContainer = 2131362529;

    public static final int listen_button = 2131362532;

    public static final int listen_constraint = 2131362533;

    public static final int listen_progress_bar = 2131362534;

    public static final int logo_image = 2131362542;

    public static final int main_constraint = 2131362563;

    public static final int main_fish_eye = 2131362564;

    public static final int main_fish_eye_card_view = 2131362565;

    public static final int main_pdf_page_indicator = 2131362566;

    public static final int mini_summary_recycler = 2131362602;

    public static final int minus_image = 2131362603;

    public static final int next = 2131362655;

    public static final int next_button = 2131362656;

    public static final int next_separator = 2131362657;

    /**
     * no_articles_group_ids is a single id, 2131362662, like every entry here, despite its plural
     * name.
     */
    public static final int no_articles_group_ids = 2131362662;

    public static final int no_articles_image = 2131362663;

    public static final int no_articles_text = 2131362664;

    public static final int note_separator = 2131362668;

    public static final int oneReaderContainer = 2131362697;

    public static final int openIssue = 2131362698;

    /**
     * The or_summary_loading_ ids, four lines, a separator and a shimmer layout, are consecutive
     * at 2131362700 to 2131362705. The four line ids sort as first, fourth, second, third because
     * they are ordered by name, not by their place in a sequence.
     */
    public static final int or_summary_loading_first_line = 2131362700;

    public static final int or_summary_loading_fourth_line = 2131362701;

    public static final int or_summary_loading_second_line = 2131362702;

    public static final int or_summary_loading_separator = 2131362703;

    public static final int or_summary_loading_shimmer_layout = 2131362704;

    public static final int or_summary_loading_third_line = 2131362705;

    /**
     * id.or_toolbar is 2131362706. layout.or_toolbar is 2131558720 and id.toolbar is 2131363000,
     * so the three look alike but are three distinct numbers.
     */
    public static final int or_toolbar = 2131362706;

    public static final int page_image = 2131362718;

    public static final int page_indicator = 2131362719;

    public static final int page_progress_bar = 2131362720;

    public static final int pages_recycler_view = 2131362721;

    public static final int parentConstraint = 2131362725;

    public static final int personalize_bottom_buttons = 2131362745;

    public static final int personalize_button = 2131362746;

    public static final int personalize_constraint = 2131362747;

    public static final int personalize_widget_background_view = 2131362748;

    public static final int personalize_widget_container = 2131362749;

    public static final int plus_image = 2131362752;

    public static final int popin_card = 2131362754;

    public static final int popin_illustration = 2131362755;

    public static final int popin_main_button = 2131362756;

    public static final int popin_message = 2131362757;

    public static final int popin_secondary_button = 2131362758;

    public static final int popin_title = 2131362759;

    public static final int prime_image = 2131362764;

    public static final int print_button = 2131362765;

    public static final int progress_bar = 2131362766;

    public static final int radial = 2131362770;

    public static final int readingTimeGroup = 2131362775;

    public static final int reading_group = 2131362776;

    public static final int reading_progress = 2131362777;

    public static final int reading_time_image = 2131362778;

    public static final int reading_time_text = 2131362779;

    public static final int recycler_card_view = 2131362781;

    public static final int restart = 2131362785;

    public static final int reverse = 2131362787;

    public static final int right_page_image = 2131362792;

    public static final int right_to_left = 2131362794;

    public static final int rubric_loading = 2131362801;

    public static final int rubric_text_view = 2131362802;

    public static final int rubrics_recycler = 2131362803;

    public static final int search_background = 2131362829;

    public static final int search_button = 2131362832;

    public static final int search_empty_description = 2131362835;

    public static final int search_empty_icon = 2131362836;

    public static final int search_empty_retry = 2131362837;

    public static final int search_empty_title = 2131362838;

    public static final int search_result_counter = 2131362842;

    public static final int search_view = 2131362844;

    public static final int search_view_background = 2131362845;

    public static final int search_view_cancel = 2131362846;

    public static final int search_view_icon = 2131362847;

    public static final int search_view_input = 2131362848;

    /**
     * second_fish_eye, second_fish_eye_card_view, second_loading_view and
     * second_pdf_page_indicator pair by name with the main_ and first_ entries (main_fish_eye
     * 2131362564, first_loading_view 2131362334). Each member of a pair is an id of its own.
     */
    public static final int second_fish_eye = 2131362850;

    public static final int second_fish_eye_card_view = 2131362851;

    public static final int second_loading_view = 2131362852;

    public static final int second_pdf_page_indicator = 2131362853;

    public static final int selected = 2131362856;

    public static final int separator = 2131362858;

    public static final int share_button = 2131362863;

    public static final int share_constraint = 2131362864;

    public static final int skip_button = 2131362873;

    public static final int subtitle = 2131362923;

    public static final int summary_button = 2131362924;

    public static final int summary_constraint = 2131362925;

    /**
     * The eleven tag* entries run without a break from 2131362936 to 2131362946. Although the
     * names read like margins, paddings and a sensitivity, they sit in the id class, so each is
     * only a view-or-tag identifier and holds no size.
     */
    public static final int tagMarginBottom = 2131362936;

    public static final int tagMarginBottomEdged = 2131362937;

    public static final int tagMarginLeft = 2131362938;

    public static final int tagMarginRight = 2131362939;

    public static final int tagMarginTop = 2131362940;

    public static final int tagPaddingBottom = 2131362941;

    public static final int tagPaddingLeft = 2131362942;

    public static final int tagPaddingRight = 2131362943;

    public static final int tagPaddingTop = 2131362944;

    public static final int tagPaddingTopEdged = 2131362945;

    public static final int tagRecyclerViewSensitivity = 2131362946;

    public static final int title = 2131362995;

    public static final int toolbar = 2131363000;

    public static final int top_separator = 2131363006;

    public static final int top_to_bottom = 2131363007;

    public static final int transparent_background = 2131363016;

    public static final int tutorial_description = 2131363018;

    public static final int tutorial_image = 2131363019;

    public static final int tutorial_recycler = 2131363020;

    public static final int tutorial_subtitle = 2131363021;

    public static final int tutorial_surtitle = 2131363022;

    public static final int tutorial_title = 2131363023;

    public static final int video_view = 2131363277;

    public static final int web_view = 2131363300;

    private id() {
    }
  }

  /**
   * Layout identifiers. Most or_article_native_ entries end in _holder, but
   * or_article_native_bottom_pading (2131558673) does not, so it must be used with this exact
   * spelling.
   */
  public static final class layout {
    public static final int flatplan_double_page_view_holder = 2131558505;

    public static final int flatplan_single_page_view_holder = 2131558506;

    public static final int mini_summary_item_view = 2131558614;

    public static final int mini_summary_last_item_view = 2131558615;

    public static final int one_reader_activity = 2131558667;

    public static final int or_advert_fragment = 2131558668;

    public static final int or_article_fragment = 2131558669;

    /**
     * or_article_header_half_height (2131558670) is a separate layout from
     * or_article_native_header_half_height_holder (2131558677). The four
     * or_article_native_header_*_holder entries, for full height, half height, half width and
     * without image, are consecutive at 2131558676 to 2131558679.
     */
    public static final int or_article_header_half_height = 2131558670;

    public static final int or_article_header_texts_view = 2131558671;

    public static final int or_article_native_answer_holder = 2131558672;

    public static final int or_article_native_bottom_pading = 2131558673;

    public static final int or_article_native_caption_holder = 2131558674;

    public static final int or_article_native_dropcap_holder = 2131558675;

    public static final int or_article_native_header_full_height_holder = 2131558676;

    public static final int or_article_native_header_half_height_holder = 2131558677;

    public static final int or_article_native_header_half_width_holder = 2131558678;

    public static final int or_article_native_header_without_image_holder = 2131558679;

    public static final int or_article_native_heading_holder = 2131558680;

    public static final int or_article_native_image_holder = 2131558681;

    public static final int or_article_native_intertitle_holder = 2131558682;

    public static final int or_article_native_note_holder = 2131558683;

    public static final int or_article_native_paragraph_holder = 2131558684;

    public static final int or_article_native_parent_issue_holder = 2131558685;

    public static final int or_article_native_question_holder = 2131558686;

    public static final int or_article_native_quote_author_holder = 2131558687;

    public static final int or_article_native_quote_holder = 2131558688;

    public static final int or_article_native_section_holder = 2131558689;

    public static final int or_article_native_sub_theme_holder = 2131558690;

    public static final int or_article_native_sur_title_holder = 2131558691;

    public static final int or_article_next_article_holder = 2131558692;

    public static final int or_articles_fragment = 2131558693;

    /**
     * The four or_articles_page_ holders (advertisement, loading, native, webview) run from
     * 2131558694 to 2131558697, and the five or_articles_personalize_ layouts follow straight
     * after at 2131558698 to 2131558702.
     */
    public static final int or_articles_page_advertisement_holder = 2131558694;

    public static final int or_articles_page_loading_holder = 2131558695;

    public static final int or_articles_page_native_holder = 2131558696;

    public static final int or_articles_page_webview_holder = 2131558697;

    public static final int or_articles_personalize_brightness = 2131558698;

    public static final int or_articles_personalize_buttons = 2131558699;

    public static final int or_articles_personalize_dark_light = 2131558700;

    public static final int or_articles_personalize_line_spacing = 2131558701;

    public static final int or_articles_personalize_text_size = 2131558702;

    public static final int or_articles_reader_fragment = 2131558703;

    public static final int or_fallback_view = 2131558704;

    public static final int or_fragment_video = 2131558705;

    public static final int or_html_fragment = 2131558706;

    public static final int or_mini_summary_loading = 2131558707;

    public static final int or_personalize_dialog_fragment = 2131558708;

    public static final int or_popin_view = 2131558709;

    public static final int or_rubric_item_view = 2131558710;

    public static final int or_rubric_loading = 2131558711;

    public static final int or_slideshow_activity = 2131558712;

    public static final int or_summary_article_item_view = 2131558713;

    public static final int or_summary_big_article_item_view = 2131558714;

    public static final int or_summary_fragment = 2131558715;

    public static final int or_summary_loading = 2131558716;

    public static final int or_summary_search = 2131558717;

    public static final int or_summary_search_empty = 2131558718;

    public static final int or_summary_search_result_counter = 2131558719;

    /**
     * layout.or_toolbar is 2131558720; the same name in the id class is 2131362706. The next
     * entry, or_toolbar_summary_search_result_counter, is a separate layout from
     * or_summary_search_result_counter at 2131558719.
     */
    public static final int or_toolbar = 2131558720;

    public static final int or_toolbar_summary_search_result_counter = 2131558721;

    public static final int or_zoomable_image_activity = 2131558722;

    public static final int or_zoomable_image_view = 2131558723;

    /**
     * page_view_holder, flatplan_single_page_view_holder and flatplan_double_page_view_holder are
     * three separate layouts (2131558731, 2131558506, 2131558505).
     */
    public static final int page_view_holder = 2131558731;

    public static final int reader_flat_plan = 2131558735;

    public static final int reader_fragment = 2131558736;

    public static final int reader_tutorials_fragment = 2131558737;

    public static final int reader_tutorials_item = 2131558738;

    private layout() {
    }
  }

  /**
   * Plurals identifiers, with two entries. or_summary_search_result_item_count here (2131755012)
   * is distinct from the string entries or_summary_search_result_item_counter_format and _title
   * (2131886595, 2131886596), despite the shared stem.
   */
  public static final class plurals {
    public static final int or_advert_progress = 2131755011;

    public static final int or_summary_search_result_item_count = 2131755012;

    private plurals() {
    }
  }

  /**
   * String identifiers. Each constant is the identifier of a piece of text, not the text itself.
   * Entries without the or_ prefix (app_name, default_close, default_retry, public_key_base_64)
   * sort outside the or_ run by name.
   */
  public static final class string {
    public static final int app_name = 2131886125;

    public static final int default_close = 2131886285;

    public static final int default_retry = 2131886289;

    public static final int or_access_error_message = 2131886551;

    public static final int or_access_error_title = 2131886552;

    public static final int or_article_has_been_saved = 2131886553;

    public static final int or_article_singular = 2131886554;

    public static final int or_articles_plural = 2131886555;

    public static final int or_available_only_pdf_mode = 2131886556;

    public static final int or_cancel = 2131886557;

    public static final int or_default_error_title = 2131886558;

    public static final int or_download = 2131886559;

    public static final int or_error_occurred = 2131886560;

    public static final int or_error_technical_issues = 2131886561;

    public static final int or_fallback_close_button = 2131886562;

    public static final int or_fallback_retry_button = 2131886563;

    public static final int or_fallback_title = 2131886564;

    public static final int or_listen = 2131886565;

    public static final int or_network_error_message = 2131886566;

    public static final int or_network_error_title = 2131886567;

    public static final int or_next = 2131886568;

    public static final int or_next_advertisement = 2131886569;

    public static final int or_no_articles_text = 2131886570;

    public static final int or_open_issue = 2131886571;

    public static final int or_parent_issue_detail = 2131886572;

    public static final int or_pdf_page_indicator = 2131886573;

    public static final int or_personalize = 2131886574;

    /**
     * The or_reader_error_ strings run from 2131886575 to 2131886584. Their last entry is a title,
     * while the other eight name individual error cases.
     */
    public static final int or_reader_error_article_bookmark_error = 2131886575;

    public static final int or_reader_error_article_image_render_error = 2131886576;

    public static final int or_reader_error_articles_loading_error = 2131886577;

    public static final int or_reader_error_page_enrichment_render_error = 2131886578;

    public static final int or_reader_error_page_image_render_error = 2131886579;

    public static final int or_reader_error_page_pdf_render_error = 2131886580;

    public static final int or_reader_error_page_render_error = 2131886581;

    public static final int or_reader_error_page_thumbnail_render_error = 2131886582;

    public static final int or_reader_error_product_corrupted_error = 2131886583;

    public static final int or_reader_error_product_error_title = 2131886584;

    public static final int or_reading_time = 2131886585;

    public static final int or_save = 2131886586;

    public static final int or_save_active = 2131886587;

    public static final int or_search = 2131886588;

    public static final int or_share = 2131886589;

    public static final int or_shared_element_transition_name = 2131886590;

    public static final int or_summary = 2131886591;

    public static final int or_summary_all_rubric = 2131886592;

    public static final int or_summary_search_cancel = 2131886593;

    public static final int or_summary_search_hint = 2131886594;

    public static final int or_summary_search_result_item_counter_format = 2131886595;

    public static final int or_summary_search_result_item_counter_title = 2131886596;

    /**
     * The or_summary_search_result_none_ strings cover error, internet, length, retry, started,
     * subtitle and title cases at 2131886597 to 2131886605; each case is its own identifier with
     * no grouping beyond the name.
     */
    public static final int or_summary_search_result_none_error_description = 2131886597;

    public static final int or_summary_search_result_none_error_internet_description = 2131886598;

    public static final int or_summary_search_result_none_error_internet_title = 2131886599;

    public static final int or_summary_search_result_none_error_length_title = 2131886600;

    public static final int or_summary_search_result_none_error_retry = 2131886601;

    public static final int or_summary_search_result_none_error_title = 2131886602;

    public static final int or_summary_search_result_none_started_title = 2131886603;

    public static final int or_summary_search_result_none_subtitle = 2131886604;

    public static final int or_summary_search_result_none_title = 2131886605;

    public static final int or_text_to_speech_notification_channel = 2131886606;

    public static final int or_text_to_speech_stop = 2131886607;

    public static final int or_tutorial_article_description = 2131886608;

    public static final int or_tutorial_article_long_press_description = 2131886609;

    public static final int or_tutorial_article_sur_title = 2131886610;

    public static final int or_tutorial_article_title = 2131886611;

    /**
     * or_tutorial_image_ratio is a string identifier, so the ratio it names is stored as text and
     * not as a number.
     */
    public static final int or_tutorial_image_ratio = 2131886612;

    public static final int or_tutorial_listen_description = 2131886613;

    public static final int or_tutorial_listen_sur_title = 2131886614;

    public static final int or_tutorial_listen_title = 2131886615;

    public static final int or_tutorial_navigate_description = 2131886616;

    public static final int or_tutorial_navigate_sub_title = 2131886617;

    public static final int or_tutorial_navigate_title = 2131886618;

    public static final int or_tutorial_share_description = 2131886619;

    public static final int or_tutorial_share_sub_title = 2131886620;

    public static final int or_tutorial_share_title = 2131886621;

    public static final int or_tutorial_skip_button = 2131886622;

    public static final int or_tutorial_start_reading_button = 2131886623;

    public static final int or_tutorial_summary_description = 2131886624;

    public static final int or_tutorial_summary_sur_title = 2131886625;

    public static final int or_tutorial_summary_title = 2131886626;

    public static final int or_tutorial_welcome_description = 2131886627;

    public static final int or_tutorial_welcome_sur_title = 2131886628;

    public static final int or_tutorial_welcome_title = 2131886629;

    public static final int public_key_base_64 = 2131886653;

    private string() {
    }
  }

  /**
   * Style identifiers in three naming families that sort by character code: NoContentInsetToolbar
   * first, then OR… (2131951944 to 2131951984), then OneReader… (2131951985 to 2131952026), then
   * Or… (2131952027 to 2131952044), because 'R' (0x52) comes before 'n' (0x6E), which comes before
   * 'r' (0x72).
   */
  public static final class style {
    public static final int NoContentInsetToolbar = 2131951943;

    public static final int ORAnswer = 2131951944;

    public static final int ORArticleReaderBottomBarButton = 2131951945;

    public static final int ORArticleRubric = 2131951946;

    public static final int ORBody = 2131951947;

    public static final int ORBodyMax = 2131951948;

    public static final int ORCaption = 2131951949;

    public static final int ORFullScreenDialog = 2131951950;

    public static final int ORH0 = 2131951951;

    public static final int ORH1 = 2131951952;

    public static final int ORH2 = 2131951953;

    public static final int ORH3 = 2131951954;

    public static final int ORH4 = 2131951955;

    public static final int ORInfo = 2131951956;

    public static final int ORInterTitle = 2131951957;

    public static final int ORIssueDescription = 2131951958;

    public static final int ORLabel = 2131951959;

    public static final int ORLogo = 2131951960;

    public static final int ORMainText = 2131951961;

    public static final int ORMark = 2131951962;

    public static final int ORNextArticle = 2131951963;

    public static final int ORNextArticleReadingTime = 2131951964;

    public static final int ORNextArticleTitle = 2131951965;

    public static final int OROpenIssue = 2131951966;

    public static final int ORParagraph = 2131951967;

    public static final int ORQuote = 2131951968;

    public static final int ORQuoteAuthor = 2131951969;

    /**
     * ORSearchInput (2131951970), OneReaderSearchInput (2131952009) and the other search entries
     * exist in parallel families with different numbers. A style from one family cannot stand in
     * for its look-alike in another.
     */
    public static final int ORSearchInput = 2131951970;

    public static final int ORSearchInputCancel = 2131951971;

    public static final int ORSearchNoResultButton = 2131951972;

    public static final int ORSearchNoResultDescription = 2131951973;

    public static final int ORSearchNoResultTitle = 2131951974;

    public static final int ORSearchResultCounter = 2131951975;

    public static final int ORSearchResultCounterCount = 2131951976;

    public static final int ORSection = 2131951977;

    public static final int ORSubTheme = 2131951978;

    public static final int ORSubtitle = 2131951979;

    public static final int ORSurtitle = 2131951980;

    public static final int ORTiny = 2131951981;

    public static final int ORTutorialArticlesIndicator = 2131951982;

    public static final int ORTutorialCard = 2131951983;

    public static final int ORTutorialCloseButton = 2131951984;

    public static final int OneReaderArticleAuthor = 2131951985;

    public static final int OneReaderArticleCaption = 2131951986;

    public static final int OneReaderArticleDropCap = 2131951987;

    public static final int OneReaderArticleHeading = 2131951988;

    public static final int OneReaderArticleInterTitle = 2131951989;

    public static final int OneReaderArticleInterviewAnswer = 2131951990;

    public static final int OneReaderArticleInterviewQuestion = 2131951991;

    public static final int OneReaderArticleNote = 2131951992;

    public static final int OneReaderArticleParagraph = 2131951993;

    public static final int OneReaderArticleParagraphTitle = 2131951994;

    public static final int OneReaderArticleQuote = 2131951995;

    public static final int OneReaderArticleQuoteAuthor = 2131951996;

    public static final int OneReaderArticleReadingTime = 2131951997;

    public static final int OneReaderArticleRubric = 2131951998;

    public static final int OneReaderArticleSubTheme = 2131951999;

    public static final int OneReaderArticleSubtitle = 2131952000;

    public static final int OneReaderArticleSurtitle = 2131952001;

    public static final int OneReaderArticleTitle = 2131952002;

    public static final int OneReaderErrorPopinMessage = 2131952003;

    public static final int OneReaderErrorPopinTitle = 2131952004;

    public static final int OneReaderFishEyeTextView = 2131952005;

    public static final int OneReaderFlatPlanArticleTitleTextView = 2131952006;

    public static final int OneReaderFlatPlanIndicatorTextView = 2131952007;

    public static final int OneReaderRubricTextView = 2131952008;

    public static final int OneReaderSearchInput = 2131952009;

    public static final int OneReaderSearchInputCancel = 2131952010;

    public static final int OneReaderSearchNoResultButton = 2131952011;

    public static final int OneReaderSearchNoResultDescription = 2131952012;

    public static final int OneReaderSearchNoResultTitle = 2131952013;

    public static final int OneReaderSearchResultCounter = 2131952014;

    public static final int OneReaderSearchResultCounterCount = 2131952015;

    public static final int OneReaderSnackbar = 2131952016;

    public static final int OneReaderSummaryArticleSubtitleTextView = 2131952017;

    public static final int OneReaderSummaryArticleTitleTextView = 2131952018;

    public static final int OneReaderSummaryReadingTimeTextView = 2131952019;

    public static final int OneReaderSummaryTitleTextView = 2131952020;

    /**
     * OneReaderTheme, at 2131952021, is the only entry in this class whose name ends in Theme.
     */
    public static final int OneReaderTheme = 2131952021;

    public static final int OneReaderTopBarSubtitleTextView = 2131952022;

    public static final int OneReaderTopBarTitleTextView = 2131952023;

    public static final int OneReaderTutorialDescription = 2131952024;

    public static final int OneReaderTutorialSubTitleSurTitle = 2131952025;

    public static final int OneReaderTutorialTitle = 2131952026;

    public static final int OrAvailableArticleTextView = 2131952027;

    public static final int OrAvailableOnlyPdfTextView = 2131952028;

    public static final int OrButton = 2131952029;

    public static final int OrButtonAppearance = 2131952030;

    /**
     * OrDropCap (2131952031) and OneReaderArticleDropCap (2131951987) are separate style
     * identifiers. Neither is linked here to styleable.DropCapView, which lists attribute numbers
     * rather than style numbers.
     */
    public static final int OrDropCap = 2131952031;

    public static final int OrHeading = 2131952032;

    public static final int OrHorizontalLineSeparator = 2131952033;

    public static final int OrNote = 2131952034;

    public static final int OrOutlinedButton = 2131952035;

    public static final int OrPersonalizeHorizontalLineSeparator = 2131952036;

    public static final int OrQuestion = 2131952037;

    public static final int OrReadingTime = 2131952038;

    public static final int OrSummaryArticleTitle = 2131952039;

    public static final int OrTitle = 2131952040;

    public static final int OrTutorialDescription = 2131952041;

    public static final int OrTutorialSkipButton = 2131952042;

    public static final int OrTutorialSubTitleSurTitle = 2131952043;

    public static final int OrTutorialTitle = 2131952044;

    private style() {
    }
  }

  /**
   * Pairs four int arrays of attribute numbers with index constants named Array_attribute. Each
   * index is the position of that attribute's number in its array. For example,
   * OrTextView_lightColor = 3 selects OrTextView[3] = 2130969226, which is attr.lightColor.
   * Inserting a number into an array shifts every later position, so each index after the
   * insertion point must move with it.
   */
  public static final class styleable {
    /**
     * Index 0 of DropCapView selects 16843087. That is the only number in these four arrays that
     * does not appear among the attr constants above, and it sorts first because it is the
     * smallest.
     */
    public static final int DropCapView_android_text = 0;

    /**
     * Indices 1 to 11 follow the ascending values in DropCapView: index 1 is 2130968865
     * (attr.copyFontPath) and index 11 is 2130969677 (attr.textSize), matching
     * DropCapView_textSize = 11 below.
     */
    public static final int DropCapView_copyFontPath = 1;

    public static final int DropCapView_copyTextColor = 2;

    public static final int DropCapView_dropCapBackgroundColor = 3;

    public static final int DropCapView_dropCapFontPath = 4;

    public static final int DropCapView_dropCapTextColor = 5;

    public static final int DropCapView_lineSpacingExtra = 6;

    public static final int DropCapView_numberOfDropCaps = 7;

    public static final int DropCapView_textDarkColor = 8;

    public static final int DropCapView_textDefaultColor = 9;

    public static final int DropCapView_textLightColor = 10;

    public static final int DropCapView_textSize = 11;

    /**
     * OrTextView indices 0 to 3 select darkColor, defaultColor, detectLinksEnabled and lightColor.
     * The numbers 2130968897, 2130968904, 2130968913 and 2130969226 ascend in that same order.
     */
    public static final int OrTextView_darkColor = 0;

    public static final int OrTextView_defaultColor = 1;

    public static final int OrTextView_detectLinksEnabled = 2;

    public static final int OrTextView_lightColor = 3;

    /**
     * The ShimmerFrameLayout indices 0 to 20 line up with attr values 2130969491 to 2130969511.
     * Each index equals its attr value minus 2130969491; shimmer_tilt, for example, is 2130969510
     * − 2130969491 = 19.
     */
    public static final int ShimmerFrameLayout_shimmer_auto_start = 0;

    public static final int ShimmerFrameLayout_shimmer_base_alpha = 1;

    public static final int ShimmerFrameLayout_shimmer_base_color = 2;

    public static final int ShimmerFrameLayout_shimmer_clip_to_children = 3;

    public static final int ShimmerFrameLayout_shimmer_colored = 4;

    public static final int ShimmerFrameLayout_shimmer_direction = 5;

    public static final int ShimmerFrameLayout_shimmer_dropoff = 6;

    public static final int ShimmerFrameLayout_shimmer_duration = 7;

    public static final int ShimmerFrameLayout_shimmer_fixed_height = 8;

    public static final int ShimmerFrameLayout_shimmer_fixed_width = 9;

    public static final int ShimmerFrameLayout_shimmer_height_ratio = 10;

    public static final int ShimmerFrameLayout_shimmer_highlight_alpha = 11;

    public static final int ShimmerFrameLayout_shimmer_highlight_color = 12;

    public static final int ShimmerFrameLayout_shimmer_intensity = 13;

    public static final int ShimmerFrameLayout_shimmer_repeat_count = 14;

    public static final int ShimmerFrameLayout_shimmer_repeat_delay = 15;

    public static final int ShimmerFrameLayout_shimmer_repeat_mode = 16;

    public static final int ShimmerFrameLayout_shimmer_shape = 17;

    public static final int ShimmerFrameLayout_shimmer_start_delay = 18;

    public static final int ShimmerFrameLayout_shimmer_tilt = 19;

    public static final int ShimmerFrameLayout_shimmer_width_ratio = 20;

    /**
     * TouchImageView has a single element, so its only index is 0, selecting 2130969786
     * (attr.zoom_enabled).
     */
    public static final int TouchImageView_zoom_enabled = 0;

    /**
     * Twelve numbers in ascending order, one for each DropCapView_ index 0 to 11. Unlike the int
     * constants, an array field is not a compile-time constant, so readers go through this field
     * at run time; changes to its contents therefore appear without rebuilding them, whereas a
     * changed index constant does not.
     */
    public static final int[] DropCapView = new int[] {
        16843087, 2130968865, 2130968866, 2130968938, 2130968939, 2130968940, 2130969230, 2130969362, 2130969665,
        2130969666, 2130969671, 2130969677
    };

    /**
     * Four ascending numbers, each equal to an attr constant above, addressed by the OrTextView_
     * indices 0 to 3.
     */
    public static final int[] OrTextView = new int[] {
        2130968897, 2130968904, 2130968913, 2130969226
    };

    /**
     * Twenty-one consecutive numbers from 2130969491 to 2130969511. They must stay in step with
     * the attr shimmer_ entries and the ShimmerFrameLayout_ indices, because all three are written
     * out separately.
     */
    public static final int[] ShimmerFrameLayout = new int[] {
        2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498, 2130969499,
        2130969500, 2130969501, 2130969502, 2130969503, 2130969504, 2130969505, 2130969506, 2130969507, 2130969508,
        2130969509, 2130969510, 2130969511
    };

    /**
     * A single-element array holding attr.zoom_enabled's number, read through
     * TouchImageView_zoom_enabled = 0.
     */
    public static final int[] TouchImageView = new int[] {
        2130969786
    };

    private styleable() {
    }
  }

  /**
   * Transition identifiers, with one entry. At 2132082688 it is the largest number in the file,
   * and it is distinct from string.or_shared_element_transition_name (2131886590), which
   * identifies text rather than a transition.
   */
  public static final class transition {
    public static final int shared_element_transition = 2132082688;

    private transition() {
    }
  }
}
