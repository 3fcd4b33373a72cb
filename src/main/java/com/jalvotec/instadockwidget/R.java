package com.jalvotec.instadockwidget;

public final class R {

    public static final class anim {
        public static final int flipin = 2130968576;
        public static final int flipout = 2130968577;
        public static final int flyin = 2130968578;
        public static final int left_in = 2130968579;
        public static final int left_out = 2130968580;
        public static final int slide_down_out = 2130968581;
        public static final int slide_up_in = 2130968582;
        public static final int zoom_enter = 2130968583;
        public static final int zoom_exit = 2130968584;
    }

    public static final class array {
        public static final int month_names = 2131165184;
    }

    public static final class attr {
    }

    public static final class color {
        public static final int button1 = 2131296256;
    }

    public static final class drawable {
        public static final int actbkg = 2130837504;
        public static final int android_market_icon = 2130837505;
        public static final int andy = 2130837506;
        public static final int andy2 = 2130837507;
        public static final int app_icon = 2130837508;
        public static final int app_pressed_sel = 2130837509;
        public static final int apps4 = 2130837510;
        public static final int apps5 = 2130837511;
        public static final int apps6 = 2130837512;
        public static final int apps7 = 2130837513;
        public static final int apps8 = 2130837514;
        public static final int appslaunch = 2130837515;
        public static final int arrow_left = 2130837516;
        public static final int arrow_right = 2130837517;
        public static final int border = 2130837518;
        public static final int border2 = 2130837519;
        public static final int bucket = 2130837520;
        public static final int button_selected = 2130837521;
        public static final int buttonbk = 2130837522;
        public static final int cat_div = 2130837523;
        public static final int cat_pressed_sel = 2130837524;
        public static final int cat_rect = 2130837525;
        public static final int category = 2130837526;
        public static final int category_edit = 2130837527;
        public static final int checked = 2130837528;
        public static final int clearbgrnd = 2130837529;
        public static final int clearicon = 2130837530;
        public static final int colorpalette = 2130837531;
        public static final int colorsquares = 2130837532;
        public static final int dlg_btt = 2130837533;
        public static final int dlg_btt_pressed = 2130837534;
        public static final int dlg_btt_selector = 2130837535;
        public static final int dlgftr_rect = 2130837536;
        public static final int dlghdr_rect = 2130837537;
        public static final int eclipsefolder = 2130837538;
        public static final int exitfolder = 2130837539;
        public static final int favorite1 = 2130837540;
        public static final int favorite2 = 2130837541;
        public static final int favorites = 2130837542;
        public static final int favorites2 = 2130837543;
        public static final int favorites3 = 2130837544;
        public static final int favs = 2130837545;
        public static final int flashmemory = 2130837546;
        public static final int flashmemory2 = 2130837547;
        public static final int flashmemory3 = 2130837548;
        public static final int flipapps = 2130837549;
        public static final int flipfresh = 2130837550;
        public static final int flipfresh1 = 2130837551;
        public static final int flipfresh2 = 2130837552;
        public static final int frame = 2130837553;
        public static final int frame1 = 2130837554;
        public static final int frame2 = 2130837555;
        public static final int gear5 = 2130837556;
        public static final int gear6 = 2130837557;
        public static final int gradientcolors = 2130837558;
        public static final int hist = 2130837559;
        public static final int hist2 = 2130837560;
        public static final int hist4 = 2130837561;
        public static final int homesettings = 2130837562;
        public static final int instadocknotifgrey = 2130837563;
        public static final int iosfolder = 2130837564;
        public static final int lines2 = 2130837565;
        public static final int lock = 2130837566;
        public static final int memory = 2130837567;
        public static final int minitab_pressed = 2130837568;
        public static final int minus = 2130837569;
        public static final int minus2 = 2130837570;
        public static final int myfavorite1 = 2130837571;
        public static final int myfavorite2 = 2130837572;
        public static final int myrecent1 = 2130837573;
        public static final int myrecent2 = 2130837574;
        public static final int paintbrush = 2130837575;
        public static final int rainbowdots = 2130837576;
        public static final int rainbowpage = 2130837577;
        public static final int recent1 = 2130837578;
        public static final int recent2 = 2130837579;
        public static final int recents = 2130837580;
        public static final int rect_pressed = 2130837581;
        public static final int rect_pressed_setting = 2130837582;
        public static final int refresh = 2130837583;
        public static final int round_green_border = 2130837584;
        public static final int round_rect = 2130837585;
        public static final int round_rect_low = 2130837586;
        public static final int round_rect_up = 2130837587;
        public static final int samsung_froyo = 2130837588;
        public static final int selfav1 = 2130837589;
        public static final int selfav10 = 2130837590;
        public static final int selfav2 = 2130837591;
        public static final int selfav3 = 2130837592;
        public static final int selfav4 = 2130837593;
        public static final int selfav5 = 2130837594;
        public static final int selfav6 = 2130837595;
        public static final int selfav7 = 2130837596;
        public static final int selfav8 = 2130837597;
        public static final int selfav9 = 2130837598;
        public static final int setting_pressed_sel = 2130837599;
        public static final int settings = 2130837600;
        public static final int settings2 = 2130837601;
        public static final int settings3 = 2130837602;
        public static final int settings4 = 2130837603;
        public static final int simpleapp = 2130837604;
        public static final int skidmarks = 2130837605;
        public static final int smallhint = 2130837606;
        public static final int solidcolors = 2130837607;
        public static final int star_logo = 2130837608;
        public static final int stargear = 2130837609;
        public static final int stargear2 = 2130837610;
        public static final int stargear3 = 2130837611;
        public static final int stargear4 = 2130837612;
        public static final int switch5 = 2130837613;
        public static final int switch6 = 2130837614;
        public static final int tab = 2130837615;
        public static final int tutorial1 = 2130837616;
        public static final int tutorial2 = 2130837617;
        public static final int tutorial3 = 2130837618;
        public static final int unchecked = 2130837619;
        public static final int undo = 2130837620;
        public static final int unkfav = 2130837621;
        public static final int updownlines = 2130837622;
        public static final int updownlines2 = 2130837623;
        public static final int updownlines3 = 2130837624;
        public static final int updownlines4 = 2130837625;
        public static final int whitelines = 2130837626;
        public static final int widget_bg = 2130837627;
        public static final int widget_bg_normal = 2130837628;
        public static final int widget_bg_pressed = 2130837629;
        public static final int widget_bg_selected = 2130837630;
        public static final int widgetframe = 2130837631;
    }

    public static final class id {
        public static final int Line1 = 2131427408;
        public static final int Line2 = 2131427410;
        public static final int TabImageView = 2131427403;
        public static final int TabLayout = 2131427402;
        public static final int TabTextView = 2131427404;
        public static final int appinfo = 2131427428;
        public static final int backfolder = 2131427371;
        public static final int btnActive = 2131427394;
        public static final int btnAll = 2131427393;
        public static final int btnCancel = 2131427390;
        public static final int btnIdle = 2131427396;
        public static final int btnNext = 2131427400;
        public static final int btnOk = 2131427389;
        public static final int btnPrev = 2131427399;
        public static final int btnService = 2131427395;
        public static final int category_edit = 2131427357;
        public static final int category_left = 2131427369;
        public static final int category_right = 2131427370;
        public static final int cleardefault = 2131427429;
        public static final int defaultlauncher = 2131427426;
        public static final int dlg_input = 2131427332;
        public static final int entry = 2131427405;
        public static final int favsettings = 2131427373;
        public static final int folder_down = 2131427365;
        public static final int folder_down2 = 2131427366;
        public static final int folder_up = 2131427359;
        public static final int footer_layout = 2131427391;
        public static final int gallery = 2131427362;
        public static final int gridview = 2131427339;
        public static final int hdr_layout = 2131427337;
        public static final int hint = 2131427341;
        public static final int home_memory = 2131427423;
        public static final int home_setings = 2131427424;
        public static final int home_settings_bg = 2131427422;
        public static final int home_settings_header = 2131427421;
        public static final int homebttbehave = 2131427427;
        public static final int icon = 2131427329;
        public static final int icon1 = 2131427377;
        public static final int icon11 = 2131427411;
        public static final int icon12 = 2131427412;
        public static final int icon13 = 2131427413;
        public static final int icon14 = 2131427414;
        public static final int icon15 = 2131427415;
        public static final int icon17 = 2131427416;
        public static final int icon2 = 2131427379;
        public static final int icon3 = 2131427381;
        public static final int icon4 = 2131427383;
        public static final int icon5 = 2131427385;
        public static final int icon7 = 2131427409;
        public static final int image = 2131427334;
        public static final int label = 2131427328;
        public static final int label2 = 2131427375;
        public static final int layout_lv = 2131427387;
        public static final int layout_root = 2131427333;
        public static final int layout_root2 = 2131427355;
        public static final int layout_root3 = 2131427358;
        public static final int linlayoutButtons = 2131427388;
        public static final int linlayoutButtons1 = 2131427392;
        public static final int linlayoutButtons2 = 2131427397;
        public static final int listview = 2131427340;
        public static final int main_ll = 2131427354;
        public static final int main_ll_foldersetting = 2131427360;
        public static final int main_ll_foldersetting1 = 2131427361;
        public static final int main_ll_foldersetting3 = 2131427363;
        public static final int main_ll_widgetact = 2131427418;
        public static final int main_ll_widgetsetting = 2131427420;
        public static final int multiapprow1 = 2131427376;
        public static final int multiapprow2 = 2131427378;
        public static final int multiapprow3 = 2131427380;
        public static final int multiapprow4 = 2131427382;
        public static final int multiapprow5 = 2131427384;
        public static final int multiviewrow = 2131427374;
        public static final int multiviewrow1 = 2131427342;
        public static final int multiviewrow2 = 2131427348;
        public static final int myViewFlipper = 2131427417;
        public static final int myimage = 2131427331;
        public static final int selectedfavimg = 2131427338;
        public static final int settinglabel = 2131427386;
        public static final int settings = 2131427336;
        public static final int subfolder_down = 2131427364;
        public static final int taskkiller = 2131427372;
        public static final int taskkiller_hidden = 2131427356;
        public static final int text = 2131427335;
        public static final int text1 = 2131427367;
        public static final int title1 = 2131427343;
        public static final int title10 = 2131427353;
        public static final int title2 = 2131427344;
        public static final int title3 = 2131427345;
        public static final int title4 = 2131427346;
        public static final int title5 = 2131427347;
        public static final int title6 = 2131427349;
        public static final int title7 = 2131427350;
        public static final int title8 = 2131427351;
        public static final int title9 = 2131427352;
        public static final int undo = 2131427398;
        public static final int username_view = 2131427330;
        public static final int webRel = 2131427401;
        public static final int widbackground = 2131427407;
        public static final int widget = 2131427406;
        public static final int widget_down = 2131427425;
        public static final int widget_setting = 2131427419;
        public static final int widget_up = 2131427368;
    }

    public static final class layout {
        public static final int application = 2130903040;
        public static final int customlistview = 2130903041;
        public static final int dialog_imageview = 2130903042;
        public static final int dialog_text_entry = 2130903043;
        public static final int dlg_apps_hdr = 2130903044;
        public static final int favgridview = 2130903045;
        public static final int favlistview = 2130903046;
        public static final int favlistview8by2 = 2130903047;
        public static final int foldercategory = 2130903048;
        public static final int foldercategorygrid = 2130903049;
        public static final int foldercategorygrid2 = 2130903050;
        public static final int gallerytextview = 2130903051;
        public static final int gridapplication = 2130903052;
        public static final int instadockactivityfolder = 2130903053;
        public static final int instadockactivityfolder2 = 2130903054;
        public static final int maingridview = 2130903055;
        public static final int maingridview2 = 2130903056;
        public static final int mainlistview = 2130903057;
        public static final int memapplication = 2130903058;
        public static final int multiapp = 2130903059;
        public static final int multiappramtv = 2130903060;
        public static final int multiapptv = 2130903061;
        public static final int mylistview = 2130903062;
        public static final int setting = 2130903063;
        public static final int settingsgridview = 2130903064;
        public static final int settingsgridviewokcancel = 2130903065;
        public static final int settingsgridviewramokcancel = 2130903066;
        public static final int settingsgridviewundo = 2130903067;
        public static final int settingsimageviewokcancel = 2130903068;
        public static final int settingslistview = 2130903069;
        public static final int settingslistviewokcancel = 2130903070;
        public static final int settingslistviewundo = 2130903071;
        public static final int simplelistitem = 2130903072;
        public static final int simpleyesno = 2130903073;
        public static final int tablauncherview = 2130903074;
        public static final int tabs = 2130903075;
        public static final int textentry = 2130903076;
        public static final int tutorialimageview = 2130903077;
        public static final int widget_message = 2130903078;
        public static final int widget_message_bk = 2130903079;
        public static final int widgetactivity = 2130903080;
    }

    public static final class menu {
        public static final int instadockact_menu = 2131361792;
    }

    public static final class string {
        public static final int app_name = 2131099648;
        public static final int widget_name = 2131099649;
    }

    public static final class style {
        public static final int AppCategoryBold = 2131230720;
        public static final int AppCategoryDivColor = 2131230729;
        public static final int AppCategoryNormal = 2131230721;
        public static final int AppNameItem = 2131230722;
        public static final int CategoryFolderHdr = 2131230727;
        public static final int DlgHdr = 2131230728;
        public static final int GridAppName = 2131230725;
        public static final int MultiAppName = 2131230724;
        public static final int NewDialog = 2131230733;
        public static final int SettingText = 2131230723;
        public static final int SettingsHint = 2131230726;
        public static final int myWindowStyle = 2131230730;
        public static final int myWindowStyle2 = 2131230731;
        public static final int myWindowStyleClear = 2131230732;
    }

    public static final class xml {
        public static final int widget_provider = 2131034112;
        public static final int widget_provider_hd = 2131034113;
    }
}
