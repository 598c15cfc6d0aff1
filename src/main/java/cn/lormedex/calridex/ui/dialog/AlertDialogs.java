package cn.lormedex.calridex.ui.dialog;

import android.app.Activity;
import android.content.Context;

import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.mine.edituser.ui.EditUserInfoActivity;

import verify.person.auth.ProfileGuard;

import org.greenrobot.eventbus.EventBus;

/**
 * The app's one-off tip dialogs.
 */
public final class AlertDialogs {

    /**
     * There are no instances, and every entry point is static.
     */
    private AlertDialogs() {
    }

    /** The account may not use this feature now (code 60003). */
    public static void showTip(Activity activity) {
        show(activity, R.string.tip_account_restricted);
    }

    /** The same tip, worded for the app-review mode. */
    public static void showCheckModeTip(Activity activity) {
        show(activity, R.string.tip_account_restricted_check_mode);
    }

    /** Real-person auth is needed first. */
    public static void showAuthTips(Activity activity) {
        show(activity, R.string.tip_auth_needed);
    }

    public static void showAuthTipsCheckMode(Activity activity) {
        show(activity, R.string.tip_auth_needed_check_mode);
    }

    /** A female user's profile is still being reviewed. */
    public static void showFemaleAuditTips(Context context) {
        show(context, R.string.tip_female_audit);
    }

    /** Asks to upload an avatar first; confirming or cancelling is told to the callback. */
    public static void showUploadAvatarTips(Context context, String message, AlertCallback callback) {
        // The callback is dereferenced in both listeners, so it must not be null.
        new CommonDialog.AlertBuilder(context).setMessage(message)
                .setConfirmText(R.string.tip_upload_avatar)
                .setPositiveListener(v -> callback.onConfirm())
                .setNegativeListener(v -> callback.onCancelClick())
                .create().show();
    }

    /** As showTip, from any screen's context. */
    public static void showNormalDialog(Context context) {
        show(context, R.string.tip_account_restricted);
    }

    /** As showCheckModeTip, from any screen's context. */
    public static void showCheckModeDialog(Context context) {
        show(context, R.string.tip_account_restricted_check_mode);
    }

    /** The profile must be completed first (the message says what); confirm opens the profile editor. */
    public static void showEditInfoDialog(Context context, String message, String source) {
        // Confirm casts the context to Activity, so callers must pass an Activity context.
        new CommonDialog.AlertBuilder(context).setMessage(message).setPositiveText(R.string.edit_info_go)
                .setPositiveListener(v -> EditUserInfoActivity.start((Activity) context)).create().show();
    }

    /** The avatar is still being reviewed. */
    public static void showAuditAvatarDialog(Context context, String message) {
        new CommonDialog.AlertBuilder(context).setMessage(message).create().show();
    }

    /** The real-person auth is needed first; confirm starts it. */
    public static void showAuthDialog(Context context) {
        new CommonDialog.AlertBuilder(context).setMessage(R.string.auth_before_greet).setPositiveText(R.string.go_person_auth)
                .setPositiveListener(v -> ProfileGuard.startAuth()).create().show();
    }

    /** As showNormalDialog. */
    public static void showAccountDialog(Context context) {
        showNormalDialog(context);
    }

    /** As showCheckModeDialog. */
    public static void showCheckModeAccountDialog(Context context) {
        showCheckModeDialog(context);
    }

    /** The Q&A quiz offer, one of the main screen's start-up dialogs: closing it lets the next one show. */
    public static void showQaQuizOffer(Context context) {
        CommonDialog dialog = new CommonDialog.AlertBuilder(context).setMessage(R.string.qa_quiz_offer).create();
        // The listener fires on any close, whether a button or back, so the next start-up dialog
        // is always released.
        dialog.setOnDismissListener(d -> EventBus.getDefault().post(new OnSerialDialogDismissEvent()));
        dialog.show();
    }

    /**
     * A dialog that shows only a message, with the builder's default buttons. The message is a
     * string resource id.
     */
    private static void show(Context context, int message) {
        new CommonDialog.AlertBuilder(context).setMessage(message).create().show();
    }
}
