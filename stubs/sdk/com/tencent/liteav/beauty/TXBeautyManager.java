/*
 * SDK stand-in for the LiteAV beauty filter settings: it keeps the style and level (no media).
 */
package com.tencent.liteav.beauty;

public class TXBeautyManager {

    private int beautyStyle;
    private float beautyLevel;

    public void setBeautyStyle(int beautyStyle) {
        this.beautyStyle = beautyStyle;
    }

    public void setBeautyLevel(float beautyLevel) {
        this.beautyLevel = beautyLevel;
    }
}
