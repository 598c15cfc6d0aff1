package com.zenlemex.chatapp.model;

/**
 * A gift received from a greeted user.
 */
public class FriendGiftModel {
}
