package com.zenlemex.chatapp.story.api;

import tv.common.core.network.request.BaseRequest;

/**
 * A request about one story, by its id.
 */
public class IdRequest extends BaseRequest {
    /**
     * The story's id. The caller sets url; this class sets none.
     */
    public String id;
}
