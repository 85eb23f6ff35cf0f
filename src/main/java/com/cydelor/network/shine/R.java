package com.cydelor.network.shine;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IdRes;
import androidx.annotation.IntegerRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.annotation.StyleableRes;
import androidx.annotation.XmlRes;

public final class R {
  private R() {}

  public static final class attr {
    @AttrRes public static int alpha = 2130903095;
    @AttrRes public static int font = 2130903595;
    @AttrRes public static int fontProviderAuthority = 2130903597;
    @AttrRes public static int fontProviderCerts = 2130903598;
    @AttrRes public static int fontProviderFetchStrategy = 2130903600;
    @AttrRes public static int fontProviderFetchTimeout = 2130903601;
    @AttrRes public static int fontProviderPackage = 2130903602;
    @AttrRes public static int fontProviderQuery = 2130903603;
    @AttrRes public static int fontStyle = 2130903605;
    @AttrRes public static int fontVariationSettings = 2130903606;
    @AttrRes public static int fontWeight = 2130903607;
    @AttrRes public static int ttcIndex = 2130904375;

    private attr() {}
  }

  public static final class color {
    @ColorRes public static int androidx_core_ripple_material_light = 2131034139;
    @ColorRes public static int androidx_core_secondary_text_default_material_light = 2131034140;
    @ColorRes public static int notification_action_color_filter = 2131034998;
    @ColorRes public static int notification_icon_bg_color = 2131034999;

    private color() {}
  }

  public static final class dimen {
    @DimenRes public static int compat_button_inset_horizontal_material = 2131099760;
    @DimenRes public static int compat_button_inset_vertical_material = 2131099761;
    @DimenRes public static int compat_button_padding_horizontal_material = 2131099762;
    @DimenRes public static int compat_button_padding_vertical_material = 2131099763;
    @DimenRes public static int compat_control_corner_material = 2131099764;
    @DimenRes public static int compat_notification_large_icon_max_height = 2131099765;
    @DimenRes public static int compat_notification_large_icon_max_width = 2131099766;
    @DimenRes public static int notification_action_icon_size = 2131100859;
    @DimenRes public static int notification_action_text_size = 2131100860;
    @DimenRes public static int notification_big_circle_margin = 2131100861;
    @DimenRes public static int notification_content_margin_start = 2131100862;
    @DimenRes public static int notification_large_icon_height = 2131100863;
    @DimenRes public static int notification_large_icon_width = 2131100864;
    @DimenRes public static int notification_main_column_padding_top = 2131100865;
    @DimenRes public static int notification_media_narrow_margin = 2131100866;
    @DimenRes public static int notification_right_icon_size = 2131100867;
    @DimenRes public static int notification_right_side_padding_top = 2131100868;
    @DimenRes public static int notification_small_icon_background_padding = 2131100869;
    @DimenRes public static int notification_small_icon_size_as_large = 2131100870;
    @DimenRes public static int notification_subtext_size = 2131100871;
    @DimenRes public static int notification_top_pad = 2131100872;
    @DimenRes public static int notification_top_pad_large_text = 2131100873;

    private dimen() {}
  }

  public static final class drawable {
    @DrawableRes public static int notification_action_background = 2131165676;
    @DrawableRes public static int notification_bg = 2131165677;
    @DrawableRes public static int notification_bg_low = 2131165678;
    @DrawableRes public static int notification_bg_low_normal = 2131165679;
    @DrawableRes public static int notification_bg_low_pressed = 2131165680;
    @DrawableRes public static int notification_bg_normal = 2131165681;
    @DrawableRes public static int notification_bg_normal_pressed = 2131165682;
    @DrawableRes public static int notification_icon_background = 2131165683;
    @DrawableRes public static int notification_template_icon_bg = 2131165685;
    @DrawableRes public static int notification_template_icon_low_bg = 2131165686;
    @DrawableRes public static int notification_tile_bg = 2131165687;
    @DrawableRes public static int notify_panel_notification_icon_bg = 2131165688;

    private drawable() {}
  }

  public static final class id {
    @IdRes public static int accessibility_action_clickable_span = 2131230735;
    @IdRes public static int accessibility_custom_action_0 = 2131230736;
    @IdRes public static int accessibility_custom_action_1 = 2131230737;
    @IdRes public static int accessibility_custom_action_10 = 2131230738;
    @IdRes public static int accessibility_custom_action_11 = 2131230739;
    @IdRes public static int accessibility_custom_action_12 = 2131230740;
    @IdRes public static int accessibility_custom_action_13 = 2131230741;
    @IdRes public static int accessibility_custom_action_14 = 2131230742;
    @IdRes public static int accessibility_custom_action_15 = 2131230743;
    @IdRes public static int accessibility_custom_action_16 = 2131230744;
    @IdRes public static int accessibility_custom_action_17 = 2131230745;
    @IdRes public static int accessibility_custom_action_18 = 2131230746;
    @IdRes public static int accessibility_custom_action_19 = 2131230747;
    @IdRes public static int accessibility_custom_action_2 = 2131230748;
    @IdRes public static int accessibility_custom_action_20 = 2131230749;
    @IdRes public static int accessibility_custom_action_21 = 2131230750;
    @IdRes public static int accessibility_custom_action_22 = 2131230751;
    @IdRes public static int accessibility_custom_action_23 = 2131230752;
    @IdRes public static int accessibility_custom_action_24 = 2131230753;
    @IdRes public static int accessibility_custom_action_25 = 2131230754;
    @IdRes public static int accessibility_custom_action_26 = 2131230755;
    @IdRes public static int accessibility_custom_action_27 = 2131230756;
    @IdRes public static int accessibility_custom_action_28 = 2131230757;
    @IdRes public static int accessibility_custom_action_29 = 2131230758;
    @IdRes public static int accessibility_custom_action_3 = 2131230759;
    @IdRes public static int accessibility_custom_action_30 = 2131230760;
    @IdRes public static int accessibility_custom_action_31 = 2131230761;
    @IdRes public static int accessibility_custom_action_4 = 2131230762;
    @IdRes public static int accessibility_custom_action_5 = 2131230763;
    @IdRes public static int accessibility_custom_action_6 = 2131230764;
    @IdRes public static int accessibility_custom_action_7 = 2131230765;
    @IdRes public static int accessibility_custom_action_8 = 2131230766;
    @IdRes public static int accessibility_custom_action_9 = 2131230767;
    @IdRes public static int action_container = 2131230780;
    @IdRes public static int action_divider = 2131230782;
    @IdRes public static int action_image = 2131230785;
    @IdRes public static int action_text = 2131230793;
    @IdRes public static int actions = 2131230794;
    @IdRes public static int async = 2131230839;
    @IdRes public static int blocking = 2131230854;
    @IdRes public static int chronometer = 2131230888;
    @IdRes public static int dialog_button = 2131230938;
    @IdRes public static int forever = 2131230988;
    @IdRes public static int icon = 2131231009;
    @IdRes public static int icon_group = 2131231011;
    @IdRes public static int info = 2131231022;
    @IdRes public static int italic = 2131231028;
    @IdRes public static int line1 = 2131231043;
    @IdRes public static int line3 = 2131231044;
    @IdRes public static int normal = 2131231325;
    @IdRes public static int notification_background = 2131231327;
    @IdRes public static int notification_main_column = 2131231328;
    @IdRes public static int notification_main_column_container = 2131231329;
    @IdRes public static int right_icon = 2131231391;
    @IdRes public static int right_side = 2131231392;
    @IdRes public static int tag_accessibility_actions = 2131231468;
    @IdRes public static int tag_accessibility_clickable_spans = 2131231469;
    @IdRes public static int tag_accessibility_heading = 2131231470;
    @IdRes public static int tag_accessibility_pane_title = 2131231471;
    @IdRes public static int tag_screen_reader_focusable = 2131231475;
    @IdRes public static int tag_transition_group = 2131231477;
    @IdRes public static int tag_unhandled_key_event_manager = 2131231478;
    @IdRes public static int tag_unhandled_key_listeners = 2131231479;
    @IdRes public static int text = 2131231481;
    @IdRes public static int text2 = 2131231482;
    @IdRes public static int time = 2131231498;
    @IdRes public static int title = 2131231499;

    private id() {}
  }

  public static final class integer {
    @IntegerRes public static int status_bar_notification_info_maxnum = 2131296326;

    private integer() {}
  }

  public static final class layout {
    @LayoutRes public static int custom_dialog = 2131427369;
    @LayoutRes public static int notification_action = 2131427519;
    @LayoutRes public static int notification_action_tombstone = 2131427520;
    @LayoutRes public static int notification_template_custom_big = 2131427527;
    @LayoutRes public static int notification_template_icon_group = 2131427528;
    @LayoutRes public static int notification_template_part_chronometer = 2131427532;
    @LayoutRes public static int notification_template_part_time = 2131427533;

    private layout() {}
  }

  public static final class string {
    @StringRes public static int status_bar_notification_info_overflow = 2131820894;

    private string() {}
  }

  public static final class style {
    @StyleRes public static int TextAppearance_Compat_Notification = 2131886585;
    @StyleRes public static int TextAppearance_Compat_Notification_Info = 2131886586;
    @StyleRes public static int TextAppearance_Compat_Notification_Line2 = 2131886588;
    @StyleRes public static int TextAppearance_Compat_Notification_Time = 2131886591;
    @StyleRes public static int TextAppearance_Compat_Notification_Title = 2131886593;
    @StyleRes public static int Widget_Compat_NotificationActionContainer = 2131886960;
    @StyleRes public static int Widget_Compat_NotificationActionText = 2131886961;

    private style() {}
  }

  public static final class styleable {
    public static int[] ColorStateListItem = {
      0x010101a5, 0x0101031f, 0x01010647, 0x7f030037, 0x7f03029c
    };
    @StyleableRes public static int ColorStateListItem_alpha = 3;
    @StyleableRes public static int ColorStateListItem_android_alpha = 1;
    @StyleableRes public static int ColorStateListItem_android_color = 0;
    @StyleableRes public static int ColorStateListItem_android_lStar = 2;
    @StyleableRes public static int ColorStateListItem_lStar = 4;
    public static int[] FontFamily = {
      0x7f03022d, 0x7f03022e, 0x7f03022f, 0x7f030230, 0x7f030231, 0x7f030232, 0x7f030233,
      0x7f030234
    };
    public static int[] FontFamilyFont = {
      0x01010532, 0x01010533, 0x0101053f, 0x0101056f, 0x01010570, 0x7f03022b, 0x7f030235,
      0x7f030236, 0x7f030237, 0x7f030537
    };
    @StyleableRes public static int FontFamilyFont_android_font = 0;
    @StyleableRes public static int FontFamilyFont_android_fontStyle = 2;
    @StyleableRes public static int FontFamilyFont_android_fontVariationSettings = 4;
    @StyleableRes public static int FontFamilyFont_android_fontWeight = 1;
    @StyleableRes public static int FontFamilyFont_android_ttcIndex = 3;
    @StyleableRes public static int FontFamilyFont_font = 5;
    @StyleableRes public static int FontFamilyFont_fontStyle = 6;
    @StyleableRes public static int FontFamilyFont_fontVariationSettings = 7;
    @StyleableRes public static int FontFamilyFont_fontWeight = 8;
    @StyleableRes public static int FontFamilyFont_ttcIndex = 9;
    @StyleableRes public static int FontFamily_fontProviderAuthority = 0;
    @StyleableRes public static int FontFamily_fontProviderCerts = 1;
    @StyleableRes public static int FontFamily_fontProviderFallbackQuery = 2;
    @StyleableRes public static int FontFamily_fontProviderFetchStrategy = 3;
    @StyleableRes public static int FontFamily_fontProviderFetchTimeout = 4;
    @StyleableRes public static int FontFamily_fontProviderPackage = 5;
    @StyleableRes public static int FontFamily_fontProviderQuery = 6;
    @StyleableRes public static int FontFamily_fontProviderSystemFontFamily = 7;
    public static int[] GradientColor = {
      0x0101019d, 0x0101019e, 0x010101a1, 0x010101a2, 0x010101a3, 0x010101a4, 0x01010201,
      0x0101020b, 0x01010510, 0x01010511, 0x01010512, 0x01010513
    };
    public static int[] GradientColorItem = {
      0x010101a5, 0x01010514
    };
    @StyleableRes public static int GradientColorItem_android_color = 0;
    @StyleableRes public static int GradientColorItem_android_offset = 1;
    @StyleableRes public static int GradientColor_android_centerColor = 7;
    @StyleableRes public static int GradientColor_android_centerX = 3;
    @StyleableRes public static int GradientColor_android_centerY = 4;
    @StyleableRes public static int GradientColor_android_endColor = 1;
    @StyleableRes public static int GradientColor_android_endX = 10;
    @StyleableRes public static int GradientColor_android_endY = 11;
    @StyleableRes public static int GradientColor_android_gradientRadius = 5;
    @StyleableRes public static int GradientColor_android_startColor = 0;
    @StyleableRes public static int GradientColor_android_startX = 8;
    @StyleableRes public static int GradientColor_android_startY = 9;
    @StyleableRes public static int GradientColor_android_tileMode = 6;
    @StyleableRes public static int GradientColor_android_type = 2;

    private styleable() {}
  }

  public static final class xml {
    @XmlRes public static int network_security_config = 2132017158;

    private xml() {}
  }
}
