package com.zenlemex.chatapp.room.beauty;

/**
 * A way of applying beauty effects to the camera picture, handed out by BeautyManager. The app
 * calls none of its members yet.
 */
public interface BeautyStrategy {
}
