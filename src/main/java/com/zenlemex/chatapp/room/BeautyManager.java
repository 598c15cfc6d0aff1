/*
 * Process-wide singleton that hands out beauty-filter strategies. getStrategy always builds a
 * fresh DefaultBeautyStrategy, whatever Activity is passed. A private helper can instead load a
 * FaceU strategy by reflection, and it returns null when that class cannot be loaded or
 * constructed.
 */
package com.zenlemex.chatapp.room;

import android.app.Activity;

import androidx.annotation.Nullable;

import com.zenlemex.chatapp.room.beauty.BeautyStrategy;
import com.zenlemex.chatapp.room.strategy.DefaultBeautyStrategy;

import java.lang.reflect.Constructor;

import lib.core.util.log.LogUtils;

/**
 * 美颜管理类
 */
public class BeautyManager {
    /**
     * Assigned from InstanceHolder during BeautyManager's own static initialisation and never
     * reassigned, so getInstance returns the same object on every call.
     */
    private static BeautyManager instance = InstanceHolder.instance;
    private int count = 0;

    private static final class InstanceHolder {
        private static final BeautyManager instance = new BeautyManager();
    }

    public static BeautyManager getInstance() {
        return instance;
    }

    private BeautyManager() {

    }

    /**
     * 获取美颜策略
     *
     * @param activity 当前 Activity，可为空
     * @return 策略{@link BeautyStrategy}
     */
    public BeautyStrategy getStrategy(@Nullable Activity activity) {
        // Ignores activity, which may be null. Returns a new DefaultBeautyStrategy on each call,
        // so no two callers share a strategy object.
        return createDefaultStrategy();
    }
    
    /**
     * 默认创建的美颜策略
     *
     * @return 默认获取的美颜策略
     */
    private BeautyStrategy createDefaultStrategy() {
        return new DefaultBeautyStrategy();
    }
    /**
     * 创建 FaceU 美颜策略
     *
     * @return FaceU 美颜策略
     */
    private BeautyStrategy createFaceUBeautyStrategy(final boolean flag) {
        // Stays null unless every reflective step succeeds, so callers of this method must check
        // for null.
        BeautyStrategy result = null;
        try {
            String clsFullName = "com.faceunity.api.FaceUBeautyStrategy";
            // Resolves the class at run time and then requires a public constructor taking a
            // single boolean. A missing class, a missing constructor, a failing constructor or a
            // failed cast each land in the catch below.
            Class<?> clazz = Class.forName(clsFullName);
            Constructor<?> constructor = clazz.getConstructor(boolean.class);
            result = (BeautyStrategy) constructor.newInstance(flag);
        } catch (Exception e) {
            // getMessage may be null, so the literal text null is logged in its place. The log tag
            // is empty.
            LogUtils.e("", e.getMessage() == null ? "null" : e.getMessage());
        }

        return result;
    }

}
