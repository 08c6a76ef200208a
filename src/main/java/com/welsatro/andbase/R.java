package com.welsatro.andbase;

public final class R {
    public static final class drawable {
        public static final int icon=0x7f020097;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f0d000e;
        public static final int AppTheme=0x7f0d000f;
    }
    public static final class string {
        public static final int app_name=0x7f0c0066;
    }
}
