package com.lormedex.calridex.event;

/**
 * Posted on RxBus when the user gives someone a remark: that user's nickname and the new remark.
 */
public class RemarkChangedEvent {
    private final String nickname;
    private final String remark;

    /**
     * Both values are stored as given; an empty remark is passed on unchanged.
     */
    public RemarkChangedEvent(String nickname, String remark) {
        this.nickname = nickname;
        this.remark = remark;
    }

    public String getNickname() {
        return nickname;
    }

    public String getRemark() {
        return remark;
    }
}
