package com.zenlemex.chatapp.dynamic.model;

/**
 * The newest dynamic's id on the server.
 */
public class DynamicUpdateEvent {
    /**
     * Filled from the checkDynamicUpdate response.
     */
    public long maxDynamicId;
}
