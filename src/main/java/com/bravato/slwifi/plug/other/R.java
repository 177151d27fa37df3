package com.bravato.slwifi.plug.other;

public final class R {
    public static final class anim {
        public static final int light=0x7f040000;
        public static final int push_bottom_in=0x7f040001;
        public static final int push_bottom_out=0x7f040002;
    }
    public static final class array {
        public static final int hour=0x7f060000;
        public static final int minute=0x7f060001;
        public static final int number=0x7f060002;
        public static final int weeks=0x7f060003;
        public static final int weeksOther=0x7f060005;
        public static final int weeksab=0x7f060004;
    }
    public static final class attr {
        public static final int bb_icon_left=0x7f010017;
        public static final int bb_icon_right=0x7f010018;
        public static final int bb_roundedCorners=0x7f010019;
        public static final int bb_size=0x7f01001b;
        public static final int bb_text_alignment=0x7f01001a;
        public static final int bb_text_gravity=0x7f01001c;
        public static final int bb_type=0x7f010016;
        public static final int bct_image=0x7f010025;
        public static final int bct_minimal=0x7f010027;
        public static final int bct_size=0x7f010026;
        public static final int be_roundedCorners=0x7f01001e;
        public static final int be_state=0x7f01001f;
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int bt_height=0x7f010023;
        public static final int bt_image=0x7f010021;
        public static final int bt_inside_padding=0x7f010024;
        public static final int bt_roundedCorners=0x7f010020;
        public static final int bt_width=0x7f010022;
        public static final int fa_icon=0x7f01001d;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabled=0x7f01000a;
        public static final int max=0x7f010013;
        public static final int mode=0x7f010000;
        public static final int roundColor=0x7f01000e;
        public static final int roundProgressColor=0x7f01000f;
        public static final int roundWidth=0x7f010010;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int style=0x7f010015;
        public static final int textColor=0x7f010011;
        public static final int textIsDisplayable=0x7f010014;
        public static final int textSize=0x7f010012;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
    }
    public static final class color {
        public static final int black=0x7f070000;
        public static final int black1=0x7f070002;
        public static final int black_50=0x7f070001;
        public static final int blue=0x7f070011;
        public static final int blue1=0x7f070012;
        public static final int bthumbnail_background=0x7f070015;
        public static final int bthumbnail_border=0x7f070017;
        public static final int bthumbnail_font=0x7f070018;
        public static final int bthumbnail_placeholder=0x7f070016;
        public static final int btnblue=0x7f070019;
        public static final int detail_title=0x7f07001b;
        public static final int hui=0x7f07000a;
        public static final int hui_text=0x7f07000b;
        public static final int hui_text2=0x7f07000c;
        public static final int hui_text3=0x7f07000d;
        public static final int hui_text4=0x7f07000e;
        public static final int hui_text5=0x7f07000f;
        public static final int hui_text6=0x7f070010;
        public static final int lightgray=0x7f07001c;
        public static final int line=0x7f070009;
        public static final int onclick_color=0x7f07001a;
        public static final int power_color=0x7f070014;
        public static final int white=0x7f070003;
        public static final int white_15=0x7f070008;
        public static final int white_40=0x7f070007;
        public static final int white_50=0x7f070006;
        public static final int white_70=0x7f070005;
        public static final int white_text=0x7f070004;
        public static final int yellow=0x7f070013;
    }
    public static final class dimen {
        public static final int abs__action_bar_default_height=0x7f08001a;
        public static final int abs__action_bar_icon_vertical_padding=0x7f08001b;
        public static final int abs__action_bar_subtitle_bottom_margin=0x7f08001c;
        public static final int abs__action_bar_subtitle_text_size=0x7f08001d;
        public static final int abs__action_bar_subtitle_top_margin=0x7f08001e;
        public static final int abs__action_bar_title_text_size=0x7f08001f;
        public static final int activity_horizontal_margin=0x7f080000;
        public static final int activity_margin=0x7f08000b;
        public static final int activity_margin15=0x7f080010;
        public static final int activity_margin2=0x7f080007;
        public static final int activity_margin20=0x7f08000c;
        public static final int activity_margin25=0x7f08000d;
        public static final int activity_margin3=0x7f080008;
        public static final int activity_margin30=0x7f08000e;
        public static final int activity_margin40=0x7f08000f;
        public static final int activity_margin5=0x7f080009;
        public static final int activity_margin7=0x7f08000a;
        public static final int activity_vertical_margin=0x7f080001;
        public static final int custom_profile_image=0x7f080005;
        public static final int custom_profile_padding=0x7f080006;
        public static final int shadow_width=0x7f080018;
        public static final int slidingmenu_offset=0x7f080019;
        public static final int updatebar_content_height=0x7f080003;
        public static final int updatebar_height=0x7f080002;
        public static final int updatebar_padding=0x7f080004;
        public static final int word10=0x7f080011;
        public static final int word12=0x7f080012;
        public static final int word13=0x7f080013;
        public static final int word15=0x7f080014;
        public static final int word17=0x7f080015;
        public static final int word20=0x7f080016;
        public static final int word22=0x7f080017;
    }
    public static final class drawable {
        public static final int backgroundcolor_bluebuttonpress=0x7f020000;
        public static final int backgroundcolor_greaybuttonpress=0x7f020001;
        public static final int bg_selector=0x7f020002;
        public static final int btn_left=0x7f020003;
        public static final int btn_right=0x7f020004;
        public static final int fan=0x7f020005;
        public static final int headshot=0x7f020006;
        public static final int ic_about=0x7f020007;
        public static final int ic_add=0x7f020008;
        public static final int ic_add_namelogo=0x7f020009;
        public static final int ic_anti_gray_nor=0x7f02000a;
        public static final int ic_anti_gray_press=0x7f02000b;
        public static final int ic_arrow_left=0x7f02000c;
        public static final int ic_auto_save=0x7f02000d;
        public static final int ic_back=0x7f02000e;
        public static final int ic_base_off=0x7f02000f;
        public static final int ic_base_on=0x7f020010;
        public static final int ic_blue_arrow_up=0x7f020011;
        public static final int ic_bottom_button=0x7f020012;
        public static final int ic_bulb=0x7f020013;
        public static final int ic_checking=0x7f020014;
        public static final int ic_computer=0x7f020015;
        public static final int ic_condition=0x7f020016;
        public static final int ic_count_down_left_nor=0x7f020017;
        public static final int ic_count_down_left_press=0x7f020018;
        public static final int ic_count_down_right_nor=0x7f020019;
        public static final int ic_count_down_right_press=0x7f02001a;
        public static final int ic_countdown_off=0x7f02001b;
        public static final int ic_countdown_on=0x7f02001c;
        public static final int ic_create_shortcut=0x7f02001d;
        public static final int ic_delay_nor=0x7f02001e;
        public static final int ic_delay_press=0x7f02001f;
        public static final int ic_dialog_timer_off=0x7f020020;
        public static final int ic_dialog_timer_on=0x7f020021;
        public static final int ic_drinkingfountain=0x7f020022;
        public static final int ic_elctricity_price=0x7f020023;
        public static final int ic_energy_month_nor=0x7f020024;
        public static final int ic_energy_month_press=0x7f020025;
        public static final int ic_energy_today_nor=0x7f020026;
        public static final int ic_energy_today_press=0x7f020027;
        public static final int ic_energy_weeks_nor=0x7f020028;
        public static final int ic_energy_weeks_press=0x7f020029;
        public static final int ic_energy_year_nor=0x7f02002a;
        public static final int ic_energy_year_press=0x7f02002b;
        public static final int ic_fan=0x7f02002c;
        public static final int ic_help=0x7f02002d;
        public static final int ic_input_box=0x7f02002e;
        public static final int ic_instructions_bg=0x7f02002f;
        public static final int ic_launcher=0x7f020030;
        public static final int ic_list_bg=0x7f020031;
        public static final int ic_local_impot=0x7f020032;
        public static final int ic_local_share=0x7f020033;
        public static final int ic_lock=0x7f020034;
        public static final int ic_lock_device=0x7f020035;
        public static final int ic_menu=0x7f020036;
        public static final int ic_no=0x7f020037;
        public static final int ic_off=0x7f020038;
        public static final int ic_oven=0x7f020039;
        public static final int ic_photocopier=0x7f02003a;
        public static final int ic_power=0x7f02003b;
        public static final int ic_power_button=0x7f02003c;
        public static final int ic_power_button_nor=0x7f02003d;
        public static final int ic_power_button_press=0x7f02003e;
        public static final int ic_power_no=0x7f02003f;
        public static final int ic_power_noclick=0x7f020040;
        public static final int ic_power_off=0x7f020041;
        public static final int ic_refresh=0x7f020042;
        public static final int ic_select_bg=0x7f020043;
        public static final int ic_select_on=0x7f020044;
        public static final int ic_send_message=0x7f020045;
        public static final int ic_set_state=0x7f020046;
        public static final int ic_share=0x7f020047;
        public static final int ic_show_password_nor=0x7f020048;
        public static final int ic_show_password_press=0x7f020049;
        public static final int ic_show_status=0x7f02004a;
        public static final int ic_socket=0x7f02004b;
        public static final int ic_socket_3g_on=0x7f02004c;
        public static final int ic_socket_condition_off=0x7f02004d;
        public static final int ic_socket_condition_on=0x7f02004e;
        public static final int ic_socket_off=0x7f02004f;
        public static final int ic_socket_on=0x7f020050;
        public static final int ic_socket_pic_off=0x7f020051;
        public static final int ic_socket_pic_on=0x7f020052;
        public static final int ic_soket_all_off=0x7f020053;
        public static final int ic_soket_all_on=0x7f020054;
        public static final int ic_spinner_bg=0x7f020055;
        public static final int ic_start_button=0x7f020056;
        public static final int ic_style=0x7f020057;
        public static final int ic_style_selected=0x7f020058;
        public static final int ic_style_uncheck=0x7f020059;
        public static final int ic_style_wallpaper1=0x7f02005a;
        public static final int ic_style_wallpaper2=0x7f02005b;
        public static final int ic_style_wallpaper3=0x7f02005c;
        public static final int ic_style_wallpaper4=0x7f02005d;
        public static final int ic_style_wallpaper5=0x7f02005e;
        public static final int ic_style_wallpaper6=0x7f02005f;
        public static final int ic_style_wallpaper7=0x7f020060;
        public static final int ic_style_wallpaper8=0x7f020061;
        public static final int ic_style_wallpaper9=0x7f020062;
        public static final int ic_switch_off=0x7f020063;
        public static final int ic_switch_on=0x7f020064;
        public static final int ic_teapot=0x7f020065;
        public static final int ic_time_input_box=0x7f020066;
        public static final int ic_timer=0x7f020067;
        public static final int ic_title_button=0x7f020068;
        public static final int ic_title_button_press=0x7f020069;
        public static final int ic_title_input_box_ed=0x7f02006a;
        public static final int ic_title_input_box_price=0x7f02006b;
        public static final int ic_title_input_box_price_press=0x7f02006c;
        public static final int ic_towards=0x7f02006d;
        public static final int ic_towards_electricity=0x7f02006e;
        public static final int ic_towards_small=0x7f02006f;
        public static final int ic_tv=0x7f020070;
        public static final int ic_type=0x7f020071;
        public static final int ic_w_nor=0x7f020072;
        public static final int ic_w_press=0x7f020073;
        public static final int ic_wallpaper1_bg=0x7f020074;
        public static final int ic_wallpaper2_bg=0x7f020075;
        public static final int ic_wallpaper3_bg=0x7f020076;
        public static final int ic_wallpaper4_bg=0x7f020077;
        public static final int ic_wallpaper5_bg=0x7f020078;
        public static final int ic_wallpaper6_bg=0x7f020079;
        public static final int ic_wallpaper7_bg=0x7f02007a;
        public static final int ic_wallpaper8_bg=0x7f02007b;
        public static final int ic_wallpaper9_bg=0x7f02007c;
        public static final int ic_washer=0x7f02007d;
        public static final int ic_waterheater=0x7f02007e;
        public static final int ic_welcome_bg=0x7f02007f;
        public static final int ic_xuanz2=0x7f020080;
        public static final int progressbg=0x7f020081;
        public static final int rectangle=0x7f020082;
        public static final int schedule_bg=0x7f020083;
        public static final int thumbnail_circle=0x7f020084;
        public static final int thumbnail_circle_container=0x7f020085;
        public static final int thumbnail_circle_minimal=0x7f020086;
        public static final int title_button_box_selector=0x7f020087;
        public static final int title_button_selector=0x7f020088;
        public static final int togglebutton=0x7f020089;
        public static final int wheel_bg=0x7f02008a;
        public static final int wheel_val=0x7f02008b;
    }
    public static final class id {
        public static final int FILL=0x7f050005;
        public static final int ProgressBar=0x7f05002c;
        public static final int STROKE=0x7f050006;
        public static final int action_settings=0x7f05010c;
        public static final int btnAlbum=0x7f050012;
        public static final int btnCancel=0x7f050013;
        public static final int btnLogout=0x7f050039;
        public static final int btnOk=0x7f05001f;
        public static final int btnStart=0x7f050010;
        public static final int btnTakePicture=0x7f050011;
        public static final int container=0x7f0500bf;
        public static final int cover_user_photo=0x7f05004b;
        public static final int cty_top=0x7f050044;
        public static final int day=0x7f050109;
        public static final int downloadbar=0x7f05003a;
        public static final int et1=0x7f05003f;
        public static final int et2=0x7f050041;
        public static final int etDeviceName=0x7f05005f;
        public static final int etLow=0x7f050040;
        public static final int etPeak=0x7f05003e;
        public static final int etStandbyPower=0x7f050029;
        public static final int etWifiPassword=0x7f05000e;
        public static final int etWifiSsid=0x7f05000d;
        public static final int fullscreen=0x7f050003;
        public static final int galleryMonth=0x7f0500cf;
        public static final int galleryWeek=0x7f0500dc;
        public static final int galleryYear=0x7f0500e9;
        public static final int hour=0x7f05010a;
        public static final int hsv=0x7f0500cb;
        public static final int hsvMonthPower=0x7f0500d1;
        public static final int hsvWeekPower=0x7f0500de;
        public static final int hsvYearPower=0x7f0500eb;
        public static final int image=0x7f0500c1;
        public static final int include=0x7f050009;
        public static final int include1=0x7f050035;
        public static final int ivAntiGray=0x7f0500a1;
        public static final int ivAntiGrayAdd=0x7f0500a2;
        public static final int ivArrowUpHour=0x7f05007e;
        public static final int ivArrowUpMonth=0x7f050080;
        public static final int ivArrowUpWeek=0x7f05007f;
        public static final int ivArrowUpYear=0x7f050081;
        public static final int ivAutoSave=0x7f05005a;
        public static final int ivBack=0x7f0500c7;
        public static final int ivCountDown=0x7f05009f;
        public static final int ivCreateShort=0x7f05004f;
        public static final int ivCreateShortSwitch=0x7f050050;
        public static final int ivElctricityPrice=0x7f05005d;
        public static final int ivFriday=0x7f05008c;
        public static final int ivHour=0x7f05007a;
        public static final int ivLockDevice=0x7f050051;
        public static final int ivLockDeviceSwitch=0x7f050052;
        public static final int ivMenu=0x7f0500c3;
        public static final int ivMonday=0x7f050084;
        public static final int ivMonth=0x7f05007c;
        public static final int ivMore=0x7f0500c8;
        public static final int ivNext=0x7f050014;
        public static final int ivNo=0x7f050032;
        public static final int ivOff=0x7f050033;
        public static final int ivPic=0x7f05004a;
        public static final int ivPic1=0x7f050061;
        public static final int ivPic10=0x7f050073;
        public static final int ivPic11=0x7f050075;
        public static final int ivPic12=0x7f050077;
        public static final int ivPic13=0x7f050079;
        public static final int ivPic2=0x7f050063;
        public static final int ivPic3=0x7f050065;
        public static final int ivPic4=0x7f050067;
        public static final int ivPic5=0x7f050069;
        public static final int ivPic6=0x7f05006b;
        public static final int ivPic7=0x7f05006d;
        public static final int ivPic8=0x7f05006f;
        public static final int ivPic9=0x7f050071;
        public static final int ivPicCircular=0x7f0500fb;
        public static final int ivPicLock=0x7f0500fc;
        public static final int ivPicSignal=0x7f05004c;
        public static final int ivPower=0x7f050015;
        public static final int ivRefresh=0x7f0500c5;
        public static final int ivSaturday=0x7f05008e;
        public static final int ivSendMessage=0x7f050053;
        public static final int ivSendMessageSwitch=0x7f050054;
        public static final int ivShow=0x7f05000f;
        public static final int ivShowStatus=0x7f050056;
        public static final int ivShowStatusSwitch=0x7f050057;
        public static final int ivSunday=0x7f050090;
        public static final int ivSwitch=0x7f050094;
        public static final int ivThursday=0x7f05008a;
        public static final int ivTime=0x7f050095;
        public static final int ivTimerOn=0x7f0500a9;
        public static final int ivTimerOnAdd=0x7f0500aa;
        public static final int ivToward=0x7f05004e;
        public static final int ivTuesday=0x7f050086;
        public static final int ivW=0x7f05002d;
        public static final int ivWallpaper1=0x7f0500b0;
        public static final int ivWallpaper2=0x7f0500ae;
        public static final int ivWallpaper3=0x7f0500b2;
        public static final int ivWallpaper4=0x7f0500b4;
        public static final int ivWallpaper5=0x7f0500b6;
        public static final int ivWallpaper6=0x7f0500b8;
        public static final int ivWallpaper7=0x7f0500ba;
        public static final int ivWallpaper8=0x7f0500bc;
        public static final int ivWallpaper9=0x7f0500be;
        public static final int ivWednesday=0x7f050088;
        public static final int ivWeek=0x7f05007b;
        public static final int ivYear=0x7f05007d;
        public static final int left=0x7f050001;
        public static final int lily=0x7f05002e;
        public static final int lilyAbout=0x7f0500fa;
        public static final int lilyAdd=0x7f0500f6;
        public static final int lilyAllWheelView=0x7f050027;
        public static final int lilyAutoSaveLine=0x7f05005b;
        public static final int lilyBackground=0x7f050046;
        public static final int lilyCenter=0x7f05000c;
        public static final int lilyElctricityPriceLine=0x7f05005e;
        public static final int lilyGurveTu=0x7f050099;
        public static final int lilyHelp=0x7f0500f7;
        public static final int lilyImport=0x7f050092;
        public static final int lilyLine=0x7f050082;
        public static final int lilyMiddle=0x7f05002b;
        public static final int lilyMonthPowerChart=0x7f0500d2;
        public static final int lilyMonthPowerChartY=0x7f0500d0;
        public static final int lilyPower=0x7f050096;
        public static final int lilySelectTime=0x7f05003b;
        public static final int lilyShare=0x7f050091;
        public static final int lilyShowStatusLine=0x7f050058;
        public static final int lilyStyle=0x7f0500f9;
        public static final int lilyVersion=0x7f0500f8;
        public static final int lilyWeekPowerChart=0x7f0500df;
        public static final int lilyWeekPowerChartY=0x7f0500dd;
        public static final int lilyYearPowerChart=0x7f0500ec;
        public static final int lilyYearPowerChartY=0x7f0500ea;
        public static final int linearlayout=0x7f0500cc;
        public static final int linearlayoutY=0x7f0500ca;
        public static final int lvAntiGray=0x7f0500a3;
        public static final int lvDevice=0x7f050047;
        public static final int lvSchedule=0x7f0500ab;
        public static final int margin=0x7f050004;
        public static final int min=0x7f05010b;
        public static final int month=0x7f050108;
        public static final int monthProgressBar=0x7f0500d8;
        public static final int placeholder=0x7f0500c0;
        public static final int right=0x7f050002;
        public static final int rlly=0x7f050008;
        public static final int rlly24Power=0x7f0500c9;
        public static final int rllyAlter=0x7f050048;
        public static final int rllyAntiGray=0x7f0500a0;
        public static final int rllyAntiGrayResult=0x7f0500a4;
        public static final int rllyAutoSave=0x7f050059;
        public static final int rllyBack=0x7f0500c6;
        public static final int rllyBackground=0x7f050007;
        public static final int rllyCountDown=0x7f05009e;
        public static final int rllyElctricityPrice=0x7f05005c;
        public static final int rllyEndTime=0x7f050043;
        public static final int rllyFriday=0x7f05008b;
        public static final int rllyGurve=0x7f050098;
        public static final int rllyMenu=0x7f0500c2;
        public static final int rllyMenuBackgroup=0x7f0500f5;
        public static final int rllyMonday=0x7f050083;
        public static final int rllyMonthPower=0x7f0500ce;
        public static final int rllyNumber=0x7f050021;
        public static final int rllyPic1=0x7f050060;
        public static final int rllyPic10=0x7f050072;
        public static final int rllyPic11=0x7f050074;
        public static final int rllyPic12=0x7f050076;
        public static final int rllyPic13=0x7f050078;
        public static final int rllyPic2=0x7f050062;
        public static final int rllyPic3=0x7f050064;
        public static final int rllyPic4=0x7f050066;
        public static final int rllyPic5=0x7f050068;
        public static final int rllyPic6=0x7f05006a;
        public static final int rllyPic7=0x7f05006c;
        public static final int rllyPic8=0x7f05006e;
        public static final int rllyPic9=0x7f050070;
        public static final int rllyPicBackgroup=0x7f050049;
        public static final int rllySaturday=0x7f05008d;
        public static final int rllyScheduleEnd=0x7f05001a;
        public static final int rllyScheduleRepeat=0x7f05001c;
        public static final int rllyScheduleStart=0x7f050018;
        public static final int rllyShowStatus=0x7f050055;
        public static final int rllyStartTime=0x7f050042;
        public static final int rllySunday=0x7f05008f;
        public static final int rllyThursday=0x7f050089;
        public static final int rllyTimer=0x7f0500a8;
        public static final int rllyTuesday=0x7f050085;
        public static final int rllyWallpaper1=0x7f0500af;
        public static final int rllyWallpaper2=0x7f0500ad;
        public static final int rllyWallpaper3=0x7f0500b1;
        public static final int rllyWallpaper4=0x7f0500b3;
        public static final int rllyWallpaper5=0x7f0500b5;
        public static final int rllyWallpaper6=0x7f0500b7;
        public static final int rllyWallpaper7=0x7f0500b9;
        public static final int rllyWallpaper8=0x7f0500bb;
        public static final int rllyWallpaper9=0x7f0500bd;
        public static final int rllyWednesday=0x7f050087;
        public static final int rllyWeekPower=0x7f0500db;
        public static final int rllyWheelView=0x7f050024;
        public static final int rllyWheelViewNumber=0x7f050020;
        public static final int rllyWheelViewOther=0x7f050025;
        public static final int rllyYearPower=0x7f0500e8;
        public static final int selected_view=0x7f050000;
        public static final int slidingmenumain=0x7f050105;
        public static final int sv=0x7f05009d;
        public static final int tbEnable=0x7f050028;
        public static final int tbSwitch=0x7f050103;
        public static final int timePicker1=0x7f050106;
        public static final int tv=0x7f050034;
        public static final int tv1=0x7f05002f;
        public static final int tv2=0x7f050030;
        public static final int tv3=0x7f050031;
        public static final int tvAntiGrayEnd=0x7f0500a6;
        public static final int tvAntiGrayNumber=0x7f0500a7;
        public static final int tvAntiGrayStart=0x7f0500a5;
        public static final int tvCancel=0x7f050045;
        public static final int tvCarryOut=0x7f050102;
        public static final int tvClose=0x7f050100;
        public static final int tvComplete=0x7f050022;
        public static final int tvCompleteOther=0x7f050026;
        public static final int tvCountDown=0x7f050093;
        public static final int tvDeviceMac=0x7f0500fe;
        public static final int tvDeviceName=0x7f05004d;
        public static final int tvDeviceTitle=0x7f0500fd;
        public static final int tvEndTime=0x7f05003d;
        public static final int tvIp=0x7f050104;
        public static final int tvMonthAllElectic=0x7f0500d7;
        public static final int tvMonthAllelectricPay=0x7f0500d6;
        public static final int tvMonthPay=0x7f0500d4;
        public static final int tvMonthPowerPay=0x7f0500d5;
        public static final int tvMonthPowerWorkTime=0x7f0500d3;
        public static final int tvMonthStandbyElectic=0x7f0500da;
        public static final int tvMonthStandbyElecticTitle=0x7f0500d9;
        public static final int tvName=0x7f0500ff;
        public static final int tvNowVersion=0x7f05000b;
        public static final int tvOpen=0x7f050101;
        public static final int tvPeriodicTime=0x7f0500ac;
        public static final int tvPower=0x7f050016;
        public static final int tvPowerClick=0x7f050017;
        public static final int tvPowerNumber=0x7f050097;
        public static final int tvPowerState=0x7f050038;
        public static final int tvRealPower=0x7f0500cd;
        public static final int tvRepeat=0x7f05001d;
        public static final int tvScheduleEnd=0x7f05001b;
        public static final int tvScheduleStart=0x7f050019;
        public static final int tvSmarthHome=0x7f05000a;
        public static final int tvStartTime=0x7f05003c;
        public static final int tvTitle=0x7f0500c4;
        public static final int tvUnit=0x7f05002a;
        public static final int tvWeekAllElectic=0x7f0500e4;
        public static final int tvWeekAllelectricPay=0x7f0500e3;
        public static final int tvWeekPay=0x7f0500e1;
        public static final int tvWeekPowerPay=0x7f0500e2;
        public static final int tvWeekPowerWorkTime=0x7f0500e0;
        public static final int tvWeekStandbyElectic=0x7f0500e7;
        public static final int tvWeekStandbyElecticTitle=0x7f0500e6;
        public static final int tvXianshiNumber=0x7f05001e;
        public static final int tvYearAllElectic=0x7f0500f1;
        public static final int tvYearAllelectricPay=0x7f0500f0;
        public static final int tvYearPay=0x7f0500ee;
        public static final int tvYearPowerPay=0x7f0500ef;
        public static final int tvYearPowerWorkTime=0x7f0500ed;
        public static final int tvYearStandbyElectic=0x7f0500f4;
        public static final int tvYearStandbyElecticTitle=0x7f0500f3;
        public static final int weekProgressBar=0x7f0500e5;
        public static final int wvDay=0x7f05009c;
        public static final int wvHour=0x7f050036;
        public static final int wvMinute=0x7f050037;
        public static final int wvMonth=0x7f05009b;
        public static final int wvNumber=0x7f050023;
        public static final int wvYear=0x7f05009a;
        public static final int year=0x7f050107;
        public static final int yearProgressBar=0x7f0500f2;
    }
    public static final class integer {
        public static final int XScale=0x7f090002;
        public static final int XtoTextView=0x7f090005;
        public static final int ZerotoDot=0x7f090003;
        public static final int head_heigt=0x7f090006;
        public static final int table_heigt=0x7f090000;
        public static final int table_position=0x7f090001;
        public static final int wheelView_heigt=0x7f090007;
        public static final int xPaintTextSize=0x7f090004;
    }
    public static final class layout {
        public static final int activity_about=0x7f030000;
        public static final int activity_adddevice=0x7f030001;
        public static final int activity_adddeviceimage=0x7f030002;
        public static final int activity_adddeviceprompt=0x7f030003;
        public static final int activity_antigray=0x7f030004;
        public static final int activity_autosave=0x7f030005;
        public static final int activity_blueindicate=0x7f030006;
        public static final int activity_connecting=0x7f030007;
        public static final int activity_countdown=0x7f030008;
        public static final int activity_dialogdown=0x7f030009;
        public static final int activity_electricityprice=0x7f03000a;
        public static final int activity_electricitypricetimeselect=0x7f03000b;
        public static final int activity_help=0x7f03000c;
        public static final int activity_main=0x7f03000d;
        public static final int activity_manage=0x7f03000e;
        public static final int activity_nameaddlogo=0x7f03000f;
        public static final int activity_power=0x7f030010;
        public static final int activity_repeatschedule=0x7f030011;
        public static final int activity_share=0x7f030012;
        public static final int activity_shareimport=0x7f030013;
        public static final int activity_switch=0x7f030014;
        public static final int activity_timepicker=0x7f030015;
        public static final int activity_timer=0x7f030016;
        public static final int activity_timi=0x7f030017;
        public static final int activity_wallpaper=0x7f030018;
        public static final int activity_welcome=0x7f030019;
        public static final int bootstrap_thumbnail_circle=0x7f03001a;
        public static final int common_head=0x7f03001b;
        public static final int common_head_back=0x7f03001c;
        public static final int include_24power=0x7f03001d;
        public static final int include_monthpower=0x7f03001e;
        public static final int include_weekpower=0x7f03001f;
        public static final int include_yearpower=0x7f030020;
        public static final int left_menu=0x7f030021;
        public static final int listitem_antigrayitem=0x7f030022;
        public static final int listitem_deviceitem=0x7f030023;
        public static final int listitem_galleryitem=0x7f030024;
        public static final int listitem_scheduleitem=0x7f030025;
        public static final int listitem_sharedeviceitem=0x7f030026;
        public static final int slidingmenumain=0x7f030027;
        public static final int timepicker=0x7f030028;
        public static final int view1=0x7f030029;
    }
    public static final class menu {
        public static final int main=0x7f0c0000;
    }
    public static final class string {
        public static final int about=0x7f0a0017;
        public static final int abti_theft=0x7f0a0033;
        public static final int action_settings=0x7f0a000e;
        public static final int add=0x7f0a0011;
        public static final int album=0x7f0a0063;
        public static final int all_title=0x7f0a0002;
        public static final int all_title_title=0x7f0a0001;
        public static final int alter_fail=0x7f0a0074;
        public static final int alter_success=0x7f0a0073;
        public static final int app_name=0x7f0a000d;
        public static final int auto_save=0x7f0a003f;
        public static final int auto_save_xiao=0x7f0a0040;
        public static final int btn_ok=0x7f0a001b;
        public static final int cancel=0x7f0a004f;
        public static final int close=0x7f0a0052;
        public static final int common_problems=0x7f0a008d;
        public static final int connecting=0x7f0a0027;
        public static final int connecting_content1=0x7f0a002c;
        public static final int connecting_content2=0x7f0a002d;
        public static final int connecting_content3=0x7f0a002e;
        public static final int connecting_tishi=0x7f0a0028;
        public static final int connecting_title1=0x7f0a002b;
        public static final int count_down=0x7f0a0032;
        public static final int count_down_tishi=0x7f0a004c;
        public static final int create_shortcut=0x7f0a003b;
        public static final int d=0x7f0a0056;
        public static final int day=0x7f0a005b;
        public static final int degree_nuit=0x7f0a0086;
        public static final int delete_device=0x7f0a0089;
        public static final int detection=0x7f0a0087;
        public static final int detectioning=0x7f0a0088;
        public static final int device=0x7f0a0010;
        public static final int device_number=0x7f0a0020;
        public static final int dian_price_Low=0x7f0a008b;
        public static final int dian_price_peak=0x7f0a008a;
        public static final int done=0x7f0a0039;
        public static final int downed_complete=0x7f0a000b;
        public static final int download_fail=0x7f0a000c;
        public static final int elctricity_price=0x7f0a0041;
        public static final int energy=0x7f0a0064;
        public static final int exit_software=0x7f0a001e;
        public static final int faq=0x7f0a0014;
        public static final int friday=0x7f0a0069;
        public static final int fridayOther=0x7f0a0070;
        public static final int from=0x7f0a0044;
        public static final int h=0x7f0a0057;
        public static final int has_downed=0x7f0a000a;
        public static final int hello_world=0x7f0a000f;
        public static final int help=0x7f0a0013;
        public static final int hour=0x7f0a005c;
        public static final int hours=0x7f0a005d;
        public static final int local_import=0x7f0a001a;
        public static final int local_share=0x7f0a0019;
        public static final int lock_device=0x7f0a003c;
        public static final int m=0x7f0a0055;
        public static final int min=0x7f0a0058;
        public static final int minute=0x7f0a005e;
        public static final int minutes=0x7f0a005f;
        public static final int monday=0x7f0a0065;
        public static final int mondayOther=0x7f0a006c;
        public static final int month=0x7f0a005a;
        public static final int month_nuit=0x7f0a0084;
        public static final int name_logo=0x7f0a004a;
        public static final int new_version=0x7f0a0015;
        public static final int no_deviceName=0x7f0a0061;
        public static final int no_online=0x7f0a001d;
        public static final int often=0x7f0a008c;
        public static final int ok=0x7f0a0049;
        public static final int open=0x7f0a0051;
        public static final int password=0x7f0a0026;
        public static final int peak_cost=0x7f0a0046;
        public static final int power=0x7f0a0030;
        public static final int power_allelectric=0x7f0a0080;
        public static final int power_allelectric_other=0x7f0a0081;
        public static final int power_click=0x7f0a002a;
        public static final int power_pay=0x7f0a007e;
        public static final int power_pay_other=0x7f0a007f;
        public static final int power_standbyelectric=0x7f0a0082;
        public static final int power_tishi=0x7f0a0029;
        public static final int power_worktime=0x7f0a007d;
        public static final int real_power=0x7f0a007c;
        public static final int real_time_power=0x7f0a004b;
        public static final int remain=0x7f0a0050;
        public static final int saturday=0x7f0a006a;
        public static final int saturdayOther=0x7f0a0071;
        public static final int schedule=0x7f0a0034;
        public static final int schedule_day=0x7f0a003a;
        public static final int schedule_end=0x7f0a0036;
        public static final int schedule_repeat=0x7f0a0037;
        public static final int schedule_repeat_ci=0x7f0a0038;
        public static final int schedule_select_time=0x7f0a0075;
        public static final int schedule_start=0x7f0a0035;
        public static final int sd_check_fail=0x7f0a001f;
        public static final int second=0x7f0a0060;
        public static final int select_time=0x7f0a0053;
        public static final int send_message=0x7f0a003d;
        public static final int setting=0x7f0a0022;
        public static final int share=0x7f0a0012;
        public static final int share_content_tishi=0x7f0a0077;
        public static final int share_fail=0x7f0a008f;
        public static final int share_tishi=0x7f0a0076;
        public static final int share_type=0x7f0a0018;
        public static final int show_password=0x7f0a0024;
        public static final int show_status=0x7f0a003e;
        public static final int smart_socket=0x7f0a0021;
        public static final int start=0x7f0a0023;
        public static final int style=0x7f0a0016;
        public static final int sunday=0x7f0a006b;
        public static final int sundayOther=0x7f0a0072;
        public static final int switch_off=0x7f0a004e;
        public static final int switch_on=0x7f0a004d;
        public static final int take_picture=0x7f0a0062;
        public static final int thursday=0x7f0a0068;
        public static final int thursdayOther=0x7f0a006f;
        public static final int timer=0x7f0a002f;
        public static final int timer_title=0x7f0a0031;
        public static final int to=0x7f0a0045;
        public static final int tuesday=0x7f0a0066;
        public static final int tuesdayOther=0x7f0a006d;
        public static final int update=0x7f0a0004;
        public static final int update_fail=0x7f0a0008;
        public static final int update_later=0x7f0a0006;
        public static final int update_new=0x7f0a0003;
        public static final int update_now=0x7f0a0005;
        public static final int update_now_btn=0x7f0a0007;
        public static final int update_url=0x7f0a008e;
        public static final int upgrade_is_loading=0x7f0a0009;
        public static final int usd_degree=0x7f0a0048;
        public static final int vall_period=0x7f0a0043;
        public static final int vallery_cost=0x7f0a0047;
        public static final int version=0x7f0a0042;
        public static final int wait=0x7f0a001c;
        public static final int wednesday=0x7f0a0067;
        public static final int wednesdayOther=0x7f0a006e;
        public static final int week_nuit=0x7f0a0083;
        public static final int wifi_analyze=0x7f0a007b;
        public static final int wifi_data_analyze=0x7f0a007a;
        public static final int wifi_no_search=0x7f0a0079;
        public static final int wifi_search=0x7f0a0078;
        public static final int wifi_ssid=0x7f0a0025;
        public static final int y=0x7f0a0054;
        public static final int year=0x7f0a0059;
        public static final int year_nuit=0x7f0a0085;
        public static final int zncz=0x7f0a0000;
    }
    public static final class style {
        public static final int AnimBottom=0x7f0b0002;
        public static final int AppBaseTheme=0x7f0b0000;
        public static final int AppTheme=0x7f0b0001;
        public static final int LoadingDialogStyle=0x7f0b000c;
        public static final int MyDialogStyleBottom=0x7f0b0003;
        public static final int manage_imageview=0x7f0b000a;
        public static final int manage_textview=0x7f0b0009;
        public static final int nameaddlogo_imageview=0x7f0b000b;
        public static final int set_linearLayout=0x7f0b0006;
        public static final int set_textview=0x7f0b0007;
        public static final int share_linearLayout=0x7f0b0008;
        public static final int wallpaper_imageview=0x7f0b0004;
        public static final int wallpaper_relativeLayout=0x7f0b0005;
    }
    public static final class styleable {
        public static final int[] BootstrapButton={
            android.R.attr.enabled,
            android.R.attr.textSize,
            android.R.attr.layout_width,
            android.R.attr.text,
            R.attr.bb_type,
            R.attr.bb_icon_left,
            R.attr.bb_icon_right,
            R.attr.bb_roundedCorners,
            R.attr.bb_text_alignment,
            R.attr.bb_size,
            R.attr.bb_text_gravity
        };
        public static final int BootstrapButton_android_enabled=0;
        public static final int BootstrapButton_android_layout_width=2;
        public static final int BootstrapButton_android_text=3;
        public static final int BootstrapButton_android_textSize=1;
        public static final int BootstrapButton_bb_icon_left=5;
        public static final int BootstrapButton_bb_icon_right=6;
        public static final int BootstrapButton_bb_roundedCorners=7;
        public static final int BootstrapButton_bb_size=9;
        public static final int BootstrapButton_bb_text_alignment=8;
        public static final int BootstrapButton_bb_text_gravity=10;
        public static final int BootstrapButton_bb_type=4;
        public static final int[] BootstrapCircleThumbnail={
            android.R.attr.text,
            R.attr.bct_image,
            R.attr.bct_size,
            R.attr.bct_minimal
        };
        public static final int BootstrapCircleThumbnail_android_text=0;
        public static final int BootstrapCircleThumbnail_bct_image=1;
        public static final int BootstrapCircleThumbnail_bct_minimal=3;
        public static final int BootstrapCircleThumbnail_bct_size=2;
        public static final int[] BootstrapEditText={
            android.R.attr.enabled,
            android.R.attr.textSize,
            android.R.attr.text,
            android.R.attr.hint,
            R.attr.be_roundedCorners,
            R.attr.be_state
        };
        public static final int BootstrapEditText_android_enabled=0;
        public static final int BootstrapEditText_android_hint=3;
        public static final int BootstrapEditText_android_text=2;
        public static final int BootstrapEditText_android_textSize=1;
        public static final int BootstrapEditText_be_roundedCorners=4;
        public static final int BootstrapEditText_be_state=5;
        public static final int[] BootstrapThumbnail={
            android.R.attr.text,
            R.attr.bt_roundedCorners,
            R.attr.bt_image,
            R.attr.bt_width,
            R.attr.bt_height,
            R.attr.bt_inside_padding
        };
        public static final int BootstrapThumbnail_android_text=0;
        public static final int BootstrapThumbnail_bt_height=4;
        public static final int BootstrapThumbnail_bt_image=2;
        public static final int BootstrapThumbnail_bt_inside_padding=5;
        public static final int BootstrapThumbnail_bt_roundedCorners=1;
        public static final int BootstrapThumbnail_bt_width=3;
        public static final int[] FontAwesomeText={
            android.R.attr.textSize,
            android.R.attr.textColor,
            R.attr.fa_icon
        };
        public static final int FontAwesomeText_android_textColor=1;
        public static final int FontAwesomeText_android_textSize=0;
        public static final int FontAwesomeText_fa_icon=2;
        public static final int[] RoundProgressBar={
            R.attr.roundColor,
            R.attr.roundProgressColor,
            R.attr.roundWidth,
            R.attr.textColor,
            R.attr.textSize,
            R.attr.max,
            R.attr.textIsDisplayable,
            R.attr.style
        };
        public static final int RoundProgressBar_max=5;
        public static final int RoundProgressBar_roundColor=0;
        public static final int RoundProgressBar_roundProgressColor=1;
        public static final int RoundProgressBar_roundWidth=2;
        public static final int RoundProgressBar_style=7;
        public static final int RoundProgressBar_textColor=3;
        public static final int RoundProgressBar_textIsDisplayable=6;
        public static final int RoundProgressBar_textSize=4;
        public static final int[] SlidingMenu={
            R.attr.mode,
            R.attr.viewAbove,
            R.attr.viewBehind,
            R.attr.behindOffset,
            R.attr.behindWidth,
            R.attr.behindScrollScale,
            R.attr.touchModeAbove,
            R.attr.touchModeBehind,
            R.attr.shadowDrawable,
            R.attr.shadowWidth,
            R.attr.fadeEnabled,
            R.attr.fadeDegree,
            R.attr.selectorEnabled,
            R.attr.selectorDrawable
        };
        public static final int SlidingMenu_behindOffset=3;
        public static final int SlidingMenu_behindScrollScale=5;
        public static final int SlidingMenu_behindWidth=4;
        public static final int SlidingMenu_fadeDegree=11;
        public static final int SlidingMenu_fadeEnabled=10;
        public static final int SlidingMenu_mode=0;
        public static final int SlidingMenu_selectorDrawable=13;
        public static final int SlidingMenu_selectorEnabled=12;
        public static final int SlidingMenu_shadowDrawable=8;
        public static final int SlidingMenu_shadowWidth=9;
        public static final int SlidingMenu_touchModeAbove=6;
        public static final int SlidingMenu_touchModeBehind=7;
        public static final int SlidingMenu_viewAbove=1;
        public static final int SlidingMenu_viewBehind=2;
    }
}
