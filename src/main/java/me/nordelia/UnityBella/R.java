package me.nordelia.UnityBella;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    private R() {}

    public static final class drawable {
        public static final int app_banner=0x7f08005c;
        public static final int app_icon=0x7f08005d;

        private drawable() {}
    }
    public static final class string {
        public static final int app_name=0x7f0f0027;

        private string() {}
    }
    public static final class style {
        public static final int UnityThemeSelector=0x7f10018a;
        public static final int UnityThemeSelector_Translucent=0x7f10018b;

        private style() {}
    }
}
