package com.velnerel.activity;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class anim {
        /** ListView进去动画
         */
        public static final int layout_anim_ctrl=0x7f040000;
        /** 重新载入进度条动画
         */
        public static final int loading=0x7f040001;
        /** 透明度渐变动画
         */
        public static final int translate_alpha_anim=0x7f040002;
    }
    public static final class attr {
    }
    public static final class color {
        public static final int black=0x7f060006;
        public static final int black_=0x7f060004;
        public static final int blue=0x7f06000b;
        public static final int blue_end=0x7f060024;
        public static final int blue_start=0x7f060023;
        public static final int col488d72=0x7f060009;
        public static final int col7c6f3d=0x7f060008;
        public static final int contents_text=0x7f060027;
        public static final int darkblue=0x7f060026;
        public static final int darkslateblue=0x7f060025;
        public static final int dimgray_end=0x7f06001c;
        public static final int dimgray_start=0x7f06001b;
        public static final int encode_view=0x7f060028;
        public static final int gold=0x7f060018;
        public static final int gray=0x7f060013;
        public static final int gray_end=0x7f060015;
        public static final int gray_start=0x7f060014;
        public static final int green=0x7f06000e;
        public static final int green_345a4a=0x7f060002;
        public static final int grey=0x7f060007;
        public static final int grey_8a8686=0x7f060003;
        public static final int grey_f3f3f3=0x7f060000;
        public static final int help_button_view=0x7f060029;
        public static final int help_view=0x7f06002a;
        public static final int hilite=0x7f060012;
        public static final int indianred=0x7f060016;
        public static final int item_94c9ec=0x7f06000a;
        public static final int item_transparent=0x7f060005;
        public static final int light=0x7f06001d;
        public static final int lightgreen=0x7f06000f;
        public static final int lightgrey_end=0x7f06001a;
        public static final int lightgrey_start=0x7f060019;
        public static final int lightwhite_end=0x7f060022;
        public static final int lightwhite_start=0x7f060021;
        public static final int orange=0x7f060010;
        public static final int pink=0x7f06000d;
        public static final int possible_result_points=0x7f06002b;
        public static final int red=0x7f060011;
        public static final int result_image_border=0x7f06002c;
        public static final int result_minor_text=0x7f06002d;
        public static final int result_points=0x7f06002e;
        public static final int result_text=0x7f06002f;
        public static final int result_view=0x7f060030;
        public static final int rose_red=0x7f06001f;
        public static final int sbc_header_text=0x7f060031;
        public static final int sbc_header_view=0x7f060032;
        public static final int sbc_layout_view=0x7f060034;
        public static final int sbc_list_item=0x7f060033;
        public static final int sbc_page_number_text=0x7f060035;
        public static final int sbc_snippet_text=0x7f060036;
        public static final int selC=0x7f06001e;
        public static final int share_text=0x7f060037;
        public static final int share_view=0x7f060038;
        /** 状态文字颜色
         */
        public static final int status_text=0x7f06003a;
        public static final int status_view=0x7f060039;
        public static final int transparent=0x7f060020;
        public static final int viewfinder_frame=0x7f06003b;
        public static final int viewfinder_laser=0x7f06003c;
        public static final int viewfinder_mask=0x7f06003d;
        public static final int violet=0x7f060017;
        public static final int white=0x7f06000c;
        public static final int yellow_fda102=0x7f060001;
    }
    public static final class drawable {
        public static final int bak=0x7f020000;
        public static final int base_bar=0x7f020001;
        public static final int chinapost_logo=0x7f020002;
        public static final int chinapost_logo2=0x7f020003;
        public static final int clear_x=0x7f020004;
        public static final int edit_style=0x7f020005;
        /** 回车按下的样式
         */
        public static final int enter_pressed=0x7f020006;
        public static final int f9=0x7f020007;
        public static final int gkcx_27=0x7f020008;
        public static final int gradual_change=0x7f020009;
        /** Item灰色样式
         */
        public static final int grey_color_item=0x7f02000a;
        public static final int group_bar=0x7f02000b;
        public static final int guide_icon=0x7f02000c;
        public static final int hh2=0x7f02000d;
        /** 历史图标
         */
        public static final int history_icon=0x7f02000e;
        public static final int history_icon_drop=0x7f02000f;
        public static final int history_selector=0x7f020010;
        public static final int ic_action_search=0x7f020011;
        public static final int ic_launcher=0x7f020012;
        public static final int icon_post_bottom_=0x7f020013;
        public static final int icon_post_centre=0x7f020014;
        public static final int icon_post_top_=0x7f020015;
        public static final int item_grey_selector=0x7f020016;
        /** Item白色样式
         */
        public static final int item_white_selector=0x7f020017;
        public static final int loading_01=0x7f020018;
        public static final int loading_02=0x7f020019;
        public static final int loading_03=0x7f02001a;
        public static final int loading_04=0x7f02001b;
        public static final int loading_05=0x7f02001c;
        public static final int loading_06=0x7f02001d;
        public static final int loading_07=0x7f02001e;
        public static final int note1=0x7f02001f;
        public static final int pencil_green=0x7f020020;
        public static final int query_background=0x7f020021;
        public static final int scan_btn=0x7f020022;
        public static final int scan_btn_drop=0x7f020023;
        public static final int scan_button=0x7f020024;
        public static final int scan_post_code=0x7f020025;
        /** EditText搜索框背景图
         */
        public static final int search_bar=0x7f020026;
        public static final int search_btn=0x7f020027;
        public static final int search_btn_drop=0x7f020028;
        public static final int search_button=0x7f020029;
        public static final int searching2=0x7f02002a;
        public static final int splash_icon=0x7f02002b;
        public static final int title_bg=0x7f02002c;
        public static final int title_text=0x7f02002d;
        public static final int white_color_item=0x7f02002e;
        public static final int xlistview_arrow=0x7f02002f;
        public static final int zoom_icon=0x7f020030;
    }
    public static final class id {
        public static final int DealBrch=0x7f0b0015;
        public static final int DealResult=0x7f0b0016;
        public static final int DealTime=0x7f0b0017;
        public static final int bidir_sliding_layout=0x7f0b0000;
        public static final int content=0x7f0b0007;
        public static final int guideView=0x7f0b0012;
        public static final int history_time=0x7f0b0014;
        public static final int historylistView=0x7f0b0006;
        public static final int imgScan=0x7f0b000d;
        public static final int ivright_btn=0x7f0b000a;
        public static final int left_menu=0x7f0b0001;
        public static final int link=0x7f0b0004;
        public static final int listViewReuslt=0x7f0b0010;
        public static final int loading_process_dialog_progressBar=0x7f0b0018;
        public static final int mailnum=0x7f0b0013;
        public static final int menu_settings=0x7f0b002c;
        public static final int nullhistory=0x7f0b0005;
        public static final int nulltextview=0x7f0b000f;
        public static final int parent_layout=0x7f0b001c;
        public static final int postdate=0x7f0b001e;
        public static final int postimg=0x7f0b001f;
        public static final int postmail_last_brch=0x7f0b0021;
        public static final int postmail_status=0x7f0b0020;
        public static final int posttime=0x7f0b001d;
        public static final int preview_view=0x7f0b0019;
        public static final int right_menu=0x7f0b0002;
        public static final int searchBtn=0x7f0b000e;
        public static final int search_bar=0x7f0b000b;
        public static final int search_edit=0x7f0b000c;
        public static final int shadow=0x7f0b0011;
        public static final int title_back_button=0x7f0b0008;
        public static final int title_history=0x7f0b0003;
        public static final int title_title=0x7f0b0009;
        public static final int txtResult=0x7f0b001b;
        public static final int viewfinder_view=0x7f0b001a;
        public static final int xlistview_footer_content=0x7f0b0022;
        public static final int xlistview_footer_hint_textview=0x7f0b0024;
        public static final int xlistview_footer_hint_textview1=0x7f0b0025;
        public static final int xlistview_footer_progressbar=0x7f0b0023;
        public static final int xlistview_header_arrow=0x7f0b002a;
        public static final int xlistview_header_content=0x7f0b0026;
        public static final int xlistview_header_hint_textview=0x7f0b0028;
        public static final int xlistview_header_progressbar=0x7f0b002b;
        public static final int xlistview_header_text=0x7f0b0027;
        public static final int xlistview_header_time=0x7f0b0029;
    }
    public static final class integer {
        /** 单号长度
         */
        public static final int mailCodeLen=0x7f070000;
    }
    public static final class layout {
        public static final int activity_querymail=0x7f030000;
        public static final int activity_update_app=0x7f030001;
        public static final int history_item_layout=0x7f030002;
        public static final int listview_ems=0x7f030003;
        public static final int loading_process_dialog_anim=0x7f030004;
        public static final int main_scan=0x7f030005;
        public static final int post_listviewitem=0x7f030006;
        public static final int splash_layout=0x7f030007;
        public static final int xlistview_footer=0x7f030008;
        public static final int xlistview_header=0x7f030009;
    }
    public static final class menu {
        public static final int activity_main=0x7f0a0000;
    }
    public static final class raw {
        public static final int beep=0x7f050000;
    }
    public static final class string {
        public static final int InfoAbout=0x7f080012;
        /**  应用程序名
         */
        public static final int app_name=0x7f080000;
        public static final int cancle=0x7f080016;
        public static final int confirm=0x7f080015;
        public static final int exit=0x7f080013;
        public static final int gd_receiver=0x7f080004;
        public static final int gd_receiver_declare=0x7f080006;
        public static final int hello_world=0x7f080001;
        public static final int history_text=0x7f08001f;
        public static final int mQueryMsg=0x7f080017;
        public static final int menu_settings=0x7f080002;
        public static final int mobile_url=0x7f080021;
        public static final int not_message=0x7f080010;
        public static final int notice=0x7f080014;
        public static final int nullhistory_text=0x7f080020;
        public static final int query_post_return_timeout=0x7f08000b;
        public static final int query_string=0x7f080007;
        public static final int refresh_btn=0x7f080018;
        public static final int title_activity_main=0x7f080003;
        public static final int title_name=0x7f080005;
        public static final int txtButtonQuery=0x7f080008;
        public static final int txtEditQuery=0x7f080009;
        public static final int txtQueryReuslt=0x7f08000a;
        public static final int update_app_btn_cancle=0x7f080025;
        public static final int update_app_btn_update=0x7f080024;
        public static final int update_app_title=0x7f080022;
        public static final int update_app_title_deprecated=0x7f080023;
        public static final int warning_cannot_refresh=0x7f080011;
        public static final int warning_cannot_search=0x7f08000f;
        public static final int warning_nowireless_content=0x7f08000d;
        public static final int warning_nowireless_title=0x7f08000c;
        public static final int warning_nullmaicode_content=0x7f08000e;
        public static final int xlistview_footer_hint_normal=0x7f08001d;
        public static final int xlistview_footer_hint_ready=0x7f08001e;
        public static final int xlistview_header_hint_loading=0x7f08001b;
        public static final int xlistview_header_hint_normal=0x7f080019;
        public static final int xlistview_header_hint_ready=0x7f08001a;
        public static final int xlistview_header_last_time=0x7f08001c;
    }
    public static final class style {
        public static final int AppTheme=0x7f090000;
        public static final int txt_grey_16=0x7f090001;
        public static final int txt_right_16=0x7f090002;
        public static final int txt_size_22=0x7f090003;
    }
}
