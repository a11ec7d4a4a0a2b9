package de.daltefen.shop;

public final class R {
    private R() {}

    public static final class color {
        public static int ic_launcher_background = 2131034183;
        public static int ryhshop_accent = 2131034208;
        public static int ryhshop_alert = 2131034209;
        public static int ryhshop_neutral = 2131034210;
        public static int ryhshop_tile_accent = 2131034211;
        public static int ryhshop_tile_alert = 2131034212;
        public static int ryhshop_tile_muted = 2131034213;

        private color() {}
    }

    public static final class drawable {
        public static int bg_ryhshop_tile_accent = 2131165264;
        public static int bg_ryhshop_tile_alert = 2131165265;
        public static int bg_ryhshop_tile_muted = 2131165266;
        public static int ic_launcher_background = 2131165304;
        public static int ic_launcher_foreground = 2131165305;
        public static int ic_stat_ryhshop = 2131165306;
        public static int splash = 2131165321;

        private drawable() {}
    }

    public static final class id {
        public static int ryhshop_collapsed_badge = 2131230859;
        public static int ryhshop_collapsed_text = 2131230860;
        public static int ryhshop_collapsed_title = 2131230861;
        public static int ryhshop_expanded_summary = 2131230862;
        public static int ryhshop_expanded_title = 2131230863;
        public static int ryhshop_row_1 = 2131230864;
        public static int ryhshop_row_2 = 2131230865;
        public static int ryhshop_row_3 = 2131230866;
        public static int ryhshop_tile_active = 2131230867;
        public static int ryhshop_tile_active_label = 2131230868;
        public static int ryhshop_tile_active_value = 2131230869;
        public static int ryhshop_tile_question = 2131230870;
        public static int ryhshop_tile_question_label = 2131230871;
        public static int ryhshop_tile_question_value = 2131230872;
        public static int ryhshop_tile_row = 2131230873;
        public static int ryhshop_tile_shipped = 2131230874;
        public static int ryhshop_tile_shipped_label = 2131230875;
        public static int ryhshop_tile_shipped_value = 2131230876;

        private id() {}
    }

    public static final class layout {
        public static int activity_main = 2131427356;
        public static int notification_ryhshop_collapsed = 2131427366;
        public static int notification_ryhshop_expanded = 2131427367;

        private layout() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131492864;
        public static int ic_launcher_foreground = 2131492865;
        public static int ic_launcher_round = 2131492866;

        private mipmap() {}
    }

    public static final class string {
        public static int app_name = 2131623964;
        public static int custom_url_scheme = 2131623991;
        public static int gcm_defaultSenderId = 2131623996;
        public static int google_api_key = 2131623997;
        public static int google_app_id = 2131623998;
        public static int google_crash_reporting_api_key = 2131623999;
        public static int google_storage_bucket = 2131624000;
        public static int package_name = 2131624002;
        public static int project_id = 2131624003;
        public static int ryhshop_action_cart = 2131624004;
        public static int ryhshop_action_open = 2131624005;
        public static int ryhshop_action_orders = 2131624006;
        public static int ryhshop_action_pickup = 2131624007;
        public static int ryhshop_action_question = 2131624008;
        public static int ryhshop_action_tracking = 2131624009;
        public static int ryhshop_channel_description = 2131624010;
        public static int ryhshop_channel_name = 2131624011;
        public static int ryhshop_collapsed_many_text = 2131624012;
        public static int ryhshop_collapsed_many_title = 2131624013;
        public static int ryhshop_collapsed_question_text = 2131624014;
        public static int ryhshop_collapsed_question_title = 2131624015;
        public static int ryhshop_collapsed_single_title = 2131624016;
        public static int ryhshop_expanded_summary_processing = 2131624017;
        public static int ryhshop_expanded_summary_question = 2131624018;
        public static int ryhshop_expanded_summary_shipped = 2131624019;
        public static int ryhshop_expanded_title = 2131624020;
        public static int ryhshop_message_title = 2131624021;
        public static int ryhshop_tile_active_label = 2131624022;
        public static int ryhshop_tile_question_label = 2131624023;
        public static int ryhshop_tile_shipped_label = 2131624024;
        public static int title_activity_main = 2131624027;

        private string() {}
    }

    public static final class style {
        public static int AppTheme = 2131689477;
        public static int AppTheme_NoActionBar = 2131689478;
        public static int AppTheme_NoActionBarLaunch = 2131689479;

        private style() {}
    }

    public static final class xml {
        public static int config = 2131820544;
        public static int file_paths = 2131820545;

        private xml() {}
    }
}
