package com.zenlemex.chatapp.event;

/**
 * The video-dating filter (FilterInfoConfig.getVideoInstance()) changed.
 */
public class VideoFilterChangeEvent {
}
