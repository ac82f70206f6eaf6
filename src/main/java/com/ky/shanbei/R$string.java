/*
 * Holds the integer identifiers of the app's string resources, one public static final int per
 * name, for Android calls such as Context.getString(int) or Resources.getText(int). The class has
 * no state and no methods. Every value shares the prefix 0x7f11 and rises by one from each field
 * to the next in name order, running from 0x7f110000 to 0x7f1104b6, so the 1207 names map to 1207
 * distinct ids. A lookup works only while a value matches an entry in the resource table packaged
 * with the app.
 */
package com.ky.shanbei;

/**
 * The class is final and has only static fields, so it is never subclassed or instantiated; every
 * use is a static read such as R$string.app_name. Each field is a constant variable set from a
 * literal, so Java copies its value into every class that reads it when that class is compiled. A
 * value changed here reaches callers only after they are rebuilt.
 */
public final class R$string {
  /**
   * Index 0: the low 16 bits of 0x7f110000 are 0x0000. Names that start with an underscore come
   * before every letter, because '_' (0x5F) sorts below 'a' (0x61) in ASCII. That puts these
   * fifteen fields, 0x7f110000 through 0x7f11000e, at the top.
   */
  public static final int _album_exists = 0x7f110000;

  /**
   * _cancel (0x7f110001) and the later cancel (0x7f11005b) are separate ids, because the leading
   * underscore is part of the name. Passing one where the other was meant loads a different
   * resource even if the two texts match.
   */
  public static final int _cancel = 0x7f110001;

  public static final int _complete = 0x7f110002;

  public static final int _day = 0x7f110003;

  /**
   * _gold (0x7f110004) and _gold_not_enough (0x7f110005) differ by one only because their names
   * sort next to each other. Adjacent values never show that two strings belong together or say
   * anything about display order.
   */
  public static final int _gold = 0x7f110004;

  public static final int _gold_not_enough = 0x7f110005;

  public static final int _have_gold = 0x7f110006;

  /**
   * _loading is 0x7f110007, while loading further down is 0x7f1100fd. The two differ by 0xf6,
   * which is 246 entries, because the underscore sorts ahead of every letter.
   */
  public static final int _loading = 0x7f110007;

  public static final int _my_app = 0x7f110008;

  /**
   * _next (0x7f110009) and next (0x7f1101e8) are likewise independent ids. Each name must be kept
   * as written at every call site.
   */
  public static final int _next = 0x7f110009;

  public static final int _recommend_speed = 0x7f11000a;

  public static final int _save_success = 0x7f11000b;

  /**
   * _search_hint (0x7f11000c) is distinct from abc_search_hint (0x7f110021). A search field's hint
   * shows whichever of the two ids is passed.
   */
  public static final int _search_hint = 0x7f11000c;

  public static final int _speeding = 0x7f11000d;

  /**
   * Last of the underscore names, at index 0x0e = 14. The next field starts a new prefix at 0x0f.
   */
  public static final int _unknown_gold = 0x7f11000e;

  /**
   * This field opens a run of 27 fields sharing the abc_ prefix, from 0x7f11000f to 0x7f110029
   * (0x29 - 0x0f = 26, plus one).
   */
  public static final int abc_action_bar_home_description = 0x7f11000f;

  public static final int abc_action_bar_up_description = 0x7f110010;

  public static final int abc_action_menu_overflow_description = 0x7f110011;

  public static final int abc_action_mode_done = 0x7f110012;

  public static final int abc_activity_chooser_view_see_all = 0x7f110013;

  public static final int abc_activitychooserview_choose_application = 0x7f110014;

  public static final int abc_capital_off = 0x7f110015;

  public static final int abc_capital_on = 0x7f110016;

  /**
   * The nine abc_menu_*_shortcut_label fields, alt through sym, run without a gap from 0x7f110017
   * to 0x7f11001f because their names share abc_menu_. abc_prepend_shortcut_label follows them at
   * 0x7f110020.
   */
  public static final int abc_menu_alt_shortcut_label = 0x7f110017;

  public static final int abc_menu_ctrl_shortcut_label = 0x7f110018;

  public static final int abc_menu_delete_shortcut_label = 0x7f110019;

  public static final int abc_menu_enter_shortcut_label = 0x7f11001a;

  public static final int abc_menu_function_shortcut_label = 0x7f11001b;

  public static final int abc_menu_meta_shortcut_label = 0x7f11001c;

  public static final int abc_menu_shift_shortcut_label = 0x7f11001d;

  public static final int abc_menu_space_shortcut_label = 0x7f11001e;

  public static final int abc_menu_sym_shortcut_label = 0x7f11001f;

  public static final int abc_prepend_shortcut_label = 0x7f110020;

  public static final int abc_search_hint = 0x7f110021;

  /**
   * The five abc_searchview_description_ fields (clear, query, search, submit, voice) take
   * 0x7f110022 through 0x7f110026 in plain alphabetical order of their last word.
   */
  public static final int abc_searchview_description_clear = 0x7f110022;

  public static final int abc_searchview_description_query = 0x7f110023;

  public static final int abc_searchview_description_search = 0x7f110024;

  public static final int abc_searchview_description_submit = 0x7f110025;

  public static final int abc_searchview_description_voice = 0x7f110026;

  public static final int abc_shareactionprovider_share_with = 0x7f110027;

  public static final int abc_shareactionprovider_share_with_application = 0x7f110028;

  public static final int abc_toolbar_collapse_description = 0x7f110029;

  /**
   * First field after the abc_ run. Its value 0x7f11002a is index 42, which is 15 underscore names
   * plus 27 abc_ names.
   */
  public static final int action_cant_be_completed = 0x7f11002a;

  public static final int adactivity_missing = 0x7f11002b;

  public static final int adactivity_no_type = 0x7f11002c;

  /**
   * Six addapp_ fields occupy 0x7f11002d to 0x7f110032. The two addservice_ fields follow directly
   * at 0x33 and 0x34 because "addapp" sorts before "addservice".
   */
  public static final int addapp_added_app = 0x7f11002d;

  public static final int addapp_local_app = 0x7f11002e;

  public static final int addapp_not_acquired_app = 0x7f11002f;

  public static final int addapp_recommend_app = 0x7f110030;

  public static final int addapp_search_service = 0x7f110031;

  public static final int addapp_title = 0x7f110032;

  public static final int addservice_opt_service = 0x7f110033;

  public static final int addservice_title = 0x7f110034;

  public static final int adsize_too_big = 0x7f110035;

  public static final int allow = 0x7f110036;

  public static final int already_expanded = 0x7f110037;

  /**
   * The six amp_label_ fields sit together at 0x7f110038 through 0x7f11003d. Within the run the
   * order is copied, copy, device_id, not_avail, user_id, user_info, purely by spelling.
   */
  public static final int amp_label_copied = 0x7f110038;

  public static final int amp_label_copy = 0x7f110039;

  public static final int amp_label_device_id = 0x7f11003a;

  public static final int amp_label_not_avail = 0x7f11003b;

  public static final int amp_label_user_id = 0x7f11003c;

  public static final int amp_label_user_info = 0x7f11003d;

  /**
   * Four app_detail_ fields take 0x7f11003e to 0x7f110041. app_name follows at 0x42 because
   * "app_d" sorts before "app_n".
   */
  public static final int app_detail_copy_qq = 0x7f11003e;

  public static final int app_detail_feedback = 0x7f11003f;

  public static final int app_detail_question = 0x7f110040;

  public static final int app_detail_tutorial = 0x7f110041;

  /**
   * 0x7f110042 has low bits 0x42 = 66, so app_name is the 67th field counting from zero at
   * _album_exists.
   */
  public static final int app_name = 0x7f110042;

  public static final int appbar_scrolling_view_behavior = 0x7f110043;

  public static final int appid = 0x7f110044;

  public static final int back = 0x7f110045;

  /**
   * beizi_cancel (0x7f110046) is a third cancel-like id, besides _cancel (0x01) and cancel (0x5b).
   * The three are never interchangeable at a call site.
   */
  public static final int beizi_cancel = 0x7f110046;

  public static final int beizi_confirm = 0x7f110047;

  public static final int bind_title_bar = 0x7f110048;

  public static final int birthday = 0x7f110049;

  public static final int blank_ad = 0x7f11004a;

  public static final int bottom_sheet_behavior = 0x7f11004b;

  public static final int bottomsheet_action_expand_halfway = 0x7f11004c;

  /**
   * Nine buyorder_ fields run from 0x7f11004d to 0x7f110055. The five buyservice_ fields continue
   * at 0x56 to 0x5a, so the two prefixes form one block of 14 consecutive ids.
   */
  public static final int buyorder_ali_pay = 0x7f11004d;

  public static final int buyorder_aut_time = 0x7f11004e;

  public static final int buyorder_choose_detail = 0x7f11004f;

  public static final int buyorder_choose_device = 0x7f110050;

  public static final int buyorder_choose_service = 0x7f110051;

  public static final int buyorder_piece = 0x7f110052;

  public static final int buyorder_speed = 0x7f110053;

  public static final int buyorder_title = 0x7f110054;

  public static final int buyorder_wechat_pay = 0x7f110055;

  public static final int buyservice_select_time = 0x7f110056;

  public static final int buyservice_speed = 0x7f110057;

  public static final int buyservice_standard_service = 0x7f110058;

  public static final int buyservice_sum = 0x7f110059;

  public static final int buyservice_title = 0x7f11005a;

  /**
   * cancel is 0x7f11005b, index 91. cancel_request follows at 0x5c because a longer name that
   * begins with a shorter one sorts right after it.
   */
  public static final int cancel = 0x7f11005b;

  public static final int cancel_request = 0x7f11005c;

  public static final int card_network = 0x7f11005d;

  public static final int challInfoText = 0x7f11005e;

  /**
   * Three character_counter_ fields take 0x7f11005f to 0x7f110061: the content description, the
   * overflowed description, then the pattern.
   */
  public static final int character_counter_content_description = 0x7f11005f;

  public static final int character_counter_overflowed_content_description = 0x7f110060;

  public static final int character_counter_pattern = 0x7f110061;

  public static final int chip_text = 0x7f110062;

  public static final int choose_area = 0x7f110063;

  public static final int choose_input_hint = 0x7f110064;

  public static final int clear_text_end_icon_content_description = 0x7f110065;

  public static final int click_to_restart = 0x7f110066;

  public static final int code = 0x7f110067;

  /**
   * The collect_ prefix spans ten fields, 0x7f110068 to 0x7f110071. Inside it, collect_enter_,
   * collect_interest_, collect_job_ and collect_recommend_ sort as sub-blocks.
   */
  public static final int collect_enter_home = 0x7f110068;

  public static final int collect_interest_title = 0x7f110069;

  public static final int collect_interest_unselect_hint = 0x7f11006a;

  public static final int collect_job_hint = 0x7f11006b;

  public static final int collect_job_subtitle = 0x7f11006c;

  public static final int collect_job_title = 0x7f11006d;

  public static final int collect_job_unselect_hint = 0x7f11006e;

  public static final int collect_recommend_contact_us = 0x7f11006f;

  public static final int collect_recommend_hint = 0x7f110070;

  public static final int collect_recommend_title = 0x7f110071;

  public static final int commit_sucess = 0x7f110072;

  public static final int company = 0x7f110073;

  public static final int company_name = 0x7f110074;

  public static final int confirm_order_title = 0x7f110075;

  public static final int console_message = 0x7f110076;

  public static final int contact_us_tip = 0x7f110077;

  public static final int continueText = 0x7f110078;

  /**
   * conversion_pixel and its three suffixed forms (delay, fail, success) are four consecutive ids,
   * 0x7f110079 to 0x7f11007c. The bare name comes first because it is a prefix of the others.
   */
  public static final int conversion_pixel = 0x7f110079;

  public static final int conversion_pixel_delay = 0x7f11007a;

  public static final int conversion_pixel_fail = 0x7f11007b;

  public static final int conversion_pixel_success = 0x7f11007c;

  public static final int copy_toast_msg = 0x7f11007d;

  public static final int create_calendar_event = 0x7f11007e;

  public static final int default_placeholder = 0x7f11007f;

  public static final int deny = 0x7f110080;

  public static final int destroy_int = 0x7f110081;

  public static final int detail_summary = 0x7f110082;

  public static final int device_empty = 0x7f110083;

  public static final int device_title = 0x7f110084;

  /**
   * This field opens a run of 30 dialog_ ids, 0x7f110085 to 0x7f1100a2 (0xa2 - 0x85 = 29, plus
   * one), the largest single prefix among the first 200 fields.
   */
  public static final int dialog_btn_copy = 0x7f110085;

  public static final int dialog_btn_friend = 0x7f110086;

  public static final int dialog_btn_weixin = 0x7f110087;

  public static final int dialog_identify_left_text = 0x7f110088;

  public static final int dialog_identify_loading_text = 0x7f110089;

  public static final int dialog_identify_no_support = 0x7f11008a;

  public static final int dialog_identify_right_text = 0x7f11008b;

  public static final int dialog_identify_title = 0x7f11008c;

  public static final int dialog_industry_title = 0x7f11008d;

  public static final int dialog_invite_desc = 0x7f11008e;

  public static final int dialog_invite_title = 0x7f11008f;

  /**
   * The four dialog_logout_ fields fall in the order content, left_text, right_text, title (0x90
   * to 0x93). A title sorting last here reflects spelling only, not where it appears on screen.
   */
  public static final int dialog_logout_content = 0x7f110090;

  public static final int dialog_logout_left_text = 0x7f110091;

  public static final int dialog_logout_right_text = 0x7f110092;

  public static final int dialog_logout_title = 0x7f110093;

  public static final int dialog_pay_mode = 0x7f110094;

  public static final int dialog_privacy_left_text = 0x7f110095;

  public static final int dialog_privacy_right_text = 0x7f110096;

  public static final int dialog_privacy_title = 0x7f110097;

  public static final int dialog_select_album = 0x7f110098;

  public static final int dialog_select_camera = 0x7f110099;

  public static final int dialog_select_region_title = 0x7f11009a;

  public static final int dialog_share_desc = 0x7f11009b;

  public static final int dialog_share_title = 0x7f11009c;

  public static final int dialog_upgrade_begin = 0x7f11009d;

  public static final int dialog_upgrade_content = 0x7f11009e;

  public static final int dialog_upgrade_title = 0x7f11009f;

  public static final int dialog_vip_expired_left_text = 0x7f1100a0;

  public static final int dialog_vip_expired_right_text = 0x7f1100a1;

  public static final int dialog_vip_expired_title = 0x7f1100a2;

  public static final int edit_info_text = 0x7f1100a3;

  public static final int edit_shipping_address = 0x7f1100a4;

  public static final int empty_queue = 0x7f1100a5;

  public static final int error_icon_content_description = 0x7f1100a6;

  public static final int exposed_dropdown_menu_content_description = 0x7f1100a7;

  public static final int fab_transformation_scrim_behavior = 0x7f1100a8;

  public static final int fab_transformation_sheet_behavior = 0x7f1100a9;

  /**
   * Three failed_ fields (decode_pb, encode_pb, video_load) occupy 0x7f1100aa to 0x7f1100ac. The
   * three fallback_menu_item_ fields follow at 0xad to 0xaf.
   */
  public static final int failed_decode_pb = 0x7f1100aa;

  public static final int failed_encode_pb = 0x7f1100ab;

  public static final int failed_video_load = 0x7f1100ac;

  public static final int fallback_menu_item_copy_link = 0x7f1100ad;

  public static final int fallback_menu_item_open_in_browser = 0x7f1100ae;

  public static final int fallback_menu_item_share_link = 0x7f1100af;

  public static final int fetch_url = 0x7f1100b0;

  public static final int fetcher_start_auto = 0x7f1100b1;

  public static final int fetcher_start_single = 0x7f1100b2;

  public static final int fire_cb_requester_null = 0x7f1100b3;

  public static final int fire_cb_result_null = 0x7f1100b4;

  public static final int first_opensdk_launch = 0x7f1100b5;

  public static final int forward = 0x7f1100b6;

  public static final int found_n_in_xml = 0x7f1100b7;

  public static final int fullscreen_video_hide_error = 0x7f1100b8;

  public static final int fullscreen_video_show_error = 0x7f1100b9;

  /**
   * Sixteen get_ fields run from 0x7f1100ba to 0x7f1100c9. Their set_ namesakes sit far off,
   * starting at 0x7f1103f2, because sort order keeps the two prefixes apart.
   */
  public static final int get_ad_listener = 0x7f1100ba;

  public static final int get_ad_sizes = 0x7f1100bb;

  public static final int get_allowed_sizes = 0x7f1100bc;

  public static final int get_auto_refresh = 0x7f1100bd;

  public static final int get_bg = 0x7f1100be;

  public static final int get_gender = 0x7f1100bf;

  public static final int get_height = 0x7f1100c0;

  public static final int get_max_height = 0x7f1100c1;

  public static final int get_max_width = 0x7f1100c2;

  public static final int get_opens_native_browser = 0x7f1100c3;

  public static final int get_override_max_size = 0x7f1100c4;

  public static final int get_period = 0x7f1100c5;

  public static final int get_placement_id = 0x7f1100c6;

  public static final int get_rewarded_video_ad_listener = 0x7f1100c7;

  public static final int get_should_resume = 0x7f1100c8;

  public static final int get_width = 0x7f1100c9;

  /**
   * gold_buy_title (0x7f1100ca) shares only a word with _gold (0x7f110004). Sorting puts them 0xc6
   * = 198 ids apart.
   */
  public static final int gold_buy_title = 0x7f1100ca;

  public static final int guide_finish = 0x7f1100cb;

  public static final int handler_message_pass = 0x7f1100cc;

  public static final int hidden = 0x7f1100cd;

  public static final int hide_bottom_view_on_scroll_behavior = 0x7f1100ce;

  public static final int home_app_num = 0x7f1100cf;

  public static final int home_no_service = 0x7f1100d0;

  public static final int html5_geo_permission_prompt = 0x7f1100d1;

  public static final int html5_geo_permission_prompt_title = 0x7f1100d2;

  /**
   * Six http_ fields take 0x7f1100d3 to 0x7f1100d8: bad_status, io, timeout, unknown, unreachable,
   * url_malformed.
   */
  public static final int http_bad_status = 0x7f1100d3;

  public static final int http_io = 0x7f1100d4;

  public static final int http_timeout = 0x7f1100d5;

  public static final int http_unknown = 0x7f1100d6;

  public static final int http_unreachable = 0x7f1100d7;

  public static final int http_url_malformed = 0x7f1100d8;

  public static final int icon_content_description = 0x7f1100d9;

  public static final int identifier_hiad_str_2 = 0x7f1100da;

  public static final int identifier_hiad_str_3 = 0x7f1100db;

  public static final int ignoring_url = 0x7f1100dc;

  /**
   * Five index_ fields occupy 0x7f1100dd to 0x7f1100e1. index_title and index_title_search are
   * kept distinct by the suffix.
   */
  public static final int index_add_all = 0x7f1100dd;

  public static final int index_add_num_tips = 0x7f1100de;

  public static final int index_cancel_all = 0x7f1100df;

  public static final int index_title = 0x7f1100e0;

  public static final int index_title_search = 0x7f1100e1;

  public static final int init = 0x7f1100e2;

  public static final int instance_exception = 0x7f1100e3;

  public static final int instantiating_class = 0x7f1100e4;

  public static final int invalid_string_placeholder = 0x7f1100e5;

  public static final int invalid_video_url = 0x7f1100e6;

  /**
   * invitation_record (0x7f1100e7) sorts before the invite_ fields because "invita" beats "invite"
   * at the sixth letter ('a' before 'e'). The fourteen invite_ fields then follow at 0xe8 to 0xf5.
   */
  public static final int invitation_record = 0x7f1100e7;

  public static final int invite_get_time = 0x7f1100e8;

  public static final int invite_no_record = 0x7f1100e9;

  public static final int invite_num = 0x7f1100ea;

  public static final int invite_person = 0x7f1100eb;

  public static final int invite_phone = 0x7f1100ec;

  public static final int invite_register_time = 0x7f1100ed;

  public static final int invite_rewards = 0x7f1100ee;

  /**
   * Seven invite_time_ fields run from 0x7f1100ef to 0x7f1100f5 (day, duration, hour, minute,
   * moon, unknown, year). They are ordered alphabetically, not by length of time unit.
   */
  public static final int invite_time_day = 0x7f1100ef;

  public static final int invite_time_duration = 0x7f1100f0;

  public static final int invite_time_hour = 0x7f1100f1;

  public static final int invite_time_minute = 0x7f1100f2;

  public static final int invite_time_moon = 0x7f1100f3;

  public static final int invite_time_unknown = 0x7f1100f4;

  public static final int invite_time_year = 0x7f1100f5;

  public static final int issuer_image = 0x7f1100f6;

  public static final int item_view_role_description = 0x7f1100f7;

  public static final int js_alert = 0x7f1100f8;

  public static final int language_title = 0x7f1100f9;

  public static final int last_gold = 0x7f1100fa;

  public static final int learn_more_about_auth = 0x7f1100fb;

  public static final int load_ad_int = 0x7f1100fc;

  /**
   * loading is 0x7f1100fd, index 253. It is the plain counterpart of _loading at index 7.
   */
  public static final int loading = 0x7f1100fd;

  /**
   * The three log_ fields run from 0x7f1100fe through 0x7f110100 and cross the 0x00ff to 0x0100
   * step in the low half. The count simply carries into the next byte, with no per-group
   * alignment.
   */
  public static final int log_failed = 0x7f1100fe;

  public static final int log_request_delayed_by_x_ms = 0x7f1100ff;

  public static final int log_success = 0x7f110100;

  /**
   * Twenty login_ fields fill 0x7f110101 to 0x7f110114 (0x114 - 0x101 = 19, plus one).
   */
  public static final int login_confirm = 0x7f110101;

  public static final int login_confirm_protocol = 0x7f110102;

  public static final int login_email_login = 0x7f110103;

  public static final int login_email_psd_login = 0x7f110104;

  public static final int login_email_verification_login = 0x7f110105;

  public static final int login_fail = 0x7f110106;

  public static final int login_forge_password = 0x7f110107;

  public static final int login_get_verification_code = 0x7f110108;

  public static final int login_get_verify_fail = 0x7f110109;

  public static final int login_input_email = 0x7f11010a;

  public static final int login_input_phone_code = 0x7f11010b;

  public static final int login_input_psd = 0x7f11010c;

  public static final int login_input_verify = 0x7f11010d;

  public static final int login_psd_fail = 0x7f11010e;

  public static final int login_psd_login = 0x7f11010f;

  public static final int login_register = 0x7f110110;

  public static final int login_verification_login = 0x7f110111;

  public static final int login_verify_send_email = 0x7f110112;

  public static final int login_verify_send_phone = 0x7f110113;

  public static final int login_welcome_msg = 0x7f110114;

  /**
   * Twenty-four logoff_ fields fill 0x7f110115 to 0x7f11012c, directly after the login_ run, since
   * "logi" sorts before "logo".
   */
  public static final int logoff_again_send = 0x7f110115;

  public static final int logoff_cancle = 0x7f110116;

  public static final int logoff_complete_hint = 0x7f110117;

  public static final int logoff_confirm_hint = 0x7f110118;

  /**
   * logoff_desc_content1 to 4 (0x119 to 0x11c) come before logoff_desc_title1 to 4 (0x11d to
   * 0x120), so content1 and title1 are four ids apart. Code that pairs them must match the
   * trailing digit, not rely on adjacency.
   */
  public static final int logoff_desc_content1 = 0x7f110119;

  public static final int logoff_desc_content2 = 0x7f11011a;

  public static final int logoff_desc_content3 = 0x7f11011b;

  public static final int logoff_desc_content4 = 0x7f11011c;

  public static final int logoff_desc_title1 = 0x7f11011d;

  public static final int logoff_desc_title2 = 0x7f11011e;

  public static final int logoff_desc_title3 = 0x7f11011f;

  public static final int logoff_desc_title4 = 0x7f110120;

  public static final int logoff_head_large = 0x7f110121;

  public static final int logoff_head_small = 0x7f110122;

  public static final int logoff_input_reason = 0x7f110123;

  public static final int logoff_input_verification_code = 0x7f110124;

  public static final int logoff_not_code2 = 0x7f110125;

  public static final int logoff_not_signcode = 0x7f110126;

  public static final int logoff_quit = 0x7f110127;

  public static final int logoff_send_fail = 0x7f110128;

  public static final int logoff_send_success = 0x7f110129;

  public static final int logoff_title = 0x7f11012a;

  public static final int logoff_ver_code_tip_content = 0x7f11012b;

  public static final int logoff_verification_code = 0x7f11012c;

  public static final int lottery_title = 0x7f11012d;

  /**
   * Twenty-five m3_ fields run from 0x7f11012e to 0x7f110146. They precede making_adman (0x147)
   * because the digit '3' (0x33) sorts below 'a' (0x61).
   */
  public static final int m3_ref_typeface_brand_display_regular = 0x7f11012e;

  public static final int m3_ref_typeface_brand_medium = 0x7f11012f;

  public static final int m3_ref_typeface_brand_regular = 0x7f110130;

  public static final int m3_ref_typeface_plain_medium = 0x7f110131;

  public static final int m3_ref_typeface_plain_regular = 0x7f110132;

  public static final int m3_sys_motion_easing_accelerated = 0x7f110133;

  public static final int m3_sys_motion_easing_decelerated = 0x7f110134;

  public static final int m3_sys_motion_easing_emphasized = 0x7f110135;

  public static final int m3_sys_motion_easing_linear = 0x7f110136;

  public static final int m3_sys_motion_easing_standard = 0x7f110137;

  public static final int m3_sys_typescale_body_large_font = 0x7f110138;

  public static final int m3_sys_typescale_body_medium_font = 0x7f110139;

  public static final int m3_sys_typescale_body_small_font = 0x7f11013a;

  public static final int m3_sys_typescale_display_large_font = 0x7f11013b;

  public static final int m3_sys_typescale_display_medium_font = 0x7f11013c;

  public static final int m3_sys_typescale_display_small_font = 0x7f11013d;

  public static final int m3_sys_typescale_headline_large_font = 0x7f11013e;

  public static final int m3_sys_typescale_headline_medium_font = 0x7f11013f;

  public static final int m3_sys_typescale_headline_small_font = 0x7f110140;

  public static final int m3_sys_typescale_label_large_font = 0x7f110141;

  public static final int m3_sys_typescale_label_medium_font = 0x7f110142;

  public static final int m3_sys_typescale_label_small_font = 0x7f110143;

  public static final int m3_sys_typescale_title_large_font = 0x7f110144;

  public static final int m3_sys_typescale_title_medium_font = 0x7f110145;

  public static final int m3_sys_typescale_title_small_font = 0x7f110146;

  public static final int making_adman = 0x7f110147;

  public static final int man = 0x7f110148;

  /**
   * The material_ prefix covers twenty fields, 0x7f110149 to 0x7f11015c. Inside it, the clock,
   * hour, minute, motion_easing, slider and timepicker names each form a contiguous sub-run.
   */
  public static final int material_clock_display_divider = 0x7f110149;

  public static final int material_clock_toggle_content_description = 0x7f11014a;

  public static final int material_hour_selection = 0x7f11014b;

  public static final int material_hour_suffix = 0x7f11014c;

  public static final int material_minute_selection = 0x7f11014d;

  public static final int material_minute_suffix = 0x7f11014e;

  public static final int material_motion_easing_accelerated = 0x7f11014f;

  public static final int material_motion_easing_decelerated = 0x7f110150;

  public static final int material_motion_easing_emphasized = 0x7f110151;

  public static final int material_motion_easing_linear = 0x7f110152;

  public static final int material_motion_easing_standard = 0x7f110153;

  public static final int material_slider_range_end = 0x7f110154;

  public static final int material_slider_range_start = 0x7f110155;

  public static final int material_timepicker_am = 0x7f110156;

  public static final int material_timepicker_clock_mode_description = 0x7f110157;

  public static final int material_timepicker_hour = 0x7f110158;

  public static final int material_timepicker_minute = 0x7f110159;

  public static final int material_timepicker_pm = 0x7f11015a;

  public static final int material_timepicker_select_time = 0x7f11015b;

  public static final int material_timepicker_text_input_mode_description = 0x7f11015c;

  public static final int max_size_not_set = 0x7f11015d;

  /**
   * Six mediated_ fields (0x15e to 0x163) and four mediation_ fields (0x164 to 0x167) form ten
   * consecutive ids, because "mediate" sorts before "mediati".
   */
  public static final int mediated_no_ads = 0x7f11015e;

  public static final int mediated_request = 0x7f11015f;

  public static final int mediated_request_error = 0x7f110160;

  public static final int mediated_request_exception = 0x7f110161;

  public static final int mediated_request_null_activity = 0x7f110162;

  public static final int mediated_view_null = 0x7f110163;

  public static final int mediation_adding_invalid = 0x7f110164;

  public static final int mediation_finish = 0x7f110165;

  public static final int mediation_instantiation_failure = 0x7f110166;

  public static final int mediation_timeout = 0x7f110167;

  /**
   * Thirteen member_ fields take 0x7f110168 to 0x7f110174, and the nine menu_ fields continue at
   * 0x175 to 0x17d.
   */
  public static final int member_actually_paid = 0x7f110168;

  public static final int member_month = 0x7f110169;

  public static final int member_next_month = 0x7f11016a;

  public static final int member_not_login_hint = 0x7f11016b;

  public static final int member_not_login_user = 0x7f11016c;

  public static final int member_pay_ali = 0x7f11016d;

  public static final int member_pay_now = 0x7f11016e;

  public static final int member_pay_paypal = 0x7f11016f;

  public static final int member_pay_type = 0x7f110170;

  public static final int member_pay_wx = 0x7f110171;

  public static final int member_right_text = 0x7f110172;

  public static final int member_title = 0x7f110173;

  public static final int member_vip_privileges = 0x7f110174;

  public static final int menu_about = 0x7f110175;

  public static final int menu_contact = 0x7f110176;

  public static final int menu_language = 0x7f110177;

  public static final int menu_logout = 0x7f110178;

  public static final int menu_manual = 0x7f110179;

  public static final int menu_mine = 0x7f11017a;

  public static final int menu_speed = 0x7f11017b;

  public static final int menu_vip = 0x7f11017c;

  public static final int menu_welfare = 0x7f11017d;

  public static final int message_all_read = 0x7f11017e;

  public static final int message_title = 0x7f11017f;

  public static final int moot_restart = 0x7f110180;

  /**
   * Thirty-six mtrl_ fields span 0x7f110181 to 0x7f1101a4 (0x1a4 - 0x181 = 35, plus one).
   */
  public static final int mtrl_badge_numberless_content_description = 0x7f110181;

  public static final int mtrl_chip_close_icon_content_description = 0x7f110182;

  public static final int mtrl_exceed_max_badge_number_content_description = 0x7f110183;

  public static final int mtrl_exceed_max_badge_number_suffix = 0x7f110184;

  /**
   * Within that run, the mtrl_picker_ names take 31 ids, 0x185 to 0x1a3. mtrl_timepicker_confirm
   * closes the run at 0x1a4.
   */
  public static final int mtrl_picker_a11y_next_month = 0x7f110185;

  public static final int mtrl_picker_a11y_prev_month = 0x7f110186;

  public static final int mtrl_picker_announce_current_selection = 0x7f110187;

  public static final int mtrl_picker_cancel = 0x7f110188;

  public static final int mtrl_picker_confirm = 0x7f110189;

  public static final int mtrl_picker_date_header_selected = 0x7f11018a;

  public static final int mtrl_picker_date_header_title = 0x7f11018b;

  public static final int mtrl_picker_date_header_unselected = 0x7f11018c;

  public static final int mtrl_picker_day_of_week_column_header = 0x7f11018d;

  public static final int mtrl_picker_invalid_format = 0x7f11018e;

  public static final int mtrl_picker_invalid_format_example = 0x7f11018f;

  public static final int mtrl_picker_invalid_format_use = 0x7f110190;

  public static final int mtrl_picker_invalid_range = 0x7f110191;

  public static final int mtrl_picker_navigate_to_year_description = 0x7f110192;

  public static final int mtrl_picker_out_of_range = 0x7f110193;

  public static final int mtrl_picker_range_header_only_end_selected = 0x7f110194;

  public static final int mtrl_picker_range_header_only_start_selected = 0x7f110195;

  public static final int mtrl_picker_range_header_selected = 0x7f110196;

  public static final int mtrl_picker_range_header_title = 0x7f110197;

  public static final int mtrl_picker_range_header_unselected = 0x7f110198;

  public static final int mtrl_picker_save = 0x7f110199;

  public static final int mtrl_picker_text_input_date_hint = 0x7f11019a;

  public static final int mtrl_picker_text_input_date_range_end_hint = 0x7f11019b;

  public static final int mtrl_picker_text_input_date_range_start_hint = 0x7f11019c;

  public static final int mtrl_picker_text_input_day_abbr = 0x7f11019d;

  public static final int mtrl_picker_text_input_month_abbr = 0x7f11019e;

  public static final int mtrl_picker_text_input_year_abbr = 0x7f11019f;

  public static final int mtrl_picker_toggle_to_calendar_input_mode = 0x7f1101a0;

  public static final int mtrl_picker_toggle_to_day_selection = 0x7f1101a1;

  public static final int mtrl_picker_toggle_to_text_input_mode = 0x7f1101a2;

  public static final int mtrl_picker_toggle_to_year_selection = 0x7f1101a3;

  public static final int mtrl_timepicker_confirm = 0x7f1101a4;

  /**
   * The my_ prefix starts here and holds 46 fields, 0x7f1101a5 to 0x7f1101d2. It is the largest
   * app-named block before the long run that begins at 0x7f11021e.
   */
  public static final int my_about = 0x7f1101a5;

  public static final int my_change_password = 0x7f1101a6;

  public static final int my_change_person_data = 0x7f1101a7;

  public static final int my_common_about_text = 0x7f1101a8;

  public static final int my_common_contact_us = 0x7f1101a9;

  public static final int my_common_privacy = 0x7f1101aa;

  public static final int my_common_protocol = 0x7f1101ab;

  public static final int my_common_text = 0x7f1101ac;

  public static final int my_common_version_info = 0x7f1101ad;

  public static final int my_common_wx = 0x7f1101ae;

  public static final int my_contact_us = 0x7f1101af;

  public static final int my_device_bind_addfast_fail = 0x7f1101b0;

  public static final int my_device_bind_fail_content = 0x7f1101b1;

  public static final int my_device_bind_fail_title = 0x7f1101b2;

  public static final int my_device_bind_unbind_button = 0x7f1101b3;

  public static final int my_device_list = 0x7f1101b4;

  public static final int my_device_list_title = 0x7f1101b5;

  public static final int my_invite_record = 0x7f1101b6;

  public static final int my_logoff = 0x7f1101b7;

  public static final int my_logout = 0x7f1101b8;

  public static final int my_message_notify = 0x7f1101b9;

  public static final int my_official_website = 0x7f1101ba;

  public static final int my_orders_buy = 0x7f1101bb;

  public static final int my_orders_title = 0x7f1101bc;

  public static final int my_orders_use = 0x7f1101bd;

  public static final int my_question_feedback = 0x7f1101be;

  public static final int my_rate_us_score = 0x7f1101bf;

  public static final int my_renew = 0x7f1101c0;

  public static final int my_reward_retail = 0x7f1101c1;

  /**
   * Seven my_service_ fields (0x1c2 to 0x1c8) hold three button/tag pairs, for addpack, binddevice
   * and prolong, and then the title. In each pair the button id sits exactly one below its tag.
   */
  public static final int my_service_addpack_button = 0x7f1101c2;

  public static final int my_service_addpack_tag = 0x7f1101c3;

  public static final int my_service_binddevice_button = 0x7f1101c4;

  public static final int my_service_binddevice_tag = 0x7f1101c5;

  public static final int my_service_prolong_button = 0x7f1101c6;

  public static final int my_service_prolong_tag = 0x7f1101c7;

  public static final int my_service_title = 0x7f1101c8;

  public static final int my_set_push_notify = 0x7f1101c9;

  public static final int my_set_up = 0x7f1101ca;

  public static final int my_speed_start_game = 0x7f1101cb;

  public static final int my_submit = 0x7f1101cc;

  public static final int my_super_vip = 0x7f1101cd;

  public static final int my_upload_app_title = 0x7f1101ce;

  public static final int my_upload_hint = 0x7f1101cf;

  public static final int my_upload_log = 0x7f1101d0;

  public static final int my_vip_expired_desc = 0x7f1101d1;

  public static final int my_vip_order = 0x7f1101d2;

  public static final int native_tag = 0x7f1101d3;

  /**
   * Twelve nav_host_ fields run from 0x7f1101d4 to 0x7f1101df. The five nav_menu_ fields follow at
   * 0x1e0 to 0x1e4, since "nav_h" sorts before "nav_m".
   */
  public static final int nav_host_accelerate_stop = 0x7f1101d4;

  public static final int nav_host_accelerate_success = 0x7f1101d5;

  public static final int nav_host_add_edit = 0x7f1101d6;

  public static final int nav_host_add_hint = 0x7f1101d7;

  public static final int nav_host_no_enter_hint = 0x7f1101d8;

  public static final int nav_host_part_collapse = 0x7f1101d9;

  public static final int nav_host_show_all = 0x7f1101da;

  public static final int nav_host_speed_start = 0x7f1101db;

  public static final int nav_host_speed_stop = 0x7f1101dc;

  public static final int nav_host_speed_title = 0x7f1101dd;

  public static final int nav_host_stop_hint = 0x7f1101de;

  public static final int nav_host_wait_moment = 0x7f1101df;

  public static final int nav_menu_activity = 0x7f1101e0;

  public static final int nav_menu_game = 0x7f1101e1;

  public static final int nav_menu_member = 0x7f1101e2;

  public static final int nav_menu_mine = 0x7f1101e3;

  public static final int nav_menu_speede = 0x7f1101e4;

  public static final int need_some_help = 0x7f1101e5;

  public static final int new_ad_since = 0x7f1101e6;

  public static final int new_adview = 0x7f1101e7;

  /**
   * next is 0x7f1101e8, index 488, independent of _next at index 9.
   */
  public static final int next = 0x7f1101e8;

  public static final int nickname = 0x7f1101e9;

  public static final int no_connectivity = 0x7f1101ea;

  public static final int no_identification = 0x7f1101eb;

  public static final int no_response = 0x7f1101ec;

  public static final int no_size_info = 0x7f1101ed;

  public static final int no_url = 0x7f1101ee;

  public static final int no_user_interaction = 0x7f1101ef;

  public static final int not_first_opensdk_launch = 0x7f1101f0;

  public static final int number_format = 0x7f1101f1;

  public static final int open_browser = 0x7f1101f2;

  /**
   * Six opening_ fields take 0x7f1101f3 to 0x7f1101f8, right after open_browser (0x1f2), because
   * "open_" sorts before "openi".
   */
  public static final int opening_app_store = 0x7f1101f3;

  public static final int opening_inapp = 0x7f1101f4;

  public static final int opening_native = 0x7f1101f5;

  public static final int opening_native_current = 0x7f1101f6;

  public static final int opening_url = 0x7f1101f7;

  public static final int opening_url_failed = 0x7f1101f8;

  public static final int opt_android_device = 0x7f1101f9;

  /**
   * opt_day30, opt_day365 and opt_day90 get 0x1fa, 0x1fb and 0x1fc. Their digits compare as text,
   * so "365" sorts before "90" and the ids do not follow the numeric size of the suffix.
   */
  public static final int opt_day30 = 0x7f1101fa;

  public static final int opt_day365 = 0x7f1101fb;

  public static final int opt_day90 = 0x7f1101fc;

  public static final int opt_ios_device = 0x7f1101fd;

  public static final int opt_mac_device = 0x7f1101fe;

  public static final int opt_mboile_device = 0x7f1101ff;

  public static final int opt_select_device = 0x7f110200;

  public static final int opt_select_time = 0x7f110201;

  public static final int opt_windows_device = 0x7f110202;

  public static final int opt_year_card = 0x7f110203;

  /**
   * Twelve order_ fields occupy 0x7f110204 to 0x7f11020f. The four order_info_ names sit inside
   * the run, directly after order_info.
   */
  public static final int order_empty = 0x7f110204;

  public static final int order_info = 0x7f110205;

  public static final int order_info_create_time = 0x7f110206;

  public static final int order_info_pay_mode = 0x7f110207;

  public static final int order_info_pay_time = 0x7f110208;

  public static final int order_info_transaction_number = 0x7f110209;

  public static final int order_number = 0x7f11020a;

  public static final int order_order_number = 0x7f11020b;

  public static final int order_pay_dollar_sum = 0x7f11020c;

  public static final int order_pay_sum = 0x7f11020d;

  public static final int order_pay_time = 0x7f11020e;

  public static final int order_title = 0x7f11020f;

  public static final int password_toggle_content_description = 0x7f110210;

  /**
   * Four path_ fields take 0x7f110211 to 0x7f110214, following password_toggle_content_description
   * at 0x210.
   */
  public static final int path_password_eye = 0x7f110211;

  public static final int path_password_eye_mask_strike_through = 0x7f110212;

  public static final int path_password_eye_mask_visible = 0x7f110213;

  public static final int path_password_strike_through = 0x7f110214;

  /**
   * Eight pay_ fields run from 0x7f110215 to 0x7f11021c. payment_security follows at 0x21d because
   * "pay_" sorts before "paym".
   */
  public static final int pay_gold = 0x7f110215;

  public static final int pay_last_gold = 0x7f110216;

  public static final int pay_order_success = 0x7f110217;

  public static final int pay_paying = 0x7f110218;

  public static final int pay_payment_cancel = 0x7f110219;

  public static final int pay_payment_failed = 0x7f11021a;

  public static final int pay_payment_success = 0x7f11021b;

  public static final int pay_success = 0x7f11021c;

  public static final int payment_security = 0x7f11021d;

  /**
   * The largest block starts here: 383 fields sharing this field's prefix, 0x7f11021e to
   * 0x7f11039c (0x39c - 0x21e = 382, plus one). That is close to a third of all 1207 ids.
   */
  public static final int paypal_3ds_add_new_fi = 0x7f11021e;

  public static final int paypal_3ds_alternate_fi = 0x7f11021f;

  public static final int paypal_3ds_generic = 0x7f110220;

  public static final int paypal_amplitude_dev_1p_key = 0x7f110221;

  public static final int paypal_amplitude_dev_3p_key = 0x7f110222;

  public static final int paypal_amplitude_prod_1p_key = 0x7f110223;

  public static final int paypal_amplitude_prod_3p_key = 0x7f110224;

  /**
   * The sub-run with this field's longer prefix holds 372 ids, 0x7f110225 to 0x7f110398.
   * Everything in it reads and resolves the same way as any other field here.
   */
  public static final int paypal_checkout_00_00gb_dont_translate = 0x7f110225;

  public static final int paypal_checkout_1234_dont_translate = 0x7f110226;

  /**
   * A _dont_translate suffix is only part of the name. Such fields get no separate numbering and
   * sit among the rest wherever their full name sorts.
   */
  public static final int paypal_checkout_1_usd_0_7607_gbp_dont_translate = 0x7f110227;

  public static final int paypal_checkout_1_usd_dont_translate = 0x7f110228;

  public static final int paypal_checkout_3ds_code = 0x7f110229;

  public static final int paypal_checkout_3ds_loading = 0x7f11022a;

  public static final int paypal_checkout_3ds_next = 0x7f11022b;

  public static final int paypal_checkout_3ds_resend = 0x7f11022c;

  public static final int paypal_checkout_3ds_secure_authentication = 0x7f11022d;

  public static final int paypal_checkout_3ds_submit = 0x7f11022e;

  public static final int paypal_checkout_about_payment_content_1 = 0x7f11022f;

  public static final int paypal_checkout_about_payment_content_2 = 0x7f110230;

  public static final int paypal_checkout_about_payment_content_3 = 0x7f110231;

  public static final int paypal_checkout_about_payment_content_4 = 0x7f110232;

  public static final int paypal_checkout_about_payment_methods = 0x7f110233;

  public static final int paypal_checkout_about_payment_sub_header = 0x7f110234;

  public static final int paypal_checkout_add_card = 0x7f110235;

  public static final int paypal_checkout_add_card_button = 0x7f110236;

  public static final int paypal_checkout_add_card_error = 0x7f110237;

  public static final int paypal_checkout_add_card_message = 0x7f110238;

  public static final int paypal_checkout_add_card_plus = 0x7f110239;

  public static final int paypal_checkout_add_card_processor_error = 0x7f11023a;

  public static final int paypal_checkout_add_card_success = 0x7f11023b;

  public static final int paypal_checkout_add_card_validation_generic_error = 0x7f11023c;

  public static final int paypal_checkout_add_debit_or_credit = 0x7f11023d;

  public static final int paypal_checkout_add_fi = 0x7f11023e;

  public static final int paypal_checkout_add_manually = 0x7f11023f;

  public static final int paypal_checkout_add_new_address = 0x7f110240;

  public static final int paypal_checkout_add_shipping_add_manually = 0x7f110241;

  public static final int paypal_checkout_add_shipping_address = 0x7f110242;

  public static final int paypal_checkout_add_shipping_address_failure = 0x7f110243;

  public static final int paypal_checkout_add_shipping_address_success = 0x7f110244;

  public static final int paypal_checkout_address_book = 0x7f110245;

  public static final int paypal_checkout_address_book_circle_image = 0x7f110246;

  public static final int paypal_checkout_address_label = 0x7f110247;

  public static final int paypal_checkout_address_translatable = 0x7f110248;

  public static final int paypal_checkout_agree_terms = 0x7f110249;

  public static final int paypal_checkout_alphabet = 0x7f11024a;

  public static final int paypal_checkout_apply_for_credit = 0x7f11024b;

  public static final int paypal_checkout_apply_for_pay_in_four = 0x7f11024c;

  public static final int paypal_checkout_apply_for_paypal_credit = 0x7f11024d;

  public static final int paypal_checkout_apply_now = 0x7f11024e;

  public static final int paypal_checkout_attention_message = 0x7f11024f;

  public static final int paypal_checkout_backup = 0x7f110250;

  public static final int paypal_checkout_backup_amex_dont_translate = 0x7f110251;

  public static final int paypal_checkout_backup_colon_dynamic = 0x7f110252;

  public static final int paypal_checkout_backup_visa_1354_dont_translate = 0x7f110253;

  public static final int paypal_checkout_bad_balance = 0x7f110254;

  public static final int paypal_checkout_balance_not_supported = 0x7f110255;

  public static final int paypal_checkout_blackhandbag_dont_translate = 0x7f110256;

  public static final int paypal_checkout_bnpl_pay_over_time = 0x7f110257;

  public static final int paypal_checkout_brownhat_dont_translate = 0x7f110258;

  public static final int paypal_checkout_buf_backup_funding = 0x7f110259;

  public static final int paypal_checkout_buf_short = 0x7f11025a;

  public static final int paypal_checkout_buf_statement = 0x7f11025b;

  public static final int paypal_checkout_button_session_id = 0x7f11025c;

  /**
   * The capitals in buyNowPayLater do not change its place, because "buy" and "button" already
   * differ at the third letter ('t' before 'y'). So it lands at 0x25d, after button_session_id at
   * 0x25c.
   */
  public static final int paypal_checkout_buyNowPayLater = 0x7f11025d;

  public static final int paypal_checkout_cancel = 0x7f11025e;

  public static final int paypal_checkout_card_number = 0x7f11025f;

  public static final int paypal_checkout_card_number_error = 0x7f110260;

  public static final int paypal_checkout_cart_summary_main_screen_dont_translate = 0x7f110261;

  public static final int paypal_checkout_change_address_popup = 0x7f110262;

  public static final int paypal_checkout_changing_rates = 0x7f110263;

  public static final int paypal_checkout_checking = 0x7f110264;

  public static final int paypal_checkout_checkout_story_text_phase_1 = 0x7f110265;

  public static final int paypal_checkout_checkout_story_text_phase_1_paynow = 0x7f110266;

  public static final int paypal_checkout_checkout_story_text_phase_2 = 0x7f110267;

  public static final int paypal_checkout_choose_a_new_address = 0x7f110268;

  public static final int paypal_checkout_choose_a_pick_up_method = 0x7f110269;

  public static final int paypal_checkout_choose_different_shipping_address = 0x7f11026a;

  public static final int paypal_checkout_choose_new_pickup_method = 0x7f11026b;

  public static final int paypal_checkout_choose_new_shipping_method = 0x7f11026c;

  public static final int paypal_checkout_choose_shipping_method = 0x7f11026d;

  public static final int paypal_checkout_city = 0x7f11026e;

  public static final int paypal_checkout_client_id_import_success_dont_translate = 0x7f11026f;

  public static final int paypal_checkout_complete_purchase = 0x7f110270;

  public static final int paypal_checkout_complete_purchase_order = 0x7f110271;

  public static final int paypal_checkout_continue_to_application = 0x7f110272;

  public static final int paypal_checkout_continuestring = 0x7f110273;

  public static final int paypal_checkout_conversion_72 = 0x7f110274;

  public static final int paypal_checkout_conversion_back_arrow_image = 0x7f110275;

  public static final int paypal_checkout_conversion_circle_image = 0x7f110276;

  public static final int paypal_checkout_converstion_72_hour_protection_disclaimer = 0x7f110277;

  public static final int paypal_checkout_convert_with_card_issuer = 0x7f110278;

  public static final int paypal_checkout_convert_with_card_issuer_a = 0x7f110279;

  public static final int paypal_checkout_country = 0x7f11027a;

  public static final int paypal_checkout_credit_text = 0x7f11027b;

  public static final int paypal_checkout_csc = 0x7f11027c;

  public static final int paypal_checkout_csc_error = 0x7f11027d;

  public static final int paypal_checkout_currency_conversion = 0x7f11027e;

  public static final int paypal_checkout_currency_conversion_spread = 0x7f11027f;

  public static final int paypal_checkout_currency_for_this_purchase = 0x7f110280;

  public static final int paypal_checkout_distance = 0x7f110281;

  public static final int paypal_checkout_dummy_balance_dont_translate = 0x7f110282;

  public static final int paypal_checkout_dummy_error_msg_dont_translate = 0x7f110283;

  public static final int paypal_checkout_ec_token = 0x7f110284;

  public static final int paypal_checkout_edit_shipping_address = 0x7f110285;

  public static final int paypal_checkout_enter_auth_token_here_dont_translate = 0x7f110286;

  public static final int paypal_checkout_enter_checkout_token_here_dont_translate = 0x7f110287;

  public static final int paypal_checkout_enter_client_id_here_dont_translate = 0x7f110288;

  public static final int paypal_checkout_environment_dont_translate = 0x7f110289;

  public static final int paypal_checkout_error = 0x7f11028a;

  public static final int paypal_checkout_error_address = 0x7f11028b;

  public static final int paypal_checkout_error_choose_another_address = 0x7f11028c;

  public static final int paypal_checkout_error_city = 0x7f11028d;

  public static final int paypal_checkout_error_connecting_paypal = 0x7f11028e;

  public static final int paypal_checkout_error_first_name = 0x7f11028f;

  public static final int paypal_checkout_error_last_name = 0x7f110290;

  public static final int paypal_checkout_error_merchant_cant_ship = 0x7f110291;

  public static final int paypal_checkout_error_required = 0x7f110292;

  public static final int paypal_checkout_error_state = 0x7f110293;

  public static final int paypal_checkout_error_zipcode = 0x7f110294;

  public static final int paypal_checkout_exp = 0x7f110295;

  public static final int paypal_checkout_exp_error = 0x7f110296;

  public static final int paypal_checkout_expired = 0x7f110297;

  public static final int paypal_checkout_firebase_elmo_problem = 0x7f110298;

  public static final int paypal_checkout_go_back_btn = 0x7f110299;

  public static final int paypal_checkout_got_it = 0x7f11029a;

  public static final int paypal_checkout_handbag_dont_translate = 0x7f11029b;

  public static final int paypal_checkout_headline_continue = 0x7f11029c;

  public static final int paypal_checkout_headline_leave = 0x7f11029d;

  public static final int paypal_checkout_headline_not_right = 0x7f11029e;

  public static final int paypal_checkout_hi = 0x7f11029f;

  public static final int paypal_checkout_hi_name_template = 0x7f1102a0;

  public static final int paypal_checkout_hint_city = 0x7f1102a1;

  public static final int paypal_checkout_hint_state = 0x7f1102a2;

  public static final int paypal_checkout_import_client_id_dont_translate = 0x7f1102a3;

  public static final int paypal_checkout_import_environment_dont_translate = 0x7f1102a4;

  public static final int paypal_checkout_import_tokens_dont_translate = 0x7f1102a5;

  public static final int paypal_checkout_insurance = 0x7f1102a6;

  public static final int paypal_checkout_item_description = 0x7f1102a7;

  public static final int paypal_checkout_item_description_2 = 0x7f1102a8;

  public static final int paypal_checkout_item_price = 0x7f1102a9;

  public static final int paypal_checkout_item_total = 0x7f1102aa;

  public static final int paypal_checkout_jump_to_screen_dont_translate = 0x7f1102ab;

  public static final int paypal_checkout_language_problem = 0x7f1102ac;

  public static final int paypal_checkout_last_name = 0x7f1102ad;

  public static final int paypal_checkout_learn_more = 0x7f1102ae;

  public static final int paypal_checkout_leaving_checkout = 0x7f1102af;

  public static final int paypal_checkout_leaving_checkout_3p = 0x7f1102b0;

  public static final int paypal_checkout_leaving_paypal_change_order = 0x7f1102b1;

  public static final int paypal_checkout_leaving_paypal_headline = 0x7f1102b2;

  public static final int paypal_checkout_leaving_paypal_prefer_not_say = 0x7f1102b3;

  public static final int paypal_checkout_leaving_paypal_something_not_right = 0x7f1102b4;

  public static final int paypal_checkout_leaving_paypal_write_your_feedback = 0x7f1102b5;

  public static final int paypal_checkout_legal = 0x7f1102b6;

  public static final int paypal_checkout_legal_agreements = 0x7f1102b7;

  public static final int paypal_checkout_live_dont_translate = 0x7f1102b8;

  public static final int paypal_checkout_loading_shipping_method = 0x7f1102b9;

  public static final int paypal_checkout_logout = 0x7f1102ba;

  public static final int paypal_checkout_logout_headline = 0x7f1102bb;

  public static final int paypal_checkout_more_info = 0x7f1102bc;

  public static final int paypal_checkout_name = 0x7f1102bd;

  public static final int paypal_checkout_native_add_card_sub_title = 0x7f1102be;

  public static final int paypal_checkout_native_add_continue_button = 0x7f1102bf;

  public static final int paypal_checkout_new_address_save = 0x7f1102c0;

  public static final int paypal_checkout_new_shipping_address = 0x7f1102c1;

  public static final int paypal_checkout_no = 0x7f1102c2;

  public static final int paypal_checkout_no_interest_fees = 0x7f1102c3;

  public static final int paypal_checkout_no_interest_if_paid_in_full = 0x7f1102c4;

  public static final int paypal_checkout_no_interest_or_fees_see_terms = 0x7f1102c5;

  public static final int paypal_checkout_ok = 0x7f1102c6;

  public static final int paypal_checkout_option_for_your_shipping_address_zip_code = 0x7f1102c7;

  public static final int paypal_checkout_order_summary = 0x7f1102c8;

  /**
   * pay_14 (0x2c9) and pay_21 (0x2ca) sort ahead of pay_after_days (0x2cb), because digits sort
   * below every letter.
   */
  public static final int paypal_checkout_pay_14 = 0x7f1102c9;

  public static final int paypal_checkout_pay_21 = 0x7f1102ca;

  public static final int paypal_checkout_pay_after_days = 0x7f1102cb;

  public static final int paypal_checkout_pay_after_days_2 = 0x7f1102cc;

  public static final int paypal_checkout_pay_later = 0x7f1102cd;

  public static final int paypal_checkout_pay_now = 0x7f1102ce;

  public static final int paypal_checkout_pay_over_time = 0x7f1102cf;

  public static final int paypal_checkout_payment_method_rights_link = 0x7f1102d0;

  /**
   * The names that repeat the prefix word a second time form a 92-id sub-run, from
   * additional_information at 0x2d1 to zone_capital at 0x32c (0x32c - 0x2d1 = 91, plus one).
   */
  public static final int paypal_checkout_paypal_additional_information = 0x7f1102d1;

  public static final int paypal_checkout_paypal_address = 0x7f1102d2;

  public static final int paypal_checkout_paypal_address_line_1 = 0x7f1102d3;

  public static final int paypal_checkout_paypal_address_line_2 = 0x7f1102d4;

  public static final int paypal_checkout_paypal_adress_number = 0x7f1102d5;

  public static final int paypal_checkout_paypal_apt_ste_bldg = 0x7f1102d6;

  public static final int paypal_checkout_paypal_balance = 0x7f1102d7;

  public static final int paypal_checkout_paypal_balance_amount_dont_translate = 0x7f1102d8;

  public static final int paypal_checkout_paypal_barangay_district = 0x7f1102d9;

  public static final int paypal_checkout_paypal_building_name_floor_room_number = 0x7f1102da;

  public static final int paypal_checkout_paypal_capital_province = 0x7f1102db;

  public static final int paypal_checkout_paypal_center_population = 0x7f1102dc;

  public static final int paypal_checkout_paypal_center_population_city_village = 0x7f1102dd;

  public static final int paypal_checkout_paypal_cep = 0x7f1102de;

  public static final int paypal_checkout_paypal_city_del_post_office = 0x7f1102df;

  public static final int paypal_checkout_paypal_city_district = 0x7f1102e0;

  public static final int paypal_checkout_paypal_city_municipality = 0x7f1102e1;

  public static final int paypal_checkout_paypal_city_neighborhood = 0x7f1102e2;

  public static final int paypal_checkout_paypal_city_suburb = 0x7f1102e3;

  public static final int paypal_checkout_paypal_city_town = 0x7f1102e4;

  public static final int paypal_checkout_paypal_city_town_locality = 0x7f1102e5;

  public static final int paypal_checkout_paypal_city_town_village = 0x7f1102e6;

  public static final int paypal_checkout_paypal_city_ward_town_village = 0x7f1102e7;

  public static final int paypal_checkout_paypal_commune_locality = 0x7f1102e8;

  public static final int paypal_checkout_paypal_conversion_rate = 0x7f1102e9;

  public static final int paypal_checkout_paypal_conversion_rate_00_00_usd_dont_translate = 0x7f1102ea;

  public static final int paypal_checkout_paypal_conversion_rate_dynamic = 0x7f1102eb;

  public static final int paypal_checkout_paypal_county = 0x7f1102ec;

  public static final int paypal_checkout_paypal_county_dublin_postal_district = 0x7f1102ed;

  public static final int paypal_checkout_paypal_county_state = 0x7f1102ee;

  public static final int paypal_checkout_paypal_credit_apply = 0x7f1102ef;

  public static final int paypal_checkout_paypal_delivery_post_office = 0x7f1102f0;

  public static final int paypal_checkout_paypal_dep_cap_district = 0x7f1102f1;

  public static final int paypal_checkout_paypal_department = 0x7f1102f2;

  public static final int paypal_checkout_paypal_district = 0x7f1102f3;

  public static final int paypal_checkout_paypal_district_area = 0x7f1102f4;

  public static final int paypal_checkout_paypal_district_capital = 0x7f1102f5;

  public static final int paypal_checkout_paypal_district_dependency = 0x7f1102f6;

  public static final int paypal_checkout_paypal_district_neighborhood = 0x7f1102f7;

  public static final int paypal_checkout_paypal_district_parish = 0x7f1102f8;

  public static final int paypal_checkout_paypal_district_sub_province = 0x7f1102f9;

  public static final int paypal_checkout_paypal_emirate = 0x7f1102fa;

  public static final int paypal_checkout_paypal_exit_button = 0x7f1102fb;

  public static final int paypal_checkout_paypal_judet_sector = 0x7f1102fc;

  public static final int paypal_checkout_paypal_larger_city_province = 0x7f1102fd;

  public static final int paypal_checkout_paypal_locality = 0x7f1102fe;

  /**
   * This logo id, 0x7f1102ff, is a different field from the shorter-named logo id at 0x7f110399.
   * Each resolves only to its own resource.
   */
  public static final int paypal_checkout_paypal_logo = 0x7f1102ff;

  public static final int paypal_checkout_paypal_main_village_town = 0x7f110300;

  public static final int paypal_checkout_paypal_more_address_details = 0x7f110301;

  public static final int paypal_checkout_paypal_more_island_name = 0x7f110302;

  public static final int paypal_checkout_paypal_municipality = 0x7f110303;

  public static final int paypal_checkout_paypal_neighborhood_quarter = 0x7f110304;

  public static final int paypal_checkout_paypal_new_address_name = 0x7f110305;

  public static final int paypal_checkout_paypal_pin_code = 0x7f110306;

  public static final int paypal_checkout_paypal_plot_house_number_moo_lane_street_name = 0x7f110307;

  public static final int paypal_checkout_paypal_po_box = 0x7f110308;

  public static final int paypal_checkout_paypal_policies = 0x7f110309;

  public static final int paypal_checkout_paypal_post_code = 0x7f11030a;

  public static final int paypal_checkout_paypal_post_office_name = 0x7f11030b;

  public static final int paypal_checkout_paypal_post_town = 0x7f11030c;

  public static final int paypal_checkout_paypal_postal_canton = 0x7f11030d;

  public static final int paypal_checkout_paypal_postal_capital_district = 0x7f11030e;

  public static final int paypal_checkout_paypal_postal_code = 0x7f11030f;

  public static final int paypal_checkout_paypal_postal_code_department = 0x7f110310;

  public static final int paypal_checkout_paypal_postcode = 0x7f110311;

  public static final int paypal_checkout_paypal_prefecture = 0x7f110312;

  public static final int paypal_checkout_paypal_province = 0x7f110313;

  public static final int paypal_checkout_paypal_province_autonomous_city = 0x7f110314;

  public static final int paypal_checkout_paypal_province_municipality = 0x7f110315;

  public static final int paypal_checkout_paypal_province_national_district = 0x7f110316;

  public static final int paypal_checkout_paypal_province_region = 0x7f110317;

  public static final int paypal_checkout_paypal_region = 0x7f110318;

  public static final int paypal_checkout_paypal_region_independent_city = 0x7f110319;

  public static final int paypal_checkout_paypal_state_capital = 0x7f11031a;

  public static final int paypal_checkout_paypal_state_capital_district_federal_dependencies = 0x7f11031b;

  public static final int paypal_checkout_paypal_state_federal_territory = 0x7f11031c;

  public static final int paypal_checkout_paypal_state_territory = 0x7f11031d;

  public static final int paypal_checkout_paypal_street_address = 0x7f11031e;

  public static final int paypal_checkout_paypal_street_building_apartment = 0x7f11031f;

  public static final int paypal_checkout_paypal_street_house = 0x7f110320;

  public static final int paypal_checkout_paypal_street_name = 0x7f110321;

  public static final int paypal_checkout_paypal_street_name_house_number = 0x7f110322;

  public static final int paypal_checkout_paypal_street_name_house_number_subdivision = 0x7f110323;

  public static final int paypal_checkout_paypal_sub_district_sub_division = 0x7f110324;

  public static final int paypal_checkout_paypal_sub_locality = 0x7f110325;

  public static final int paypal_checkout_paypal_subdistrict = 0x7f110326;

  public static final int paypal_checkout_paypal_town = 0x7f110327;

  public static final int paypal_checkout_paypal_town_city = 0x7f110328;

  public static final int paypal_checkout_paypal_town_village_post_office = 0x7f110329;

  public static final int paypal_checkout_paypal_zip_code = 0x7f11032a;

  public static final int paypal_checkout_paypal_zone = 0x7f11032b;

  public static final int paypal_checkout_paypal_zone_capital = 0x7f11032c;

  public static final int paypal_checkout_pick_it_up = 0x7f11032d;

  public static final int paypal_checkout_plus_shipping = 0x7f11032e;

  public static final int paypal_checkout_policies = 0x7f11032f;

  public static final int paypal_checkout_policies_and_rights = 0x7f110330;

  public static final int paypal_checkout_policy = 0x7f110331;

  public static final int paypal_checkout_powered_by_google = 0x7f110332;

  public static final int paypal_checkout_preferred = 0x7f110333;

  public static final int paypal_checkout_preferred_fi_instrument_button = 0x7f110334;

  public static final int paypal_checkout_preferred_fi_instrument_button_selected = 0x7f110335;

  public static final int paypal_checkout_preferred_interaction = 0x7f110336;

  public static final int paypal_checkout_privacy = 0x7f110337;

  public static final int paypal_checkout_privacy_2 = 0x7f110338;

  public static final int paypal_checkout_privacy_label = 0x7f110339;

  public static final int paypal_checkout_profile_link_to_legal_agreements_dont_translate = 0x7f11033a;

  public static final int paypal_checkout_pseudo_snackbar_onboarding_message = 0x7f11033b;

  public static final int paypal_checkout_pulling_up_digital_wallet = 0x7f11033c;

  public static final int paypal_checkout_quantity = 0x7f11033d;

  public static final int paypal_checkout_rate_lock_72_hour = 0x7f11033e;

  public static final int paypal_checkout_rate_prot_body_bold_portion = 0x7f11033f;

  public static final int paypal_checkout_rate_prot_body_end = 0x7f110340;

  public static final int paypal_checkout_rate_prot_body_start = 0x7f110341;

  public static final int paypal_checkout_rate_prot_info = 0x7f110342;

  public static final int paypal_checkout_rate_prot_subtitle = 0x7f110343;

  public static final int paypal_checkout_recently_used = 0x7f110344;

  public static final int paypal_checkout_redirected_to_web = 0x7f110345;

  public static final int paypal_checkout_review_order = 0x7f110346;

  public static final int paypal_checkout_sandbox_dont_translate = 0x7f110347;

  public static final int paypal_checkout_savings = 0x7f110348;

  public static final int paypal_checkout_sdk_app_name = 0x7f110349;

  public static final int paypal_checkout_search_screen_name = 0x7f11034a;

  public static final int paypal_checkout_secure_easy = 0x7f11034b;

  public static final int paypal_checkout_secure_easy_fixed = 0x7f11034c;

  public static final int paypal_checkout_securely_logging_you_in = 0x7f11034d;

  public static final int paypal_checkout_see_conversion_options = 0x7f11034e;

  public static final int paypal_checkout_see_more = 0x7f11034f;

  public static final int paypal_checkout_select_country = 0x7f110350;

  public static final int paypal_checkout_selected = 0x7f110351;

  public static final int paypal_checkout_session_id = 0x7f110352;

  public static final int paypal_checkout_sherman_dont_translate = 0x7f110353;

  public static final int paypal_checkout_shermango_dont_translate = 0x7f110354;

  public static final int paypal_checkout_ship_it = 0x7f110355;

  public static final int paypal_checkout_ship_to = 0x7f110356;

  public static final int paypal_checkout_shipping_address = 0x7f110357;

  public static final int paypal_checkout_shipping_address_hint = 0x7f110358;

  public static final int paypal_checkout_shipping_address_matches = 0x7f110359;

  public static final int paypal_checkout_shipping_choose_way_to_get_it = 0x7f11035a;

  public static final int paypal_checkout_shipping_discount = 0x7f11035b;

  public static final int paypal_checkout_shipping_handling = 0x7f11035c;

  public static final int paypal_checkout_shipping_redirect = 0x7f11035d;

  public static final int paypal_checkout_shipping_redirect_dialog = 0x7f11035e;

  public static final int paypal_checkout_shipping_redirect_ok = 0x7f11035f;

  public static final int paypal_checkout_smart_payment_button_label_buy_now = 0x7f110360;

  public static final int paypal_checkout_smart_payment_button_label_checkout = 0x7f110361;

  public static final int paypal_checkout_smart_payment_button_label_pay = 0x7f110362;

  public static final int paypal_checkout_smart_payment_button_label_pay_later = 0x7f110363;

  public static final int paypal_checkout_sorry_one_touch = 0x7f110364;

  public static final int paypal_checkout_stage_dont_translate = 0x7f110365;

  public static final int paypal_checkout_start_typing = 0x7f110366;

  public static final int paypal_checkout_state = 0x7f110367;

  public static final int paypal_checkout_sub_total = 0x7f110368;

  public static final int paypal_checkout_subject_to_credit_approval = 0x7f110369;

  public static final int paypal_checkout_switch_to_web_checkout = 0x7f11036a;

  public static final int paypal_checkout_tax = 0x7f11036b;

  public static final int paypal_checkout_terms = 0x7f11036c;

  public static final int paypal_checkout_terms_2 = 0x7f11036d;

  public static final int paypal_checkout_testcost1_dont_translate = 0x7f11036e;

  public static final int paypal_checkout_testcost2_dont_translate = 0x7f11036f;

  public static final int paypal_checkout_testcost_dont_translate = 0x7f110370;

  public static final int paypal_checkout_testhat_dont_translate = 0x7f110371;

  public static final int paypal_checkout_the_merchant_cannot_ship_to_this_address_choose_different_one = 0x7f110372;

  public static final int paypal_checkout_this_method_is_not_available_choose_different_one = 0x7f110373;

  public static final int paypal_checkout_this_rate_could_change_72 = 0x7f110374;

  public static final int paypal_checkout_token_import_success_dont_translate = 0x7f110375;

  public static final int paypal_checkout_total = 0x7f110376;

  public static final int paypal_checkout_total_before_conversion_dynamic = 0x7f110377;

  public static final int paypal_checkout_transaction_details = 0x7f110378;

  public static final int paypal_checkout_type_address = 0x7f110379;

  public static final int paypal_checkout_unavailable = 0x7f11037a;

  public static final int paypal_checkout_update_card = 0x7f11037b;

  public static final int paypal_checkout_upper_conversion_text = 0x7f11037c;

  public static final int paypal_checkout_usd = 0x7f11037d;

  public static final int paypal_checkout_use = 0x7f11037e;

  public static final int paypal_checkout_use_card_issuer_s_conversion_rate = 0x7f11037f;

  public static final int paypal_checkout_use_currency = 0x7f110380;

  public static final int paypal_checkout_use_paypal_balance = 0x7f110381;

  public static final int paypal_checkout_use_paypal_exchange_rate = 0x7f110382;

  public static final int paypal_checkout_use_with_format = 0x7f110383;

  public static final int paypal_checkout_user_profile_icon = 0x7f110384;

  public static final int paypal_checkout_user_profile_username = 0x7f110385;

  public static final int paypal_checkout_view_payment_rights = 0x7f110386;

  public static final int paypal_checkout_view_rights = 0x7f110387;

  public static final int paypal_checkout_wallet = 0x7f110388;

  public static final int paypal_checkout_welcome_to_paypal = 0x7f110389;

  public static final int paypal_checkout_well_debit = 0x7f11038a;

  public static final int paypal_checkout_why_72 = 0x7f11038b;

  public static final int paypal_checkout_will_debit_on = 0x7f11038c;

  public static final int paypal_checkout_yes = 0x7f11038d;

  public static final int paypal_checkout_you_agree = 0x7f11038e;

  public static final int paypal_checkout_you_ll_pay = 0x7f11038f;

  public static final int paypal_checkout_you_ll_pay2 = 0x7f110390;

  /**
   * Six your_balance_can_not_be_used_with_ fields, 0x391 to 0x396, differ only in their final
   * words and sort by them: paypal_credit, store_cash, this_bank_account, this_credit_card,
   * this_debit_card, your_balance.
   */
  public static final int paypal_checkout_your_balance_can_not_be_used_with_paypal_credit = 0x7f110391;

  public static final int paypal_checkout_your_balance_can_not_be_used_with_store_cash = 0x7f110392;

  public static final int paypal_checkout_your_balance_can_not_be_used_with_this_bank_account = 0x7f110393;

  public static final int paypal_checkout_your_balance_can_not_be_used_with_this_credit_card = 0x7f110394;

  public static final int paypal_checkout_your_balance_can_not_be_used_with_this_debit_card = 0x7f110395;

  public static final int paypal_checkout_your_balance_can_not_be_used_with_your_balance = 0x7f110396;

  public static final int paypal_checkout_zip_code = 0x7f110397;

  public static final int paypal_checkout_zip_code_error = 0x7f110398;

  public static final int paypal_logo = 0x7f110399;

  /**
   * Three overcapture fields, 0x39a to 0x39c, end the 383-id block. The next id, 0x39d, starts the
   * permission names.
   */
  public static final int paypal_overcapture_collapsed_text = 0x7f11039a;

  public static final int paypal_overcapture_expanded_details_long_text = 0x7f11039b;

  public static final int paypal_overcapture_expanded_details_short_text = 0x7f11039c;

  /**
   * permission_ (3 ids, 0x39d to 0x39f), permissions_ (3 ids, 0x3a0 to 0x3a2) and permissionx_ (5
   * ids, 0x3a3 to 0x3a7) follow one another. The bare prefix comes first, then 's' before 'x'.
   */
  public static final int permission_open = 0x7f11039d;

  public static final int permission_phone = 0x7f11039e;

  public static final int permission_phone_explain = 0x7f11039f;

  public static final int permissions_internet = 0x7f1103a0;

  public static final int permissions_missing_location = 0x7f1103a1;

  public static final int permissions_missing_network_state = 0x7f1103a2;

  public static final int permissionx_access_background_location = 0x7f1103a3;

  public static final int permissionx_manage_external_storage = 0x7f1103a4;

  public static final int permissionx_request_install_packages = 0x7f1103a5;

  public static final int permissionx_system_alert_window = 0x7f1103a6;

  public static final int permissionx_write_settings = 0x7f1103a7;

  public static final int person_interest = 0x7f1103a8;

  public static final int person_profession = 0x7f1103a9;

  public static final int placement_id = 0x7f1103aa;

  public static final int play_vide_no_uri = 0x7f1103ab;

  public static final int preferred_fi_instrument_button = 0x7f1103ac;

  public static final int processing = 0x7f1103ad;

  public static final int ps_image = 0x7f1103ae;

  public static final int quit = 0x7f1103af;

  /**
   * re_login_desc (0x3b0) sorts ahead of recharge_gold (0x3b1) because '_' (0x5F) is below 'c'
   * (0x63) at the third character.
   */
  public static final int re_login_desc = 0x7f1103b0;

  public static final int recharge_gold = 0x7f1103b1;

  public static final int recharge_title = 0x7f1103b2;

  public static final int recommend_add = 0x7f1103b3;

  public static final int recommend_added = 0x7f1103b4;

  public static final int recommend_free = 0x7f1103b5;

  public static final int recommend_speed = 0x7f1103b6;

  public static final int refresh = 0x7f1103b7;

  public static final int region = 0x7f1103b8;

  /**
   * Sixteen register_ fields run from 0x7f1103b9 to 0x7f1103c8. Thirteen reset_ fields follow a
   * little later at 0x3cd to 0x3d9.
   */
  public static final int register_account_type = 0x7f1103b9;

  public static final int register_back = 0x7f1103ba;

  public static final int register_confirm = 0x7f1103bb;

  public static final int register_email_login = 0x7f1103bc;

  public static final int register_fail = 0x7f1103bd;

  public static final int register_how_select = 0x7f1103be;

  public static final int register_input_again_user_password = 0x7f1103bf;

  public static final int register_input_company_name = 0x7f1103c0;

  public static final int register_input_email = 0x7f1103c1;

  public static final int register_input_invitation_code = 0x7f1103c2;

  public static final int register_input_user_password = 0x7f1103c3;

  public static final int register_input_verification_code = 0x7f1103c4;

  public static final int register_phone_cannot_empty = 0x7f1103c5;

  public static final int register_phone_login = 0x7f1103c6;

  public static final int register_submit_login = 0x7f1103c7;

  public static final int register_title_text = 0x7f1103c8;

  public static final int replay = 0x7f1103c9;

  public static final int request_delayed_by_x_ms = 0x7f1103ca;

  public static final int request_parameter_override_attempt = 0x7f1103cb;

  public static final int resend_code = 0x7f1103cc;

  public static final int reset_confirm_psd = 0x7f1103cd;

  public static final int reset_get_verification_code = 0x7f1103ce;

  public static final int reset_hint = 0x7f1103cf;

  public static final int reset_info_hint = 0x7f1103d0;

  public static final int reset_input_again_psd = 0x7f1103d1;

  public static final int reset_input_psd_hint = 0x7f1103d2;

  public static final int reset_new_psd = 0x7f1103d3;

  public static final int reset_phone = 0x7f1103d4;

  public static final int reset_psd = 0x7f1103d5;

  public static final int reset_psd_success_hint = 0x7f1103d6;

  public static final int reset_submit = 0x7f1103d7;

  public static final int reset_title = 0x7f1103d8;

  public static final int reset_verification_code = 0x7f1103d9;

  public static final int resize = 0x7f1103da;

  /**
   * Six response_ fields take 0x3db to 0x3e0. The two result_cb_ fields follow at 0x3e1 and 0x3e2
   * because "resp" sorts before "resu".
   */
  public static final int response_blank = 0x7f1103db;

  public static final int response_body = 0x7f1103dc;

  public static final int response_error = 0x7f1103dd;

  public static final int response_header = 0x7f1103de;

  public static final int response_json_error = 0x7f1103df;

  public static final int response_no_ads = 0x7f1103e0;

  public static final int result_cb_bad_response = 0x7f1103e1;

  public static final int result_cb_ignored = 0x7f1103e2;

  public static final int retrieve_title = 0x7f1103e3;

  public static final int save = 0x7f1103e4;

  public static final int screen_off_stop = 0x7f1103e5;

  public static final int screen_on_start = 0x7f1103e6;

  public static final int search_can_add_app = 0x7f1103e7;

  public static final int search_menu_title = 0x7f1103e8;

  public static final int search_record = 0x7f1103e9;

  public static final int search_screen_name = 0x7f1103ea;

  public static final int search_speed_app = 0x7f1103eb;

  public static final int secured_checkout = 0x7f1103ec;

  public static final int select_birthday = 0x7f1103ed;

  public static final int select_interest = 0x7f1103ee;

  public static final int select_profession = 0x7f1103ef;

  public static final int select_sex = 0x7f1103f0;

  public static final int sending_log_url = 0x7f1103f1;

  /**
   * Nineteen set_ fields occupy 0x7f1103f2 to 0x7f110404, three more than the sixteen get_ fields.
   * For example, set_max_size and set_size have no get_ namesake, and get_max_height has no set_
   * one, so the two lists do not pair one to one.
   */
  public static final int set_ad_listener = 0x7f1103f2;

  public static final int set_ad_sizes = 0x7f1103f3;

  public static final int set_ad_sizes_no_elements = 0x7f1103f4;

  public static final int set_ad_sizes_null = 0x7f1103f5;

  public static final int set_allowed_sizes = 0x7f1103f6;

  public static final int set_auto_refresh = 0x7f1103f7;

  public static final int set_bg = 0x7f1103f8;

  public static final int set_gender = 0x7f1103f9;

  public static final int set_height = 0x7f1103fa;

  public static final int set_max_size = 0x7f1103fb;

  public static final int set_opens_native_browser = 0x7f1103fc;

  public static final int set_orientation_properties = 0x7f1103fd;

  public static final int set_override_max_size = 0x7f1103fe;

  public static final int set_period = 0x7f1103ff;

  public static final int set_placement_id = 0x7f110400;

  public static final int set_rewarded_video_ad_listener = 0x7f110401;

  public static final int set_should_resume = 0x7f110402;

  public static final int set_size = 0x7f110403;

  public static final int set_width = 0x7f110404;

  public static final int sex = 0x7f110405;

  public static final int share_activity_title = 0x7f110406;

  public static final int show_int = 0x7f110407;

  public static final int show_loading_indicator_xml = 0x7f110408;

  public static final int singe_select_challenge_info = 0x7f110409;

  public static final int skip_ad = 0x7f11040a;

  /**
   * speed (0x40b) comes just before the ten speed_ fields (0x40c to 0x415). speed_err1 and
   * speed_err2 are separate ids one apart.
   */
  public static final int speed = 0x7f11040b;

  public static final int speed_complex = 0x7f11040c;

  public static final int speed_err1 = 0x7f11040d;

  public static final int speed_err2 = 0x7f11040e;

  public static final int speed_go_charge = 0x7f11040f;

  public static final int speed_last_time = 0x7f110410;

  public static final int speed_loss = 0x7f110411;

  public static final int speed_rtt = 0x7f110412;

  public static final int speed_start = 0x7f110413;

  public static final int speed_stop = 0x7f110414;

  public static final int speed_vip_time_less = 0x7f110415;

  /**
   * The splash_top2_ names (0x416, 0x417) precede splash_top_text (0x418), because '2' (0x32)
   * sorts below '_' (0x5F).
   */
  public static final int splash_top2_left_text = 0x7f110416;

  public static final int splash_top2_right_text = 0x7f110417;

  public static final int splash_top_text = 0x7f110418;

  /**
   * Seventeen srl_ fields span 0x419 to 0x429. The seven footer names (0x41b to 0x421) come before
   * the eight header names (0x422 to 0x429), and each set runs failed, finish, loading and so on
   * in spelling order.
   */
  public static final int srl_component_falsify = 0x7f110419;

  public static final int srl_content_empty = 0x7f11041a;

  public static final int srl_footer_failed = 0x7f11041b;

  public static final int srl_footer_finish = 0x7f11041c;

  public static final int srl_footer_loading = 0x7f11041d;

  public static final int srl_footer_nothing = 0x7f11041e;

  public static final int srl_footer_pulling = 0x7f11041f;

  public static final int srl_footer_refreshing = 0x7f110420;

  public static final int srl_footer_release = 0x7f110421;

  public static final int srl_header_failed = 0x7f110422;

  public static final int srl_header_finish = 0x7f110423;

  public static final int srl_header_loading = 0x7f110424;

  public static final int srl_header_pulling = 0x7f110425;

  public static final int srl_header_refreshing = 0x7f110426;

  public static final int srl_header_release = 0x7f110427;

  public static final int srl_header_secondary = 0x7f110428;

  public static final int srl_header_update = 0x7f110429;

  public static final int ss_challengeinfo_lable = 0x7f11042a;

  public static final int start = 0x7f11042b;

  public static final int state_not_found = 0x7f11042c;

  public static final int state_search_hot = 0x7f11042d;

  public static final int state_tell_us = 0x7f11042e;

  public static final int status_bar_notification_info_overflow = 0x7f11042f;

  public static final int stop = 0x7f110430;

  /**
   * Five store_picture_ fields (0x431 to 0x435) run accept, decline, error, message, title. The
   * ten summit_ fields then take 0x436 to 0x43f.
   */
  public static final int store_picture_accept = 0x7f110431;

  public static final int store_picture_decline = 0x7f110432;

  public static final int store_picture_error = 0x7f110433;

  public static final int store_picture_message = 0x7f110434;

  public static final int store_picture_title = 0x7f110435;

  public static final int summit_input_hint = 0x7f110436;

  public static final int summit_name_length_hint = 0x7f110437;

  public static final int summit_remark_hint = 0x7f110438;

  public static final int summit_remark_length_hint = 0x7f110439;

  public static final int summit_success_hint = 0x7f11043a;

  public static final int summit_url_length_hint = 0x7f11043b;

  public static final int summit_web_app = 0x7f11043c;

  public static final int summit_web_app_hint = 0x7f11043d;

  public static final int summit_web_download = 0x7f11043e;

  public static final int summit_web_download_hint = 0x7f11043f;

  public static final int textview = 0x7f110440;

  public static final int tips_not_wifi = 0x7f110441;

  public static final int tips_not_wifi_cancel = 0x7f110442;

  public static final int tips_not_wifi_confirm = 0x7f110443;

  public static final int title_app_library = 0x7f110444;

  public static final int title_my = 0x7f110445;

  public static final int title_speeder = 0x7f110446;

  /**
   * Eight toast_ fields take 0x447 to 0x44e. The four toast_ad_ names come first because "ad"
   * sorts before "copy".
   */
  public static final int toast_ad_repeat = 0x7f110447;

  public static final int toast_ad_retry = 0x7f110448;

  public static final int toast_ad_reward = 0x7f110449;

  public static final int toast_ad_tomorrow_come = 0x7f11044a;

  public static final int toast_copy_success = 0x7f11044b;

  public static final int toast_downloading = 0x7f11044c;

  public static final int toast_net_err = 0x7f11044d;

  public static final int toast_share_success = 0x7f11044e;

  public static final int too_old = 0x7f11044f;

  public static final int toolbar_title = 0x7f110450;

  public static final int traffic = 0x7f110451;

  public static final int transaction_success = 0x7f110452;

  public static final int transition_direction = 0x7f110453;

  public static final int transition_duration = 0x7f110454;

  public static final int transition_type = 0x7f110455;

  /**
   * Forty-nine fields with this prefix run from 0x7f110456 to 0x7f110486 (0x486 - 0x456 = 48, plus
   * one).
   */
  public static final int tt_appdownloader_button_cancel_download = 0x7f110456;

  public static final int tt_appdownloader_button_queue_for_wifi = 0x7f110457;

  public static final int tt_appdownloader_button_start_now = 0x7f110458;

  public static final int tt_appdownloader_download_percent = 0x7f110459;

  public static final int tt_appdownloader_download_remaining = 0x7f11045a;

  public static final int tt_appdownloader_download_unknown_title = 0x7f11045b;

  public static final int tt_appdownloader_duration_hours = 0x7f11045c;

  public static final int tt_appdownloader_duration_minutes = 0x7f11045d;

  public static final int tt_appdownloader_duration_seconds = 0x7f11045e;

  public static final int tt_appdownloader_jump_unknown_source = 0x7f11045f;

  public static final int tt_appdownloader_label_cancel = 0x7f110460;

  public static final int tt_appdownloader_label_cancel_directly = 0x7f110461;

  public static final int tt_appdownloader_label_ok = 0x7f110462;

  public static final int tt_appdownloader_label_reserve_wifi = 0x7f110463;

  /**
   * The notification_ names inside that run take 29 ids, 0x464 to 0x480. The remaining six fields
   * of the prefix, resume_in_wifi through wifi_required_title, close it at 0x481 to 0x486.
   */
  public static final int tt_appdownloader_notification_download = 0x7f110464;

  public static final int tt_appdownloader_notification_download_complete_open = 0x7f110465;

  public static final int tt_appdownloader_notification_download_complete_with_install = 0x7f110466;

  public static final int tt_appdownloader_notification_download_complete_without_install = 0x7f110467;

  public static final int tt_appdownloader_notification_download_continue = 0x7f110468;

  public static final int tt_appdownloader_notification_download_delete = 0x7f110469;

  public static final int tt_appdownloader_notification_download_failed = 0x7f11046a;

  public static final int tt_appdownloader_notification_download_install = 0x7f11046b;

  public static final int tt_appdownloader_notification_download_open = 0x7f11046c;

  public static final int tt_appdownloader_notification_download_pause = 0x7f11046d;

  public static final int tt_appdownloader_notification_download_restart = 0x7f11046e;

  public static final int tt_appdownloader_notification_download_resume = 0x7f11046f;

  public static final int tt_appdownloader_notification_download_space_failed = 0x7f110470;

  public static final int tt_appdownloader_notification_download_waiting_net = 0x7f110471;

  public static final int tt_appdownloader_notification_download_waiting_wifi = 0x7f110472;

  public static final int tt_appdownloader_notification_downloading = 0x7f110473;

  public static final int tt_appdownloader_notification_install_finished_open = 0x7f110474;

  public static final int tt_appdownloader_notification_insufficient_space_error = 0x7f110475;

  public static final int tt_appdownloader_notification_need_wifi_for_size = 0x7f110476;

  public static final int tt_appdownloader_notification_no_internet_error = 0x7f110477;

  public static final int tt_appdownloader_notification_no_wifi_and_in_net = 0x7f110478;

  public static final int tt_appdownloader_notification_paused_in_background = 0x7f110479;

  public static final int tt_appdownloader_notification_pausing = 0x7f11047a;

  public static final int tt_appdownloader_notification_prepare = 0x7f11047b;

  public static final int tt_appdownloader_notification_request_btn_no = 0x7f11047c;

  public static final int tt_appdownloader_notification_request_btn_yes = 0x7f11047d;

  public static final int tt_appdownloader_notification_request_message = 0x7f11047e;

  public static final int tt_appdownloader_notification_request_title = 0x7f11047f;

  public static final int tt_appdownloader_notification_waiting_download_complete_handler = 0x7f110480;

  public static final int tt_appdownloader_resume_in_wifi = 0x7f110481;

  public static final int tt_appdownloader_tip = 0x7f110482;

  public static final int tt_appdownloader_wifi_recommended_body = 0x7f110483;

  public static final int tt_appdownloader_wifi_recommended_title = 0x7f110484;

  public static final int tt_appdownloader_wifi_required_body = 0x7f110485;

  public static final int tt_appdownloader_wifi_required_title = 0x7f110486;

  public static final int ua = 0x7f110487;

  /**
   * Six umeng_socialize_ fields, 0x488 to 0x48d, follow ua at 0x487 and end with the twitter name
   * at 0x48d.
   */
  public static final int umeng_socialize_sharetodouban = 0x7f110488;

  public static final int umeng_socialize_sharetolinkin = 0x7f110489;

  public static final int umeng_socialize_sharetorenren = 0x7f11048a;

  public static final int umeng_socialize_sharetosina = 0x7f11048b;

  public static final int umeng_socialize_sharetotencent = 0x7f11048c;

  public static final int umeng_socialize_sharetotwitter = 0x7f11048d;

  public static final int unhidden = 0x7f11048e;

  public static final int unknown_exception = 0x7f11048f;

  public static final int unknown_internet_exception = 0x7f110490;

  public static final int unsupported_encoding = 0x7f110491;

  public static final int unsupported_mraid = 0x7f110492;

  public static final int upgrade_enterprise = 0x7f110493;

  public static final int user_profile_icon = 0x7f110494;

  public static final int verify = 0x7f110495;

  public static final int verify_by_phone = 0x7f110496;

  public static final int video_loading_failed = 0x7f110497;

  public static final int videoview_loading = 0x7f110498;

  public static final int webclient_error = 0x7f110499;

  public static final int webview_loading = 0x7f11049a;

  public static final int webview_received_error = 0x7f11049b;

  /**
   * Nine welfare_ fields take 0x7f11049c to 0x7f1104a4, with the welfare_code_ names grouped at
   * 0x49d to 0x4a0.
   */
  public static final int welfare_center = 0x7f11049c;

  public static final int welfare_code_hit = 0x7f11049d;

  public static final int welfare_code_quit = 0x7f11049e;

  public static final int welfare_code_small_title = 0x7f11049f;

  public static final int welfare_code_tips = 0x7f1104a0;

  public static final int welfare_detail_small_title = 0x7f1104a1;

  public static final int welfare_detailed = 0x7f1104a2;

  public static final int welfare_exchange_code_title = 0x7f1104a3;

  public static final int welfare_right_text = 0x7f1104a4;

  public static final int wifi_video_load = 0x7f1104a5;

  public static final int woman = 0x7f1104a6;

  /**
   * The five x_recycler_ fields (0x4a7 to 0x4ab) come before the xml_ fields, because '_' (0x5F)
   * is below 'm' (0x6D) at the second character.
   */
  public static final int x_recycler_click_load_more = 0x7f1104a7;

  public static final int x_recycler_data_empty = 0x7f1104a8;

  public static final int x_recycler_load_error = 0x7f1104a9;

  public static final int x_recycler_load_more_message = 0x7f1104aa;

  public static final int x_recycler_more_not = 0x7f1104ab;

  /**
   * Eleven xml_ fields, 0x4ac to 0x4b6, close the list. Most of them use the same words as set_
   * names earlier, such as xml_set_period beside set_period at 0x3ff, yet they are separate ids.
   */
  public static final int xml_ad_height = 0x7f1104ac;

  public static final int xml_ad_size = 0x7f1104ad;

  public static final int xml_ad_width = 0x7f1104ae;

  public static final int xml_load_landing_page_in_background = 0x7f1104af;

  public static final int xml_resize_ad_to_fit_container = 0x7f1104b0;

  public static final int xml_set_auto_refresh = 0x7f1104b1;

  public static final int xml_set_expands_to_full_screen_width = 0x7f1104b2;

  public static final int xml_set_opens_native_browser = 0x7f1104b3;

  public static final int xml_set_period = 0x7f1104b4;

  public static final int xml_set_should_reload = 0x7f1104b5;

  /**
   * Last field: 0x4b6 = 1206, so the list holds 1207 ids counting from zero. Passing an int
   * outside the packaged table to an Android resource lookup throws Resources.NotFoundException,
   * so values here must match the resources shipped with the app.
   */
  public static final int xml_set_test = 0x7f1104b6;

  /**
   * The private constructor means no instance can be made outside this class. Since nothing here
   * needs an instance, the fields are only ever read statically.
   */
  private R$string() {}
}
