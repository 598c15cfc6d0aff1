/*
 * Keeps the app's Room database in a file named after the current user's id, so each logged-in
 * account has its own tables of IM user info, gift effects, @-mention messages, voice-message
 * records and conversation report flags. getInstance is the only way in. It builds the database
 * lazily through createDatabase, and on every call it compares the id recorded at build time with
 * the current user id, closing and rebuilding when they differ. The schema is at version 11, and
 * the migration constants carry an older file forward one version at a time, adding columns and
 * tables so stored rows survive upgrades.
 */
package com.gj.basemodule.db;

import androidx.annotation.NonNull;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.gj.basemodule.db.b.AtUserMessageDao;
import com.gj.basemodule.db.b.ConversationReportDao;
import com.gj.basemodule.db.b.GiftEffectDao;
import com.gj.basemodule.db.b.ImUserInfoDao;
import com.gj.basemodule.db.b.VoiceMsgDao;
import com.gj.basemodule.db.model.AtUserMessage;
import com.gj.basemodule.db.model.ConversationReportInfo;
import com.gj.basemodule.db.model.GiftEffectBean;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IMVoiceMsgCompanion;
import com.gj.basemodule.model.UserInfoConfig;

import lib.core.util.log.LogUtils;

import tv.zenlemex.core.util.AccountUtils;

/**
 * Main Database
 */
@Database(entities = {IMUserInfo.class, GiftEffectBean.class, AtUserMessage.class, IMVoiceMsgCompanion.class, ConversationReportInfo.class}, version = 11, exportSchema = false)
@TypeConverters(Converters.class)
public abstract class AppDatabase extends RoomDatabase {

    private static final String TAG = "AppDatabase";
    // Shared by all threads; volatile so a thread reading it outside the lock in getInstance sees
    // a fully assigned reference.
    private static volatile AppDatabase instance;
    // Id of the user whose file this instance opened; getInstance compares it with
    // UserInfoConfig's current id to decide whether to rebuild.
    private volatile String userId;

    /**
     * 按当前用户id创建数据库，允许在主线程中执行查询
     */
    private static void createDatabase() {
        // Example: a current id of 1001 gives the file 1001gjDB.db, so switching users opens a
        // separate file instead of clearing shared tables.
        String dbName = UserInfoConfig.getInstance().id + "gjDB.db";
        LogUtils.i(TAG, "数据库的名称：" + dbName, true);

        // Room runs the chained migrations in order from the file's stored version up to 11, so a
        // file at version 8 runs 8→9, 9→10 and 10→11. No destructive fallback is set, so a missing
        // step makes opening fail rather than wiping data. allowMainThreadQueries stops Room from
        // throwing when DAO calls run on the UI thread.
        instance = Room.databaseBuilder(AccountUtils.getContext(), AppDatabase.class, dbName)
                .allowMainThreadQueries()
                .addMigrations(MIGRATION_1_2)
                .addMigrations(MIGRATION_2_3)
                .addMigrations(MIGRATION_3_4)
                .addMigrations(MIGRATION_4_5)
                .addMigrations(MIGRATION_5_6)
                .addMigrations(MIGRATION_6_7)
                .addMigrations(MIGRATION_7_8)
                .addMigrations(MIGRATION_8_9)
                .addMigrations(MIGRATION_9_10)
                .addMigrations(MIGRATION_10_11)
                .build();
        // 记录创建数据库时的userId, 方便查找
        instance.userId = UserInfoConfig.getInstance().id;
    }

    // The first block is double-checked locking for the initial build only; the second block runs
    // on every call because the user can change after the instance exists.
    public static AppDatabase getInstance() {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    createDatabase();
                }
            }
        }

        // 保证拿到的实例都是对应用户id的
        synchronized (AppDatabase.class) {
            // The current id must be non-null, since equals is called on it. A different id, as
            // after an account switch, means the open file belongs to another user.
            if (!UserInfoConfig.getInstance().id.equals(instance.userId)) {
                // The old connection is closed before createDatabase replaces the shared
                // reference, so the previous user's file is not left open.
                instance.closeDatabase();
                createDatabase();
            }
        }

        return instance;
    }

    // Room generates these DAO implementations and ties them to this instance; a DAO kept across a
    // user switch still points at the closed database.
    public abstract ImUserInfoDao getImUserInfoDao();

    public abstract GiftEffectDao getGiftEffectDao();

    public abstract VoiceMsgDao getVoiceMsgDao();

    public abstract ConversationReportDao getConversationReportDao();

    public abstract AtUserMessageDao getAtUserMessageDao();

    // 关闭数据库实例
    public void closeDatabase() {
        // Works on the static instance, not on this. When open, it closes it and clears the shared
        // reference so the next getInstance rebuilds; when already closed, the reference is left
        // in place.
        if (instance.isOpen()) {
            LogUtils.d(TAG, "关闭数据库..");
            instance.close();
            instance = null;
        }
    }

    /**
     * im_user_info 新增字段：systemId
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // SQLite lets ALTER TABLE add a NOT NULL column only with a non-null default, so every
            // existing row gets systemId 2.
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN systemId INTEGER NOT NULL DEFAULT 2");
        }
    };

    /**
     * im_user_info 新增字段：age
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Rows stored before version 3 read back age 0.
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN age INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * 新增：at_user_message 和 conversation_report_info
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // at_user_message
            String atUserM = "CREATE TABLE IF NOT EXISTS `at_user_message` "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`user_id` TEXT, "
                    + "`message_id` TEXT, "
                    + "`conversation_type` INTEGER NOT NULL, "
                    + "`target_id` TEXT, "
                    + "`sent_time` INTEGER NOT NULL, "
                    + "`msg_server_id` INTEGER NOT NULL)";
            // IF NOT EXISTS lets this run without error if the table is already there; the columns
            // must agree with the AtUserMessage entity, because Room checks the schema after
            // migrating and refuses to open on a mismatch.
            database.execSQL(atUserM);

            // conversation_report_info
            String convReport = "CREATE TABLE IF NOT EXISTS `conversation_report_info` "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`chat_uid` TEXT, "
                    + "`uid` TEXT, "
                    + "`last_msg_id` INTEGER NOT NULL, "
                    + "`is_report` INTEGER NOT NULL)";

            // Same rule for ConversationReportInfo: is_report is an INTEGER column, so the
            // entity's flag is stored as a number.
            database.execSQL(convReport);
        }
    };

    /**
     * 新增 gift_effect_bean 表，im_user_info 新增 intimacy、lastMsgTimeMills、info_type 字段
     */
    static final Migration MIGRATION_4_5 = new Migration(4, 5) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // Every gift field, price and counts included, is stored as TEXT; only received_time
            // is an integer.
            String giftEffectInfo = "CREATE TABLE IF NOT EXISTS `gift_effect_bean` "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`target_id` TEXT, "
                    + "`gift_num` TEXT, "
                    + "`gift_effect` TEXT, "
                    + "`gift_combo_num` TEXT, "
                    + "`gift_id` TEXT, "
                    + "`gift_name` TEXT, "
                    + "`gift_price` TEXT, "
                    + "`gift_icon` TEXT, "
                    + "`from_uid` TEXT, "
                    + "`from_nick_name` TEXT, "
                    + "`from_avatar` TEXT, "
                    + "`to_nickname` TEXT, "
                    + "`to_uid` TEXT, "
                    + "`received_time` INTEGER NOT NULL)";
            // The table is created before im_user_info is altered; the three new columns need
            // defaults because they are NOT NULL.
            database.execSQL(giftEffectInfo);
            // 默认值 -1
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN intimacy INTEGER NOT NULL DEFAULT -1");
            // 默认值 0
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN lastMsgTimeMills INTEGER NOT NULL DEFAULT 0");
            // 默认值 0
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN info_type INTEGER NOT NULL DEFAULT 0");
        }
    };


    /**
     * gift_effect_bean 新增 showType 字段
     */
    static final Migration MIGRATION_5_6 = new Migration(5, 6) {
        // Existing gift_effect_bean rows take showType 1 rather than being left empty.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 默认值 1
            database.execSQL("ALTER TABLE gift_effect_bean ADD COLUMN showType INTEGER NOT NULL DEFAULT 1");
        }
    };

    /**
     * 新建 IMVoiceMsgCompanion 表
     * 包括字段：id, mid, uid, path, url, read, downloadTimeMills
     */
    static final Migration MIGRATION_6_7 = new Migration(6, 7) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // The table name im_voice_msg_cmp must be the one the IMVoiceMsgCompanion entity maps
            // to. path, read and downloadTimeMills have defaults so inserts may omit them; mid,
            // uid and url must be supplied.
            String voiceMsgCmn = "CREATE TABLE IF NOT EXISTS `im_voice_msg_cmp` "
                    + "(`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                    + "`mid` INTEGER NOT NULL, "
                    + "`uid` TEXT NOT NULL, "
                    + "`path` TEXT NOT NULL DEFAULT '', "
                    + "`url` TEXT NOT NULL, "
                    + "`read` INTEGER NOT NULL DEFAULT 0, "
                    + "`downloadTimeMills` INTEGER NOT NULL DEFAULT -1)";
            database.execSQL(voiceMsgCmn);
        }
    };

    /**
     * im_user_info 新增字段 remark, rt, greetCount
     */
    static final Migration MIGRATION_7_8 = new Migration(7, 8) {
        // remark is nullable with no default, so existing rows hold NULL; rt and greetCount are
        // NOT NULL and need defaults.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 默认值 null
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN remark TEXT");
            // 默认值 0
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN rt INTEGER NOT NULL DEFAULT 0");
            // 默认值 0
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN greetCount INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * 新增 IMUserInfo isShowIntimacy 字段
     */
    static final Migration MIGRATION_8_9 = new Migration(8, 9) {
        // Existing users start with isShowIntimacy 0.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 默认值 0
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN isShowIntimacy INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * 新增 IMUserInfo isSend 字段
     *
     * 用途：是否发送过消息
     */
    static final Migration MIGRATION_9_10 = new Migration(9, 10) {
        // Conversations recorded before version 10 read back isSend 0.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 默认值 0
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN isSend INTEGER NOT NULL DEFAULT 0");
        }
    };

    /**
     * 新增 IMUserInfo isCloseFriend 字段
     *
     * 用途：是否是密友
     */
    static final Migration MIGRATION_10_11 = new Migration(10, 11) {
        // Existing rows get isCloseFriend -1, unlike the 0 defaults used for isSend and
        // isShowIntimacy.
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase database) {
            // 默认值 -1
            database.execSQL("ALTER TABLE im_user_info ADD COLUMN isCloseFriend INTEGER NOT NULL DEFAULT -1");
        }
    };
}
