package pl.galdeza.obd.readerfree;

public final class R {
    public static final class attr {
        public static final int backgroundColor=0x7f01001c;
        public static final int backgroundLineSpace=0x7f010023;
        public static final int bgLinesColor=0x7f01001e;
        public static final int botNeedleColor=0x7f010015;
        public static final int buttonBarButtonStyle=0x7f01000f;
        public static final int buttonBarStyle=0x7f01000e;
        /**
         * The type of the map tiles to be displayed.
         */
        public static final int mapType=0x7f010000;
        /**
         * The bearing for the camera's target location, measured in degrees
         counter-clockwise from North.
         */
        public static final int cameraBearing=0x7f010001;
        /**
         * The latitude for the camera's target location.
         <p>This may be specified as a string in decimal or hexadecimal format: Must
         be greater than or equal to -90 and less than or equal to +90.
         */
        public static final int cameraTargetLat=0x7f010002;
        /**
         * The longitude for the camera's target location.
         <p>This may be specified as a string in decimal or hexadecimal format: Must
         be greater than or equal to -180 and less than +180.
         */
        public static final int cameraTargetLng=0x7f010003;
        /**
         * The angle of the camera from the nadir (directly facing the Earth).
         See {@link com.google.android.gms.maps.model.CameraPosition#tilt} for details
         of the restriction on tilt angles.
         */
        public static final int cameraTilt=0x7f010004;
        /**
         * The zoom level for the camera, with 0 representing
         the furthest zoom level.
         */
        public static final int cameraZoom=0x7f010005;
        /**
         * Enables/disables the compass (when reorienting the camera shows small arrow for bearing around the target)
         whenever the camera orientation is not north-facing.
         */
        public static final int uiCompass=0x7f010006;
        /**
         * Enables/disables rotate gestures (which are used to reorient the camera)
         */
        public static final int uiRotateGestures=0x7f010007;
        /**
         * Enables/disables scroll (or pan) gestures (which are used to change the camera target location)
         */
        public static final int uiScrollGestures=0x7f010008;
        /**
         * Enables/disables tilt gestures (which are used to change the camera tilt).
         */
        public static final int uiTiltGestures=0x7f010009;
        /**
         * Enables/disables zoom controls (plus and minus buttons that zoom in and out
         when tapped, displayed in the bottom right of the map)
         */
        public static final int uiZoomControls=0x7f01000a;
        /**
         * Enables/disables zoom gestures (ie double tap zooms in, two-finger tap zooms out)
         */
        public static final int uiZoomGestures=0x7f01000b;
        /**
         * Controls the lifecycle of the map fragment
         */
        public static final int useViewLifecycle=0x7f01000c;
        /**
         * Controls whether the map is drawn on top of other windows in the window hierarchy.
         <p>This may be specified as a boolean (<tt>true</tt> or
         <tt>false</tt>).
         */
        public static final int zOrderOnTop=0x7f01000d;
        public static final int endDegree=0x7f01001a;
        public static final int scale=0x7f01001b;
        public static final int startDegree=0x7f010019;
        public static final int maxGaugeValue=0x7f010018;
        public static final int minGaugeValue=0x7f010017;
        public static final int topNeedleColor=0x7f010016;
        public static final int topNeedleWidth=0x7f010014;
        public static final int needleWidth=0x7f010013;
        public static final int needleLength=0x7f010012;
        public static final int jointColor=0x7f010011;
        public static final int jointRadius=0x7f010010;
        public static final int lineStroke=0x7f010025;
        public static final int lineWidthMargin=0x7f010026;
        public static final int interval=0x7f010021;
        public static final int gaugeWidth=0x7f010022;
        public static final int thickLineAt=0x7f010024;
        public static final int textSize=0x7f010027;
        public static final int maxValue=0x7f01001f;
        public static final int minValue=0x7f010020;
        public static final int midLineColor=0x7f01001d;
    }

    public static final class color {
        public static final int black_overlay=0x7f06000a;
        public static final int common_action_bar_splitter=0x7f060009;
        public static final int common_signin_btn_dark_text_default=0x7f060000;
        public static final int common_signin_btn_dark_text_disabled=0x7f060002;
        public static final int common_signin_btn_dark_text_focused=0x7f060003;
        public static final int common_signin_btn_dark_text_pressed=0x7f060001;
        public static final int common_signin_btn_default_background=0x7f060008;
        public static final int common_signin_btn_light_text_default=0x7f060004;
        public static final int common_signin_btn_light_text_disabled=0x7f060006;
        public static final int common_signin_btn_light_text_focused=0x7f060007;
        public static final int common_signin_btn_light_text_pressed=0x7f060005;
        public static final int common_signin_btn_text_dark=0x7f06000b;
        public static final int common_signin_btn_text_light=0x7f06000c;
    }

    public static final class dimen {
        /**
         * Default screen margins.
         */
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;
    }

    public static final class drawable {
        public static final int _ic_launcher=0x7f020000;
        public static final int add_station_off=0x7f020001;
        public static final int add_station_on=0x7f020002;
        public static final int arrow_e=0x7f020003;
        public static final int arrow_n=0x7f020004;
        public static final int arrow_ne=0x7f020005;
        public static final int arrow_nw=0x7f020006;
        public static final int arrow_s=0x7f020007;
        public static final int arrow_se=0x7f020008;
        public static final int arrow_sw=0x7f020009;
        public static final int arrow_w=0x7f02000a;
        public static final int average_fuel_en=0x7f02000b;
        public static final int average_fuel_pl=0x7f02000c;
        public static final int badweather=0x7f02000d;
        public static final int badweather_active=0x7f02000e;
        public static final int badweather_notif=0x7f02000f;
        public static final int belka_95=0x7f020010;
        public static final int belka_98=0x7f020011;
        public static final int belka_lpg=0x7f020012;
        public static final int belka_on=0x7f020013;
        public static final int belka_price95=0x7f020014;
        public static final int bg_parameters=0x7f020015;
        public static final int big_lcd_0=0x7f020016;
        public static final int big_lcd_1=0x7f020017;
        public static final int big_lcd_2=0x7f020018;
        public static final int big_lcd_3=0x7f020019;
        public static final int big_lcd_4=0x7f02001a;
        public static final int big_lcd_5=0x7f02001b;
        public static final int big_lcd_6=0x7f02001c;
        public static final int big_lcd_7=0x7f02001d;
        public static final int big_lcd_8=0x7f02001e;
        public static final int big_lcd_9=0x7f02001f;
        public static final int bp=0x7f020020;
        public static final int btn_analog=0x7f020021;
        public static final int btn_analog_active=0x7f020022;
        public static final int btn_analog_glow=0x7f020023;
        public static final int btn_camera=0x7f020024;
        public static final int btn_camera_active=0x7f020025;
        public static final int btn_camera_glow=0x7f020026;
        public static final int btn_fuel=0x7f020027;
        public static final int btn_fuel_active=0x7f020028;
        public static final int btn_fuel_glow=0x7f020029;
        public static final int btn_map=0x7f02002a;
        public static final int btn_map_active=0x7f02002b;
        public static final int btn_map_glow=0x7f02002c;
        public static final int btn_parameters=0x7f02002d;
        public static final int btn_parameters_active=0x7f02002e;
        public static final int btn_parameters_glow=0x7f02002f;
        public static final int btn_settings=0x7f020030;
        public static final int btn_settings_active=0x7f020031;
        public static final int btn_settings_glow=0x7f020032;
        public static final int button_glow=0x7f020033;
        public static final int car_marker=0x7f020034;
        public static final int car_marker_big=0x7f020035;
        public static final int common_signin_btn_icon_dark=0x7f020036;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020037;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020038;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020039;
        public static final int common_signin_btn_icon_disabled_light=0x7f02003a;
        public static final int common_signin_btn_icon_focus_dark=0x7f02003b;
        public static final int common_signin_btn_icon_focus_light=0x7f02003c;
        public static final int common_signin_btn_icon_light=0x7f02003d;
        public static final int common_signin_btn_icon_normal_dark=0x7f02003e;
        public static final int common_signin_btn_icon_normal_light=0x7f02003f;
        public static final int common_signin_btn_icon_pressed_dark=0x7f020040;
        public static final int common_signin_btn_icon_pressed_light=0x7f020041;
        public static final int common_signin_btn_text_dark=0x7f020042;
        public static final int common_signin_btn_text_disabled_dark=0x7f020043;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020044;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020045;
        public static final int common_signin_btn_text_disabled_light=0x7f020046;
        public static final int common_signin_btn_text_focus_dark=0x7f020047;
        public static final int common_signin_btn_text_focus_light=0x7f020048;
        public static final int common_signin_btn_text_light=0x7f020049;
        public static final int common_signin_btn_text_normal_dark=0x7f02004a;
        public static final int common_signin_btn_text_normal_light=0x7f02004b;
        public static final int common_signin_btn_text_pressed_dark=0x7f02004c;
        public static final int common_signin_btn_text_pressed_light=0x7f02004d;
        public static final int crash_notif=0x7f02004e;
        public static final int engine_off=0x7f02004f;
        public static final int engine_on=0x7f020050;
        public static final int fotoradar=0x7f020051;
        public static final int fotoradar_active=0x7f020052;
        public static final int fuel_dialog_cancel=0x7f020053;
        public static final int fuel_dialog_cancel_off=0x7f020054;
        public static final int fuel_dialog_ok=0x7f020055;
        public static final int fuel_dialog_ok_off=0x7f020056;
        public static final int fuel_symbol_95=0x7f020057;
        public static final int fuel_symbol_95_h=0x7f020058;
        public static final int fuel_symbol_98=0x7f020059;
        public static final int fuel_symbol_98_h=0x7f02005a;
        public static final int fuel_symbol_lpg=0x7f02005b;
        public static final int fuel_symbol_lpg_h=0x7f02005c;
        public static final int fuel_symbol_on=0x7f02005d;
        public static final int fuel_symbol_on_h=0x7f02005e;
        public static final int fuel_unit_01=0x7f02005f;
        public static final int fuel_unit_02=0x7f020060;
        public static final int gauge_bg_analog=0x7f020061;
        public static final int gauge_bg_analog_sk=0x7f020062;
        public static final int google_play=0x7f020063;
        public static final int gray_button=0x7f020064;
        public static final int ic_launcher=0x7f020065;
        public static final int ic_stat_notify=0x7f020066;
        public static final int ic_stat_notify_g=0x7f020067;
        public static final int ic_stat_notify_y=0x7f020068;
        public static final int instant_fuel_en=0x7f020069;
        public static final int instant_fuel_pl=0x7f02006a;
        public static final int izzydrive_logo=0x7f02006b;
        public static final int lcd=0x7f02006c;
        public static final int lcd0=0x7f02006d;
        public static final int lcd1=0x7f02006e;
        public static final int lcd2=0x7f02006f;
        public static final int lcd3=0x7f020070;
        public static final int lcd4=0x7f020071;
        public static final int lcd5=0x7f020072;
        public static final int lcd6=0x7f020073;
        public static final int lcd7=0x7f020074;
        public static final int lcd8=0x7f020075;
        public static final int lcd9=0x7f020076;
        public static final int map_bg_map=0x7f020077;
        public static final int map_bg_map_sk=0x7f020078;
        public static final int marker_disabled=0x7f020079;
        public static final int marker_off=0x7f02007a;
        public static final int marker_on=0x7f02007b;
        public static final int nav_disabled=0x7f02007c;
        public static final int nav_off=0x7f02007d;
        public static final int nav_on=0x7f02007e;
        public static final int no_photo=0x7f02007f;
        public static final int nophoto=0x7f020080;
        public static final int number_bg=0x7f020081;
        public static final int number_minus=0x7f020082;
        public static final int number_minus_off=0x7f020083;
        public static final int number_plus=0x7f020084;
        public static final int number_plus_off=0x7f020085;
        public static final int parameters_off=0x7f020086;
        public static final int parameters_on=0x7f020087;
        public static final int pause=0x7f020088;
        public static final int pause2=0x7f020089;
        public static final int play=0x7f02008a;
        public static final int policeman_notif=0x7f02008b;
        public static final int policja=0x7f02008c;
        public static final int policja_active=0x7f02008d;
        public static final int price_off=0x7f02008e;
        public static final int price_on=0x7f02008f;
        public static final int radar_notif=0x7f020090;
        public static final int rec=0x7f020091;
        public static final int rec_on=0x7f020092;
        public static final int red_button=0x7f020093;
        public static final int redlightcamera=0x7f020094;
        public static final int redlightcamera_active=0x7f020095;
        public static final int redlightcamera_notif=0x7f020096;
        public static final int refresh_off=0x7f020097;
        public static final int refresh_on=0x7f020098;
        public static final int reset_fuel_off=0x7f020099;
        public static final int reset_fuel_on=0x7f02009a;
        public static final int rtn_map_active=0x7f02009b;
        public static final int spinner=0x7f02009c;
        public static final int station_symbol_agip=0x7f02009d;
        public static final int station_symbol_aral=0x7f02009e;
        public static final int station_symbol_as24=0x7f02009f;
        public static final int station_symbol_asda=0x7f0200a0;
        public static final int station_symbol_avia=0x7f0200a1;
        public static final int station_symbol_bliska=0x7f0200a2;
        public static final int station_symbol_bp=0x7f0200a3;
        public static final int station_symbol_cepsa=0x7f0200a4;
        public static final int station_symbol_dkv=0x7f0200a5;
        public static final int station_symbol_eni=0x7f0200a6;
        public static final int station_symbol_esso=0x7f0200a7;
        public static final int station_symbol_gulf=0x7f0200a8;
        public static final int station_symbol_jet=0x7f0200a9;
        public static final int station_symbol_lotos=0x7f0200aa;
        public static final int station_symbol_lukoil=0x7f0200ab;
        public static final int station_symbol_moya=0x7f0200ac;
        public static final int station_symbol_neste=0x7f0200ad;
        public static final int station_symbol_omv=0x7f0200ae;
        public static final int station_symbol_orlen=0x7f0200af;
        public static final int station_symbol_other=0x7f0200b0;
        public static final int station_symbol_shell=0x7f0200b1;
        public static final int station_symbol_statoil=0x7f0200b2;
        public static final int station_symbol_tanka=0x7f0200b3;
        public static final int station_symbol_texaco=0x7f0200b4;
        public static final int station_symbol_topaz=0x7f0200b5;
        public static final int station_symbol_total=0x7f0200b6;
        public static final int station_symbol_trb=0x7f0200b7;
        public static final int stats_off=0x7f0200b8;
        public static final int stats_on=0x7f0200b9;
        public static final int stop=0x7f0200ba;
        public static final int stop_on=0x7f0200bb;
        public static final int switch_off=0x7f0200bc;
        public static final int switch_on=0x7f0200bd;
        public static final int toolbar=0x7f0200be;
        public static final int tracking_off=0x7f0200bf;
        public static final int tracking_on=0x7f0200c0;
        public static final int trafficjam=0x7f0200c1;
        public static final int trafficjam_active=0x7f0200c2;
        public static final int trafficjam_notif=0x7f0200c3;
        public static final int upload_off=0x7f0200c4;
        public static final int upload_on=0x7f0200c5;
        public static final int video_bg_video=0x7f0200c6;
        public static final int video_bg_video_sk=0x7f0200c7;
        public static final int wypadek=0x7f0200c8;
        public static final int wypadek_active=0x7f0200c9;
    }

    public static final class id {
        public static final int Altimeter=0x7f070032;
        public static final int ImageView06=0x7f07012f;
        public static final int ImageView13=0x7f070123;
        public static final int ImageView24=0x7f070129;
        public static final int TextView01=0x7f070077;
        public static final int TextView02=0x7f07006b;
        public static final int TextView04=0x7f07006c;
        public static final int TextView06=0x7f070075;
        public static final int TextView08=0x7f070070;
        public static final int TextView10=0x7f070073;
        public static final int action_settings=0x7f070137;
        public static final int actualizationTime=0x7f0700e9;
        public static final int addStation=0x7f070014;
        public static final int addStationDialogCloseButton=0x7f0700ba;
        public static final int agipDescr=0x7f070098;
        public static final int agipIcon=0x7f070097;
        public static final int air_temp_text=0x7f0700fa;
        public static final int aralDescr=0x7f07009a;
        public static final int aralIcon=0x7f070099;
        public static final int as24Descr=0x7f07009d;
        public static final int as24Icon=0x7f07009c;
        public static final int asdaDescr=0x7f07009f;
        public static final int asdaIcon=0x7f07009e;
        public static final int averageFuelCons=0x7f070046;
        public static final int averageFuelImage1=0x7f070028;
        public static final int averageFuelImage2=0x7f070029;
        public static final int averageFuelImage3=0x7f07002a;
        public static final int averageFuelImage4=0x7f07002b;
        public static final int avgFuelText=0x7f070072;
        public static final int avgLoadText=0x7f07006f;
        public static final int avgRpmText=0x7f07006a;
        public static final int avgSpeedText=0x7f070067;
        public static final int bliskaDescr=0x7f070089;
        public static final int bliskaIcon=0x7f070087;
        public static final int bluetoothLabel=0x7f070044;
        public static final int bpDescr=0x7f070093;
        public static final int bpIcon=0x7f07008a;
        public static final int buttonActionCancel=0x7f0700c2;
        public static final int buttonActionConfirm=0x7f0700c3;
        public static final int cancelFuelButton=0x7f070127;
        public static final int carDialogShowButton=0x7f070043;
        public static final int carEngineLabel=0x7f070041;
        public static final int carMarkLabel=0x7f07003d;
        public static final int carMarker=0x7f070036;
        public static final int carModelLabel=0x7f07003f;
        public static final int carNavi=0x7f070039;
        public static final int cepsaDescr=0x7f0700a1;
        public static final int cepsaIcon=0x7f0700a0;
        public static final int chkAutoRecordVideo=0x7f07004e;
        public static final int chkAutoShowPriceDialog=0x7f07004f;
        public static final int chkSaveLogs=0x7f070052;
        public static final int chkSendAlertMoviesToServer=0x7f070050;
        public static final int chkSendMoviesWifi=0x7f070051;
        public static final int chkUploadData=0x7f070054;
        public static final int command_linear_view=0x7f0700bd;
        public static final int command_result_text=0x7f0700c0;
        public static final int command_spinner=0x7f0700be;
        public static final int command_txt_scroll=0x7f0700bf;
        public static final int confirmMessage=0x7f0700c1;
        public static final int currentPlayTime=0x7f070085;
        public static final int customCarModel=0x7f0700c8;
        public static final int customNick=0x7f0700c6;
        public static final int decr95_0=0x7f070133;
        public static final int decr95_1=0x7f07010e;
        public static final int decr95_2=0x7f070125;
        public static final int decr95_3=0x7f070126;
        public static final int decr98_0=0x7f07012a;
        public static final int decr98_1=0x7f070109;
        public static final int decr98_2=0x7f070128;
        public static final int decr98_3=0x7f070119;
        public static final int decrLPG_0=0x7f07012d;
        public static final int decrLPG_1=0x7f07012e;
        public static final int decrLPG_2=0x7f070121;
        public static final int decrLPG_3=0x7f070120;
        public static final int decrON_0=0x7f070135;
        public static final int decrON_1=0x7f070130;
        public static final int decrON_2=0x7f07011d;
        public static final int decrON_3=0x7f070122;
        public static final int dialogStationName=0x7f070102;
        public static final int dialogStationSymbol=0x7f0700dd;
        public static final int dieselRadio=0x7f0700d1;
        public static final int distanceToCar=0x7f070038;
        public static final int dkvDescr=0x7f0700a2;
        public static final int dkvIcon=0x7f0700b8;
        public static final int dummy_button=0x7f070007;
        public static final int editPriceButton=0x7f0700de;
        public static final int endTimeText=0x7f070062;
        public static final int engineDispl=0x7f0700cc;
        public static final int engineHorsepower=0x7f0700cd;
        public static final int engineTorque=0x7f0700ce;
        public static final int engine_load_text=0x7f0700fc;
        public static final int eniDescr=0x7f0700a4;
        public static final int eniIcon=0x7f0700a5;
        public static final int essoDescr=0x7f0700a7;
        public static final int essoIcon=0x7f0700a6;
        public static final int eventDateDescription=0x7f0700db;
        public static final int eventDateValue=0x7f0700dc;
        public static final int eventDescription=0x7f0700d7;
        public static final int eventRoadPhoto=0x7f0700d8;
        public static final int eventRoadPhotoLayout=0x7f0700d6;
        public static final int eventSenderDescription=0x7f0700d9;
        public static final int eventSenderName=0x7f0700da;
        public static final int fotoradarButton=0x7f07007b;
        public static final int fuel98symbol=0x7f0700e4;
        public static final int fuelAverageTxt=0x7f070030;
        public static final int fuelBurned=0x7f070076;
        public static final int fuelConsLabel=0x7f070047;
        public static final int fuelInstantTxt=0x7f070031;
        public static final int fuelLPGSymbol=0x7f0700e8;
        public static final int fuelONsymbol=0x7f0700e6;
        public static final int fuelUnitAverage=0x7f070026;
        public static final int fuelUnitInstant=0x7f070027;
        public static final int fullVersionDialogClose=0x7f0700d5;
        public static final int fullscreen_content=0x7f070005;
        public static final int fullscreen_content_controls=0x7f070006;
        public static final int gasolineRadio=0x7f0700d0;
        public static final int googlePlayImage=0x7f0700d4;
        public static final int gpsspeedImage1=0x7f070033;
        public static final int gpsspeedImage2=0x7f070034;
        public static final int gpsspeedImage3=0x7f070035;
        public static final int gulfDescr=0x7f0700a9;
        public static final int gulfIcon=0x7f0700bc;
        public static final int gwgGaugeLoad=0x7f070022;
        public static final int gwgGaugeRPM=0x7f070015;
        public static final int gwgGaugeSpeed=0x7f07001a;
        public static final int gwgGaugeThrottle=0x7f07001e;
        public static final int hybrid=0x7f070004;
        public static final int ibExit=0x7f0700fd;
        public static final int imageBackToolbar=0x7f070009;
        public static final int imageButtonAnalog=0x7f070010;
        public static final int imageButtonCamera=0x7f070011;
        public static final int imageButtonFuel=0x7f070012;
        public static final int imageButtonMap=0x7f07000f;
        public static final int imageButtonParameters=0x7f07000e;
        public static final int imageButtonSettings=0x7f070013;
        public static final int incr95_0=0x7f070132;
        public static final int incr95_1=0x7f0700e0;
        public static final int incr95_2=0x7f070104;
        public static final int incr95_3=0x7f070106;
        public static final int incr98_0=0x7f07010c;
        public static final int incr98_1=0x7f07010a;
        public static final int incr98_2=0x7f07010f;
        public static final int incr98_3=0x7f070111;
        public static final int incrLPG_0=0x7f07012c;
        public static final int incrLPG_1=0x7f07011b;
        public static final int incrLPG_2=0x7f070118;
        public static final int incrLPG_3=0x7f07011f;
        public static final int incrON_0=0x7f070134;
        public static final int incrON_1=0x7f070113;
        public static final int incrON_2=0x7f070115;
        public static final int incrON_3=0x7f070117;
        public static final int inspekcjaButton=0x7f07007e;
        public static final int inst_fuel_diesel_econ_text=0x7f0700f4;
        public static final int inst_fuel_econ_text=0x7f0700f2;
        public static final int instantFuelImage1=0x7f07002c;
        public static final int instantFuelImage2=0x7f07002d;
        public static final int instantFuelImage3=0x7f07002e;
        public static final int instantFuelImage4=0x7f07002f;
        public static final int itemStationAddress=0x7f0700e1;
        public static final int jetDescr=0x7f0700aa;
        public static final int jetIcon=0x7f0700a8;
        public static final int l1=0x7f0700f1;
        public static final int l2=0x7f0700f5;
        public static final int l3=0x7f0700f7;
        public static final int l4=0x7f0700f9;
        public static final int l5=0x7f0700fb;
        public static final int labelLogin=0x7f0700eb;
        public static final int labelPassword=0x7f0700ed;
        public static final int ld1=0x7f0700f3;
        public static final int loadImage1=0x7f070023;
        public static final int loadImage2=0x7f070024;
        public static final int loadImage3=0x7f070025;
        public static final int loginDialogLoginButton=0x7f0700ef;
        public static final int loginDialogShowButton=0x7f070055;
        public static final int lotosDescr=0x7f070092;
        public static final int lotosIcon=0x7f07008b;
        public static final int lukoilDescr=0x7f070091;
        public static final int lukoilIcon=0x7f07008c;
        public static final int map=0x7f070037;
        public static final int maxLoadText=0x7f07006e;
        public static final int maxRpmText=0x7f07006d;
        public static final int maxSpeedText=0x7f070068;
        public static final int moyaDescr=0x7f0700b7;
        public static final int moyaIcon=0x7f07008d;
        public static final int myselector=0x7f070136;
        public static final int naviButton=0x7f0700df;
        public static final int nesteDescr=0x7f070094;
        public static final int nesteIcon=0x7f07008e;
        public static final int newStationDialogTitle=0x7f070086;
        public static final int nickDialogSaveButton=0x7f0700d2;
        public static final int nickDialogShowButton=0x7f070056;
        public static final int none=0x7f070000;
        public static final int normal=0x7f070001;
        public static final int notifArrow=0x7f07000c;
        public static final int notifDistance=0x7f07000d;
        public static final int notifSymbol=0x7f07000b;
        public static final int notificationBar=0x7f07000a;
        public static final int omvDescr=0x7f0700ac;
        public static final int omvIcon=0x7f0700ab;
        public static final int onlineTracking=0x7f07005a;
        public static final int orlenDescr=0x7f070095;
        public static final int orlenIcon=0x7f07008f;
        public static final int otherDescr=0x7f0700bb;
        public static final int otherIcon=0x7f0700b6;
        public static final int paramName=0x7f070100;
        public static final int paramName1=0x7f070058;
        public static final int paramName2=0x7f070059;
        public static final int paramName3=0x7f07005d;
        public static final int paramSwitch=0x7f0700fe;
        public static final int paramUnit=0x7f070101;
        public static final int paramValue=0x7f0700ff;
        public static final int parametersList=0x7f07003a;
        public static final int pinDialogShowButton=0x7f070057;
        public static final int playButton=0x7f070079;
        public static final int playText=0x7f070084;
        public static final int policjaButton=0x7f07007c;
        public static final int price95TextView=0x7f0700e2;
        public static final int price98TextView=0x7f0700e3;
        public static final int priceLPGTextView=0x7f0700e7;
        public static final int priceONTextView=0x7f0700e5;
        public static final int recButton=0x7f070078;
        public static final int recText=0x7f070083;
        public static final int redLightCameraButton=0x7f07007f;
        public static final int refreshPids=0x7f07003b;
        public static final int resetFuel=0x7f07005c;
        public static final int routeLengthText=0x7f070063;
        public static final int routeTimeText=0x7f07005f;
        public static final int rpmImage1=0x7f070016;
        public static final int rpmImage2=0x7f070017;
        public static final int rpmImage3=0x7f070018;
        public static final int rpmImage4=0x7f070019;
        public static final int rpm_text=0x7f0700f6;
        public static final int satellite=0x7f070002;
        public static final int sendLogsFileButton=0x7f070053;
        public static final int shellDescr=0x7f0700a3;
        public static final int shellIcon=0x7f070090;
        public static final int showStats=0x7f07003c;
        public static final int spd_text=0x7f0700f8;
        public static final int speedImage1=0x7f07001b;
        public static final int speedImage2=0x7f07001c;
        public static final int speedImage3=0x7f07001d;
        public static final int spinnerBluetooth=0x7f070045;
        public static final int spinnerCarEngine=0x7f070042;
        public static final int spinnerCarMark=0x7f07003e;
        public static final int spinnerCarModel=0x7f070040;
        public static final int spinnerStorages=0x7f07004d;
        public static final int spinnerVideoLength=0x7f070049;
        public static final int spinnerVideoQuality=0x7f07004b;
        public static final int startTimeText=0x7f070060;
        public static final int stationDistance=0x7f0700ea;
        public static final int stationsList=0x7f070008;
        public static final int stationsTableLayout=0x7f070088;
        public static final int statoilDescr=0x7f07009b;
        public static final int statoilIcon=0x7f070096;
        public static final int statsLayout=0x7f07005e;
        public static final int stopButton=0x7f07007a;
        public static final int storageVideosLabel=0x7f07004c;
        public static final int surface_camera=0x7f070081;
        public static final int tankaDescr=0x7f0700ad;
        public static final int tankaIcon=0x7f0700ae;
        public static final int terrain=0x7f070003;
        public static final int texacoDescr=0x7f0700b9;
        public static final int texacoIcon=0x7f0700b1;
        public static final int textView1=0x7f070074;
        public static final int textView11=0x7f070069;
        public static final int textView13=0x7f070071;
        public static final int textView2=0x7f070061;
        public static final int textView3=0x7f070065;
        public static final int textView4=0x7f070064;
        public static final int textView9=0x7f070066;
        public static final int throttleImage1=0x7f07001f;
        public static final int throttleImage2=0x7f070020;
        public static final int throttleImage3=0x7f070021;
        public static final int topazDescr=0x7f0700af;
        public static final int topazIcon=0x7f0700b0;
        public static final int totalDescr=0x7f0700b4;
        public static final int totalIcon=0x7f0700b5;
        public static final int trbDescr=0x7f0700b2;
        public static final int trbIcon=0x7f0700b3;
        public static final int uploadVideo=0x7f07005b;
        public static final int userLogin=0x7f0700ec;
        public static final int userPassword=0x7f0700ee;
        public static final int val95_0=0x7f070107;
        public static final int val95_00=0x7f070131;
        public static final int val95_1=0x7f070103;
        public static final int val95_2=0x7f070105;
        public static final int val98_0=0x7f070108;
        public static final int val98_00=0x7f07010b;
        public static final int val98_1=0x7f07010d;
        public static final int val98_2=0x7f070110;
        public static final int valLPG_0=0x7f07011a;
        public static final int valLPG_00=0x7f07012b;
        public static final int valLPG_1=0x7f07011c;
        public static final int valLPG_2=0x7f07011e;
        public static final int valON_0=0x7f070112;
        public static final int valON_00=0x7f070124;
        public static final int valON_1=0x7f070114;
        public static final int valON_2=0x7f070116;
        public static final int vehicle_view=0x7f0700f0;
        public static final int versionInfoText=0x7f0700d3;
        public static final int videoLengthLabel=0x7f070048;
        public static final int videoPlay=0x7f070082;
        public static final int videoQualityLabel=0x7f07004a;
        public static final int weatherButton=0x7f070080;
        public static final int widget32=0x7f0700c4;
        public static final int widget42=0x7f0700c5;
        public static final int widget45=0x7f0700c7;
        public static final int widget50=0x7f0700cf;
        public static final int widget61=0x7f0700c9;
        public static final int widget65=0x7f0700ca;
        public static final int widget67=0x7f0700cb;
        public static final int wypadekButton=0x7f07007d;
    }

    public static final class layout {
        public static final int activity_error_codes=0x7f030000;
        public static final int activity_fuel_stations=0x7f030001;
        public static final int activity_fuel_stations1080=0x7f030002;
        public static final int activity_fuel_stations1080sk=0x7f030003;
        public static final int activity_fuel_stations720=0x7f030004;
        public static final int activity_fuel_stations720sk=0x7f030005;
        public static final int activity_fuel_stations960=0x7f030006;
        public static final int activity_gauge=0x7f030007;
        public static final int activity_gauge1080=0x7f030008;
        public static final int activity_gauge1080sk=0x7f030009;
        public static final int activity_gauge720=0x7f03000a;
        public static final int activity_gauge720sk=0x7f03000b;
        public static final int activity_gauge960=0x7f03000c;
        public static final int activity_map=0x7f03000d;
        public static final int activity_map1080=0x7f03000e;
        public static final int activity_map1080sk=0x7f03000f;
        public static final int activity_map720=0x7f030010;
        public static final int activity_map720sk=0x7f030011;
        public static final int activity_map960=0x7f030012;
        public static final int activity_parameters=0x7f030013;
        public static final int activity_parameters1080=0x7f030014;
        public static final int activity_parameters1080sk=0x7f030015;
        public static final int activity_parameters720=0x7f030016;
        public static final int activity_parameters720sk=0x7f030017;
        public static final int activity_parameters960=0x7f030018;
        public static final int activity_settings=0x7f030019;
        public static final int activity_settings1080=0x7f03001a;
        public static final int activity_settings720=0x7f03001b;
        public static final int activity_settings720sk=0x7f03001c;
        public static final int activity_settings960=0x7f03001d;
        public static final int activity_stats=0x7f03001e;
        public static final int activity_video=0x7f03001f;
        public static final int activity_video1080=0x7f030020;
        public static final int activity_video1080sk=0x7f030021;
        public static final int activity_video720=0x7f030022;
        public static final int activity_video720sk=0x7f030023;
        public static final int activity_video960=0x7f030024;
        public static final int add_station_layout=0x7f030025;
        public static final int command=0x7f030026;
        public static final int confirm_dialog_layout=0x7f030027;
        public static final int custom_car_dialog=0x7f030028;
        public static final int custom_spinner=0x7f030029;
        public static final int custom_spinner_dropdown=0x7f03002a;
        public static final int dialog_first_start=0x7f03002b;
        public static final int dialog_full_version=0x7f03002c;
        public static final int event_dialog_layout=0x7f03002d;
        public static final int fuel_station_item=0x7f03002e;
        public static final int login_dialog=0x7f03002f;
        public static final int main=0x7f030030;
        public static final int nick_dialog=0x7f030031;
        public static final int notification_event_layout=0x7f030032;
        public static final int old_fuel_station_item=0x7f030033;
        public static final int parameter_item=0x7f030034;
        public static final int station_dialog=0x7f030035;
    }

    public static final class menu {
        public static final int fuel_stations=0x7f0b0000;
        public static final int stats=0x7f0b0001;
    }

    public static final class raw {
        public static final int beep=0x7f050000;
        public static final int cancel_sound=0x7f050001;
        public static final int click=0x7f050002;
        public static final int drivematecert=0x7f050003;
        public static final int drivematecert_old=0x7f050004;
        public static final int izzydrive=0x7f050005;
        public static final int ok_sound=0x7f050006;
        public static final int sound_1=0x7f050007;
        public static final int switch_sound=0x7f050008;
    }

    public static final class string {
        public static final int Ambient_air_temperature=0x7f08006c;
        public static final int Barometric_pressure=0x7f08006b;
        public static final int Engine_oil_temperature=0x7f08006d;
        public static final int MAF_air_flow_rate=0x7f080069;
        public static final int Run_time_since_engine_start=0x7f08006a;
        public static final int action_confirm_crash_message=0x7f080049;
        public static final int action_confirm_inspection_message=0x7f08004a;
        public static final int action_confirm_navi=0x7f080047;
        public static final int action_confirm_off_upload_data=0x7f08004f;
        public static final int action_confirm_online_tracking=0x7f08004d;
        public static final int action_confirm_photoradar_message=0x7f080048;
        public static final int action_confirm_police_message=0x7f080046;
        public static final int action_confirm_refresh_pids=0x7f08004e;
        public static final int action_confirm_refresh_pids_title=0x7f0800af;
        public static final int action_confirm_reset_fuel=0x7f08004c;
        public static final int action_confirm_send_log_file=0x7f0800ba;
        public static final int action_confirm_send_video=0x7f080053;
        public static final int action_confirm_show_stats_title=0x7f0800bb;
        public static final int action_confirm_title=0x7f08004b;
        public static final int action_settings=0x7f080056;
        public static final int actual_torque=0x7f08006f;
        public static final int actualization=0x7f080017;
        /**
         * Application name
         */
        public static final int app_name=0x7f080015;
        public static final int auth_client_needs_enabling_title=0x7f080010;
        public static final int auth_client_needs_installation_title=0x7f080011;
        public static final int auth_client_needs_update_title=0x7f080012;
        public static final int auth_client_play_services_err_notification_msg=0x7f080013;
        public static final int auth_client_requested_by_msg=0x7f080014;
        public static final int auth_client_using_bad_version_title=0x7f08000f;
        public static final int auth_error_other=0x7f0800b7;
        public static final int auth_error_unknown_user=0x7f0800b6;
        public static final int auth_ok=0x7f0800b8;
        public static final int auto_record=0x7f08003c;
        public static final int auto_send_alert_movie=0x7f08003e;
        public static final int auto_send_alert_video=0x7f0800c7;
        public static final int auto_show_price_dialog=0x7f08003d;
        public static final int bad_weather=0x7f08009a;
        public static final int button_login=0x7f08007a;
        public static final int button_save=0x7f080079;
        public static final int button_show_car_dialog=0x7f08007d;
        public static final int calculating=0x7f0800b0;
        public static final int cancel_finish_app=0x7f080072;
        public static final int cant_show_last_car_loc=0x7f080045;
        public static final int car_config=0x7f080022;
        public static final int car_crash=0x7f08009d;
        public static final int close=0x7f0800a2;
        public static final int command_list=0x7f080016;
        /**
         * Google Play Services Strings
         */
        public static final int common_google_play_services_enable_button=0x7f080006;
        public static final int common_google_play_services_enable_text=0x7f080005;
        public static final int common_google_play_services_enable_title=0x7f080004;
        public static final int common_google_play_services_install_button=0x7f080003;
        public static final int common_google_play_services_install_text_phone=0x7f080001;
        public static final int common_google_play_services_install_text_tablet=0x7f080002;
        public static final int common_google_play_services_install_title=0x7f080000;
        public static final int common_google_play_services_unknown_issue=0x7f080009;
        public static final int common_google_play_services_unsupported_text=0x7f08000b;
        public static final int common_google_play_services_unsupported_title=0x7f08000a;
        public static final int common_google_play_services_update_button=0x7f08000c;
        public static final int common_google_play_services_update_text=0x7f080008;
        public static final int common_google_play_services_update_title=0x7f080007;
        public static final int common_signin_button_text=0x7f08000d;
        public static final int common_signin_button_text_long=0x7f08000e;
        public static final int config_label=0x7f080042;
        public static final int confirm_title_camera=0x7f080093;
        public static final int confirm_title_crash=0x7f080091;
        public static final int confirm_title_fotoradar=0x7f08008f;
        public static final int confirm_title_police=0x7f080090;
        public static final int confirm_title_traffic_jam=0x7f080092;
        public static final int confirm_title_weather=0x7f080094;
        public static final int connecting_ecu=0x7f08001e;
        public static final int connection_error=0x7f080024;
        public static final int custom_car_error_displ=0x7f080083;
        public static final int custom_car_error_horsepower=0x7f080085;
        public static final int custom_car_error_mark=0x7f080081;
        public static final int custom_car_error_model=0x7f080082;
        public static final int custom_car_error_torque=0x7f080084;
        public static final int custom_car_error_type=0x7f080086;
        public static final int days_ago=0x7f08001a;
        public static final int demand_torque=0x7f08006e;
        public static final int dummy_button=0x7f080027;
        public static final int dummy_content=0x7f080028;
        public static final int enable_bluetooth=0x7f080076;
        public static final int enable_gps_checkbox=0x7f080038;
        public static final int engine_coolant_temp=0x7f080060;
        public static final int error_connecting_ecu=0x7f08001f;
        public static final int error_load_photo=0x7f080095;
        public static final int error_send_file=0x7f080021;
        public static final int error_setting_nick=0x7f0800b3;
        public static final int error_title=0x7f080020;
        public static final int event_sender=0x7f080096;
        public static final int event_time=0x7f080097;
        public static final int example_displ=0x7f08007e;
        public static final int example_horsepower=0x7f08007f;
        public static final int example_torque=0x7f080080;
        public static final int exit_app_message=0x7f080043;
        public static final int exit_app_title=0x7f080044;
        public static final int finish_app=0x7f080071;
        public static final int fuel_burned=0x7f0800b1;
        public static final int fuel_factor=0x7f0800c6;
        public static final int fuel_pressure=0x7f080065;
        public static final int fuel_type_diesel=0x7f080078;
        public static final int fuel_type_gasoline=0x7f080077;
        public static final int full_version_info=0x7f0800bd;
        public static final int gauge_activity_pid_analyze=0x7f080059;
        public static final int gps_turn_on_info=0x7f080050;
        public static final int hello_world=0x7f080058;
        public static final int intake_air_temperature=0x7f080068;
        public static final int intake_manifold_absolute_pressure=0x7f080066;
        public static final int language_version=0x7f080041;
        public static final int last_trip=0x7f0800ae;
        public static final int leave_app_in_background=0x7f080070;
        public static final int loading=0x7f08009e;
        public static final int logged_user_info=0x7f0800be;
        public static final int login=0x7f08007b;
        public static final int long_term_fuel_bank1=0x7f080062;
        public static final int long_term_fuel_bank2=0x7f080064;
        public static final int map_activity_distance=0x7f08005a;
        public static final int message_fill_prices=0x7f080057;
        public static final int movie_length=0x7f08003a;
        public static final int movie_quality=0x7f08003b;
        public static final int name_bluetooth_devices=0x7f080034;
        public static final int name_car_engines=0x7f080030;
        public static final int name_car_marks=0x7f08002e;
        public static final int name_car_models=0x7f08002f;
        public static final int name_eng_displ=0x7f080031;
        public static final int name_eng_horsepower=0x7f080032;
        public static final int name_eng_torque=0x7f080033;
        public static final int name_language_versions=0x7f080035;
        public static final int name_movie_length=0x7f080036;
        public static final int name_movie_quality=0x7f080037;
        public static final int name_storage_videos=0x7f0800c0;
        public static final int name_video_length=0x7f0800c3;
        public static final int name_video_quality=0x7f0800c4;
        public static final int nick_already_exists=0x7f0800b4;
        public static final int not_connected_to_ecu=0x7f08008e;
        public static final int notification_label=0x7f0800c9;
        public static final int other_station=0x7f0800a0;
        public static final int over_2_weeks=0x7f08001b;
        public static final int params_activity_average_fuel=0x7f08005f;
        public static final int params_activity_instant_fuel=0x7f08005e;
        public static final int params_activity_load=0x7f08005d;
        public static final int params_activity_speed=0x7f08005b;
        public static final int params_activity_throttle=0x7f08005c;
        public static final int password=0x7f08007c;
        public static final int photoradar=0x7f080098;
        public static final int pick_station_type=0x7f08009f;
        /**
         * PIN dialog
         */
        public static final int pin_dialog_message_part1=0x7f08008c;
        public static final int pin_dialog_message_part2=0x7f08008d;
        public static final int pin_dialog_title=0x7f08008b;
        public static final int police_patrol=0x7f080099;
        public static final int price_added_by=0x7f0800b2;
        public static final int read_data=0x7f080023;
        public static final int record_with_sound=0x7f080051;
        public static final int red_light_camera=0x7f08009b;
        public static final int route_avg_load=0x7f0800ac;
        public static final int route_avg_rpm=0x7f0800aa;
        public static final int route_avg_speed=0x7f0800ab;
        public static final int route_end_time=0x7f0800a4;
        public static final int route_fuel_consumption=0x7f0800ad;
        public static final int route_length=0x7f0800a5;
        public static final int route_max_load=0x7f0800a9;
        public static final int route_max_rpm=0x7f0800a7;
        public static final int route_max_speed=0x7f0800a8;
        public static final int route_start_time=0x7f0800a3;
        public static final int route_time=0x7f0800a6;
        public static final int save_app_logs=0x7f08003f;
        public static final int saving_alert_movie=0x7f08008a;
        public static final int saving_alert_video=0x7f0800c8;
        public static final int saving_track=0x7f0800c5;
        public static final int searching_protocol=0x7f08001d;
        public static final int send_log_file=0x7f0800b9;
        public static final int send_videos_wifi=0x7f0800bf;
        public static final int service_started=0x7f08001c;
        public static final int service_stopped=0x7f080025;
        public static final int short_term_fuel_bank1=0x7f080061;
        public static final int short_term_fuel_bank2=0x7f080063;
        public static final int show_login_dialog=0x7f0800b5;
        public static final int show_nick_dialog=0x7f080088;
        public static final int show_pin=0x7f080087;
        public static final int size=0x7f080052;
        public static final int storage_phone=0x7f0800c1;
        public static final int storage_sdcard=0x7f0800c2;
        public static final int timing_advance=0x7f080067;
        public static final int title_activity_error_codes=0x7f08002b;
        public static final int title_activity_fuel_stations=0x7f080054;
        public static final int title_activity_gauge=0x7f080026;
        public static final int title_activity_map=0x7f080029;
        public static final int title_activity_parameters=0x7f08002c;
        public static final int title_activity_settings=0x7f08002a;
        public static final int title_activity_stats=0x7f0800a1;
        public static final int title_activity_video=0x7f08002d;
        public static final int title_dialog_send_video=0x7f080055;
        public static final int today=0x7f080018;
        public static final int traffic_jam=0x7f08009c;
        public static final int upload_data_to_server_checkbox=0x7f080039;
        public static final int use_imperial_units=0x7f080040;
        public static final int video_files_size=0x7f0800bc;
        public static final int video_quality_high=0x7f080073;
        public static final int video_quality_low=0x7f080075;
        public static final int video_quality_medium=0x7f080074;
        public static final int wait_for_pin=0x7f080089;
        public static final int yesterday=0x7f080019;
    }

    public static final class style {
        public static final int ButtonBar=0x7f0a0002;
        public static final int ButtonBarButton=0x7f0a0003;
        public static final int DialogTheme=0x7f0a0004;
        public static final int FullscreenActionBarStyle=0x7f0a0005;
        public static final int FullscreenTheme=0x7f0a0001;
        public static final int full_screen_dialog=0x7f0a0006;
        public static final int white_button_text=0x7f0a0000;
    }

    public static final class xml {
        public static final int animation1=0x7f040000;
        public static final int animation2=0x7f040001;
        public static final int customborder=0x7f040002;
        public static final int customborder1=0x7f040003;
        public static final int customborder2=0x7f040004;
        public static final int list_selector_focused=0x7f040005;
        public static final int listselector=0x7f040006;
        public static final int preferences=0x7f040007;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a ButtonBarContainerTheme.
         */
        public static final int[] ButtonBarContainerTheme={
                0x7f01000e, 0x7f01000f
        };
        public static final int ButtonBarContainerTheme_buttonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_buttonBarStyle=0;
        public static final int[] Compass={
        };
        /**
         * Defines GWG gauge's attributes
         */
        public static final int[] GWGauge={
                0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017,
                0x7f010018, 0x7f010019, 0x7f01001a, 0x7f01001b
        };
        public static final int GWGauge_botNeedleColor=5;
        public static final int GWGauge_endDegree=10;
        public static final int GWGauge_jointColor=1;
        public static final int GWGauge_jointRadius=0;
        public static final int GWGauge_maxGaugeValue=8;
        public static final int GWGauge_minGaugeValue=7;
        public static final int GWGauge_needleLength=2;
        public static final int GWGauge_needleWidth=3;
        public static final int GWGauge_scale=11;
        public static final int GWGauge_startDegree=9;
        public static final int GWGauge_topNeedleColor=6;
        public static final int GWGauge_topNeedleWidth=4;
        /**
         * Defines GWG vertical gauge's attributes
         */
        public static final int[] GWVerticalGauge={
                0x7f01001c, 0x7f01001d, 0x7f01001e, 0x7f01001f,
                0x7f010020, 0x7f010021, 0x7f010022, 0x7f010023,
                0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027
        };
        public static final int GWVerticalGauge_backgroundColor=0;
        public static final int GWVerticalGauge_backgroundLineSpace=7;
        public static final int GWVerticalGauge_bgLinesColor=2;
        public static final int GWVerticalGauge_gaugeWidth=6;
        public static final int GWVerticalGauge_interval=5;
        public static final int GWVerticalGauge_lineStroke=9;
        public static final int GWVerticalGauge_lineWidthMargin=10;
        public static final int GWVerticalGauge_maxValue=3;
        public static final int GWVerticalGauge_midLineColor=1;
        public static final int GWVerticalGauge_minValue=4;
        public static final int GWVerticalGauge_textSize=11;
        public static final int GWVerticalGauge_thickLineAt=8;
        /**
         * Attributes that can be used with a MapAttrs.
         */
        public static final int[] MapAttrs={
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
                0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
                0x7f01000c, 0x7f01000d
        };
        /**
         * The type of the map tiles to be displayed.
         */
        public static final int MapAttrs_mapType=0;
        /**
         * The bearing for the camera's target location, measured in degrees
         counter-clockwise from North.
         */
        public static final int MapAttrs_cameraBearing=1;
        /**
         * The latitude for the camera's target location.
         <p>This may be specified as a string in decimal or hexadecimal format: Must
         be greater than or equal to -90 and less than or equal to +90.
         */
        public static final int MapAttrs_cameraTargetLat=2;
        /**
         * The longitude for the camera's target location.
         <p>This may be specified as a string in decimal or hexadecimal format: Must
         be greater than or equal to -180 and less than +180.
         */
        public static final int MapAttrs_cameraTargetLng=3;
        /**
         * The angle of the camera from the nadir (directly facing the Earth).
         See {@link com.google.android.gms.maps.model.CameraPosition#tilt} for details
         of the restriction on tilt angles.
         */
        public static final int MapAttrs_cameraTilt=4;
        /**
         * The zoom level for the camera, with 0 representing
         the furthest zoom level.
         */
        public static final int MapAttrs_cameraZoom=5;
        /**
         * Enables/disables the compass (when reorienting the camera shows small arrow for bearing around the target)
         whenever the camera orientation is not north-facing.
         */
        public static final int MapAttrs_uiCompass=6;
        /**
         * Enables/disables rotate gestures (which are used to reorient the camera)
         */
        public static final int MapAttrs_uiRotateGestures=7;
        /**
         * Enables/disables scroll (or pan) gestures (which are used to change the camera target location)
         */
        public static final int MapAttrs_uiScrollGestures=8;
        /**
         * Enables/disables tilt gestures (which are used to change the camera tilt).
         */
        public static final int MapAttrs_uiTiltGestures=9;
        /**
         * Enables/disables zoom controls (plus and minus buttons that zoom in and out
         when tapped, displayed in the bottom right of the map)
         */
        public static final int MapAttrs_uiZoomControls=10;
        /**
         * Enables/disables zoom gestures (ie double tap zooms in, two-finger tap zooms out)
         */
        public static final int MapAttrs_uiZoomGestures=11;
        /**
         * Controls the lifecycle of the map fragment
         */
        public static final int MapAttrs_useViewLifecycle=12;
        /**
         * Controls whether the map is drawn on top of other windows in the window hierarchy.
         <p>This may be specified as a boolean (<tt>true</tt> or
         <tt>false</tt>).
         */
        public static final int MapAttrs_zOrderOnTop=13;
    }
}
