package com.lormedex.calridex.blockinfo;

/**
 * Posted when the one-minute video reward becomes available again.
 */
public class BlockInfoHotel {
}
