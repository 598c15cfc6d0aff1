/*
 * Helpers for notification prompts, all static and reached through the shared AccountUtils context
 * or a caller's context. checkNotificationPermission decides whether to show a permission dialog,
 * throttled to once every 3 days by a stored timestamp. On every path it posts
 * OnSerialDialogDismissEvent, either at once or when the dialog closes, so whatever waits on that
 * event is never left hanging. showOpenNotificationDialog shows a different prompt, posts the same
 * event on dismiss and resets the same timestamp. showPushSettingNotification instead posts a
 * system notification that opens this app's settings page.
 */
package com.zenlemex.chatapp.common;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.lormedex.calridex.R;
import com.gj.basemodule.common.NotificationHelperBase;
import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.basemodule.ui.dialog.CommonDialog;
import com.gj.basemodule.utils.NotificationPermissionUtils;
import com.gj.basemodule.utils.PendingIntentUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import tv.zenlemex.core.util.AccountUtils;

public class NotificationReminder extends NotificationHelperBase {

    // 通知权限检测，未全部开启且距上次提示超过 3 天时弹出权限提示
    public static void checkNotificationPermission(Context context) {
        if (!NotificationPermissionUtils.isNotificationEnabled(context) || !NotificationPermissionUtils.isBackgroundRunAllowed(context)) {
            long notificationTime = AppPreferences.getInstance().getNotificationTime();
            // Elapsed milliseconds divided by 86,400,000 ms per day; a prompt stamped 4 days ago
            // gives 4.0 and shows, one stamped 2.5 days ago does not.
            float daysSincePrompt = (System.currentTimeMillis() - notificationTime) / (float)(1000 * 60 * 60 * 24);
            if (daysSincePrompt >3) {
                // Holds one or two tip lines, depending on which of the two checks still fails.
                List<String> openLevelStrings = new ArrayList<>();
                if (!NotificationPermissionUtils.isNotificationEnabled(context)) {
                    openLevelStrings.add(AccountUtils.getString(R.string.notification_tip_1));
                }
                if (!NotificationPermissionUtils.isBackgroundRunAllowed(context)) {
                    openLevelStrings.add(AccountUtils.getString(R.string.notification_tip_2));
                }
                Dialog dialog = showPermissionDialog(context, openLevelStrings);
                // 发送隐藏的广播

                dialog.setOnDismissListener(dialog1 -> {
                    lib.core.util.log.LogUtils.e("mmmm", "发送下一个事件96");
                    EventBus.getDefault().post(new OnSerialDialogDismissEvent());
                });
                // The stamp is taken when the dialog is shown, which starts the next 3-day window.
                AppPreferences.getInstance().setNotificationTime(System.currentTimeMillis());

            } else {
                // Within the 3-day window no dialog is shown, but the event still goes out so the
                // sequence moves on.
                lib.core.util.log.LogUtils.e("mmmm", "发送下一个事件102");
            // 发送隐藏的广播
                EventBus.getDefault().post(new OnSerialDialogDismissEvent());
            }


        } else {
            // Both permissions are already granted, so the flow skips straight to posting the
            // event.
            lib.core.util.log.LogUtils.e("mmmm", "发送下一个事件74");
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        }
    }


    // 开启个人消息推送提醒
    public static void showPushSettingNotification() {
        // 发出一条通知，点击后打开系统的应用信息设置页
        NotificationManager notificationManager = (NotificationManager) AccountUtils.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);

        // 转到应用设置界面
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The explicit component targets the system Settings app's app-details screen, and the
        // package URI selects this app in it.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
        intent.setData(Uri.parse("package:" + AccountUtils.getApplicationContext().getPackageName()));
        // The channel id here must equal the one created below, or the notification is not shown
        // on Android O and later.
        Notification notification = new NotificationCompat.Builder(AccountUtils.getApplicationContext(), "chang_ban_channel")
                .setContentTitle("开启消息推送")
                .setContentText("不再错过心仪的ta发来的消息啦")
                .setWhen(System.currentTimeMillis())
                .setLargeIcon(BitmapFactory.decodeResource(AccountUtils.getResources(), com.yanzhenjie.album.R.drawable.icon_logo))
                .setSmallIcon(com.yanzhenjie.album.R.drawable.icon_logo)
                .setContentIntent(PendingIntent.getActivity(AccountUtils.getApplicationContext(), 0, intent, PendingIntentUtils.getFlags(0)))
                .build();
        // Android O 及以上需要先创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel("chang_ban_channel", "subscribeName", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.setDescription("description");
            notificationManager.createNotificationChannel(mChannel);
        }
        // An ongoing notification, so swiping does not clear it.
        notification.flags = Notification.FLAG_ONGOING_EVENT;
        // A random id means each call adds a new notification instead of replacing an earlier one.
        notificationManager.notify(UUID.randomUUID().hashCode(), notification);
    }


    /**
     * 显示开启提示
     */
    public static void showOpenNotificationDialog(Context context) {
        View showView = LayoutInflater.from(context).inflate(R.layout.dialog_show_notification, null);

        ImageView ivClose = showView.findViewById(com.yanzhenjie.album.R.id.ivClose);

        TextView tvOpen = showView.findViewById(R.id.tvOpen);
        // The dialog cannot be cancelled or closed by tapping outside, so only the close and open
        // buttons dismiss it.
        CommonDialog alertDialog = new CommonDialog.AlertBuilder(context)
                .setContentView(showView)
                .setWidth((int) AccountUtils.dpToPx(290))
                .setCancelable(false)
                .setCanceledOnTouchOutside(false)
                .setDimEnabled(true)
                .build();
        alertDialog.show();
        // 关闭
        ivClose.setOnClickListener(v1 -> {
            alertDialog.dismiss();
        });
        // 去开启
        tvOpen.setOnClickListener(v1 -> {
            // The dialog is dismissed after the settings navigation starts, and that dismiss fires
            // the listener below.
            NotificationHelperBase.goToOpenNotification(context);
            alertDialog.dismiss();
        });


        // Set after show, but it still runs on either button's dismiss because dismissal happens
        // later.
        alertDialog.setOnDismissListener(dialog1 -> {
            // 发送隐藏的广播
            EventBus.getDefault().post(new OnSerialDialogDismissEvent());
        });
        // Stamps the same preference as checkNotificationPermission, so that check waits another 3
        // days.
        AppPreferences.getInstance().setNotificationTime(System.currentTimeMillis());

    }
}
