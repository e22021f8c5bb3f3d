package mobi.zennotix.android.beacons.ibeaconscanner;

public final class R {
    /**
     * Attribute declarations for the FontFamily.
     */
    public static final class styleable {
        public static final int[] FontFamily = {
                R.attr.fontProviderAuthority,
                R.attr.fontProviderCerts,
                R.attr.fontProviderFetchStrategy,
                R.attr.fontProviderFetchTimeout,
                R.attr.fontProviderPackage,
                R.attr.fontProviderQuery
        };
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 1;
        public static final int FontFamily_fontProviderFetchStrategy = 2;
        public static final int FontFamily_fontProviderFetchTimeout = 3;
        public static final int FontFamily_fontProviderPackage = 4;
        public static final int FontFamily_fontProviderQuery = 5;
        public static final int[] FontFamilyFont = {
                0x01010532,
                0x01010533,
                0x0101053f,
                R.attr.font,
                R.attr.fontStyle,
                R.attr.fontWeight
        };
        public static final int FontFamilyFont_android_font = 0;
        public static final int FontFamilyFont_android_fontWeight = 1;
        public static final int FontFamilyFont_android_fontStyle = 2;
        public static final int FontFamilyFont_font = 3;
        public static final int FontFamilyFont_fontStyle = 4;
        public static final int FontFamilyFont_fontWeight = 5;

        private styleable() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f10012c;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f10012d;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f10012f;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f100132;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f100134;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f1001ac;
        public static final int Widget_Compat_NotificationActionText = 0x7f1001ad;

        private style() {
        }
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 0x7f0f0044;
        public static final int status_bar_notification_info_overflow = 0x7f0f02f3;
    }

    public static final class layout {
        public static final int notification_action = 0x7f0b009a;
        public static final int notification_action_tombstone = 0x7f0b009b;
        public static final int notification_template_custom_big = 0x7f0b00a2;
        public static final int notification_template_icon_group = 0x7f0b00a3;
        public static final int notification_template_part_chronometer = 0x7f0b00a7;
        public static final int notification_template_part_time = 0x7f0b00a8;

        private layout() {
        }
    }

    public static final class attr {
        public static final int font = 0x7f0400d7;
        public static final int fontProviderAuthority = 0x7f0400da;
        public static final int fontProviderCerts = 0x7f0400db;
        public static final int fontProviderFetchStrategy = 0x7f0400dc;
        public static final int fontProviderFetchTimeout = 0x7f0400dd;
        public static final int fontProviderPackage = 0x7f0400de;
        public static final int fontProviderQuery = 0x7f0400df;
        public static final int fontStyle = 0x7f0400e0;
        public static final int fontWeight = 0x7f0400e1;

        private attr() {
        }
    }

    private R() {
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0a000c;


        private integer() {
        }
    }

    public static final class id {
        public static final int action_container = 0x7f090010;
        public static final int action_divider = 0x7f090013;
        public static final int action_image = 0x7f090014;
        public static final int action_text = 0x7f090025;
        public static final int actions = 0x7f090028;
        public static final int async = 0x7f090037;
        public static final int blocking = 0x7f090044;
        public static final int chronometer = 0x7f090080;
        public static final int forever = 0x7f0900cf;
        public static final int icon = 0x7f0900e2;
        public static final int icon_group = 0x7f0900e3;
        public static final int info = 0x7f0900f9;
        public static final int italic = 0x7f090103;
        public static final int line1 = 0x7f09012f;
        public static final int line3 = 0x7f090130;
        public static final int normal = 0x7f09016c;
        public static final int notification_background = 0x7f09016d;
        public static final int notification_main_column = 0x7f09016e;
        public static final int notification_main_column_container = 0x7f09016f;
        public static final int right_icon = 0x7f090195;
        public static final int right_side = 0x7f090196;
        public static final int tag_transition_group = 0x7f0901cd;
        public static final int text = 0x7f0901cf;
        public static final int text2 = 0x7f0901d0;
        public static final int time = 0x7f09020d;
        public static final int title = 0x7f09020f;

        private id() {
        }
    }

    public static final class drawable {
        public static final int notification_action_background = 0x7f0800da;
        public static final int notification_bg = 0x7f0800db;
        public static final int notification_bg_low = 0x7f0800dc;
        public static final int notification_bg_low_normal = 0x7f0800dd;
        public static final int notification_bg_low_pressed = 0x7f0800de;
        public static final int notification_bg_normal = 0x7f0800df;
        public static final int notification_bg_normal_pressed = 0x7f0800e0;
        public static final int notification_icon_background = 0x7f0800e1;
        public static final int notification_template_icon_bg = 0x7f0800e2;
        public static final int notification_template_icon_low_bg = 0x7f0800e3;
        public static final int notification_tile_bg = 0x7f0800e4;
        public static final int notify_panel_notification_icon_bg = 0x7f0800e5;

        private drawable() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f07006b;
        public static final int compat_button_inset_vertical_material = 0x7f07006c;
        public static final int compat_button_padding_horizontal_material = 0x7f07006d;
        public static final int compat_button_padding_vertical_material = 0x7f07006e;
        public static final int compat_control_corner_material = 0x7f07006f;
        public static final int notification_action_icon_size = 0x7f0700bf;
        public static final int notification_action_text_size = 0x7f0700c0;
        public static final int notification_big_circle_margin = 0x7f0700c1;
        public static final int notification_content_margin_start = 0x7f0700c2;
        public static final int notification_large_icon_height = 0x7f0700c3;
        public static final int notification_large_icon_width = 0x7f0700c4;
        public static final int notification_main_column_padding_top = 0x7f0700c5;
        public static final int notification_media_narrow_margin = 0x7f0700c6;
        public static final int notification_right_icon_size = 0x7f0700c7;
        public static final int notification_right_side_padding_top = 0x7f0700c8;
        public static final int notification_small_icon_background_padding = 0x7f0700c9;
        public static final int notification_small_icon_size_as_large = 0x7f0700ca;
        public static final int notification_subtext_size = 0x7f0700cb;
        public static final int notification_top_pad = 0x7f0700cc;
        public static final int notification_top_pad_large_text = 0x7f0700cd;

        private dimen() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060096;
        public static final int notification_icon_bg_color = 0x7f060097;
        public static final int ripple_material_light = 0x7f0600a5;
        public static final int secondary_text_default_material_light = 0x7f0600a8;

        private color() {
        }
    }
}
