package com.dorberix.qmpz.guopan;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
        public static final int ic_loading=0x7f020001;
        public static final int sfonlie_splash_image_0=0x7f020002;
    }
    public static final class layout {
        public static final int activity_loading=0x7f030000;
    }
    public static final class string {
        public static final int qmtk_app_name=0x7f040000;
    }
    public static final class style {
        /**
            Base application theme, dependent on API level. This theme is replaced
            by AppBaseTheme from res/values-vXX/styles.xml on newer devices.
         */
        public static final int AppBaseTheme=0x7f050000;
        /**
            Application theme.
         */
        public static final int AppTheme=0x7f050001;
    }
}
