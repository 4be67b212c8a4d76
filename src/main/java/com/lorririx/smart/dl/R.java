package com.lorririx.smart.dl;

public final class R {

    public static final class color {
        public static final int black = 2131165204;
        public static final int common_blue = 2131165203;
        public static final int common_gray = 2131165211;
        public static final int notification_download_retry_text_color = 2131165234;
        public static final int notification_pro_bg_color = 2131165233;
        public static final int notification_pro_sec_progress_color = 2131165235;
    }

    public static final class drawable {
        public static final int lib_dl_bt_normal = 2130837664;
        public static final int lib_dl_bt_pressed = 2130837665;
        public static final int lib_download_button_selector = 2130837666;
        public static final int lib_notification_background = 2130837667;
        public static final int lib_notification_default_icon = 2130837668;
        public static final int lib_notification_download = 2130837669;
        public static final int lib_notification_progressbar = 2130837670;
        public static final int lib_notification_start_download = 2130837671;
        public static final int lib_push = 2130837672;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296286;
        public static final int AppTheme = 2131296287;
    }

    public static final class id {
        public static final int btn_delete = 2131362193;
        public static final int btn_first = 2131362194;
        public static final int btn_second = 2131362195;
        public static final int btn_start = 2131362192;
        public static final int list_dl = 2131362187;
        public static final int notification_appIcon = 2131362196;
        public static final int notification_cancel = 2131362200;
        public static final int notification_progress_bar = 2131362198;
        public static final int notification_retry_text = 2131362199;
        public static final int notification_title_text = 2131362197;
        public static final int pb_down = 2131362189;
        public static final int tv_cause = 2131362191;
        public static final int tv_size_rate = 2131362190;
        public static final int tv_title = 2131362188;
    }

    public static final class layout {
        public static final int lib_activity_download_demo = 2130903095;
        public static final int lib_download_list_item = 2130903096;
        public static final int lib_layout_download_dialog = 2130903097;
        public static final int lib_layout_notification = 2130903098;
    }

    public static final class string {
        public static final int app_name = 2131099911;
        public static final int notification_download_cancel_text = 2131099915;
        public static final int notification_download_click_install = 2131099918;
        public static final int notification_download_click_pause = 2131099920;
        public static final int notification_download_click_resume = 2131099917;
        public static final int notification_download_complete = 2131099919;
        public static final int notification_download_fail = 2131099916;
        public static final int notification_download_pause = 2131099913;
        public static final int notification_download_retry_text = 2131099912;
        public static final int notification_downloading = 2131099914;
    }

    public static final class dimen {
        public static final int notification_app_name_size = 2131230734;
        public static final int notification_app_tips_size = 2131230735;
        public static final int notification_margin_bottom = 2131230733;
        public static final int notification_padding = 2131230732;
    }
}
