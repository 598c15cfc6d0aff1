package com.zenlemex.chatapp.story.api;

import tv.common.core.network.request.BaseRequest;

/**
 * Looks up a user by id, to name as the lover of a story.
 */
public class SearchLoverRequest extends BaseRequest {
    /**
     * The user id to look up. The caller sets url.
     */
    private String id;

    public void setId(String id) {
        this.id = id;
    }
}
