package com.zenlemex.chatapp.video.listener;

import com.zenlemex.chatapp.dynamic.model.DynamicBean;

/**
 * Taps on a feed row: the row itself, and its author.
 */
public interface DynamicClickListener {
    void onDynamicClick(DynamicBean dynamic);

    /**
     * The uid of the row's author.
     */
    void onAvatarClick(String uid);
}
