package com.gj.rong.utils;

/**
 * Helpers on IM conversations.
 */
public final class ConversationUtils {

    private ConversationUtils() {
    }

    /** Whether the conversation (its id) is a one-to-one chat with a user, not a group or a system one. */
    public static boolean isC2CConversation(Object conversationId) {
        // A non-String id, including null, gives false; the prefix check is case-sensitive.
        return conversationId instanceof String && ((String) conversationId).startsWith("c2c_");
    }
}
