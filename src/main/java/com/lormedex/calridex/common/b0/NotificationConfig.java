package com.lormedex.calridex.common.b0;

/**
 * Whether the app asks the user to turn notifications on.
 */
public final class NotificationConfig {

    public static final NotificationConfig INSTANCE = new NotificationConfig();

    /**
     * Public and mutable: writers set it directly, and isEnabled only reads it.
     */
    public boolean enabled = true;

    private NotificationConfig() {
    }

    public boolean isEnabled() {
        return enabled;
    }
}
