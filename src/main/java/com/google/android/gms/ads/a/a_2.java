/*
 * Groups seven int constants inside a nested class, with no methods or other behavior.
 */
package com.google.android.gms.ads.a;

public final class a_2
{
    // Android resource ids
    public static final class a_3
    {
        /**
         * The values are consecutive, each exactly one above the previous one.
         */
        public static final int s1 = 2131558455;
        public static final int s2 = 2131558456;
        public static final int s3 = 2131558457;
        public static final int s4 = 2131558458;
        public static final int s5 = 2131558459;
        public static final int s6 = 2131558460;
        public static final int s7 = 2131558461;
    }
}
