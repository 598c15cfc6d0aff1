/*
 * Checks how the CheatingWarningDialog fragment gets shown and closed. showFromActivity shows it
 * at once on an activity that is set up. On an activity that is only created it holds the request
 * until the activity resumes, and setIsDestroyDialog(true) before then makes it never appear. The
 * second test shows that showSafely needs no activity argument and returns true, that back leaves
 * the dialog open, and that only the confirm button closes it, calling the listener once.
 */
package com.gj.basemodule.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.gj.basemodule.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CheatingWarningDialogTest {

    @Test
    public void showsAtOnceOnAStartedActivityAndWaitsForResumeOtherwise() {
        FragmentActivity front = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CheatingWarningDialog now = new CheatingWarningDialog();
        now.showFromActivity(front, "now");
        // Fragment transactions run on the main looper, so it is idled before the dialog is
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(now.getDialog().isShowing());

        // create() alone, without start or resume, leaves the activity in the state that the
        // dialog has to wait out.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        CheatingWarningDialog later = new CheatingWarningDialog();
        CheatingWarningDialog dropped = new CheatingWarningDialog();
        later.showFromActivity(controller.get(), "later");
        dropped.showFromActivity(controller.get(), "dropped");
        // The flag is set after the show request but before the resume, and it still cancels that
        // pending show.
        dropped.setIsDestroyDialog(true);
        ShadowLooper.idleMainLooper();
        // Nothing is added while the activity is only created.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("later"));

        controller.start().resume();
        ShadowLooper.idleMainLooper();
        assertTrue(later.getDialog().isShowing());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("dropped"));
    }

    @Test
    public void cannotBeCancelledAndConfirmClosesItAndCallsTheListener() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CheatingWarningDialog warning = new CheatingWarningDialog();
        // A one-element array lets the lambda count calls, since locals it captures must be
        // effectively final.
        int[] calls = {0};
        warning.setCompleteListener(() -> {
            calls[0]++;
            return true;
        });
        assertTrue(warning.showSafely());
        ShadowLooper.idleMainLooper();

        Dialog dialog = warning.getDialog();
        TextView text = dialog.findViewById(R.id.tv_text);
        assertEquals(activity.getString(R.string.cheating_warning_text), text.getText().toString());
        // Back neither closes the dialog nor calls the listener.
        dialog.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.isShowing());
        assertEquals(0, calls[0]);

        dialog.findViewById(R.id.btn_confirm).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(1, calls[0]);
        // After confirm the fragment is also removed from its manager, not only its window hidden.
        assertFalse(warning.isAdded());
    }
}
