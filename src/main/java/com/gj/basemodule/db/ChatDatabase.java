package com.gj.basemodule.db;

/**
 * The signed-in user's chat database.
 */
public final class ChatDatabase {

    private ChatDatabase() {
    }

    public static AppDatabase get() {
        // Hands back AppDatabase.getInstance(); this class holds no database of its own.
        return AppDatabase.getInstance();
    }
}
