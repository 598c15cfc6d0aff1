package com.zenlemex.chatapp.mine.setting.model;

import tv.common.core.network.request.BaseRequest;

/**
 * Asks for a number of upload signatures.
 */
public class ReportSignRequest extends BaseRequest {
    /**
     * The count of signatures asked for in one request.
     */
    public int num;
}
