package com.landatia.sdk.ble;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130837570;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131034112;
        public static final int AppTheme = 2131034113;
    }
}
