package com.zenlemex.chatapp.match.model;

import tv.common.core.network.request.PagedRequest;

/**
 * One page of a user's album.
 */
public class AlbumRequest extends PagedRequest {
    /**
     * The user whose album is paged; the page fields come from PagedRequest.
     */
    public String uid;
}
