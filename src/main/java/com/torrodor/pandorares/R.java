package com.torrodor.pandorares;

public final class R {
    /**
     * Integer ids for drawable resources, resolved through the Android resource system. The values
     * must match the packaged resources, so do not edit them by hand.
     */
    public static final class drawable {
        public static final int demo01 = 2130837868;
        public static final int demo02 = 2130837869;
        public static final int demo03 = 2130837870;
        public static final int demo04 = 2130837871;
        public static final int demo05 = 2130837872;
        public static final int demo06 = 2130837873;
        public static final int demo07 = 2130837874;
        public static final int demo200 = 2130837875;
        public static final int demo201 = 2130837876;
        public static final int demo202 = 2130837877;
        public static final int demo203 = 2130837878;
        public static final int demo204 = 2130837879;
        public static final int demo205 = 2130837880;
        public static final int demo206 = 2130837881;
        public static final int demo207 = 2130837882;
        public static final int demo208 = 2130837883;
    }
}
