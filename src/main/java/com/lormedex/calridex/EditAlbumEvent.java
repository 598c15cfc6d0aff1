package com.lormedex.calridex;

/**
 * Event posted on the app's event bus; it carries nothing.
 */
public class EditAlbumEvent {
}
