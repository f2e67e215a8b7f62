package com.sohu.focus.focusframework;

public final class R {
    public static final class drawable {
        public static final int lib_progressbar = 0x7f020210;
        public static final int lib_shape_blue = 0x7f020211;
        public static final int lib_shape_gray = 0x7f020212;
        public static final int lib_shape_while = 0x7f020213;
    }
    public static final class color {
        public static final int bg_line = 0x7f0c000c;
        public static final int black = 0x7f0c0012;
        public static final int blue = 0x7f0c0014;
        public static final int fxb_bg_gray_light = 0x7f0c005a;
        public static final int fxb_blue = 0x7f0c005b;
        public static final int fxb_line_gray = 0x7f0c005c;
        public static final int fxb_text_back = 0x7f0c005d;
        public static final int fxb_text_gray = 0x7f0c005e;
        public static final int fxb_text_red = 0x7f0c005f;
        public static final int fxb_text_red_light = 0x7f0c0060;
        public static final int fxb_white = 0x7f0c0061;
        public static final int gray = 0x7f0c0063;
        public static final int transparent = 0x7f0c0102;
        public static final int text_comm = 0x7f0c00f2;
        public static final int white = 0x7f0c0110;
    }
    public static final class id {
        public static final int lib_pb = 0x7f0e0869;
        public static final int up_titles = 0x7f0e0868;
        public static final int upgrade_cancel = 0x7f0e086c;
        public static final int upgrade_content = 0x7f0e086a;
        public static final int upgrade_ok = 0x7f0e086b;
    }
    public static final class layout {
        public static final int upgrade_dialog = 0x7f0401ba;
    }
    public static final class string {
        public static final int app_name = 0x7f07004c;
        public static final int uprade_cancel = 0x7f070261;
        public static final int uprade_ok = 0x7f070262;
        public static final int uprade_tips = 0x7f070263;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f0900a1;
        public static final int AppTheme = 0x7f0900a2;
        public static final int ProgressBar_Mini = 0x7f0900ef;
    }
}
