package androidx.viewpager;

public final class R {

    public static final class attr {
        private attr() {
        }

        public static int alpha = 2130903095;
        public static int font = 2130903853;
        public static int fontProviderAuthority = 2130903855;
        public static int fontProviderCerts = 2130903856;
        public static int fontProviderFetchStrategy = 2130903858;
        public static int fontProviderFetchTimeout = 2130903859;
        public static int fontProviderPackage = 2130903860;
        public static int fontProviderQuery = 2130903861;
        public static int fontStyle = 2130903863;
        public static int fontVariationSettings = 2130903864;
        public static int fontWeight = 2130903865;
        public static int ttcIndex = 2130904895;
    }

    public static final class color {
        private color() {
        }

        public static int notification_action_color_filter = 2131034929;
        public static int notification_icon_bg_color = 2131034930;
        public static int ripple_material_light = 2131034945;
        public static int secondary_text_default_material_light = 2131034947;
    }

    public static final class dimen {
        private dimen() {
        }

        public static int compat_button_inset_horizontal_material = 2131100465;
        public static int compat_button_inset_vertical_material = 2131100466;
        public static int compat_button_padding_horizontal_material = 2131100467;
        public static int compat_button_padding_vertical_material = 2131100468;
        public static int compat_control_corner_material = 2131100469;
        public static int compat_notification_large_icon_max_height = 2131100470;
        public static int compat_notification_large_icon_max_width = 2131100471;
        public static int notification_action_icon_size = 2131101463;
        public static int notification_action_text_size = 2131101464;
        public static int notification_big_circle_margin = 2131101465;
        public static int notification_content_margin_start = 2131101466;
        public static int notification_large_icon_height = 2131101467;
        public static int notification_large_icon_width = 2131101468;
        public static int notification_main_column_padding_top = 2131101469;
        public static int notification_media_narrow_margin = 2131101470;
        public static int notification_right_icon_size = 2131101471;
        public static int notification_right_side_padding_top = 2131101472;
        public static int notification_small_icon_background_padding = 2131101473;
        public static int notification_small_icon_size_as_large = 2131101474;
        public static int notification_subtext_size = 2131101475;
        public static int notification_top_pad = 2131101476;
        public static int notification_top_pad_large_text = 2131101477;
    }

    public static final class drawable {
        private drawable() {
        }

        public static int notification_action_background = 2131165898;
        public static int notification_bg = 2131165899;
        public static int notification_bg_low = 2131165900;
        public static int notification_bg_low_normal = 2131165901;
        public static int notification_bg_low_pressed = 2131165902;
        public static int notification_bg_normal = 2131165903;
        public static int notification_bg_normal_pressed = 2131165904;
        public static int notification_icon_background = 2131165905;
        public static int notification_template_icon_bg = 2131165907;
        public static int notification_template_icon_low_bg = 2131165908;
        public static int notification_tile_bg = 2131165909;
        public static int notify_panel_notification_icon_bg = 2131165910;
    }

    public static final class id {
        private id() {
        }

        public static int action_container = 2131230787;
        public static int action_divider = 2131230789;
        public static int action_image = 2131230792;
        public static int action_text = 2131230800;
        public static int actions = 2131230803;
        public static int async = 2131230835;
        public static int blocking = 2131230853;
        public static int chronometer = 2131230896;
        public static int forever = 2131231015;
        public static int icon = 2131231037;
        public static int icon_group = 2131231039;
        public static int info = 2131231051;
        public static int italic = 2131231056;
        public static int line1 = 2131231741;
        public static int line3 = 2131231742;
        public static int normal = 2131231862;
        public static int notification_background = 2131231864;
        public static int notification_main_column = 2131231866;
        public static int notification_main_column_container = 2131231867;
        public static int right_icon = 2131231945;
        public static int right_side = 2131231946;
        public static int tag_transition_group = 2131232079;
        public static int tag_unhandled_key_event_manager = 2131232080;
        public static int tag_unhandled_key_listeners = 2131232081;
        public static int text = 2131232083;
        public static int text2 = 2131232084;
        public static int time = 2131232100;
        public static int title = 2131232101;
    }

    public static final class integer {
        private integer() {
        }

        public static int status_bar_notification_info_maxnum = 2131296327;
    }

    public static final class layout {
        private layout() {
        }

        public static int notification_action = 2131427731;
        public static int notification_action_tombstone = 2131427732;
        public static int notification_template_custom_big = 2131427739;
        public static int notification_template_icon_group = 2131427740;
        public static int notification_template_part_chronometer = 2131427744;
        public static int notification_template_part_time = 2131427745;
    }

    public static final class string {
        private string() {
        }

        public static int status_bar_notification_info_overflow = 2131820837;
    }

    public static final class style {
        private style() {
        }

        public static int TextAppearance_Compat_Notification = 2131886612;
        public static int TextAppearance_Compat_Notification_Info = 2131886613;
        public static int TextAppearance_Compat_Notification_Line2 = 2131886615;
        public static int TextAppearance_Compat_Notification_Time = 2131886618;
        public static int TextAppearance_Compat_Notification_Title = 2131886620;
        public static int Widget_Compat_NotificationActionContainer = 2131886989;
        public static int Widget_Compat_NotificationActionText = 2131886990;
    }

    public static final class styleable {
        private styleable() {
        }

        public static int[] ColorStateListItem = {16843173, 16843551, 16844359, 2130903095
                , 2130904096};
        public static int ColorStateListItem_alpha = 3;
        public static int ColorStateListItem_android_alpha = 1;
        public static int ColorStateListItem_android_color = 0;
        public static int ColorStateListItem_android_lStar = 2;
        public static int ColorStateListItem_lStar = 4;
        public static int[] FontFamily = {2130903855, 2130903856, 2130903857, 2130903858, 2130903859
                , 2130903860, 2130903861, 2130903862};
        public static int[] FontFamilyFont = {16844082, 16844083, 16844095, 16844143, 16844144
                , 2130903853, 2130903863, 2130903864, 2130903865, 2130904895};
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
        public static int[] GradientColor = {16843165, 16843166, 16843169, 16843170, 16843171
                , 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
        public static int GradientColorItem_android_color = 0;
        public static int GradientColorItem_android_offset = 1;
        public static int[] GradientColorItem = {16843173, 16844052};
        public static int GradientColor_android_centerColor = 7;
        public static int GradientColor_android_centerX = 3;
        public static int GradientColor_android_centerY = 4;
        public static int GradientColor_android_endColor = 1;
        public static int GradientColor_android_endX = 10;
        public static int GradientColor_android_endY = 11;
        public static int GradientColor_android_gradientRadius = 5;
        public static int GradientColor_android_startColor = 0;
        public static int GradientColor_android_startX = 8;
        public static int GradientColor_android_startY = 9;
        public static int GradientColor_android_tileMode = 6;
        public static int GradientColor_android_type = 2;
    }
}
