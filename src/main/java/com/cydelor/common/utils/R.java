package com.cydelor.common.utils;

public final class R {
	private R() {
	}

	public static final class anim {
		public static int slide_in = 2130772016;
		public static int slide_in_back = 2130772017;
		public static int slide_out = 2130772018;
		public static int slide_out_back = 2130772019;

		private anim() {
		}
	}

	public static final class attr {
		public static int coordinatorLayoutStyle = 2130903400;
		public static int font = 2130903595;
		public static int fontProviderAuthority = 2130903597;
		public static int fontProviderCerts = 2130903598;
		public static int fontProviderFetchStrategy = 2130903600;
		public static int fontProviderFetchTimeout = 2130903601;
		public static int fontProviderPackage = 2130903602;
		public static int fontProviderQuery = 2130903603;
		public static int fontStyle = 2130903605;
		public static int fontWeight = 2130903607;
		public static int keylines = 2130903707;
		public static int layout_anchor = 2130903719;
		public static int layout_anchorGravity = 2130903720;
		public static int layout_behavior = 2130903721;
		public static int layout_dodgeInsetEdges = 2130903770;
		public static int layout_insetEdge = 2130903780;
		public static int layout_keyline = 2130903781;
		public static int statusBarBackground = 2130904163;

		private attr() {
		}
	}

	public static final class bool {
		public static int abc_action_bar_embed_tabs = 2130968576;

		private bool() {
		}
	}

	public static final class color {
		public static int notification_action_color_filter = 2131034998;
		public static int notification_icon_bg_color = 2131034999;
		public static int notification_material_background_media_default_color = 2131035000;
		public static int primary_text_default_material_dark = 2131035006;
		public static int ripple_material_light = 2131035014;
		public static int secondary_text_default_material_dark = 2131035015;
		public static int secondary_text_default_material_light = 2131035016;

		private color() {
		}
	}

	public static final class dimen {
		public static int compat_button_inset_horizontal_material = 2131099760;
		public static int compat_button_inset_vertical_material = 2131099761;
		public static int compat_button_padding_horizontal_material = 2131099762;
		public static int compat_button_padding_vertical_material = 2131099763;
		public static int compat_control_corner_material = 2131099764;
		public static int notification_action_icon_size = 2131100859;
		public static int notification_action_text_size = 2131100860;
		public static int notification_big_circle_margin = 2131100861;
		public static int notification_content_margin_start = 2131100862;
		public static int notification_large_icon_height = 2131100863;
		public static int notification_large_icon_width = 2131100864;
		public static int notification_main_column_padding_top = 2131100865;
		public static int notification_media_narrow_margin = 2131100866;
		public static int notification_right_icon_size = 2131100867;
		public static int notification_right_side_padding_top = 2131100868;
		public static int notification_small_icon_background_padding = 2131100869;
		public static int notification_small_icon_size_as_large = 2131100870;
		public static int notification_subtext_size = 2131100871;
		public static int notification_top_pad = 2131100872;
		public static int notification_top_pad_large_text = 2131100873;

		private dimen() {
		}
	}

	public static final class drawable {
		public static int notification_action_background = 2131165676;
		public static int notification_bg = 2131165677;
		public static int notification_bg_low = 2131165678;
		public static int notification_bg_low_normal = 2131165679;
		public static int notification_bg_low_pressed = 2131165680;
		public static int notification_bg_normal = 2131165681;
		public static int notification_bg_normal_pressed = 2131165682;
		public static int notification_icon_background = 2131165683;
		public static int notification_template_icon_bg = 2131165685;
		public static int notification_template_icon_low_bg = 2131165686;
		public static int notification_tile_bg = 2131165687;
		public static int notify_panel_notification_icon_bg = 2131165688;

		private drawable() {
		}
	}

	public static final class id {
		public static int action0 = 2131230768;
		public static int action_container = 2131230780;
		public static int action_divider = 2131230782;
		public static int action_image = 2131230785;
		public static int action_text = 2131230793;
		public static int actions = 2131230794;
		public static int async = 2131230839;
		public static int blocking = 2131230854;
		public static int bottom = 2131230855;
		public static int cancel_action = 2131230875;
		public static int chronometer = 2131230888;
		public static int end = 2131230966;
		public static int end_padder = 2131230968;
		public static int forever = 2131230988;
		public static int glide_custom_view_target_tag = 2131230994;
		public static int icon = 2131231009;
		public static int icon_group = 2131231011;
		public static int info = 2131231022;
		public static int italic = 2131231028;
		public static int iv_icon = 2131231032;
		public static int left = 2131231039;
		public static int line1 = 2131231043;
		public static int line3 = 2131231044;
		public static int media_actions = 2131231265;
		public static int none = 2131231324;
		public static int normal = 2131231325;
		public static int notification_background = 2131231327;
		public static int notification_main_column = 2131231328;
		public static int notification_main_column_container = 2131231329;
		public static int right = 2131231389;
		public static int right_icon = 2131231391;
		public static int right_side = 2131231392;
		public static int start = 2131231453;
		public static int status_bar_latest_event_content = 2131231459;
		public static int tag_transition_group = 2131231477;
		public static int text = 2131231481;
		public static int text2 = 2131231482;
		public static int time = 2131231498;
		public static int title = 2131231499;
		public static int top = 2131231503;
		public static int tv_desc = 2131231518;
		public static int tv_title = 2131231519;

		private id() {
		}
	}

	public static final class integer {
		public static int cancel_button_image_alpha = 2131296260;
		public static int status_bar_notification_info_maxnum = 2131296326;

		private integer() {
		}
	}

	public static final class layout {
		public static int notification_action = 2131427519;
		public static int notification_action_tombstone = 2131427520;
		public static int notification_media_action = 2131427521;
		public static int notification_media_cancel_action = 2131427522;
		public static int notification_template_big_media = 2131427523;
		public static int notification_template_big_media_custom = 2131427524;
		public static int notification_template_big_media_narrow = 2131427525;
		public static int notification_template_big_media_narrow_custom = 2131427526;
		public static int notification_template_custom_big = 2131427527;
		public static int notification_template_icon_group = 2131427528;
		public static int notification_template_lines_media = 2131427529;
		public static int notification_template_media = 2131427530;
		public static int notification_template_media_custom = 2131427531;
		public static int notification_template_part_chronometer = 2131427532;
		public static int notification_template_part_time = 2131427533;
		public static int notify_normal = 2131427534;

		private layout() {
		}
	}

	public static final class string {
		public static int app_name = 2131820577;
		public static int status_bar_notification_info_overflow = 2131820894;

		private string() {
		}
	}

	public static final class style {
		public static int TextAppearance_Compat_Notification = 2131886585;
		public static int TextAppearance_Compat_Notification_Info = 2131886586;
		public static int TextAppearance_Compat_Notification_Info_Media = 2131886587;
		public static int TextAppearance_Compat_Notification_Line2 = 2131886588;
		public static int TextAppearance_Compat_Notification_Line2_Media = 2131886589;
		public static int TextAppearance_Compat_Notification_Media = 2131886590;
		public static int TextAppearance_Compat_Notification_Time = 2131886591;
		public static int TextAppearance_Compat_Notification_Time_Media = 2131886592;
		public static int TextAppearance_Compat_Notification_Title = 2131886593;
		public static int TextAppearance_Compat_Notification_Title_Media = 2131886594;
		public static int Widget_Compat_NotificationActionContainer = 2131886960;
		public static int Widget_Compat_NotificationActionText = 2131886961;
		public static int Widget_Support_CoordinatorLayout = 2131887270;

		private style() {
		}
	}

	public static final class styleable {
		public static int CoordinatorLayout_Layout_android_layout_gravity = 0;
		public static int CoordinatorLayout_Layout_layout_anchor = 1;
		public static int CoordinatorLayout_Layout_layout_anchorGravity = 2;
		public static int CoordinatorLayout_Layout_layout_behavior = 3;
		public static int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 4;
		public static int CoordinatorLayout_Layout_layout_insetEdge = 5;
		public static int CoordinatorLayout_Layout_layout_keyline = 6;
		public static int CoordinatorLayout_keylines = 0;
		public static int CoordinatorLayout_statusBarBackground = 1;
		public static int FontFamilyFont_android_font = 0;
		public static int FontFamilyFont_android_fontStyle = 2;
		public static int FontFamilyFont_android_fontVariationSettings = 4;
		public static int FontFamilyFont_android_fontWeight = 1;
		public static int FontFamilyFont_android_ttcIndex = 3;
		public static int FontFamilyFont_font = 5;
		public static int FontFamilyFont_fontStyle = 6;
		public static int FontFamilyFont_fontVariationSettings = 7;
		public static int FontFamilyFont_fontWeight = 8;
		public static int FontFamilyFont_ttcIndex = 9;
		public static int FontFamily_fontProviderAuthority = 0;
		public static int FontFamily_fontProviderCerts = 1;
		public static int FontFamily_fontProviderFallbackQuery = 2;
		public static int FontFamily_fontProviderFetchStrategy = 3;
		public static int FontFamily_fontProviderFetchTimeout = 4;
		public static int FontFamily_fontProviderPackage = 5;
		public static int FontFamily_fontProviderQuery = 6;
		public static int FontFamily_fontProviderSystemFontFamily = 7;
		public static int[] CoordinatorLayout = new int[] { 2130903707,
				2130904163 };
		public static int[] CoordinatorLayout_Layout = new int[] {
				16842931, 2130903719, 2130903720, 2130903721,
				2130903770, 2130903780, 2130903781 };
		public static int[] FontFamily = new int[] { 2130903597,
				2130903598, 2130903599, 2130903600, 2130903601,
				2130903602, 2130903603, 2130903604 };
		public static int[] FontFamilyFont = new int[] { 16844082,
				16844083, 16844095, 16844143, 16844144, 2130903595,
				2130903605, 2130903606, 2130903607, 2130904375 };

		private styleable() {
		}
	}
}
