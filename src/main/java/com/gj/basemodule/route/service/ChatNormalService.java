package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gj.basemodule.listener.DialogCallback;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.List;

/**
 * The chat module's dialogs that other modules show (ARouter provider).
 */
public interface ChatNormalService extends IProvider {

    /** The red envelope with its rewards. */
    void showRedEnvelope(Context context, String taskIds, List<RewardShowBean.RewardList> list, DialogCallback callback);

    /** The reward of a finished task. */
    void showTaskReward(Context context, String taskId, DialogCallback callback);
}
