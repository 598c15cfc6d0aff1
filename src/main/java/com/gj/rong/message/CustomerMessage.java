/*
 * Pairs a message's text with its sender's id, name and icon. Every field is final and set in a
 * constructor, so neither a message nor a UserInfo can change once built.
 */
package com.gj.rong.message;

/**
 * A chat message with its sender's card (name and head picture).
 */
public class CustomerMessage {
    private final UserInfo user;
    public final String content;

    public CustomerMessage(UserInfo user, String content) {
        this.user = user;
        this.content = content;
    }

    public UserInfo getUser() {
        return user;
    }

    public static class UserInfo {
        public final String id;
        public final String name;
        public final String icon;

        public UserInfo(String id, String name, String icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }
    }
}
