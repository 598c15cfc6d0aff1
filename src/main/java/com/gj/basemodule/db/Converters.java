/*
 * Room type converters pairing Date with epoch milliseconds; null maps to null both ways, so
 * nullable date columns round-trip.
 */
package com.gj.basemodule.db;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Room 的类型转换：时间存为毫秒数
 */
public class Converters {

    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long toTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
