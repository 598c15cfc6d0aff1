package start;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.prefs.AppPreferences;
import com.tianliao2025.stub.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

/**
 * The start command (see README): runs the app under Robolectric with the API stand-in up,
 * opens the launcher or -Dactivity=CLASS (extras as -Dextras=key=value,key=value), taps the views
 * named in -Dclick=idName,idName (with the permissions in -Dgrant=android.permission.CAMERA,... granted), prints the screen's visible texts and writes -Dpng (screen.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer().start();
        AppPreferences.getInstance().setTargetIP(server.baseUrl());
        System.out.println("API stand-in at " + server.baseUrl());
        try {
            String grant = System.getProperty("grant", "");
            if (!grant.isEmpty()) {
                Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(grant.split(","));
            }
            Activity activity = launch(startIntent());
            ShadowLooper.idleMainLooper();
            String clicks = System.getProperty("click", "");
            for (String name : clicks.split(",")) {
                if (name.isEmpty()) {
                    continue;
                }
                int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
                View view = id == 0 ? null : activity.findViewById(id);
                if (view == null) {
                    view = findByText(activity.getWindow().getDecorView(), name);
                }
                System.out.println(view == null ? "no view " + name : "tap " + name);
                if (view != null) {
                    view.performClick();
                    ShadowLooper.idleMainLooper();
                    Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
                    if (next != null && next.getComponent() != null) {
                        activity = launch(next);
                        ShadowLooper.idleMainLooper();
                    }
                }
            }
            Activity shown = activity;
            System.out.println("== screen " + shown.getClass().getName());
            printTexts(shown.getWindow().getDecorView());
            View root = shown.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String png = System.getProperty("png", "screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== png " + png);
        } finally {
            server.stop();
        }
    }

    private Intent startIntent() {
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            android.content.Context context = ApplicationProvider.getApplicationContext();
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent == null) {
                throw new IllegalStateException("The manifest has no launcher yet: name an activity with -Dactivity=CLASS");
            }
        } else {
            intent = new Intent();
            intent.setComponent(new ComponentName(ApplicationProvider.getApplicationContext(), name));
        }
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    private Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findByText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText() + (view.isSelected() ? "  [selected]" : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
