package com.bridanex.android.tetravex;

public final class R {
    public static final class array {
        public static final int levels=0x7f050000;
    }
    public static final class attr {
        public static final int backgroundColor=0x7f010001;
        public static final int isGoneWithoutAd=0x7f010005;
        public static final int keywords=0x7f010003;
        public static final int refreshInterval=0x7f010004;
        public static final int testing=0x7f010000;
        public static final int textColor=0x7f010002;
    }
    public static final class drawable {
        public static final int colorlines_icon=0x7f020000;
        public static final int darts_icon=0x7f020001;
        public static final int global=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int local=0x7f020004;
        public static final int menu_about=0x7f020005;
        public static final int menu_clear=0x7f020006;
        public static final int menu_high=0x7f020007;
        public static final int menu_level=0x7f020008;
        public static final int menu_more=0x7f020009;
        public static final int menu_new=0x7f02000a;
        public static final int menu_refresh=0x7f02000b;
        public static final int menu_setting=0x7f02000c;
        public static final int menu_submit=0x7f02000d;
        public static final int number_icon=0x7f02000e;
        public static final int upgrade=0x7f02000f;
    }
    public static final class id {
        public static final int ad=0x7f07000c;
        public static final int board=0x7f07000b;
        public static final int btn_giff=0x7f07000e;
        public static final int date=0x7f07000a;
        public static final int global=0x7f070003;
        public static final int global_levels=0x7f070005;
        public static final int global_list=0x7f070004;
        public static final int high_scores_edit=0x7f070006;
        public static final int local=0x7f070000;
        public static final int local_levels=0x7f070002;
        public static final int local_list=0x7f070001;
        public static final int more_desc=0x7f070010;
        public static final int more_icon=0x7f07000f;
        public static final int more_list=0x7f07000d;
        public static final int name=0x7f070008;
        public static final int rank=0x7f070007;
        public static final int time=0x7f070009;
    }
    public static final class layout {
        public static final int high_scores=0x7f030000;
        public static final int high_scores_input=0x7f030001;
        public static final int high_scroes_row=0x7f030002;
        public static final int main=0x7f030003;
        public static final int more=0x7f030004;
        public static final int more_row=0x7f030005;
    }
    public static final class string {
        public static final int about=0x7f060006;
        public static final int about_msg=0x7f06000f;
        public static final int app_name=0x7f060000;
        public static final int cancel=0x7f06000c;
        public static final int clear=0x7f060008;
        public static final int close=0x7f060007;
        public static final int global=0x7f060016;
        public static final int high_scores=0x7f060009;
        public static final int high_scores_username=0x7f06000a;
        public static final int level=0x7f060003;
        public static final int local=0x7f060017;
        public static final int market_fail=0x7f060010;
        public static final int more_colorlines=0x7f060014;
        public static final int more_darts=0x7f060013;
        public static final int more_games=0x7f060012;
        public static final int more_number=0x7f060015;
        public static final int new_game=0x7f060002;
        public static final int ok=0x7f06000b;
        public static final int refresh=0x7f06001c;
        public static final int refresh_fail=0x7f06001e;
        public static final int refresh_progress=0x7f06001d;
        public static final int refresh_succeed=0x7f06001f;
        public static final int second=0x7f06000d;
        public static final int setting=0x7f060004;
        public static final int submit=0x7f060018;
        public static final int submit_fail=0x7f06001a;
        public static final int submit_progress=0x7f060019;
        public static final int submit_succeed=0x7f06001b;
        public static final int title=0x7f060001;
        public static final int touch_new_game=0x7f06000e;
        public static final int upgrade=0x7f060005;
        public static final int upgrade_msg=0x7f060011;
    }
    public static final class styleable {
        public static final int[] com_admob_android_ads_AdView={0x7f010000,0x7f010001,0x7f010002,0x7f010003,0x7f010004,0x7f010005};
        public static final int com_admob_android_ads_AdView_backgroundColor=1;
        public static final int com_admob_android_ads_AdView_isGoneWithoutAd=5;
        public static final int com_admob_android_ads_AdView_keywords=3;
        public static final int com_admob_android_ads_AdView_refreshInterval=4;
        public static final int com_admob_android_ads_AdView_testing=0;
        public static final int com_admob_android_ads_AdView_textColor=2;
    }
    public static final class xml {
        public static final int setting=0x7f040000;
    }
}
