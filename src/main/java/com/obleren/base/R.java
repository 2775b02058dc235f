package com.obleren.base;

public final class R {
    public static final class string {

        public static final int app_name = 2131230766;

        public static final int permission_rejected_audio = 2131231027;

        public static final int permission_rejected_camera = 2131231028;

        public static final int permission_rejected_jurisdiction = 2131231029;

    }

    public static final class raw {

        public static final int app = 2131165184;

        public static final int app_dev = 2131165185;

        public static final int app_production = 2131165186;

        public static final int app_pub = 2131165187;

    }
}
