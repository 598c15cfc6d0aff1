/*
 * Integer error codes kept as public constants, each named after its own value; 14 of the 17 come
 * in adjacent pairs such as 70 and 71, while 130, 710 and 900 stand alone.
 */
package com.zenlemex.chatapp.m.live;

public class LiveErrorCodes {

    public static final int ERROR_70 = 70;
    public static final int ERROR_71 = 71;
    public static final int ERROR_90 = 90;
    public static final int ERROR_91 = 91;
    public static final int ERROR_130 = 130;
    public static final int ERROR_142 = 142;
    public static final int ERROR_143 = 143;
    public static final int ERROR_390 = 390;
    public static final int ERROR_391 = 391;
    public static final int ERROR_740 = 740;
    public static final int ERROR_741 = 741;
    public static final int ERROR_770 = 770;
    public static final int ERROR_771 = 771;
    /**
     * The 680 pair is declared after 770, so the order of declaration is not numeric order.
     */
    public static final int ERROR_680 = 680;
    public static final int ERROR_681 = 681;
    public static final int ERROR_710 = 710;
    public static final int ERROR_900 = 900;
}
