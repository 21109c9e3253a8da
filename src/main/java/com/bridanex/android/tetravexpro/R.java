package com.bridanex.android.tetravexpro;

public final class R {
    public static final class array {
        public static final int levels=0x7f060000;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int icon=0x7f020000;
        public static final int menu_about=0x7f020001;
        public static final int menu_high=0x7f020002;
        public static final int menu_level=0x7f020003;
        public static final int menu_new=0x7f020004;
        public static final int menu_setting=0x7f020005;
    }
    public static final class id {
        public static final int board=0x7f080008;
        public static final int clear=0x7f080001;
        public static final int date=0x7f080007;
        public static final int high_scores_edit=0x7f080003;
        public static final int levels=0x7f080000;
        public static final int name=0x7f080005;
        public static final int rank=0x7f080004;
        public static final int scores=0x7f080002;
        public static final int time=0x7f080006;
    }
    public static final class layout {
        public static final int high_scores=0x7f030000;
        public static final int high_scores_input=0x7f030001;
        public static final int high_scroes_row=0x7f030002;
        public static final int main=0x7f030003;
    }
    public static final class raw {
        public static final int success=0x7f050000;
    }
    public static final class string {
        public static final int about_msg=0x7f07000e;
        public static final int app_name=0x7f070000;
        public static final int cancel=0x7f07000d;
        public static final int clear=0x7f070007;
        public static final int close=0x7f070006;
        public static final int global=0x7f070005;
        public static final int high_scores=0x7f07000a;
        public static final int high_scores_username=0x7f07000b;
        public static final int level=0x7f070002;
        public static final int local=0x7f070004;
        public static final int ok=0x7f07000c;
        public static final int setting=0x7f070003;
        public static final int submit_fail=0x7f070009;
        public static final int submit_succeed=0x7f070008;
        public static final int title=0x7f070001;
    }
    public static final class xml {
        public static final int setting=0x7f040000;
    }
}
