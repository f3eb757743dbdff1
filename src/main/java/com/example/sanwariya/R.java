package com.example.sanwariya;

public final class R {
  private R() {}

  public static final class anim {
    public static int blink = 0x7f01000c;

    public static int blink_animation = 0x7f01000d;

    public static int border_blink = 0x7f01000e;

    public static int pulse = 0x7f01002d;

    public static int shake = 0x7f01002e;

    private anim() {}
  }

  public static final class array {
    public static int delete_limits = 0x7f030000;

    private array() {}
  }

  public static final class color {
    public static int black = 0x7f060021;

    public static int button_color = 0x7f06002c;

    public static int dark_background = 0x7f060040;

    public static int holo_blue_dark = 0x7f060071;

    public static int ic_launcher_background = 0x7f060072;

    public static int light_gray = 0x7f060073;

    public static int nav_item_pressed = 0x7f0602e3;

    public static int nav_item_selected = 0x7f0602e4;

    public static int purple = 0x7f0602ef;

    public static int purple_200 = 0x7f0602f0;

    public static int purple_500 = 0x7f0602f1;

    public static int purple_700 = 0x7f0602f2;

    public static int teal_200 = 0x7f0602ff;

    public static int teal_700 = 0x7f060300;

    public static int white = 0x7f060305;

    private color() {}
  }

  public static final class drawable {
    public static int addmoney = 0x7f080078;

    public static int all_buttons = 0x7f080079;

    public static int animated_border = 0x7f08007a;

    public static int blinking_border = 0x7f08007d;

    public static int blinking_border_play = 0x7f08007e;

    public static int block_background = 0x7f08007f;

    public static int border_blue = 0x7f080080;

    public static int border_red = 0x7f080081;

    public static int box_background = 0x7f080082;

    public static int button_border = 0x7f08008b;

    public static int button_gradient = 0x7f08008c;

    public static int button_red = 0x7f08008d;

    public static int button_style = 0x7f08008e;

    public static int button_with_blinking_border = 0x7f08008f;

    public static int calendar_block_border = 0x7f080090;

    public static int circle_background = 0x7f080091;

    public static int circle_border = 0x7f080092;

    public static int circle_border2 = 0x7f080093;

    public static int coin = 0x7f080094;

    public static int cyan_border = 0x7f0800a8;

    public static int cyan_border2 = 0x7f0800a9;

    public static int dark_background = 0x7f0800aa;

    public static int dark_table_background = 0x7f0800ab;

    public static int dialog_addmoney = 0x7f0800b1;

    public static int dialog_background = 0x7f0800b2;

    public static int doubledigit = 0x7f0800b3;

    public static int doublepanna = 0x7f0800b4;

    public static int dropdown_background = 0x7f0800b5;

    public static int edittext_background = 0x7f0800b6;

    public static int extra_button = 0x7f0800b7;

    public static int fullsangam = 0x7f0800b8;

    public static int gali_disawar_chart = 0x7f0800b9;

    public static int glossy_button = 0x7f0800ba;

    public static int glossy_button_contact = 0x7f0800bb;

    public static int glossy_button_gali = 0x7f0800bc;

    public static int glossy_button_kalyan = 0x7f0800bd;

    public static int glossy_effect = 0x7f0800be;

    public static int gradient = 0x7f0800c1;

    public static int gradient_addmoney = 0x7f0800c2;

    public static int gradient_addmoneybutton = 0x7f0800c3;

    public static int gradient_admin_buttons = 0x7f0800c4;

    public static int gradient_admin_dashboard = 0x7f0800c5;

    public static int gradient_animation = 0x7f0800c6;

    public static int gradient_background = 0x7f0800c7;

    public static int gradient_background_bid = 0x7f0800c8;

    public static int gradient_background_profile = 0x7f0800c9;

    public static int gradient_button = 0x7f0800ca;

    public static int gradient_button_withdrawl = 0x7f0800cb;

    public static int gradient_top_bar = 0x7f0800cc;

    public static int gradient_top_bar_bid = 0x7f0800cd;

    public static int gradient_withdrawl = 0x7f0800ce;

    public static int halfsangam = 0x7f0800cf;

    public static int how_to_play = 0x7f0800d0;

    public static int ic_back = 0x7f0800d2;

    public static int ic_calender = 0x7f0800d3;

    public static int ic_close = 0x7f0800dc;

    public static int ic_contact_premium = 0x7f0800dd;

    public static int ic_copy = 0x7f0800de;

    public static int ic_gamerate_premium = 0x7f0800df;

    public static int ic_home = 0x7f0800e0;

    public static int ic_home_premium = 0x7f0800e1;

    public static int ic_howtoplay_premium = 0x7f0800e2;

    public static int ic_launcher_background = 0x7f0800e4;

    public static int ic_launcher_foreground = 0x7f0800e5;

    public static int ic_logout = 0x7f0800e6;

    public static int ic_menu = 0x7f0800ea;

    public static int ic_menu_title = 0x7f0800eb;

    public static int ic_notification = 0x7f0800f0;

    public static int ic_person = 0x7f0800f4;

    public static int ic_play_green = 0x7f0800f5;

    public static int ic_profile = 0x7f0800f6;

    public static int ic_profile_placeholder = 0x7f0800f7;

    public static int ic_profile_premium = 0x7f0800f8;

    public static int ic_purse = 0x7f0800f9;

    public static int ic_settings = 0x7f0800fb;

    public static int ic_share_premium = 0x7f0800fc;

    public static int ic_update_premium = 0x7f0800fd;

    public static int ic_visibility = 0x7f0800fe;

    public static int ic_visibility_off = 0x7f0800ff;

    public static int ic_wallet = 0x7f080100;

    public static int ic_whatsapp = 0x7f080101;

    public static int icon = 0x7f080102;

    public static int input_background = 0x7f080103;

    public static int input_field = 0x7f080104;

    public static int input_field_error = 0x7f080105;

    public static int input_withdrawl = 0x7f080106;

    public static int jodidigit = 0x7f080107;

    public static int kalyan = 0x7f080108;

    public static int kalyan_morning = 0x7f080109;

    public static int kalyan_night = 0x7f08010a;

    public static int kalyan_starline = 0x7f08010b;

    public static int karnataka_day = 0x7f08010c;

    public static int leftdigit = 0x7f08010d;

    public static int madhur_day = 0x7f080119;

    public static int madhur_night = 0x7f08011a;

    public static int madhuri = 0x7f08011b;

    public static int madhuri_night = 0x7f08011c;

    public static int mahakal = 0x7f08011d;

    public static int main_bazar = 0x7f08011e;

    public static int main_bazar_day = 0x7f08011f;

    public static int main_bg = 0x7f080120;

    public static int milan_day = 0x7f08012b;

    public static int milan_morning = 0x7f08012c;

    public static int milan_night = 0x7f08012d;

    public static int nav_item_selector = 0x7f080153;

    public static int old_main_mumbai = 0x7f080162;

    public static int padmavathi_night = 0x7f080163;

    public static int play_border = 0x7f080164;

    public static int play_button = 0x7f080165;

    public static int play_gali = 0x7f080166;

    public static int play_gali_1 = 0x7f080167;

    public static int play_gali_2 = 0x7f080168;

    public static int play_gali_3 = 0x7f080169;

    public static int profile = 0x7f08016a;

    public static int profile_card_bg = 0x7f08016b;

    public static int profile_circle = 0x7f08016c;

    public static int qr_image = 0x7f08016d;

    public static int rajdhani_day = 0x7f08016e;

    public static int rajdhani_night = 0x7f08016f;

    public static int ratan_khatri = 0x7f080170;

    public static int result = 0x7f080171;

    public static int result_chart = 0x7f080172;

    public static int rightdigit = 0x7f080173;

    public static int sethmatka = 0x7f080174;

    public static int shining_text = 0x7f080175;

    public static int singledigit = 0x7f080176;

    public static int singlepanna = 0x7f080177;

    public static int solid_background = 0x7f080178;

    public static int sona_sikka = 0x7f080179;

    public static int sridevi = 0x7f08017a;

    public static int sridevi_morning = 0x7f08017b;

    public static int sridevi_night = 0x7f08017c;

    public static int supreme_day = 0x7f08017d;

    public static int supreme_night = 0x7f08017e;

    public static int text_addmoney = 0x7f080180;

    public static int text_background = 0x7f080181;

    public static int time_bazar = 0x7f080182;

    public static int title_background = 0x7f080183;

    public static int tripledigit = 0x7f080186;

    public static int wallet_button = 0x7f080187;

    public static int whatsapp = 0x7f080188;

    public static int withdrawalicon = 0x7f080189;

    private drawable() {}
  }

  public static final class id {
    public static int account_number = 0x7f090030;

    public static int add_bid_button = 0x7f090045;

    public static int add_money_button = 0x7f090046;

    public static int add_money_history = 0x7f090047;

    public static int addmoney = 0x7f090048;

    public static int addmoney_requests_list = 0x7f090049;

    public static int admindashboard_title = 0x7f09004c;

    public static int age_checkbox = 0x7f09004d;

    public static int amount_text = 0x7f090052;

    public static int approve_button = 0x7f090056;

    public static int available_balance = 0x7f09005e;

    public static int back_button = 0x7f09005f;

    public static int back_buttons = 0x7f090060;

    public static int back_to_login_button = 0x7f090061;

    public static int balance = 0x7f090062;

    public static int bank_details_layout = 0x7f090063;

    public static int bank_name = 0x7f090064;

    public static int best_name = 0x7f090069;

    public static int betting_status1 = 0x7f09006a;

    public static int betting_status10 = 0x7f09006b;

    public static int betting_status11 = 0x7f09006c;

    public static int betting_status12 = 0x7f09006d;

    public static int betting_status13 = 0x7f09006e;

    public static int betting_status14 = 0x7f09006f;

    public static int betting_status15 = 0x7f090070;

    public static int betting_status16 = 0x7f090071;

    public static int betting_status17 = 0x7f090072;

    public static int betting_status18 = 0x7f090073;

    public static int betting_status19 = 0x7f090074;

    public static int betting_status2 = 0x7f090075;

    public static int betting_status20 = 0x7f090076;

    public static int betting_status21 = 0x7f090077;

    public static int betting_status22 = 0x7f090078;

    public static int betting_status23 = 0x7f090079;

    public static int betting_status24 = 0x7f09007a;

    public static int betting_status25 = 0x7f09007b;

    public static int betting_status3 = 0x7f09007c;

    public static int betting_status4 = 0x7f09007d;

    public static int betting_status5 = 0x7f09007e;

    public static int betting_status6 = 0x7f09007f;

    public static int betting_status7 = 0x7f090080;

    public static int betting_status8 = 0x7f090081;

    public static int betting_status9 = 0x7f090082;

    public static int bidDateTextView = 0x7f090083;

    public static int bid_amount = 0x7f090084;

    public static int bid_history_recycler_view = 0x7f090085;

    public static int bid_number = 0x7f090086;

    public static int bid_status = 0x7f090087;

    public static int btn_add_contact = 0x7f090090;

    public static int btn_close = 0x7f090091;

    public static int btn_delete_contacts = 0x7f090092;

    public static int btn_import_csv = 0x7f090093;

    public static int btn_select_contacts = 0x7f090094;

    public static int btn_send = 0x7f090095;

    public static int btn_update_password = 0x7f090096;

    public static int button1 = 0x7f090097;

    public static int button10 = 0x7f090098;

    public static int button11 = 0x7f090099;

    public static int button12 = 0x7f09009a;

    public static int button13 = 0x7f09009b;

    public static int button14 = 0x7f09009c;

    public static int button15 = 0x7f09009d;

    public static int button16 = 0x7f09009e;

    public static int button17 = 0x7f09009f;

    public static int button18 = 0x7f0900a0;

    public static int button19 = 0x7f0900a1;

    public static int button2 = 0x7f0900a2;

    public static int button20 = 0x7f0900a3;

    public static int button21 = 0x7f0900a4;

    public static int button22 = 0x7f0900a5;

    public static int button23 = 0x7f0900a6;

    public static int button24 = 0x7f0900a7;

    public static int button25 = 0x7f0900a8;

    public static int button3 = 0x7f0900a9;

    public static int button4 = 0x7f0900aa;

    public static int button5 = 0x7f0900ab;

    public static int button6 = 0x7f0900ac;

    public static int button7 = 0x7f0900ad;

    public static int button8 = 0x7f0900ae;

    public static int button9 = 0x7f0900af;

    public static int buttonNumber1 = 0x7f0900b0;

    public static int buttonNumber10 = 0x7f0900b1;

    public static int buttonNumber11 = 0x7f0900b2;

    public static int buttonNumber12 = 0x7f0900b3;

    public static int buttonNumber13 = 0x7f0900b4;

    public static int buttonNumber14 = 0x7f0900b5;

    public static int buttonNumber15 = 0x7f0900b6;

    public static int buttonNumber16 = 0x7f0900b7;

    public static int buttonNumber17 = 0x7f0900b8;

    public static int buttonNumber18 = 0x7f0900b9;

    public static int buttonNumber19 = 0x7f0900ba;

    public static int buttonNumber2 = 0x7f0900bb;

    public static int buttonNumber20 = 0x7f0900bc;

    public static int buttonNumber21 = 0x7f0900bd;

    public static int buttonNumber22 = 0x7f0900be;

    public static int buttonNumber23 = 0x7f0900bf;

    public static int buttonNumber24 = 0x7f0900c0;

    public static int buttonNumber25 = 0x7f0900c1;

    public static int buttonNumber3 = 0x7f0900c2;

    public static int buttonNumber4 = 0x7f0900c3;

    public static int buttonNumber5 = 0x7f0900c4;

    public static int buttonNumber6 = 0x7f0900c5;

    public static int buttonNumber7 = 0x7f0900c6;

    public static int buttonNumber8 = 0x7f0900c7;

    public static int buttonNumber9 = 0x7f0900c8;

    public static int button_container = 0x7f0900ca;

    public static int button_container_gali_disawar = 0x7f0900cb;

    public static int button_container_play_starline = 0x7f0900cc;

    public static int button_heading = 0x7f0900cd;

    public static int buttonname1 = 0x7f0900ce;

    public static int buttonname10 = 0x7f0900cf;

    public static int buttonname11 = 0x7f0900d0;

    public static int buttonname12 = 0x7f0900d1;

    public static int buttonname13 = 0x7f0900d2;

    public static int buttonname14 = 0x7f0900d3;

    public static int buttonname15 = 0x7f0900d4;

    public static int buttonname16 = 0x7f0900d5;

    public static int buttonname17 = 0x7f0900d6;

    public static int buttonname18 = 0x7f0900d7;

    public static int buttonname19 = 0x7f0900d8;

    public static int buttonname2 = 0x7f0900d9;

    public static int buttonname20 = 0x7f0900da;

    public static int buttonname21 = 0x7f0900db;

    public static int buttonname22 = 0x7f0900dc;

    public static int buttonname23 = 0x7f0900dd;

    public static int buttonname24 = 0x7f0900de;

    public static int buttonname25 = 0x7f0900df;

    public static int buttonname3 = 0x7f0900e0;

    public static int buttonname4 = 0x7f0900e1;

    public static int buttonname5 = 0x7f0900e2;

    public static int buttonname6 = 0x7f0900e3;

    public static int buttonname7 = 0x7f0900e4;

    public static int buttonname8 = 0x7f0900e5;

    public static int buttonname9 = 0x7f0900e6;

    public static int calendarRecyclerView = 0x7f0900e7;

    public static int chartTitle = 0x7f0900f0;

    public static int checkbox_select = 0x7f0900f2;

    public static int checkbox_select_all = 0x7f0900f3;

    public static int circle_image = 0x7f0900f7;

    public static int close_button = 0x7f0900fc;

    public static int close_dialog_addmoney = 0x7f0900fd;

    public static int close_session = 0x7f0900fe;

    public static int coin_amount = 0x7f0900ff;

    public static int coin_icon = 0x7f090100;

    public static int column_titles = 0x7f090102;

    public static int confirm_password = 0x7f090106;

    public static int confirmation_text = 0x7f090107;

    public static int confirmation_texts = 0x7f090108;

    public static int contact_button = 0x7f09010a;

    public static int contact_edit_text = 0x7f09010b;

    public static int copy_upi = 0x7f090111;

    public static int current_upi_text = 0x7f090115;

    public static int dateText = 0x7f09011a;

    public static int date_display = 0x7f09011b;

    public static int dayText = 0x7f09011d;

    public static int deposit_layout = 0x7f090123;

    public static int deposit_now_button = 0x7f090124;

    public static int details_text = 0x7f09012a;

    public static int dialogImageView = 0x7f09012b;

    public static int double_digit_text = 0x7f090133;

    public static int double_matka_image = 0x7f090134;

    public static int double_panna = 0x7f090135;

    public static int drawer_layout = 0x7f09013c;

    public static int enter_amount = 0x7f09014a;

    public static int enter_points = 0x7f09014b;

    public static int et_message = 0x7f09014c;

    public static int et_number = 0x7f09014d;

    public static int footer_text = 0x7f09015e;

    public static int forgot_password_button = 0x7f090160;

    public static int forgot_password_title = 0x7f090161;

    public static int gali_disawar = 0x7f090164;

    public static int game_type = 0x7f090165;

    public static int heading = 0x7f09016e;

    public static int history_button = 0x7f090172;

    public static int history_list_addmoney = 0x7f090173;

    public static int history_list_view = 0x7f090174;

    public static int history_title = 0x7f090175;

    public static int ifsc_code = 0x7f09017d;

    public static int image1 = 0x7f090181;

    public static int image2 = 0x7f090182;

    public static int image3 = 0x7f090183;

    public static int image4 = 0x7f090184;

    public static int image5 = 0x7f090185;

    public static int img_profile = 0x7f090186;

    public static int jodi_digit = 0x7f09018f;

    public static int leftColumn = 0x7f090195;

    public static int left_digit = 0x7f090197;

    public static int line_view = 0x7f09019c;

    public static int login_button = 0x7f0901a0;

    public static int login_link = 0x7f0901a1;

    public static int logo_image = 0x7f0901a2;

    public static int logout = 0x7f0901a3;

    public static int logout_layout = 0x7f0901a4;

    public static int manage_buttons_button = 0x7f0901a6;

    public static int manage_buttons_button_gali = 0x7f0901a7;

    public static int manage_buttons_button_play = 0x7f0901a8;

    public static int marketTitle = 0x7f0901a9;

    public static int menu_button = 0x7f0901c2;

    public static int middleText = 0x7f0901c5;

    public static int name = 0x7f0901e6;

    public static int nav_addmoney = 0x7f0901e7;

    public static int nav_calender = 0x7f0901e8;

    public static int nav_close = 0x7f0901e9;

    public static int nav_contact = 0x7f0901ea;

    public static int nav_gamerate = 0x7f0901eb;

    public static int nav_home = 0x7f0901ec;

    public static int nav_howtoplay = 0x7f0901ed;

    public static int nav_logout = 0x7f0901ee;

    public static int nav_profile = 0x7f0901ef;

    public static int nav_result = 0x7f0901f0;

    public static int nav_share = 0x7f0901f1;

    public static int nav_update = 0x7f0901f2;

    public static int nav_username = 0x7f0901f3;

    public static int nav_withdraw = 0x7f0901f4;

    public static int navigation_view = 0x7f0901fc;

    public static int new_password = 0x7f0901fe;

    public static int old_password = 0x7f090206;

    public static int open_session = 0x7f090208;

    public static int page_title = 0x7f09020c;

    public static int pana_dropdown = 0x7f09020d;

    public static int password = 0x7f090213;

    public static int phone = 0x7f090219;

    public static int phone_number = 0x7f09021a;

    public static int play_button1 = 0x7f09021c;

    public static int play_button10 = 0x7f09021d;

    public static int play_button11 = 0x7f09021e;

    public static int play_button12 = 0x7f09021f;

    public static int play_button13 = 0x7f090220;

    public static int play_button14 = 0x7f090221;

    public static int play_button15 = 0x7f090222;

    public static int play_button16 = 0x7f090223;

    public static int play_button17 = 0x7f090224;

    public static int play_button18 = 0x7f090225;

    public static int play_button19 = 0x7f090226;

    public static int play_button2 = 0x7f090227;

    public static int play_button20 = 0x7f090228;

    public static int play_button21 = 0x7f090229;

    public static int play_button22 = 0x7f09022a;

    public static int play_button23 = 0x7f09022b;

    public static int play_button24 = 0x7f09022c;

    public static int play_button25 = 0x7f09022d;

    public static int play_button3 = 0x7f09022e;

    public static int play_button4 = 0x7f09022f;

    public static int play_button5 = 0x7f090230;

    public static int play_button6 = 0x7f090231;

    public static int play_button7 = 0x7f090232;

    public static int play_button8 = 0x7f090233;

    public static int play_button9 = 0x7f090234;

    public static int play_starline = 0x7f090235;

    public static int profile_icon = 0x7f09023a;

    public static int profile_image = 0x7f09023b;

    public static int qr_code_image = 0x7f09023e;

    public static int radio_bank = 0x7f090240;

    public static int radio_upi = 0x7f090241;

    public static int reject_button = 0x7f090244;

    public static int request_withdraw_button = 0x7f090246;

    public static int reset_password_button = 0x7f090247;

    public static int resultchart1 = 0x7f090248;

    public static int resultchart10 = 0x7f090249;

    public static int resultchart11 = 0x7f09024a;

    public static int resultchart12 = 0x7f09024b;

    public static int resultchart13 = 0x7f09024c;

    public static int resultchart14 = 0x7f09024d;

    public static int resultchart15 = 0x7f09024e;

    public static int resultchart16 = 0x7f09024f;

    public static int resultchart17 = 0x7f090250;

    public static int resultchart18 = 0x7f090251;

    public static int resultchart19 = 0x7f090252;

    public static int resultchart2 = 0x7f090253;

    public static int resultchart20 = 0x7f090254;

    public static int resultchart21 = 0x7f090255;

    public static int resultchart22 = 0x7f090256;

    public static int resultchart23 = 0x7f090257;

    public static int resultchart24 = 0x7f090258;

    public static int resultchart25 = 0x7f090259;

    public static int resultchart3 = 0x7f09025a;

    public static int resultchart4 = 0x7f09025b;

    public static int resultchart5 = 0x7f09025c;

    public static int resultchart6 = 0x7f09025d;

    public static int resultchart7 = 0x7f09025e;

    public static int resultchart8 = 0x7f09025f;

    public static int resultchart9 = 0x7f090260;

    public static int rightColumn = 0x7f090263;

    public static int right_digit = 0x7f090265;

    public static int rv_contacts = 0x7f09026a;

    public static int screenshot_preview = 0x7f090270;

    public static int second_pana_dropdown = 0x7f09028e;

    public static int selected_button = 0x7f090291;

    public static int session = 0x7f090293;

    public static int shimmerOverlay1 = 0x7f090294;

    public static int shimmerOverlay10 = 0x7f090295;

    public static int shimmerOverlay11 = 0x7f090296;

    public static int shimmerOverlay12 = 0x7f090297;

    public static int shimmerOverlay13 = 0x7f090298;

    public static int shimmerOverlay14 = 0x7f090299;

    public static int shimmerOverlay15 = 0x7f09029a;

    public static int shimmerOverlay16 = 0x7f09029b;

    public static int shimmerOverlay17 = 0x7f09029c;

    public static int shimmerOverlay18 = 0x7f09029d;

    public static int shimmerOverlay19 = 0x7f09029e;

    public static int shimmerOverlay2 = 0x7f09029f;

    public static int shimmerOverlay20 = 0x7f0902a0;

    public static int shimmerOverlay21 = 0x7f0902a1;

    public static int shimmerOverlay22 = 0x7f0902a2;

    public static int shimmerOverlay23 = 0x7f0902a3;

    public static int shimmerOverlay24 = 0x7f0902a4;

    public static int shimmerOverlay25 = 0x7f0902a5;

    public static int shimmerOverlay3 = 0x7f0902a6;

    public static int shimmerOverlay4 = 0x7f0902a7;

    public static int shimmerOverlay5 = 0x7f0902a8;

    public static int shimmerOverlay6 = 0x7f0902a9;

    public static int shimmerOverlay7 = 0x7f0902aa;

    public static int shimmerOverlay8 = 0x7f0902ab;

    public static int shimmerOverlay9 = 0x7f0902ac;

    public static int sign_up_button = 0x7f0902b1;

    public static int single_digit = 0x7f0902b3;

    public static int single_digit_text = 0x7f0902b4;

    public static int single_panna = 0x7f0902b5;

    public static int spinner_limit = 0x7f0902be;

    public static int status_text = 0x7f0902ce;

    public static int submit_button = 0x7f0902d3;

    public static int text1 = 0x7f0902e3;

    public static int text2 = 0x7f0902e4;

    public static int text3 = 0x7f0902e5;

    public static int text4 = 0x7f0902e6;

    public static int text5 = 0x7f0902e7;

    public static int textView1 = 0x7f0902ed;

    public static int textView2 = 0x7f0902ee;

    public static int time_button = 0x7f0902f9;

    public static int title = 0x7f0902fa;

    public static int today_total_amount = 0x7f0902fd;

    public static int toggle_confirm_password = 0x7f0902ff;

    public static int toggle_new_password = 0x7f090300;

    public static int toggle_old_password = 0x7f090301;

    public static int total_bid = 0x7f090304;

    public static int triple_panna = 0x7f09030e;

    public static int tvAmount = 0x7f09030f;

    public static int tvButton = 0x7f090310;

    public static int tvName = 0x7f090311;

    public static int tvPassword = 0x7f090312;

    public static int tvPhone = 0x7f090313;

    public static int tv_contact_phone = 0x7f090314;

    public static int type_text = 0x7f090315;

    public static int update_upi_button = 0x7f09031a;

    public static int update_whatsapp_button = 0x7f09031b;

    public static int upi_edit_text = 0x7f09031c;

    public static int upi_id = 0x7f09031d;

    public static int upi_id_input = 0x7f09031e;

    public static int upload_screenshot_button = 0x7f09031f;

    public static int user = 0x7f090321;

    public static int userRecyclerView = 0x7f090322;

    public static int user_details = 0x7f090323;

    public static int user_id_text = 0x7f090324;

    public static int user_name = 0x7f090325;

    public static int user_phone = 0x7f090326;

    public static int username = 0x7f090327;

    public static int view = 0x7f090328;

    public static int view2 = 0x7f090329;

    public static int whatsapp_button = 0x7f090331;

    public static int winning_balance = 0x7f090333;

    public static int withdraw_amount = 0x7f090336;

    public static int withdraw_mode_group = 0x7f090337;

    public static int withdraw_title = 0x7f090338;

    public static int withdrawal_button = 0x7f090339;

    public static int withdrawal_heading = 0x7f09033a;

    public static int withdrawal_request = 0x7f09033b;

    public static int withdrawalrequests_list = 0x7f09033c;

    public static int withdrawl_history = 0x7f09033d;

    public static int withdrawmoney = 0x7f09033e;

    private id() {}
  }

  public static final class layout {
    public static int activity_add_money = 0x7f0c001c;

    public static int activity_admin_button_control = 0x7f0c001d;

    public static int activity_admin_button_control_gali = 0x7f0c001e;

    public static int activity_admin_button_control_play = 0x7f0c001f;

    public static int activity_admin_dashboard = 0x7f0c0020;

    public static int activity_admin_send_message = 0x7f0c0021;

    public static int activity_bid_history = 0x7f0c0022;

    public static int activity_forgot_password = 0x7f0c0023;

    public static int activity_gali_disawar = 0x7f0c0024;

    public static int activity_galidisawar = 0x7f0c0025;

    public static int activity_game_rate = 0x7f0c0026;

    public static int activity_login = 0x7f0c0027;

    public static int activity_main = 0x7f0c0028;

    public static int activity_play = 0x7f0c0029;

    public static int activity_play_starline = 0x7f0c002a;

    public static int activity_playstarline = 0x7f0c002b;

    public static int activity_profile = 0x7f0c002c;

    public static int activity_resultchart = 0x7f0c002d;

    public static int activity_sign_up = 0x7f0c002e;

    public static int activity_splash = 0x7f0c002f;

    public static int activity_total_bid = 0x7f0c0030;

    public static int activity_triple_pana = 0x7f0c0031;

    public static int activity_update_password = 0x7f0c0032;

    public static int activity_user_details = 0x7f0c0033;

    public static int dialog_add_contact = 0x7f0c0046;

    public static int dialog_add_money_history = 0x7f0c0047;

    public static int dialog_result_image = 0x7f0c0048;

    public static int dialog_withdrawal_history = 0x7f0c0049;

    public static int header_nav = 0x7f0c004a;

    public static int how_to_play = 0x7f0c004b;

    public static int item_addmoney_history = 0x7f0c004e;

    public static int item_addmoney_request = 0x7f0c004f;

    public static int item_admin_request = 0x7f0c0050;

    public static int item_bid_history = 0x7f0c0051;

    public static int item_calendar_block = 0x7f0c0052;

    public static int item_contact = 0x7f0c0053;

    public static int item_total_bid = 0x7f0c0054;

    public static int item_user = 0x7f0c0055;

    public static int item_withdrawal_history = 0x7f0c0056;

    public static int item_withdrawal_request = 0x7f0c0057;

    public static int nav_header = 0x7f0c008b;

    public static int withdrawal_activity = 0x7f0c0096;

    private layout() {}
  }

  public static final class menu {
    public static int drawer_menu = 0x7f0e0000;

    private menu() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 0x7f0f0000;

    public static int ic_launcher_foreground = 0x7f0f0001;

    public static int ic_launcher_round = 0x7f0f0002;

    private mipmap() {}
  }

  public static final class string {
    public static int app_name = 0x7f12001e;

    public static int gcm_defaultSenderId = 0x7f120051;

    public static int google_api_key = 0x7f120052;

    public static int google_app_id = 0x7f120053;

    public static int google_crash_reporting_api_key = 0x7f120054;

    public static int google_storage_bucket = 0x7f120055;

    public static int project_id = 0x7f1200ff;

    private string() {}
  }

  public static final class style {
    public static int NavigationDrawerStyle = 0x7f130133;

    public static int Theme_Sanwariya = 0x7f13026e;

    private style() {}
  }

  public static final class xml {
    public static int backup_rules = 0x7f150000;

    public static int data_extraction_rules = 0x7f150001;

    private xml() {}
  }
}
