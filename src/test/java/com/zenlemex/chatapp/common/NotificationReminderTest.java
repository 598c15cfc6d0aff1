/*
 * Drives NotificationReminder.checkNotificationPermission with notifications turned off through
 * Robolectric shadows. It counts OnSerialDialogDismissEvent posts on the default EventBus to see
 * when the reminder hands control on. The stored notification time gates the prompt: a dialog
 * appears only when more than three days have passed, and showing it stamps the current time. A
 * check that shows nothing, whether the time gap is too short or nothing is off, posts one dismiss
 * event straight away. The test object registers with the bus before each test and unregisters
 * after it.
 */
package com.zenlemex.chatapp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.provider.Settings;
import android.widget.TextView;

import com.gj.basemodule.R;
import com.gj.basemodule.common.OnSerialDialogDismissEvent;
import com.gj.basemodule.prefs.AppPreferences;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotificationReminderTest {

    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000. The last factor is a long, so the
     * product is computed as a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    private Activity activity;
    /**
     * Incremented by onEvent. JUnit makes a new test instance per test method, so the count starts
     * at 0 in each test.
     */
    private int dismissEvents;

    @Subscribe
    public void onEvent(OnSerialDialogDismissEvent event) {
        dismissEvents++;
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Notifications start off, so the prompt always has the notification item to list.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        // onEvent only receives posts while this instance is registered. tearDown unregisters it
        // so the default bus does not keep the instance across tests.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void promptsOnlyWhenMoreThanThreeDaysPassedSinceTheLastPrompt() {
        // Puts the last prompt three days and one minute ago, just past the gap, so this check
        // shows the dialog.
        AppPreferences.getInstance().setNotificationTime(System.currentTimeMillis() - 3 * DAY - 60_000);
        NotificationReminder.checkNotificationPermission(activity);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        String listed = ((TextView) prompt.findViewById(R.id.tvMessage)).getText().toString();
        assertTrue(listed.contains(activity.getString(R.string.notification_tip_1)));
        assertTrue(listed.contains(activity.getString(R.string.notification_tip_2)));
        // Showing the prompt stored the current time, so the stored value is within a minute of
        // now.
        assertTrue(System.currentTimeMillis() - AppPreferences.getInstance().getNotificationTime() < 60_000);
        // No dismiss event is posted while the dialog is up. Dismissing it posts exactly one, once
        // the looper has run.
        assertEquals(0, dismissEvents);
        prompt.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissEvents);

        // Just prompted: the next check only lets the start-up queue go on.
        NotificationReminder.checkNotificationPermission(activity);
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(2, dismissEvents);

        // One minute short of three days, no new dialog appears, and the latest dialog is still
        // the first prompt.
        AppPreferences.getInstance().setNotificationTime(System.currentTimeMillis() - 3 * DAY + 60_000);
        NotificationReminder.checkNotificationPermission(activity);
        assertSame(prompt, ShadowDialog.getLatestDialog());
    }

    @Test
    public void listsOnlyWhatIsStillOffAndSkipsThePromptWhenAllIsOn() {
        PowerManager power = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
        // Battery optimisation is already ignored for this package, so only the notification item
        // should remain in the message.
        shadowOf(power).setIgnoringBatteryOptimizations(activity.getPackageName(), true);
        // A time of 0 puts the last prompt far in the past, so the gap check passes.
        AppPreferences.getInstance().setNotificationTime(0);
        NotificationReminder.checkNotificationPermission(activity);
        Dialog prompt = ShadowDialog.getLatestDialog();
        String listed = ((TextView) prompt.findViewById(R.id.tvMessage)).getText().toString();
        // The message is exactly the first tip. The second tip drops out when battery optimisation
        // is ignored, as the first test shows both tips.
        assertEquals(activity.getString(R.string.notification_tip_1), listed);
        // Confirm opens the app notification settings for this package and closes the dialog.
        prompt.findViewById(R.id.tvConfirm).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, opened.getAction());
        assertEquals(activity.getPackageName(), opened.getStringExtra(Settings.EXTRA_APP_PACKAGE));
        assertFalse(prompt.isShowing());

        // With notifications on as well, nothing is left to list. The check shows no dialog
        // despite the passing time gap, and only posts one dismiss event.
        shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);
        AppPreferences.getInstance().setNotificationTime(0);
        int before = dismissEvents;
        NotificationReminder.checkNotificationPermission(activity);
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertEquals(before + 1, dismissEvents);
    }
}
