/*
 * Tests that AppDatabase keeps one database file per signed-in user and upgrades an old file.
 * getInstance reads the user id from UserInfoConfig on each call: with the same id it returns the
 * same instance, and with another it closes the old one and opens the file named by the id
 * followed by gjDB.db. closeDatabase after each test keeps an open singleton from reaching the
 * next test.
 */
package com.gj.basemodule.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;
import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.model.UserInfoConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppDatabaseTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void closeDatabase() {
        AppDatabase.getInstance().closeDatabase();
    }

    @Test
    public void opensOneFilePerUserAndANewOneWhenTheUserChanges() {
        UserInfoConfig.getInstance().id = "1001";
        AppDatabase first = AppDatabase.getInstance();
        first.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO im_user_info (uid, nickname) VALUES (?, ?)", new Object[]{"7", "小明"});
        assertSame(first, AppDatabase.getInstance());
        assertTrue(context.getDatabasePath("1001gjDB.db").exists());

        UserInfoConfig.getInstance().id = "1002";
        AppDatabase second = AppDatabase.getInstance();
        assertNotSame(first, second);
        // Changing the user closes the first database, and the second file holds none of the first
        // user's rows.
        assertFalse(first.isOpen());
        assertEquals(0, count(second, "7"));
        assertTrue(context.getDatabasePath("1002gjDB.db").exists());

        UserInfoConfig.getInstance().id = "1001";
        // Back on 1001, the first file is reopened with its row still there.
        assertEquals(1, count(AppDatabase.getInstance(), "7"));
    }

    @Test
    public void migratesAVersion10FileTo11KeepingItsRows() {
        // Builds a file already at version 10 without Room, under the name AppDatabase opens for
        // user 2001.
        SupportSQLiteOpenHelper helper = new FrameworkSQLiteOpenHelperFactory().create(
                SupportSQLiteOpenHelper.Configuration.builder(context).name("2001gjDB.db")
                        .callback(new SupportSQLiteOpenHelper.Callback(10) {
                            @Override
                            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                                // Version 1 held only im_user_info; the app's migrations build 2 to 10.
                                db.execSQL("CREATE TABLE im_user_info (uid TEXT NOT NULL PRIMARY KEY, nickname TEXT, headPic TEXT)");
                                for (Migration migration : new Migration[]{AppDatabase.MIGRATION_1_2, AppDatabase.MIGRATION_2_3,
                                        AppDatabase.MIGRATION_3_4, AppDatabase.MIGRATION_4_5, AppDatabase.MIGRATION_5_6,
                                        AppDatabase.MIGRATION_6_7, AppDatabase.MIGRATION_7_8, AppDatabase.MIGRATION_8_9,
                                        AppDatabase.MIGRATION_9_10}) {
                                    // Running the app's migrations on a fresh version-1 table
                                    // gives exactly the version 10 schema the upgrade starts from.
                                    migration.migrate(db);
                                }
                            }

                            @Override
                            public void onUpgrade(@NonNull SupportSQLiteDatabase db, int oldVersion, int newVersion) {
                            }
                        }).build());
        // isSend exists only because the migrations added it; the row is written at version 10.
        helper.getWritableDatabase().execSQL("INSERT INTO im_user_info (uid, nickname, isSend) VALUES (?, ?, ?)",
                new Object[]{"9", "小红", 1});
        // Closed so AppDatabase can open the same file next.
        helper.close();

        UserInfoConfig.getInstance().id = "2001";
        Cursor cursor = AppDatabase.getInstance().query(
                "SELECT nickname, systemId, isSend, isCloseFriend FROM im_user_info WHERE uid = ?", new Object[]{"9"});
        assertTrue(cursor.moveToFirst());
        assertEquals("小红", cursor.getString(0));
        // The old row gains systemId 2 and isCloseFriend -1, values it was never given, while
        // isSend stays 1.
        assertEquals(2, cursor.getInt(1));
        assertEquals(1, cursor.getInt(2));
        assertEquals(-1, cursor.getInt(3));
        cursor.close();
        assertEquals(11, AppDatabase.getInstance().getOpenHelper().getReadableDatabase().getVersion());
    }

    private static int count(AppDatabase db, String uid) {
        // try-with-resources closes the cursor once the count is read.
        try (Cursor cursor = db.query("SELECT * FROM im_user_info WHERE uid = ?", new Object[]{uid})) {
            return cursor.getCount();
        }
    }
}
