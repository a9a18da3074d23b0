/*
 * Holds integer resource identifiers, grouped by kind into the nested classes color, drawable,
 * font, id, layout, string, style and xml, so callers name a value by kind and name, as in
 * AppResources.layout.activity_main, rather than by raw number. Neither the outer class nor any
 * nested class can be instantiated, and there are no methods; every field is a public static int.
 * Because the fields are not final, they are not compile-time constants. They cannot be used as
 * switch case labels, they are read at run time, and an assignment anywhere changes the value
 * every later reader sees.
 */
package com.ixlenex.ixlenex_catalogue;

/**
 * Final, with a private constructor, so it serves only as a namespace for the nested groups.
 */
public final class AppResources {
    private AppResources() {}
    /**
     * Values rise in declaration order but have gaps (button_grey_highlighted is 2131034159 and
     * the next entry, button_transparent, is 2131034162), so an id must never be worked out from a
     * neighbour by adding an offset.
     */
    public static final class color {
        private color() {}
        public static int actionbar_background = 2131034139;
        public static int button_blue = 2131034152;
        public static int button_blue_highlighted = 2131034153;
        public static int button_blue_selected = 2131034154;
        public static int button_blue_selected_highlighted = 2131034155;
        public static int button_dark_blue = 2131034156;
        public static int button_dark_blue_highlighted = 2131034157;
        public static int button_grey = 2131034158;
        public static int button_grey_highlighted = 2131034159;
        public static int button_transparent = 2131034162;
        public static int button_transparent_highlighted = 2131034163;
        public static int hero_blue = 2131034188;
        public static int notification_background = 2131034204;
        public static int notification_text_date_gray = 2131034206;
        public static int notification_unread = 2131034207;
        public static int statusbar_background = 2131034222;
        public static int text_blue = 2131034229;
        public static int text_grey = 2131034230;
        public static int text_light_grey = 2131034231;
        public static int text_white = 2131034232;
        public static int welcome_background = 2131034235;
    }
    /**
     * Each group uses its own block of numbers that does not overlap any other group. Colors lie
     * in 2131034139 to 2131034235 and drawables in 2131165263 to 2131165378, so within this class
     * one int never names entries of two kinds.
     */
    public static final class drawable {
        private drawable() {}
        public static int accessory = 2131165263;
        public static int app_icon = 2131165264;
        public static int app_logo = 2131165265;
        public static int app_out_of_date_background = 2131165266;
        public static int barcode_instructions = 2131165267;
        public static int ixlenex_logo = 2131165268;
        /**
         * button_blue also appears in color (2131034152) and in style (2131755366), with a
         * different value each time. The enclosing class must be kept when the field is
         * referenced, because the wrong one still compiles but yields a different number.
         */
        public static int button_blue = 2131165277;
        public static int button_blue_selected = 2131165278;
        public static int button_dark_blue = 2131165279;
        public static int button_dark_grey = 2131165280;
        public static int button_grey = 2131165281;
        public static int camera = 2131165282;
        public static int checkbox_checked = 2131165283;
        public static int checkbox_unchecked = 2131165284;
        public static int checkbox_white = 2131165285;
        public static int home_background = 2131165307;
        public static int ic_action_camera = 2131165308;
        public static int ic_action_cancel = 2131165309;
        public static int ic_action_done = 2131165310;
        public static int ic_action_next_item = 2131165311;
        public static int ic_action_previous_item = 2131165312;
        public static int ic_arrow_right_blue = 2131165313;
        public static int ic_back_arrow = 2131165314;
        public static int ic_camera_filled = 2131165321;
        public static int ic_camera_filled_white = 2131165322;
        public static int ic_camera_outline = 2131165323;
        public static int ic_close_black_24dp = 2131165324;
        public static int ic_warning_blue = 2131165325;
        public static int ic_warning_white = 2131165326;
        public static int mybendix_account = 2131165327;
        public static int mybendix_logout = 2131165328;
        public static int mybendix_news = 2131165329;
        public static int mybendix_promotions = 2131165330;
        public static int mybendix_training = 2131165331;
        public static int mybendix_tv = 2131165332;
        public static int notification_badge = 2131165334;
        public static int notification_icon_small = 2131165342;
        public static int out_of_date = 2131165348;
        public static int rego_instructions = 2131165349;
        public static int roundcorner = 2131165350;
        public static int rounded_edittext = 2131165351;
        public static int scanner_blue_background = 2131165352;
        public static int scanner_button_text_color = 2131165353;
        public static int scanner_button_white = 2131165354;
        public static int sidebar_about_ixlenex = 2131165355;
        public static int sidebar_brake_finder = 2131165356;
        public static int sidebar_brake_pads = 2131165357;
        public static int sidebar_catalogue = 2131165358;
        public static int sidebar_chevron = 2131165359;
        public static int sidebar_contact = 2131165360;
        public static int sidebar_logo = 2131165361;
        public static int sidebar_mybendix = 2131165362;
        public static int sidebar_products = 2131165363;
        public static int sidebar_stockists = 2131165364;
        public static int sidebar_technologies = 2131165365;
        public static int unread_badge = 2131165369;
        public static int unread_badge_small = 2131165370;
        public static int vin_instructions = 2131165371;
        public static int webview_progress = 2131165372;
        public static int welcome_button_login = 2131165373;
        public static int welcome_button_register = 2131165374;
        public static int welcome_forgot = 2131165375;
        public static int welcome_login = 2131165376;
        public static int welcome_logo = 2131165377;
        public static int welcome_register = 2131165378;
    }
    /**
     * Like every group here, these are plain ints. The type system therefore does not stop a font
     * id from being passed where a layout or string id is expected.
     */
    public static final class font {
        private font() {}
        public static int franklin_gothic_heavy_italic = 2131230720;
        public static int franklin_gothic_lt_medium = 2131230721;
    }
    /**
     * View identifiers; as in the other groups, the numbers follow name order, not the order of
     * any screen.
     */
    public static final class id {
        private id() {}
        public static int actionbar_back_image_button = 2131296312;
        public static int actionbar_forward_image_button = 2131296313;
        public static int actionbar_title_text_view = 2131296314;
        public static int bx_toolbar = 2131296328;
        public static int cameraSourcePreviewView = 2131296329;
        public static int catalogue_button = 2131296330;
        public static int contact_us_button = 2131296336;
        public static int content_frame = 2131296339;
        public static int drawer_close_button = 2131296347;
        public static int drawer_layout = 2131296348;
        public static int enter_manual_code_button = 2131296352;
        public static int fireTopLayout = 2131296355;
        public static int fullscreen_container = 2131296358;
        public static int graphicOverlayView = 2131296359;
        public static int help_button = 2131296361;
        public static int left_drawer = 2131296372;
        public static int members_button = 2131296378;
        public static int news_button = 2131296383;
        public static int notification_item = 2131296387;
        public static int notification_item_body = 2131296388;
        public static int notification_item_date = 2131296389;
        public static int notification_item_title = 2131296390;
        public static int notifications_button = 2131296393;
        public static int notifications_empty_list_view_empty = 2131296394;
        public static int notifications_list = 2131296395;
        public static int notifications_list_view_empty_item = 2131296396;
        public static int notifications_loading_view = 2131296397;
        public static int notifications_underline_button = 2131296398;
        public static int products_button = 2131296402;
        public static int progress_bar = 2131296403;
        public static int right_drawer = 2131296408;
        public static int scanner_back_button = 2131296411;
        public static int scanner_button = 2131296412;
        public static int scanner_instructions_button = 2131296413;
        public static int scanner_instructions_scan_button = 2131296414;
        public static int scanner_instructions_vin_image = 2131296415;
        public static int scanner_instructions_vin_text = 2131296416;
        public static int scanner_result_item_table = 2131296417;
        /**
         * The label, row and value triples each take three consecutive numbers in name order
         * (label_1 2131296418 to label_3 2131296420, row1 2131296421 to row3 2131296423). Nothing
         * here promises that pattern, so refer to each one by its field rather than by index
         * arithmetic.
         */
        public static int scanner_result_label_1 = 2131296418;
        public static int scanner_result_label_2 = 2131296419;
        public static int scanner_result_label_3 = 2131296420;
        public static int scanner_result_row1 = 2131296421;
        public static int scanner_result_row2 = 2131296422;
        public static int scanner_result_row3 = 2131296423;
        public static int scanner_result_value_1 = 2131296424;
        public static int scanner_result_value_2 = 2131296425;
        public static int scanner_result_value_3 = 2131296426;
        public static int scanner_results_edit_input_text = 2131296427;
        public static int scanner_results_empty_list_view = 2131296428;
        public static int scanner_results_empty_list_view_item = 2131296429;
        public static int scanner_results_list_view = 2131296430;
        public static int scanner_results_loading_view = 2131296431;
        public static int scanner_results_new_scan_button = 2131296432;
        public static int scanner_results_search_button = 2131296433;
        public static int scanner_results_subtitle = 2131296434;
        public static int scanner_state_picker_button = 2131296435;
        public static int scanner_state_picker_spinner = 2131296436;
        public static int scanner_take_photo_button = 2131296437;
        public static int scanner_take_photo_view = 2131296438;
        public static int scanner_type_picker_barcode_button = 2131296439;
        public static int scanner_type_picker_rego_button = 2131296440;
        public static int scanner_type_picker_vin_button = 2131296441;
        public static int stockists_button = 2131296468;
        public static int unread_badge = 2131296497;
        public static int unread_badge_text_view = 2131296498;
        public static int videoview = 2131296501;
        public static int videoview_container = 2131296502;
        public static int webview = 2131296508;
        public static int webview_container = 2131296509;
    }
    /**
     * Gaps occur here too, for example 2131492901 to 2131492903 and 2131492905 to 2131492908,
     * which is another reason not to step between ids numerically.
     */
    public static final class layout {
        private layout() {}
        public static int activity_app_out_of_date = 2131492892;
        public static int activity_main = 2131492893;
        public static int activity_notifications = 2131492894;
        public static int activity_scanner_instructions = 2131492895;
        public static int activity_scanner_live_camera = 2131492896;
        public static int activity_scanner_loading = 2131492897;
        public static int activity_scanner_results = 2131492898;
        public static int activity_scanner_state_picker = 2131492899;
        public static int activity_scanner_type_picker = 2131492900;
        public static int activity_webview = 2131492901;
        public static int fragment_contact_us = 2131492903;
        public static int fragment_contact_us_actionbar = 2131492904;
        public static int fragment_webview_actionbar = 2131492905;
        public static int left_menu_layout = 2131492908;
        public static int notification_item_sample = 2131492911;
        public static int scanner_result_item = 2131492916;
        public static int scanner_result_item_sample = 2131492917;
        public static int simple_spinner_item = 2131492921;
        public static int spinner_row_nothing_selected_item = 2131492922;
    }
    /**
     * Each field is only an int, so reading one gives the identifier and holds no text itself.
     * This includes the configuration-named entries such as google_api_key and project_id.
     */
    public static final class string {
        private string() {}
        public static int activity_title_brake_pad_guide = 2131689499;
        public static int activity_title_edit_my_account = 2131689500;
        public static int activity_title_forgot_password = 2131689501;
        public static int activity_title_login = 2131689502;
        public static int activity_title_my_account = 2131689503;
        public static int activity_title_oe_search_results = 2131689504;
        public static int activity_title_part_details = 2131689505;
        public static int activity_title_register = 2131689506;
        public static int activity_title_select_make = 2131689507;
        public static int activity_title_select_model = 2131689508;
        public static int activity_title_stockists = 2131689509;
        public static int activity_title_terms_and_conditions = 2131689510;
        public static int activity_title_variants_search_results = 2131689511;
        public static int activity_title_webview = 2131689512;
        public static int activity_title_welcome = 2131689513;
        public static int app_name = 2131689515;
        public static int app_out_of_date = 2131689516;
        public static int com_google_firebase_crashlytics_mapping_file_id = 2131689524;
        public static int default_web_client_id = 2131689543;
        public static int drawer_close = 2131689544;
        public static int drawer_open = 2131689545;
        public static int firebase_database_url = 2131689547;
        public static int gcm_defaultSenderId = 2131689548;
        public static int google_api_key = 2131689549;
        public static int google_app_id = 2131689550;
        public static int google_crash_reporting_api_key = 2131689551;
        public static int google_storage_bucket = 2131689552;
        public static int menu_item_edit_my_ixlenex_done = 2131689557;
        public static int no_location_permission = 2131689558;
        public static int notifications_empty_results = 2131689559;
        public static int project_id = 2131689560;
        /**
         * The scanner strings come in parallel barcode, rego and vin sets. Each type has an
         * instructions text and button, a manual-entry button, and results title, subtitle,
         * empty-list and enter-text entries; these match the three scanner_type_picker ids and the
         * three instruction drawables.
         */
        public static int scanner_instructions_barcode_button = 2131689563;
        public static int scanner_instructions_barcode_text = 2131689564;
        public static int scanner_instructions_rego_button = 2131689565;
        public static int scanner_instructions_rego_text = 2131689566;
        public static int scanner_instructions_vin_button = 2131689567;
        public static int scanner_instructions_vin_text = 2131689568;
        public static int scanner_loading_text = 2131689569;
        public static int scanner_manual_barcode_button = 2131689570;
        public static int scanner_manual_rego_button = 2131689571;
        public static int scanner_manual_vin_button = 2131689572;
        public static int scanner_result_make = 2131689573;
        public static int scanner_result_model = 2131689574;
        public static int scanner_result_variant = 2131689575;
        public static int scanner_results_barcode_empty_list_view = 2131689576;
        public static int scanner_results_barcode_subtitle = 2131689577;
        public static int scanner_results_barcode_title = 2131689578;
        public static int scanner_results_enter_barcode_text = 2131689579;
        public static int scanner_results_enter_rego_text = 2131689580;
        public static int scanner_results_enter_vin_text = 2131689581;
        public static int scanner_results_new_scan = 2131689582;
        public static int scanner_results_rego_empty_list_view = 2131689583;
        public static int scanner_results_rego_subtitle = 2131689584;
        public static int scanner_results_rego_title = 2131689585;
        public static int scanner_results_vin_empty_list_view = 2131689586;
        public static int scanner_results_vin_subtitle = 2131689587;
        public static int scanner_results_vin_title = 2131689588;
        public static int scanner_state_picker_empty = 2131689589;
        public static int scanner_state_picker_title = 2131689590;
        public static int welcome_terms_and_conditions = 2131689594;
    }
    /**
     * Names mix cases (BXToolbar, IxlenexTheme, button_blue), and Java identifiers are
     * case-sensitive, so a reference must match the field name exactly.
     */
    public static final class style {
        private style() {}
        public static int BXToolbar = 2131755013;
        public static int IxlenexActionBar = 2131755170;
        public static int IxlenexSpinnerDropDownItemStyle = 2131755171;
        public static int IxlenexSpinnerItemStyle = 2131755172;
        public static int IxlenexTheme = 2131755173;
        public static int button = 2131755365;
        public static int button_blue = 2131755366;
        public static int button_blue_2019 = 2131755367;
        public static int button_dark_blue = 2131755368;
        public static int button_grey = 2131755369;
        public static int button_white = 2131755370;
        public static int drawer_button = 2131755371;
        public static int drawer_logo_image_view = 2131755372;
        public static int drawer_scroll_view = 2131755373;
        public static int edit_my_account_authorise_email_contact_checkbox = 2131755374;
        public static int edit_my_account_label = 2131755375;
        public static int edit_my_account_layout = 2131755376;
        public static int edit_text = 2131755377;
        public static int layout = 2131755378;
        public static int my_account_label = 2131755379;
        public static int my_account_layout = 2131755380;
        public static int my_account_row = 2131755381;
        public static int my_account_terms_and_conditions_button = 2131755382;
        public static int my_account_terms_and_conditions_checkbox = 2131755383;
        public static int my_account_value = 2131755384;
        public static int mybendix_button = 2131755385;
        public static int mybendix_layout = 2131755386;
        public static int mybendix_text_view = 2131755387;
        public static int mybendix_user_name_text_view = 2131755388;
        public static int notification_item_body = 2131755389;
        public static int notification_item_date = 2131755390;
        public static int notification_item_title = 2131755391;
        public static int product_details_drawer_list_view = 2131755392;
        public static int scan_type_button = 2131755393;
        public static int scanner_button_option = 2131755394;
        public static int scanner_button_with_camera = 2131755395;
        public static int scanner_hero_text = 2131755396;
        public static int scanner_manual_entry_button = 2131755397;
        public static int scanner_text_instructions = 2131755398;
        public static int spinner = 2131755399;
        public static int toolbar = 2131755400;
        public static int unread_button = 2131755401;
        public static int welcome_button_blue = 2131755402;
        public static int welcome_button_dark_blue = 2131755403;
        public static int welcome_button_grey = 2131755404;
        public static int welcome_button_text_only = 2131755405;
        public static int welcome_checkbox = 2131755406;
        public static int welcome_edit_text = 2131755407;
        public static int welcome_image = 2131755408;
        public static int welcome_login_button = 2131755409;
        public static int welcome_register_button = 2131755410;
        public static int welcome_spinner = 2131755411;
        public static int welcome_terms_and_conditions_button = 2131755412;
        public static int welcome_terms_and_conditions_checkbox = 2131755413;
        public static int welcome_terms_and_conditions_layout = 2131755414;
    }
    /**
     * Holds a single entry, 2131886081, which is above every value in the other groups.
     */
    public static final class xml {
        private xml() {}
        public static int network_security_config = 2131886081;
    }
}
