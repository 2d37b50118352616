package com.arellomobile.android;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f020015;
    }
    public static final class id {
        public static final int image=0x7f090034;
    }
    public static final class layout {
        public static final int notification=0x7f030016;
    }
}
