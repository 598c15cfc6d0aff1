package com.zenlemex.chatapp.room.strategy;

import com.zenlemex.chatapp.room.beauty.BeautyStrategy;

/**
 * The beauty strategy used when no effects library is present: the picture is left as it is.
 */
public class DefaultBeautyStrategy implements BeautyStrategy {
}
