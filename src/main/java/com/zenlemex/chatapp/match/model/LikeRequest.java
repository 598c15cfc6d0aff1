package com.zenlemex.chatapp.match.model;

import tv.common.core.network.request.BaseRequest;

/**
 * Likes (1) or unlikes (0) a user.
 */
public class LikeRequest extends BaseRequest {
    /**
     * 1 to like, 0 to unlike.
     */
    public int like;
    public String uid;
}
