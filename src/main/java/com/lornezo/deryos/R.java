package com.lornezo.deryos;

// Resource ID constants for the app's strings, style, drawables and mipmaps.
public final class R {
    private R() {}

    public static final class string {
        public static int app_name = 0x7f090001;
        public static int brand = 0x7f090002;
        public static int slogan = 0x7f090050;
        private string() {}
    }

    public static final class style {
        public static int Theme_DeryOS = 0x7f0a0008;
        private style() {}
    }

    public static final class drawable {
        public static int ic_launcher              = 0x7f040006;
        public static int ic_launcher_background   = 0x7f040007;
        public static int ic_launcher_foreground   = 0x7f040008;
        private drawable() {}
    }

    public static final class mipmap {
        public static int ic_launcher       = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
        private mipmap() {}
    }
}
