package com.lormedex.calridex.blockinfo;

/**
 * The video reward flags (MFConfig.vdReward) changed.
 */
public class BlockInfoHotel {
}
