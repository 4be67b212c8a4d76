package com.lorririx.smart.common;

public final class R {
    public static final class anim {
        public static final int loading_anim1 = 2130968578;
        public static final int loading_anim2 = 2130968579;
        public static final int loading_anim3 = 2130968580;
        public static final int normal_view_down = 2130968581;
        public static final int normal_view_up = 2130968582;
        public static final int push_up_in = 2130968587;
        public static final int push_up_out = 2130968588;
    }

    public static final class color {
        public static final int actionbar_bg = 2131165222;
        public static final int black = 2131165204;
        public static final int cms_rec_app_pro_sec_progress_color = 2131165220;
        public static final int common_bg = 2131165202;
        public static final int common_blue = 2131165203;
        public static final int common_gray = 2131165211;
        public static final int common_text_color = 2131165226;
        public static final int common_text_gray = 2131165227;
        public static final int common_title_bar_color = 2131165228;
        public static final int common_transparent = 2131165212;
        public static final int dialog_click_bg = 2131165209;
        public static final int dialog_text = 2131165207;
        public static final int divider_blue_line = 2131165206;
        public static final int divider_gray_line = 2131165208;
        public static final int huawei_dialog_text_color = 2131165221;
        public static final int hui_se = 2131165214;
        public static final int linecolro = 2131165215;
        public static final int red = 2131165230;
        public static final int search_result_actor_baidu_color = 2131165229;
        public static final int search_result_dialog_left = 2131165231;
        public static final int search_result_dialog_right = 2131165232;
        public static final int tab_strip_bg = 2131165223;
        public static final int tab_text_select = 2131165224;
        public static final int tab_text_select_old = 2131165225;
        public static final int threed_guide_bg = 2131165216;
        public static final int threed_guide_big = 2131165218;
        public static final int threed_guide_small = 2131165217;
        public static final int translucent = 2131165213;
        public static final int transparent = 2131165210;
        public static final int web_normal_sort_button_bg_select = 2131165219;
        public static final int white = 2131165205;
    }

    public static final class dimen {
        public static final int actionbar_height = 2131230731;
        public static final int ugc_title_size = 2131230730;
    }

    public static final class drawable {
        public static final int actionbar_back_normal = 2130837505;
        public static final int actionbar_back_press = 2130837506;
        public static final int actionbar_back_selector = 2130837507;
        public static final int arrow_down = 2130837512;
        public static final int arrow_up = 2130837513;
        public static final int back_down = 2130837516;
        public static final int back_normal = 2130837517;
        public static final int big_checkbox_selector = 2130837527;
        public static final int btn_round_border_disable = 2130837593;
        public static final int btn_round_border_normal = 2130837594;
        public static final int btn_round_border_press = 2130837595;
        public static final int button_big_selector = 2130837610;
        public static final int common_transfering = 2130837628;
        public static final int dialog_click = 2130837636;
        public static final int dlna_no_device_retry_btn_normal = 2130837640;
        public static final int dlna_no_device_retry_btn_press = 2130837641;
        public static final int dlna_no_device_retry_btn_select = 2130837642;
        public static final int listview_bottom_loading = 2130837675;
        public static final int loading_blue_big = 2130837679;
        public static final int loading_blue_middle = 2130837680;
        public static final int loading_blue_small = 2130837681;
        public static final int loading_white = 2130837683;
        public static final int local_select = 2130837684;
        public static final int local_unselect = 2130837685;
        public static final int play_loadings = 2130837723;
        public static final int play_logo_progress_large = 2130837724;
        public static final int progressbar_bottom = 2130837729;
        public static final int round_border = 2130837740;
        public static final int site_56 = 2130837774;
        public static final int site_baidu = 2130837775;
        public static final int site_bf = 2130837777;
        public static final int site_cntv = 2130837778;
        public static final int site_cool = 2130837779;
        public static final int site_default = 2130837780;
        public static final int site_fenghuang = 2130837781;
        public static final int site_fun = 2130837782;
        public static final int site_imgo = 2130837783;
        public static final int site_letv = 2130837784;
        public static final int site_m1905 = 2130837785;
        public static final int site_netease = 2130837786;
        public static final int site_pps = 2130837787;
        public static final int site_pptv = 2130837788;
        public static final int site_qiyi = 2130837789;
        public static final int site_sina = 2130837790;
        public static final int site_sohu = 2130837791;
        public static final int site_tencent = 2130837792;
        public static final int site_tudou = 2130837793;
        public static final int site_wasu = 2130837794;
        public static final int site_xunlei = 2130837796;
        public static final int site_yinyuetai = 2130837797;
        public static final int site_youku = 2130837798;
        public static final int warn = 2130838006;
    }

    public static final class id {
        public static final int dialog1_left_btn_linearlayout = 2131362090;
        public static final int dialog1_right_btn_linearlayout = 2131362093;
        public static final int dialog_button_divide = 2131362092;
        public static final int dialog_checkbox = 2131362088;
        public static final int dialog_checkbox_linearlayout = 2131362087;
        public static final int dialog_checkbox_textview = 2131362089;
        public static final int dialog_left_btn_textview = 2131362091;
        public static final int dialog_message_title = 2131362080;
        public static final int dialog_right_btn_textview = 2131362094;
        public static final int dialog_title = 2131362058;
        public static final int dialog_title_image = 2131362079;
        public static final int head_arrowImageView = 2131362305;
        public static final int head_contentLayout = 2131362301;
        public static final int head_lastUpdatedTextView = 2131362304;
        public static final int head_progressBar = 2131362306;
        public static final int head_tipsTextView = 2131362303;
        public static final int tips_area = 2131362302;
    }

    public static final class layout {
        public static final int custom_dialog1 = 2130903077;
        public static final int pull_refresh_head = 2130903118;
    }

    public static final class string {
        public static final int activity_dlna_content_down = 2131099866;
        public static final int activity_dlna_content_up = 2131099865;
        public static final int activity_dlna_no_device_down = 2131099868;
        public static final int activity_dlna_no_device_retry_txt = 2131099869;
        public static final int activity_dlna_no_device_up = 2131099867;
        public static final int activity_dlna_text = 2131099863;
        public static final int activity_dlna_title = 2131099864;
        public static final int artist_unknown = 2131099854;
        public static final int back_pop_dialog_apk_title = 2131099891;
        public static final int back_pop_dialog_game_title = 2131099892;
        public static final int back_pop_dialog_goto_see = 2131099893;
        public static final int cancel = 2131099860;
        public static final int common_share_content_down = 2131099906;
        public static final int enable_right_now = 2131099858;
        public static final int get_it = 2131099859;
        public static final int img_description = 2131099872;
        public static final int install_coopertate_tips = 2131099889;
        public static final int install_right_now = 2131099861;
        public static final int installed_tiantian_version_low_text = 2131099884;
        public static final int is_install_cooperate_apk = 2131099878;
        public static final int is_update_cooperate_apk = 2131099879;
        public static final int later_again = 2131099862;
        public static final int lefteye_share_content_down = 2131099908;
        public static final int music_name_is_null = 2131099885;
        public static final int no_sdcard_tips = 2131099882;
        public static final int no_thanks = 2131099890;
        public static final int not_install_tiantian_text = 2131099883;
        public static final int not_support_subtitle = 2131099897;
        public static final int ok = 2131099857;
        public static final int recommend_install_tiantian_dialog_title = 2131099881;
        public static final int rightear_share_content_down = 2131099909;
        public static final int save_energy_share_content_down = 2131099910;
        public static final int sdcard_dialog_checkbo_title = 2131099870;
        public static final int sdcard_dialog_not_notify_choose_txt = 2131099871;
        public static final int show_more_headline_news = 2131099880;
        public static final int start_cooperate_apk_play_failed = 2131099876;
        public static final int start_cooperate_apk_search_failed = 2131099877;
        public static final int start_kuwo_failed = 2131099888;
        public static final int start_kuwo_play = 2131099875;
        public static final int start_kuwo_search = 2131099873;
        public static final int start_tiantian_failed = 2131099887;
        public static final int start_tiantian_play = 2131099874;
        public static final int start_tiantian_search = 2131099886;
        public static final int storm_voice_red_point_switch = 2131099896;
        public static final int storm_voice_switch = 2131099894;
        public static final int storm_voice_switch_local = 2131099895;
        public static final int threed_guide_prepare_close = 2131099901;
        public static final int threed_guide_prepare_content_down = 2131099899;
        public static final int threed_guide_prepare_content_up = 2131099898;
        public static final int threed_guide_prepare_eyes_go = 2131099900;
        public static final int threed_guide_video_finish_content_down = 2131099903;
        public static final int threed_guide_video_finish_content_up = 2131099902;
        public static final int threed_guide_video_more = 2131099905;
        public static final int threed_guide_video_share_btn = 2131099904;
        public static final int threed_share_content_down = 2131099907;
        public static final int versionName = 2131099855;
        public static final int versionName_upload = 2131099856;
    }

    public static final class style {
        public static final int ActionBarStyle = 2131296281;
        public static final int ActionBar_Item_Back_Style = 2131296284;
        public static final int ActionBar_Item_Style = 2131296282;
        public static final int ActionBar_Item_text_Style = 2131296283;
        public static final int BigCheckbox = 2131296279;
        public static final int CommonDialogStyle = 2131296280;
        public static final int normal_view_anim_style = 2131296285;
    }
}
