/*
 * Constant effect resources for user and fans level-up, each with two SVGA URLs, a type number and
 * a loop value.
 */
package com.zenlemex.chatapp.room;

public class EffectUrls {

    public static final String USER_LEVEL_UP_URL_1 = "https://static.media.example/app/effect/android/userLevelUp1.svga";
    public static final String USER_LEVEL_UP_URL_2 = "https://static.media.example/app/effect/android/userLevelUp2.svga";

    public static final String FANS_LEVEL_UP_URL_1 = "https://static.media.example/app/effect/android/fansLevelUp1.svga";
    public static final String FANS_LEVEL_UP_URL_2 = "https://static.media.example/app/effect/android/fansLevelUp2.svga";

    /**
     * Fans level-up uses type 2 and user level-up uses type 1, so the type number tells the two
     * effects apart. Both LOOP values are 3.
     */
    public static final int FANS_LEVEL_UP_TYPE = 2;
    public static final int FANS_LEVEL_UP_LOOP = 3;

    public static final int USER_LEVEL_UP_TYPE = 1;
    public static final int USER_LEVEL_UP_LOOP = 3;
}
