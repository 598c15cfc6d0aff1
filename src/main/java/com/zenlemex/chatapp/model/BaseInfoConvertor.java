package com.zenlemex.chatapp.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the user's base profile items into the list that the screens show and edit.
 */
public final class BaseInfoConvertor {

    private BaseInfoConvertor() {
    }

    /**
     * Always returns a new list, empty for null, so callers may change it without touching the
     * input.
     */
    public static ArrayList<BaseInfoModel.BaseInfo> merge(List<BaseInfoModel.BaseInfo> baseInfo) {
        return baseInfo == null ? new ArrayList<>() : new ArrayList<>(baseInfo);
    }
}
