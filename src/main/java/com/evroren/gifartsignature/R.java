package com.evroren.gifartsignature;

public final class R {
    public static final class attr {
    }

    public static final class color {
        public static final int black = 0x7f040001;
        public static final int blue = 0x7f040003;
        public static final int gold = 0x7f04000d;
        public static final int green = 0x7f040004;
        public static final int more_main = 0x7f040006;
        public static final int oceancolor = 0x7f040012;
        public static final int orange = 0x7f04000e;
        public static final int orangered = 0x7f040013;
        public static final int red = 0x7f040002;
        public static final int signature_orientation = 0x7f040008;
        public static final int signature_position = 0x7f040009;
        public static final int silver = 0x7f040011;
        public static final int skyblue = 0x7f040010;
        public static final int text_freesign_signature = 0x7f04000b;
        public static final int text_gridview = 0x7f040007;
        public static final int text_signature_position = 0x7f04000a;
        public static final int title_dialog_noad = 0x7f04000c;
        public static final int title_main = 0x7f040005;
        public static final int white = 0x7f040000;
        public static final int ziluolanred = 0x7f04000f;
    }

    public static final class drawable {
        public static final int android_ad_back = 0x7f020000;
        public static final int android_ad_back_f = 0x7f020001;
        public static final int android_ad_back_n = 0x7f020002;
        public static final int android_ad_bg = 0x7f020003;
        public static final int android_ad_bt = 0x7f020004;
        public static final int android_ad_bt_f = 0x7f020005;
        public static final int android_ad_bt_n = 0x7f020006;
        public static final int android_ad_dismiss = 0x7f020007;
        public static final int android_ad_dlg_btn = 0x7f020008;
        public static final int android_ad_dlg_btn_n = 0x7f020009;
        public static final int android_ad_dlg_btn_p = 0x7f02000a;
        public static final int android_ad_downloading = 0x7f02000b;
        public static final int android_ad_free = 0x7f02000c;
        public static final int android_ad_hide = 0x7f02000d;
        public static final int android_ad_image_normal = 0x7f02000e;
        public static final int android_ad_image_selected = 0x7f02000f;
        public static final int android_ad_image_tip = 0x7f020010;
        public static final int android_ad_red_point = 0x7f020011;
        public static final int android_ad_src_loading = 0x7f020012;
        public static final int android_ad_time_tips = 0x7f020013;
        public static final int android_ad_titlebar_bg = 0x7f020014;
        public static final int background = 0x7f020015;
        public static final int btn_button = 0x7f020016;
        public static final int btn_button_detele = 0x7f020017;
        public static final int btn_button_list = 0x7f020018;
        public static final int btn_jp = 0x7f020019;
        public static final int button1 = 0x7f02001a;
        public static final int button2 = 0x7f02001b;
        public static final int button_list1 = 0x7f02001c;
        public static final int button_list2 = 0x7f02001d;
        public static final int edit = 0x7f02001e;
        public static final int ic_launcher = 0x7f02001f;
        public static final int jp1 = 0x7f020020;
        public static final int jp2 = 0x7f020021;
        public static final int logo = 0x7f020022;
        public static final int practice = 0x7f020023;
        public static final int qianimage1 = 0x7f020024;
        public static final int qianimage10 = 0x7f020025;
        public static final int qianimage11 = 0x7f020026;
        public static final int qianimage12 = 0x7f020027;
        public static final int qianimage2 = 0x7f020028;
        public static final int qianimage3 = 0x7f020029;
        public static final int qianimage4 = 0x7f02002a;
        public static final int qianimage5 = 0x7f02002b;
        public static final int qianimage6 = 0x7f02002c;
        public static final int qianimage7 = 0x7f02002d;
        public static final int qianimage8 = 0x7f02002e;
        public static final int qianimage9 = 0x7f02002f;
        public static final int top = 0x7f020030;
        public static final int yulan0 = 0x7f020031;
        public static final int yulan1 = 0x7f020032;
        public static final int yulan2 = 0x7f020033;
        public static final int yulan3 = 0x7f020034;
        public static final int yulan4 = 0x7f020035;
        public static final int yulan5 = 0x7f020036;
    }

    public static final class id {
        public static final int android_ad_imgIcon = 0x7f060029;
        public static final int android_ad_txtMemo = 0x7f06002b;
        public static final int android_ad_txtName = 0x7f06002a;
        public static final int btn0 = 0x7f06001d;
        public static final int btn1 = 0x7f06001e;
        public static final int btn2 = 0x7f06001f;
        public static final int btn_dlg_download = 0x7f060019;
        public static final int button1 = 0x7f060003;
        public static final int button2 = 0x7f060004;
        public static final int button3 = 0x7f060005;
        public static final int button4 = 0x7f060006;
        public static final int button5 = 0x7f060007;
        public static final int button6 = 0x7f060008;
        public static final int button_back = 0x7f060011;
        public static final int button_clear = 0x7f060013;
        public static final int button_detele = 0x7f060033;
        public static final int button_jp = 0x7f06000d;
        public static final int button_practice = 0x7f060031;
        public static final int button_save = 0x7f060000;
        public static final int button_share = 0x7f060032;
        public static final int creatButton = 0x7f06000b;
        public static final int dismiss = 0x7f06002c;
        public static final int dlg_image_tips0 = 0x7f060022;
        public static final int dlg_image_tips1 = 0x7f060023;
        public static final int dlg_image_tips2 = 0x7f060024;
        public static final int dlg_parent = 0x7f060018;
        public static final int edittext = 0x7f06000a;
        public static final int icon = 0x7f060026;
        public static final int image = 0x7f060020;
        public static final int img_listview_savedfiles = 0x7f06002e;
        public static final int layout_recommend = 0x7f06000c;
        public static final int leixing = 0x7f060030;
        public static final int lianear_random = 0x7f06000e;
        public static final int linearLayout1 = 0x7f060002;
        public static final int listview = 0x7f060017;
        public static final int ll_title = 0x7f060021;
        public static final int name = 0x7f06002f;
        public static final int paint_view = 0x7f060015;
        public static final int result = 0x7f060012;
        public static final int rl_center = 0x7f06001a;
        public static final int rl_download_tips = 0x7f06001c;
        public static final int rlayout_top = 0x7f060010;
        public static final int scrImage = 0x7f06001b;
        public static final int scrollView1 = 0x7f060001;
        public static final int text = 0x7f060028;
        public static final int text_address = 0x7f060016;
        public static final int text_random = 0x7f06000f;
        public static final int texttishi = 0x7f060014;
        public static final int title = 0x7f060027;
        public static final int txt_time = 0x7f06002d;
        public static final int viewpagerLayout = 0x7f060025;
        public static final int yulanImageView = 0x7f060009;
    }

    public static final class layout {
        public static final int activitymain = 0x7f030000;
        public static final int activitypractice = 0x7f030001;
        public static final int activitysavefile = 0x7f030002;
        public static final int android_ad_dlg_confirm = 0x7f030003;
        public static final int android_ad_exit_scr_dialog_layout_landscape = 0x7f030004;
        public static final int android_ad_exit_scr_dialog_layout_portrait = 0x7f030005;
        public static final int android_ad_image = 0x7f030006;
        public static final int android_ad_new_exit_scr_dialog_layout_landscape = 0x7f030007;
        public static final int android_ad_new_exit_scr_dialog_layout_portrait = 0x7f030008;
        public static final int android_ad_notify = 0x7f030009;
        public static final int android_ad_recommend_item = 0x7f03000a;
        public static final int android_ad_scr_dialog_layout = 0x7f03000b;
        public static final int listview_savedfiles = 0x7f03000c;
    }

    public static final class string {
        public static final int app_name = 0x7f050000;
        public static final int main_top = 0x7f050002;
        public static final int practice_top = 0x7f050003;
        public static final int save_top = 0x7f050004;
        public static final int short_name = 0x7f050001;
    }
}
