package info.brilezo.anframe;

public final class R {
    private R() {
    }

    public static final class anim {
        public static final int load_animation = 0x7f010014;
        public static final int push_down_in = 0x7f010015;
        public static final int push_down_out = 0x7f010016;
        public static final int push_left_in = 0x7f010017;
        public static final int push_left_out = 0x7f010018;
        public static final int push_right_in = 0x7f010019;
        public static final int push_right_out = 0x7f01001a;
        public static final int push_top_in = 0x7f01001b;
        public static final int push_top_out = 0x7f01001c;

        private anim() {
        }
    }

    public static final class attr {
        public static final int coordinatorLayoutStyle = 0x7f040084;
        public static final int debugDraw = 0x7f04008a;
        public static final int fastScrollEnabled = 0x7f0400b0;
        public static final int fastScrollHorizontalThumbDrawable = 0x7f0400b1;
        public static final int fastScrollHorizontalTrackDrawable = 0x7f0400b2;
        public static final int fastScrollVerticalThumbDrawable = 0x7f0400b3;
        public static final int fastScrollVerticalTrackDrawable = 0x7f0400b4;
        public static final int font = 0x7f0400b5;
        public static final int fontProviderAuthority = 0x7f0400b7;
        public static final int fontProviderCerts = 0x7f0400b8;
        public static final int fontProviderFetchStrategy = 0x7f0400b9;
        public static final int fontProviderFetchTimeout = 0x7f0400ba;
        public static final int fontProviderPackage = 0x7f0400bb;
        public static final int fontProviderQuery = 0x7f0400bc;
        public static final int fontStyle = 0x7f0400bd;
        public static final int fontWeight = 0x7f0400be;
        public static final int keylines = 0x7f0400db;
        public static final int layoutDirection = 0x7f0400dd;
        public static final int layoutManager = 0x7f0400de;
        public static final int layout_anchor = 0x7f0400df;
        public static final int layout_anchorGravity = 0x7f0400e0;
        public static final int layout_behavior = 0x7f0400e1;
        public static final int layout_dodgeInsetEdges = 0x7f04010d;
        public static final int layout_insetEdge = 0x7f040116;
        public static final int layout_keyline = 0x7f040117;
        public static final int layout_newLine = 0x7f040118;
        public static final int layout_weight = 0x7f04011e;
        public static final int reverseLayout = 0x7f040186;
        public static final int spanCount = 0x7f040195;
        public static final int stackFromEnd = 0x7f0401d2;
        public static final int statusBarBackground = 0x7f0401d6;
        public static final int weightDefault = 0x7f04022a;

        private attr() {
        }
    }

    public static final class bool {
        public static final int abc_action_bar_embed_tabs = 0x7f050000;

        private bool() {
        }
    }

    public static final class color {
        public static final int notification_action_color_filter = 0x7f060088;
        public static final int notification_icon_bg_color = 0x7f060089;
        public static final int ripple_material_light = 0x7f060095;
        public static final int secondary_text_default_material_light = 0x7f060098;
        public static final int transparent_80 = 0x7f0600a5;

        private color() {
        }
    }

    public static final class dimen {
        public static final int compat_button_inset_horizontal_material = 0x7f070053;
        public static final int compat_button_inset_vertical_material = 0x7f070054;
        public static final int compat_button_padding_horizontal_material = 0x7f070055;
        public static final int compat_button_padding_vertical_material = 0x7f070056;
        public static final int compat_control_corner_material = 0x7f070057;
        public static final int fastscroll_default_thickness = 0x7f070246;
        public static final int fastscroll_margin = 0x7f070247;
        public static final int fastscroll_minimum_range = 0x7f070248;
        public static final int item_touch_helper_max_drag_scroll_per_frame = 0x7f070250;
        public static final int item_touch_helper_swipe_escape_max_velocity = 0x7f070251;
        public static final int item_touch_helper_swipe_escape_velocity = 0x7f070252;
        public static final int loading_dialog_min_height = 0x7f070253;
        public static final int loading_dialog_min_width = 0x7f070254;
        public static final int loading_dialog_padding = 0x7f070255;
        public static final int notification_action_icon_size = 0x7f070257;
        public static final int notification_action_text_size = 0x7f070258;
        public static final int notification_big_circle_margin = 0x7f070259;
        public static final int notification_content_margin_start = 0x7f07025a;
        public static final int notification_large_icon_height = 0x7f07025b;
        public static final int notification_large_icon_width = 0x7f07025c;
        public static final int notification_main_column_padding_top = 0x7f07025d;
        public static final int notification_media_narrow_margin = 0x7f07025e;
        public static final int notification_right_icon_size = 0x7f07025f;
        public static final int notification_right_side_padding_top = 0x7f070260;
        public static final int notification_small_icon_background_padding = 0x7f070261;
        public static final int notification_small_icon_size_as_large = 0x7f070262;
        public static final int notification_subtext_size = 0x7f070263;
        public static final int notification_top_pad = 0x7f070264;
        public static final int notification_top_pad_large_text = 0x7f070265;

        private dimen() {
        }
    }

    public static final class drawable {
        public static final int background_loading_dialog_corners = 0x7f08005c;
        public static final int notification_action_background = 0x7f08008a;
        public static final int notification_bg = 0x7f08008b;
        public static final int notification_bg_low = 0x7f08008c;
        public static final int notification_bg_low_normal = 0x7f08008d;
        public static final int notification_bg_low_pressed = 0x7f08008e;
        public static final int notification_bg_normal = 0x7f08008f;
        public static final int notification_bg_normal_pressed = 0x7f080090;
        public static final int notification_icon_background = 0x7f080091;
        public static final int notification_template_icon_bg = 0x7f080092;
        public static final int notification_template_icon_low_bg = 0x7f080093;
        public static final int notification_tile_bg = 0x7f080094;
        public static final int notify_panel_notification_icon_bg = 0x7f080095;
        public static final int shap_guide_dot_default = 0x7f0800e9;
        public static final int shap_guide_dot_selected = 0x7f0800ea;
        public static final int shape_divider_guide = 0x7f0800ee;

        private drawable() {
        }
    }

    public static final class id {
        public static final int action_container = 0x7f0a0013;
        public static final int action_divider = 0x7f0a0015;
        public static final int action_image = 0x7f0a0016;
        public static final int action_text = 0x7f0a001c;
        public static final int actions = 0x7f0a001d;
        public static final int async = 0x7f0a0025;
        public static final int blocking = 0x7f0a0030;
        public static final int bottom = 0x7f0a0031;
        public static final int chronometer = 0x7f0a00de;
        public static final int contentView = 0x7f0a0103;
        public static final int dialog_view = 0x7f0a010f;
        public static final int end = 0x7f0a013b;
        public static final int forever = 0x7f0a0163;
        public static final int icon = 0x7f0a0188;
        public static final int icon_group = 0x7f0a018a;
        public static final int img = 0x7f0a0198;
        public static final int info = 0x7f0a01c9;
        public static final int iv_sgl_guide_image = 0x7f0a01f6;
        public static final int iv_sgl_start_image = 0x7f0a01f7;
        public static final int italic = 0x7f0a01e6;
        public static final int item_touch_helper_previous_elevation = 0x7f0a01e7;
        public static final int left = 0x7f0a0299;
        public static final int line1 = 0x7f0a029a;
        public static final int line3 = 0x7f0a029b;
        public static final int ll_sgl_dot_container = 0x7f0a02e3;
        public static final int ll_sgl_start_container = 0x7f0a02e4;
        public static final int lly_loading = 0x7f0a02e5;
        public static final int ltr = 0x7f0a0330;
        public static final int none = 0x7f0a034b;
        public static final int normal = 0x7f0a034c;
        public static final int notification_background = 0x7f0a034d;
        public static final int notification_main_column = 0x7f0a034e;
        public static final int notification_main_column_container = 0x7f0a034f;
        public static final int progress_loading = 0x7f0a0360;
        public static final int right = 0x7f0a03e6;
        public static final int right_icon = 0x7f0a03e7;
        public static final int right_side = 0x7f0a03e8;
        public static final int rtl = 0x7f0a03ee;
        public static final int sgp_sgl_page_container = 0x7f0a0444;
        public static final int start = 0x7f0a0465;
        public static final int tag_transition_group = 0x7f0a046d;
        public static final int text = 0x7f0a0480;
        public static final int text2 = 0x7f0a0481;
        public static final int time = 0x7f0a04af;
        public static final int tipTextView = 0x7f0a04b0;
        public static final int title = 0x7f0a04b1;
        public static final int top = 0x7f0a04b4;
        public static final int tv_loading = 0x7f0a0659;

        private id() {
        }
    }

    public static final class integer {
        public static final int status_bar_notification_info_maxnum = 0x7f0b0009;

        private integer() {
        }
    }

    public static final class layout {
        public static final int activity_frame = 0x7f0c001c;
        public static final int loading_dialog = 0x7f0c0120;
        public static final int loading_layout = 0x7f0c0121;
        public static final int brilezo_guide_image = 0x7f0c0122;
        public static final int brilezo_start_guide = 0x7f0c0123;
        public static final int notification_action = 0x7f0c0126;
        public static final int notification_action_tombstone = 0x7f0c0127;
        public static final int notification_template_custom_big = 0x7f0c012e;
        public static final int notification_template_icon_group = 0x7f0c012f;
        public static final int notification_template_part_chronometer = 0x7f0c0133;
        public static final int notification_template_part_time = 0x7f0c0134;

        private layout() {
        }
    }

    public static final class mipmap {
        public static final int blue_loading_128px = 0x7f0d000f;
        public static final int ic_launcher = 0x7f0d003b;
        public static final int switch_bottom = 0x7f0d0077;
        public static final int switch_btn_pressed = 0x7f0d0078;
        public static final int switch_frame = 0x7f0d0079;
        public static final int switch_mask = 0x7f0d007a;
        public static final int sym_keyboard_delete = 0x7f0d007b;
        public static final int sym_keyboard_done = 0x7f0d007c;
        public static final int sym_keyboard_left = 0x7f0d007d;
        public static final int sym_keyboard_right = 0x7f0d007e;
        public static final int sym_keyboard_search = 0x7f0d007f;
        public static final int sym_keyboard_shift = 0x7f0d0080;
        public static final int sym_keyboard_space = 0x7f0d0081;

        private mipmap() {
        }
    }

    public static final class string {
        public static final int app_name = 0x7f0f0043;
        public static final int cancel = 0x7f0f005c;
        public static final int date_local = 0x7f0f00ab;
        public static final int exit = 0x7f0f00d7;
        public static final int folder_crash = 0x7f0f00f0;
        public static final int please_choose = 0x7f0f0220;
        public static final int prompt = 0x7f0f0252;
        public static final int server_connecting = 0x7f0f02bc;
        public static final int server_information = 0x7f0f02bd;
        public static final int status_bar_notification_info_overflow = 0x7f0f02e7;
        public static final int submit = 0x7f0f0301;

        private string() {
        }
    }

    public static final class style {
        public static final int TextAppearance_Compat_Notification = 0x7f1000f5;
        public static final int TextAppearance_Compat_Notification_Info = 0x7f1000f6;
        public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1000f8;
        public static final int TextAppearance_Compat_Notification_Time = 0x7f1000fb;
        public static final int TextAppearance_Compat_Notification_Title = 0x7f1000fd;
        public static final int Widget_Compat_NotificationActionContainer = 0x7f100173;
        public static final int Widget_Compat_NotificationActionText = 0x7f100174;
        public static final int Widget_Support_CoordinatorLayout = 0x7f100180;
        public static final int loading_dialog = 0x7f100184;

        private style() {
        }
    }

    public static final class styleable {
        public static final int[] CoordinatorLayout = {0x7f0400db, 0x7f0401d6};
        public static final int CoordinatorLayout_keylines = 0x00000000;
        public static final int CoordinatorLayout_statusBarBackground = 0x00000001;
        public static final int[] CoordinatorLayout_Layout = {
                android.R.attr.layout_gravity,
                0x7f0400df,
                0x7f0400e0,
                0x7f0400e1,
                0x7f04010d,
                0x7f040116,
                0x7f040117,
        };
        public static final int CoordinatorLayout_Layout_android_layout_gravity = 0x00000000;
        public static final int CoordinatorLayout_Layout_layout_anchor = 0x00000001;
        public static final int CoordinatorLayout_Layout_layout_anchorGravity = 0x00000002;
        public static final int CoordinatorLayout_Layout_layout_behavior = 0x00000003;
        public static final int CoordinatorLayout_Layout_layout_dodgeInsetEdges = 0x00000004;
        public static final int CoordinatorLayout_Layout_layout_insetEdge = 0x00000005;
        public static final int CoordinatorLayout_Layout_layout_keyline = 0x00000006;
        public static final int[] FlowLayout = {
                android.R.attr.gravity,
                android.R.attr.orientation,
                0x7f04008a,
                0x7f0400dd,
                0x7f04022a,
        };
        public static final int FlowLayout_android_gravity = 0x00000000;
        public static final int FlowLayout_android_orientation = 0x00000001;
        public static final int FlowLayout_debugDraw = 0x00000002;
        public static final int FlowLayout_layoutDirection = 0x00000003;
        public static final int FlowLayout_weightDefault = 0x00000004;
        public static final int[] FlowLayout_LayoutParams = {
                android.R.attr.layout_gravity,
                0x7f040118,
                0x7f04011e,
        };
        public static final int FlowLayout_LayoutParams_android_layout_gravity = 0x00000000;
        public static final int FlowLayout_LayoutParams_layout_newLine = 0x00000001;
        public static final int FlowLayout_LayoutParams_layout_weight = 0x00000002;
        public static final int[] FontFamily = {
                0x7f0400b7,
                0x7f0400b8,
                0x7f0400b9,
                0x7f0400ba,
                0x7f0400bb,
                0x7f0400bc,
        };
        public static final int FontFamily_fontProviderAuthority = 0x00000000;
        public static final int FontFamily_fontProviderCerts = 0x00000001;
        public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;
        public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
        public static final int FontFamily_fontProviderPackage = 0x00000004;
        public static final int FontFamily_fontProviderQuery = 0x00000005;
        public static final int[] FontFamilyFont = {
                android.R.attr.font,
                android.R.attr.fontWeight,
                android.R.attr.fontStyle,
                0x7f0400b5,
                0x7f0400bd,
                0x7f0400be,
        };
        public static final int FontFamilyFont_android_font = 0x00000000;
        public static final int FontFamilyFont_android_fontStyle = 0x00000002;
        public static final int FontFamilyFont_android_fontWeight = 0x00000001;
        public static final int FontFamilyFont_font = 0x00000003;
        public static final int FontFamilyFont_fontStyle = 0x00000004;
        public static final int FontFamilyFont_fontWeight = 0x00000005;
        public static final int[] RecyclerView = {
                android.R.attr.orientation,
                android.R.attr.descendantFocusability,
                0x7f0400b0,
                0x7f0400b1,
                0x7f0400b2,
                0x7f0400b3,
                0x7f0400b4,
                0x7f0400de,
                0x7f040186,
                0x7f040195,
                0x7f0401d2,
        };
        public static final int RecyclerView_android_descendantFocusability = 0x00000001;
        public static final int RecyclerView_android_orientation = 0x00000000;
        public static final int RecyclerView_fastScrollEnabled = 0x00000002;
        public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 0x00000003;
        public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 0x00000004;
        public static final int RecyclerView_fastScrollVerticalThumbDrawable = 0x00000005;
        public static final int RecyclerView_fastScrollVerticalTrackDrawable = 0x00000006;
        public static final int RecyclerView_layoutManager = 0x00000007;
        public static final int RecyclerView_reverseLayout = 0x00000008;
        public static final int RecyclerView_spanCount = 0x00000009;
        public static final int RecyclerView_stackFromEnd = 0x0000000a;

        private styleable() {
        }
    }
}
