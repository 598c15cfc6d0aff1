/*
 * Makes PlayManager instances for other packages, since PlayManager's constructor is
 * package-private.
 */
package com.lormedex.calridex.common.player;

import android.content.Context;

/**
 * Makes the app's sound players.
 */
public final class PlayerFactory {

    private PlayerFactory() {
    }

    public static PlayManager create(Context context) {
        return new PlayManager(context);
    }
}
