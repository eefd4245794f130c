package com.huawei.odin_plugin;

public final class R {
    public static final class attr {

    }

    public static final class style {
        public static final int AppBaseTheme = 0x65070000;
        public static final int AppTheme = 0x65070001;
        public static final int page_header_style = 0x65070002;
    }

    public static final class string {

        public static final int action_settings = 0x65060000;
        public static final int app_name = 0x65060001;
        public static final int hello_world = 0x65060002;
    }

    public static final class mipmap {

        public static final int ic_launcher = 0x65030000;
    }

    public static final class layout {
        public static final int activity_main = 0x65040000;
    }

    public static final class id {

        public static final int text = 0x65080000;
    }

    public static final class drawable {


        public static final int ic_launcher = 0x65020000;

    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 0x65050000;
        public static final int activity_vertical_margin = 0x65050001;
    }
}
