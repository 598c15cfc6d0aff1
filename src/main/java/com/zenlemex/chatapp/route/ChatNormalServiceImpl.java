/*
 * Registered with ARouter at /chat/normalService. Both reward methods build a message string and
 * pass it to show. show builds a non-cancelable dialog with one button and reports to the
 * DialogCallback when the dialog is shown and when it is closed.
 */
package com.zenlemex.chatapp.route;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gj.basemodule.listener.DialogCallback;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.model.RewardShowBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The reward dialogs: what the reward holds, and a button to take it. Closing tells the caller.
 */
@Route(path = "/chat/normalService")
public class ChatNormalServiceImpl implements ChatNormalService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void showRedEnvelope(Context context, String taskIds, List<RewardShowBean.RewardList> list, DialogCallback callback) {
        // With nothing to list, no dialog opens, and the caller still hears the outcome through
        // onNothingToShow.
        if (list == null || list.isEmpty()) {
            callback.onNothingToShow();
            return;
        }
        List<String> lines = new ArrayList<>();
        for (RewardShowBean.RewardList reward : list) {
            // One line per reward, for example name "Coins" with num 5 gives "Coins ×5"; the lines
            // are joined with newlines into the message resource.
            lines.add(reward.name + " ×" + reward.num);
        }
        show(context, context.getString(R.string.reward_red_envelope, TextUtils.join("\n", lines)), callback);
    }

    @Override
    public void showTaskReward(Context context, String taskId, DialogCallback callback) {
        show(context, context.getString(R.string.reward_task, taskId), callback);
    }

    private void show(Context context, String message, DialogCallback callback) {
        CommonDialog dialog = new CommonDialog.AlertBuilder(context)
                .setTitle(R.string.reward_title)
                .setMessage(message)
                .setPositiveText(R.string.reward_take)
                .setSingleButton(true)
                .setCancelable(false)
                .build();
        // Set before show, so any dismissal of this dialog reports onClosed.
        dialog.setOnDismissListener(d -> callback.onClosed());
        dialog.show();
        // Hands over the dialog after it is shown, so the caller can keep it and dismiss it later.
        callback.onShown(dialog);
    }
}
