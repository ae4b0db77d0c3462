package com.belreria.sdk.user;

public final class R {

    public static final class anim {
        public static final int round_spinner_fade = 2130968576;
    }

    public static final class color {
        public static final int actionsheet_blue = 2131034126;
        public static final int alertdialog_line = 2131034125;
        public static final int b_blue = 2131034115;
        public static final int black = 2131034121;
        public static final int bt = 2131034122;
        public static final int code_bg = 2131034123;
        public static final int code_txt = 2131034124;
        public static final int gray = 2131034116;
        public static final int orange = 2131034127;
        public static final int orangle = 2131034118;
        public static final int red = 2131034119;
        public static final int titlec = 2131034117;
        public static final int titlec2 = 2131034120;
        public static final int white = 2131034113;
        public static final int yellow = 2131034114;
        public static final int yin = 2131034112;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int alert_bg = 2130837504;
        public static final int alert_btn_left_pressed = 2130837505;
        public static final int alert_btn_right_pressed = 2130837506;
        public static final int alert_btn_single_pressed = 2130837507;
        public static final int alertdialog_left_selector = 2130837508;
        public static final int alertdialog_right_selector = 2130837509;
        public static final int alertdialog_single_selector = 2130837510;
        public static final int background_login = 2130837511;
        public static final int background_login_div_bg = 2130837512;
        public static final int bg_bt_focused = 2130837513;
        public static final int bg_bt_normal = 2130837514;
        public static final int bg_bt_selected = 2130837515;
        public static final int bg_left = 2130837516;
        public static final int bg_right = 2130837517;
        public static final int btn_color_sty = 2130837518;
        public static final int btn_color_sty2 = 2130837519;
        public static final int btn_color_sty_code = 2130837520;
        public static final int btn_color_sty_code2 = 2130837521;
        public static final int btn_login_n = 2130837522;
        public static final int btn_login_p = 2130837523;
        public static final int btn_login_selector = 2130837524;
        public static final int btn_style = 2130837525;
        public static final int button_background = 2130837526;
        public static final int close = 2130837527;
        public static final int dialog_background = 2130837528;
        public static final int down_jt = 2130837529;
        public static final int edit_style = 2130837530;
        public static final int edit_text = 2130837531;
        public static final int failure = 2130837532;
        public static final int float_box = 2130837533;
        public static final int forget_psw = 2130837534;
        public static final int half_left = 2130837535;
        public static final int half_right = 2130837536;
        public static final int help = 2130837537;
        public static final int ic_launcher = 2130837538;
        public static final int iconnew = 2130837540;
        public static final int image_login = 2130837541;
        public static final int image_rapid = 2130837542;
        public static final int image_sign = 2130837543;
        public static final int image_tt_phone = 2130837544;
        public static final int left = 2130837545;
        public static final int login_icon_account = 2130837546;
        public static final int login_icon_password = 2130837547;
        public static final int logo = 2130837548;
        public static final int logo_bg = 2130837549;
        public static final int logo_tt = 2130837550;
        public static final int maintab_toolbar_bg = 2130837551;
        public static final int modify_psw = 2130837552;
        public static final int pptvvas_floatingview_bg_right = 2130837553;
        public static final int pptvvas_floatingview_icon_bbs = 2130837554;
        public static final int pptvvas_floatingview_icon_hide = 2130837555;
        public static final int pwd_eyes = 2130837556;
        public static final int qq_login_icon = 2130837557;
        public static final int right = 2130837558;
        public static final int round_spinner_fade_00 = 2130837559;
        public static final int round_spinner_fade_01 = 2130837560;
        public static final int round_spinner_fade_02 = 2130837561;
        public static final int round_spinner_fade_03 = 2130837562;
        public static final int round_spinner_fade_04 = 2130837563;
        public static final int round_spinner_fade_05 = 2130837564;
        public static final int round_spinner_fade_06 = 2130837565;
        public static final int round_spinner_fade_07 = 2130837566;
        public static final int square_boluer = 2130837567;
        public static final int square_boluer2 = 2130837568;
        public static final int square_boluer3 = 2130837569;
        public static final int success = 2130837570;
        public static final int tabhost_text_color = 2130837571;
        public static final int teamtop_logo = 2130837572;
        public static final int toast_bg = 2130837573;
        public static final int tourist = 2130837574;
        public static final int trans_bg = 2130837575;
        public static final int tt_boder = 2130837576;
        public static final int tt_only_logo = 2130837577;
        public static final int tt_return = 2130837578;
        public static final int wb_login_icon = 2130837579;
        public static final int wx_login_icon = 2130837580;
        public static final int xx = 2130837581;
    }

    public static final class id {
        public static final int action_settings = 2131361882;
        public static final int autologin_swich = 2131361796;
        public static final int autologin_uname = 2131361794;
        public static final int btn_neg = 2131361880;
        public static final int btn_pos = 2131361874;
        public static final int btnsms = 2131361866;
        public static final int buttonreturn = 2131361799;
        public static final int common_psw_sign_edit = 2131361802;
        public static final int common_psw_sign_edit_again = 2131361803;
        public static final int common_sign_bt = 2131361805;
        public static final int common_sign_edit = 2131361801;
        public static final int commonsign = 2131361868;
        public static final int delete = 2131361871;
        public static final int edcode = 2131361865;
        public static final int empty_cart_view = 2131361797;
        public static final int fb_webView = 2131361814;
        public static final int forgetpsw = 2131361842;
        public static final int fp_bt = 2131361824;
        public static final int fp_btnsms = 2131361822;
        public static final int fp_code = 2131361821;
        public static final int fp_next_bt = 2131361820;
        public static final int fpcode = 2131361818;
        public static final int image_forgetpsw = 2131361841;
        public static final int image_login = 2131361836;
        public static final int image_modifpsw = 2131361845;
        public static final int image_rapid = 2131361832;
        public static final int image_return = 2131361847;
        public static final int image_sign = 2131361843;
        public static final int image_tt_phone = 2131361834;
        public static final int imageView1 = 2131361793;
        public static final int imageview_failure = 2131361810;
        public static final int imageview_progress_spinner = 2131361809;
        public static final int imageview_success = 2131361811;
        public static final int img = 2131361879;
        public static final int img_line = 2131361881;
        public static final int lLayout_bg = 2131361792;
        public static final int lLayout_welcome_bg = 2131361848;
        public static final int linearLayout1 = 2131361825;
        public static final int loading = 2131361795;
        public static final int login_button = 2131361840;
        public static final int login_layout1 = 2131361826;
        public static final int modifpsw = 2131361846;
        public static final int modify_btnsms = 2131361857;
        public static final int modify_code = 2131361851;
        public static final int modify_edcode = 2131361856;
        public static final int modify_image = 2131361852;
        public static final int modify_phone_bt = 2131361859;
        public static final int modify_psw = 2131361853;
        public static final int modify_psw_bt = 2131361863;
        public static final int modify_psw_edit = 2131361858;
        public static final int new_psw_edit = 2131361861;
        public static final int new_psw_edit_two = 2131361862;
        public static final int password_edit = 2131361839;
        public static final int password_fp_edit = 2131361823;
        public static final int password_sign_edit = 2131361806;
        public static final int phone_fp_edit = 2131361817;
        public static final int phone_sign_bt = 2131361867;
        public static final int phone_sign_edit = 2131361864;
        public static final int phonenm_modify_edit = 2131361855;
        public static final int phonesign = 2131361808;
        public static final int pop_list = 2131361869;
        public static final int psw_edit = 2131361860;
        public static final int r_login_button = 2131361829;
        public static final int r_other_login = 2131361830;
        public static final int r_password_edit = 2131361828;
        public static final int r_username_edit = 2131361827;
        public static final int rapid = 2131361833;
        public static final int sign = 2131361844;
        public static final int t1 = 2131361815;
        public static final int tableRow1 = 2131361804;
        public static final int tableRow2 = 2131361831;
        public static final int textView1 = 2131361800;
        public static final int textview_message = 2131361812;
        public static final int titleBg = 2131361854;
        public static final int toast_text = 2131361872;
        public static final int top_relative = 2131361798;
        public static final int tourist_change = 2131361816;
        public static final int tourist_change_button = 2131361878;
        public static final int tourist_checkbox = 2131361873;
        public static final int tourist_new_username_edit = 2131361876;
        public static final int tourist_old_username_edit = 2131361875;
        public static final int tourist_password_edit = 2131361877;
        public static final int tourist_sign_bt = 2131361807;
        public static final int tt_login = 2131361837;
        public static final int tt_phone = 2131361835;
        public static final int unum = 2131361870;
        public static final int user_modify_edit = 2131361850;
        public static final int username_edit = 2131361838;
        public static final int vc_image = 2131361819;
        public static final int web_view = 2131361813;
        public static final int welcome_user = 2131361849;
    }

    public static final class layout {
        public static final int teamtop_autologin_view = 2130903040;
        public static final int teamtop_common_sign_activity = 2130903041;
        public static final int teamtop_dialog_progress = 2130903042;
        public static final int teamtop_exit_webview = 2130903043;
        public static final int teamtop_float_webview = 2130903044;
        public static final int teamtop_forget_psw_activity = 2130903045;
        public static final int teamtop_forget_psw_activity2 = 2130903046;
        public static final int teamtop_login_main = 2130903047;
        public static final int teamtop_login_type = 2130903048;
        public static final int teamtop_login_view = 2130903049;
        public static final int teamtop_login_welcome = 2130903050;
        public static final int teamtop_modify_psw_activity = 2130903051;
        public static final int teamtop_modify_psw_activity_phone = 2130903052;
        public static final int teamtop_modify_psw_activity_psw = 2130903053;
        public static final int teamtop_phone_sign_activity = 2130903054;
        public static final int teamtop_pop_view = 2130903055;
        public static final int teamtop_pop_view_child = 2130903056;
        public static final int teamtop_toast_item = 2130903057;
        public static final int teamtop_tourist_alertdialog = 2130903058;
        public static final int teamtop_tourist_change = 2130903059;
        public static final int teamtop_view_alertdialog = 2130903060;
    }

    public static final class menu {
        public static final int demo = 2131296256;
    }

    public static final class string {
        public static final int action_settings = 2131165186;
        public static final int app_name = 2131165184;
        public static final int common_username_hint = 2131165201;
        public static final int forget_password = 2131165197;
        public static final int get_security_code = 2131165205;
        public static final int gust_sign_in_user = 2131165196;
        public static final int hello_world = 2131165185;
        public static final int login_label_password = 2131165189;
        public static final int login_label_signin = 2131165190;
        public static final int login_label_username = 2131165187;
        public static final int login_loading = 2131165206;
        public static final int login_order = 2131165193;
        public static final int login_password_hint = 2131165191;
        public static final int login_username_hint = 2131165188;
        public static final int mobile_number = 2131165199;
        public static final int mobile_number_hint = 2131165200;
        public static final int mobile_security_code = 2131165204;
        public static final int mobile_sign_in_user = 2131165195;
        public static final int password_Confirm = 2131165192;
        public static final int password_Confirm_hint = 2131165202;
        public static final int remember_user = 2131165198;
        public static final int security_code_hint = 2131165203;
        public static final int sign_in_user = 2131165194;
        public static final int wait = 2131165207;
    }

    public static final class style {
        public static final int AlertDialogStyle = 2131230725;
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
        public static final int DialogTheme = 2131230724;
        public static final int MyDialogActivityStyle = 2131230726;
        public static final int Theme_FloatActivity = 2131230723;
        public static final int Welcome_dialog = 2131230727;
        public static final int mainTabs_radio = 2131230722;
    }
}
