package com.tortafen.ads;

public final class R {
    public static final class anim {
        public static final int fade_in=0x7f040000;
        public static final int fade_out=0x7f040001;
        public static final int trans_down=0x7f040003;
        public static final int trans_left=0x7f040004;
        public static final int trans_right=0x7f040005;
        public static final int trans_up=0x7f040006;
    }
    public static final class attr {
        public static final int metaButtonBarButtonStyle=0x7f010004;
        public static final int metaButtonBarStyle=0x7f010003;
    }
    public static final class color {
        public static final int black=0x7f0d0002;
        public static final int black_bg=0x7f0d0003;
        public static final int dialog_bg=0x7f0d002e;
        public static final int dialog_btn_state_selected=0x7f0d002f;
        public static final int dialog_line=0x7f0d0030;
        public static final int dialog_text_blue=0x7f0d0031;
        public static final int dialog_text_white=0x7f0d0032;
        public static final int text_gray=0x7f0d0091;
        public static final int text_light_gray=0x7f0d0095;
        public static final int text_warning=0x7f0d009b;
    }
    public static final class dimen {
        public static final int margin_large=0x7f08007e;
        public static final int margin_medium=0x7f08007f;
        public static final int margin_small=0x7f080080;
        public static final int margin_xlarge=0x7f080081;
        public static final int margin_xxlarge=0x7f080082;
        public static final int margin_xxxlarge=0x7f080083;
    }
    public static final class drawable {
        public static final int card_bg=0x7f0200aa;
        public static final int dialog_btn_selector=0x7f02012b;
        public static final int download=0x7f02012e;
        public static final int fade_in_bg=0x7f02013d;
        public static final int ic_launcher=0x7f020159;
        public static final int ic_skip_next_white_36dp=0x7f02015a;
        public static final int ic_volume_off_white_36dp=0x7f02015b;
        public static final int ic_volume_off_white_48dp=0x7f02015c;
        public static final int ic_volume_up_white_36dp=0x7f02015d;
        public static final int ic_volume_up_white_48dp=0x7f02015e;
        public static final int icon_ad_close=0x7f020161;
        public static final int open_media=0x7f0202be;
        public static final int pause=0x7f0202c0;
        public static final int play=0x7f0202c2;
        public static final int reset=0x7f0202de;
        public static final int stop=0x7f020300;
    }
    public static final class id {
        public static final int RelativeLayout=0x7f0e00ea;
        public static final int TextView_01=0x7f0e00ec;
        public static final int TextView_02=0x7f0e00ed;
        public static final int TextView_03=0x7f0e00f1;
        public static final int TextView_04=0x7f0e00ef;
        public static final int TextView_98=0x7f0e00ee;
        public static final int TextView_99=0x7f0e00eb;
        public static final int close_dialog=0x7f0e011a;
        public static final int dialog_multirate_video=0x7f0e03c7;
        public static final int dialog_video=0x7f0e03c8;
        public static final int download=0x7f0e03bd;
        public static final int framelayout_progress=0x7f0e011f;
        public static final int getvideoad=0x7f0e03bb;
        public static final int getvideoadjson=0x7f0e03c5;
        public static final int getvideoschedule=0x7f0e03bc;
        public static final int getvideoschedulejson=0x7f0e03c6;
        public static final int gotomainactivity=0x7f0e0059;
        public static final int gson=0x7f0e03c1;
        public static final int imageview_close=0x7f0e00c5;
        public static final int imageview_skip_time=0x7f0e0116;
        public static final int imageview_volume=0x7f0e0117;
        public static final int linearlayout_control=0x7f0e00c6;
        public static final int linearlayout_skip_ad=0x7f0e0114;
        public static final int listview=0x7f0e004e;
        public static final int login_btn=0x7f0e03ca;
        public static final int login_facebook=0x7f0e03c3;
        public static final int login_phone=0x7f0e03c2;
        public static final int logout=0x7f0e0212;
        public static final int onebutton=0x7f0e03c4;
        public static final int open_media=0x7f0e03c0;
        public static final int path=0x7f0e00c7;
        public static final int pause=0x7f0e00c9;
        public static final int play=0x7f0e00c8;
        public static final int play_queue=0x7f0e03be;
        public static final int progressBar=0x7f0e00f0;
        public static final int progress_bar=0x7f0e0118;
        public static final int relativelayout_bg=0x7f0e0113;
        public static final int reset=0x7f0e00ca;
        public static final int stop=0x7f0e00cb;
        public static final int surface_view=0x7f0e00c3;
        public static final int textview_cancel=0x7f0e011d;
        public static final int textview_close=0x7f0e011e;
        public static final int textview_content=0x7f0e011c;
        public static final int textview_current_time=0x7f0e0119;
        public static final int textview_path=0x7f0e0058;
        public static final int textview_skip_time=0x7f0e0115;
        public static final int textview_time=0x7f0e00c4;
        public static final int textview_title=0x7f0e011b;
        public static final int upload_ad_btn=0x7f0e03c9;
        public static final int upload_ad_impression=0x7f0e03bf;
    }
    public static final class layout {
        public static final int activity_download=0x7f030005;
        public static final int activity_launcher=0x7f030007;
        public static final int activity_main=0x7f030008;
        public static final int activity_url_video=0x7f030017;
        public static final int activity_video=0x7f030018;
        public static final int common_download_video_list_item=0x7f03002e;
        public static final int dialog_play_video=0x7f030039;
        public static final int dialog_progress=0x7f03003a;
    }
    public static final class string {
        public static final int ad_name=0x7f070051;
        public static final int ad_time=0x7f070052;
        public static final int cancel=0x7f07007b;
        public static final int close=0x7f07008d;
        public static final int close_dialog_content=0x7f07008e;
        public static final int close_dialog_title=0x7f07008f;
        public static final int confirm=0x7f070097;
        public static final int db_dowload_size_not_enough_title=0x7f0700a5;
        public static final int db_file_delete_folder=0x7f0700ad;
        public static final int loading=0x7f070263;
        public static final int network_unstable_content=0x7f0702b6;
        public static final int network_unstable_title=0x7f0702b7;
        public static final int no_network_content=0x7f0702c1;
        public static final int no_network_title=0x7f0702c2;
        public static final int skip_ad=0x7f0703a4;
        public static final int skip_ad_seconds=0x7f0703a5;
        public static final int ui_dowload_size_not_enough=0x7f070456;
        public static final int ui_download_complete=0x7f070457;
        public static final int ui_download_start=0x7f07045d;
        public static final int ui_has_not_download=0x7f070463;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f090003;
        public static final int AppTheme=0x7f09000a;
        public static final int ButtonBar=0x7f090012;
        public static final int ButtonBarButton=0x7f090013;
        public static final int FullscreenActionBarStyle=0x7f090004;
        public static final int FullscreenTheme=0x7f090005;
        public static final int TransparentDialog=0x7f090031;
        public static final int text_Large_Gray=0x7f090061;
        public static final int text_Large_Light_Gray=0x7f090062;
        public static final int text_Medium_Gray=0x7f090063;
        public static final int text_Medium_Light_Gray=0x7f090064;
        public static final int text_Small_Gray=0x7f090065;
        public static final int text_Small_Light_Gray=0x7f090066;
    }
    public static final class styleable {
        public static final int[] ButtonBarContainerTheme={
            0x7f010003, 0x7f010004
        };
        public static final int ButtonBarContainerTheme_metaButtonBarButtonStyle=1;
        public static final int ButtonBarContainerTheme_metaButtonBarStyle=0;
    }
}
