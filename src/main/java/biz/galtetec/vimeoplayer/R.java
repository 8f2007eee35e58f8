package biz.galtetec.vimeoplayer;

public final class R {

    public static final class attr {
        public static final int font = 2130968776;
        public static final int fontProviderAuthority = 2130968779;
        public static final int fontProviderCerts = 2130968780;
        public static final int fontProviderFetchStrategy = 2130968781;
        public static final int fontProviderFetchTimeout = 2130968782;
        public static final int fontProviderPackage = 2130968783;
        public static final int fontProviderQuery = 2130968784;
        public static final int fontStyle = 2130968785;
        public static final int fontWeight = 2130968786;
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 2131034112;
    }

    public static final class color {
        public static final int notification_action_color_filter = 2131099781;
        public static final int notification_icon_bg_color = 2131099782;
        public static final int notification_material_background_media_default_color = 2131099783;
        public static final int primary_text_default_material_dark = 2131099794;
        public static final int ripple_material_light = 2131099800;
        public static final int secondary_text_default_material_dark = 2131099801;
        public static final int secondary_text_default_material_light = 2131099802;
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 2131165285;
        public static final int compat_button_inset_vertical_material = 2131165286;
        public static final int compat_button_padding_horizontal_material = 2131165287;
        public static final int compat_button_padding_vertical_material = 2131165288;
        public static final int compat_control_corner_material = 2131165289;
        public static final int notification_action_icon_size = 2131165361;
        public static final int notification_action_text_size = 2131165362;
        public static final int notification_big_circle_margin = 2131165363;
        public static final int notification_content_margin_start = 2131165364;
        public static final int notification_large_icon_height = 2131165365;
        public static final int notification_large_icon_width = 2131165366;
        public static final int notification_main_column_padding_top = 2131165367;
        public static final int notification_media_narrow_margin = 2131165368;
        public static final int notification_right_icon_size = 2131165369;
        public static final int notification_right_side_padding_top = 2131165370;
        public static final int notification_small_icon_background_padding = 2131165371;
        public static final int notification_small_icon_size_as_large = 2131165372;
        public static final int notification_subtext_size = 2131165373;
        public static final int notification_top_pad = 2131165374;
        public static final int notification_top_pad_large_text = 2131165375;
    }

    public static final class drawable {
        public static final int default_video_poster = 2131230899;
        public static final int notification_action_background = 2131230939;
        public static final int notification_bg = 2131230940;
        public static final int notification_bg_low = 2131230941;
        public static final int notification_bg_low_normal = 2131230942;
        public static final int notification_bg_low_pressed = 2131230943;
        public static final int notification_bg_normal = 2131230944;
        public static final int notification_bg_normal_pressed = 2131230945;
        public static final int notification_icon_background = 2131230946;
        public static final int notification_template_icon_bg = 2131230947;
        public static final int notification_template_icon_low_bg = 2131230948;
        public static final int notification_tile_bg = 2131230949;
        public static final int notify_panel_notification_icon_bg = 2131230950;
    }

    public static final class id {
        public static final int action0 = 2131296272;
        public static final int action_container = 2131296282;
        public static final int action_divider = 2131296284;
        public static final int action_image = 2131296285;
        public static final int action_text = 2131296291;
        public static final int actions = 2131296292;
        public static final int async = 2131296349;
        public static final int blocking = 2131296371;
        public static final int cancel_action = 2131296395;
        public static final int chronometer = 2131296430;
        public static final int end_padder = 2131296622;
        public static final int forever = 2131296663;
        public static final int fullscreen_custom_content = 2131296669;
        public static final int icon = 2131296713;
        public static final int icon_group = 2131296716;
        public static final int info = 2131296729;
        public static final int italic = 2131296747;
        public static final int line1 = 2131296778;
        public static final int line3 = 2131296779;
        public static final int main_content = 2131296809;
        public static final int media_actions = 2131296819;
        public static final int normal = 2131296865;
        public static final int notification_background = 2131296872;
        public static final int notification_main_column = 2131296873;
        public static final int notification_main_column_container = 2131296874;
        public static final int progress_indicator = 2131296996;
        public static final int right_icon = 2131297037;
        public static final int right_side = 2131297038;
        public static final int status_bar_latest_event_content = 2131297148;
        public static final int text = 2131297188;
        public static final int text2 = 2131297190;
        public static final int time = 2131297199;
        public static final int title = 2131297205;
    }

    public static final class integer {
        public static final int cancel_button_image_alpha = 2131361796;
        public static final int status_bar_notification_info_maxnum = 2131361807;
    }

    public static final class layout {
        public static final int custom_screen = 2131427375;
        public static final int notification_action = 2131427527;
        public static final int notification_action_tombstone = 2131427528;
        public static final int notification_media_action = 2131427529;
        public static final int notification_media_cancel_action = 2131427530;
        public static final int notification_template_big_media = 2131427531;
        public static final int notification_template_big_media_custom = 2131427532;
        public static final int notification_template_big_media_narrow = 2131427533;
        public static final int notification_template_big_media_narrow_custom = 2131427534;
        public static final int notification_template_custom_big = 2131427535;
        public static final int notification_template_icon_group = 2131427536;
        public static final int notification_template_lines_media = 2131427537;
        public static final int notification_template_media = 2131427538;
        public static final int notification_template_media_custom = 2131427539;
        public static final int notification_template_part_chronometer = 2131427540;
        public static final int notification_template_part_time = 2131427541;
        public static final int video_loading_progress = 2131427579;
    }

    public static final class string {
        public static final int status_bar_notification_info_overflow = 2131690495;
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 2131755294;
        public static final int TextAppearance_Compat_Notification_Info = 2131755295;
        public static final int TextAppearance_Compat_Notification_Info_Media = 2131755296;
        public static final int TextAppearance_Compat_Notification_Line2 = 2131755297;
        public static final int TextAppearance_Compat_Notification_Line2_Media = 2131755298;
        public static final int TextAppearance_Compat_Notification_Media = 2131755299;
        public static final int TextAppearance_Compat_Notification_Time = 2131755300;
        public static final int TextAppearance_Compat_Notification_Time_Media = 2131755301;
        public static final int TextAppearance_Compat_Notification_Title = 2131755302;
        public static final int TextAppearance_Compat_Notification_Title_Media = 2131755303;
        public static final int Widget_Compat_NotificationActionContainer = 2131755426;
        public static final int Widget_Compat_NotificationActionText = 2131755427;
    }

    public static final class styleable {
        public static final int[] FontFamily = { 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784 };
        public static final int[] FontFamilyFont = { 2130968776, 2130968785, 2130968786 };
        public static final int FontFamilyFont_font = 0;
        public static final int FontFamilyFont_fontStyle = 1;
        public static final int FontFamilyFont_fontWeight = 2;
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
    }
}
