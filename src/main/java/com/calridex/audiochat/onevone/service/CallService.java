/*
 * Listens for the "requestCall" push for as long as the service lives. Each incoming call posts a
 * high-importance notification and starts ChatCallActivity's incoming screen with the same intent.
 * The subscription is made in onCreate and dropped in onDestroy. cancelNotification removes the
 * notification by its fixed id from any caller, through the app context.
 */
package com.calridex.audiochat.onevone.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.calridex.audiochat.onevone.activity.ChatCallActivity;
import com.calridex.audiochat.onevone.models.AcceptCallResult;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.utils.PendingIntentUtils;
import com.tianliao2025.liaotian.R;

import tv.zenlemex.core.message.MessageHandler;
import tv.zenlemex.core.message.MessageInfo;
import tv.zenlemex.core.message.MessageManager;

/**
 * Receives incoming calls while the user is signed in: the server's "requestCall" push opens the
 * incoming call screen and posts a notification of it, which cancelNotification takes away.
 */
public class CallService extends Service {

    /**
     * The channel is created again on each notification from Android O on; creating one that
     * already exists changes nothing.
     */
    private static final String CHANNEL = "call_channel";
    /**
     * One fixed id, so a newer call's notification replaces the older one and cancelNotification
     * finds it.
     */
    private static final int NOTIFICATION_ID = 0x7101;

    @Override
    public void onCreate() {
        super.onCreate();
        MessageManager.getInstance().subscribe(new MessageHandler<AcceptCallResult>(AcceptCallResult.class) {
            @Override
            public void onMessage(MessageInfo info, AcceptCallResult call) {
                // One intent serves twice: as the notification's tap target and to open the screen
                // right away.
                Intent intent = ChatCallActivity.incomingIntent(CallService.this, call);
                notifyIncoming(call, intent);
                startActivity(intent);
            }
        }, "requestCall", this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        MessageManager.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service is only started.
        return null;
    }

    private void notifyIncoming(AcceptCallResult call, Intent intent) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.call_incoming_channel), NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(this, CHANNEL);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(R.drawable.icon_logo)
                .setContentTitle(call.nickname)
                .setContentText(getString(call.isVideo() ? R.string.call_incoming_video : R.string.call_incoming_voice))
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntentUtils.getFlags(PendingIntent.FLAG_UPDATE_CURRENT)))
                .setAutoCancel(true);
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    /** Takes away the incoming call's notification. */
    public static void cancelNotification() {
        ((NotificationManager) BaseApp.mContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
    }
}
