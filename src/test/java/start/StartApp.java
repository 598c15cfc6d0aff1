package start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.gj.basemodule.common.RxBus;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.prefs.AppPreferences;
import com.gj.rong.bean.ClickMessage;
import com.gj.rong.utils.MessageClickBus;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tianliao2025.liaotian.R;
import com.tianliao2025.stub.ApiServer;
import com.tianliao2025.stub.ApiServerRule;
import com.zenlemex.login.activitys.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (see README): runs the app under Robolectric with the API stand-in up,
 * signs in through the sign-in screen (-Dlogin=PHONE), opens the launcher, -Dactivity=CLASS or a
 * fragment in a plain activity (-Dfragment=CLASS; extras or arguments as -Dextras=key=value,key=value),
 * has the server receive requests from other users (-Dpeer=UID:/path?k=v;UID:/path...), taps the
 * views named in -Dclick=idName,idName (or text, or a tappable view's class; in a showing dialog first; idName#N the list's item N; the permissions in
 * -Dgrant=android.permission.CAMERA,... granted; among them push:UID:cmd:{json} has the server push to a user,
 * post:CLASS:{json} hands the app an event as its outside senders do, wait:SECONDS pauses, swipe:idName drags a pager to its next page, back presses back; -Dseed=path=json;...
 * sets the server's data first, as main.appVersion.versionCode=2 or users.10001.daySign=true, but no balance or VIP), lets the main looper run
 * -Dwait=SECONDS, prints the screen's visible texts, a showing dialog's and the last toast, and
 * writes -Dpng (screen.png). Services the app starts are run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = new ApiServer().start();
        // Points the app at the server before any screen is built.
        AppPreferences.getInstance().setTargetIP(server.baseUrl());
        // the device plays any voice clip for three seconds
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        System.out.println("API stand-in at " + server.baseUrl());
        try {
            // An unset property gives one empty entry, which has no '=' and is skipped.
            for (String set : System.getProperty("seed", "").split(";")) {
                String[] pathAndValue = set.split("=", 2);
                if (pathAndValue.length < 2) {
                    continue;
                } else if (set.matches("(?i).*(coin|vip).*")) {
                    System.out.println("seed " + set + " refused: coins and VIP are bought, only a test's own call sets them");
                    continue;
                }
                // At most three parts, so "users.10001.a.b" sets field "a.b" of user 10001; other
                // paths go whole to setHeldField.
                String[] path = pathAndValue[0].split("\\.", 3);
                JsonElement value = JsonParser.parseString(pathAndValue[1]);
                if (path[0].equals("users")) {
                    server.setUserField(path[1], path[2], value);
                } else {
                    server.setHeldField(pathAndValue[0], value);
                }
            }
            String grant = System.getProperty("grant", "");
            if (!grant.isEmpty()) {
                Shadows.shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(grant.split(","));
                // Installs may be requested only when REQUEST_INSTALL_PACKAGES is among the
                // granted names.
                Shadows.shadowOf(ApplicationProvider.getApplicationContext().getPackageManager())
                        .setCanRequestPackageInstalls(grant.contains(android.Manifest.permission.REQUEST_INSTALL_PACKAGES));
            }
            String phone = System.getProperty("login", "");
            if (!phone.isEmpty()) {
                // Signs in before the first screen opens, so that screen sees the signed-in user.
                Activity login = launch(new Intent(ApplicationProvider.getApplicationContext(), LoginActivity.class));
                ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
                login.findViewById(R.id.btn_login).performClick();
                ApiServerRule.idleUntil(login::isFinishing);
                System.out.println("== signed in as " + UserInfoConfig.getInstance().id + " " + UserInfoConfig.getInstance().nickname);
            }
            // frames run as the clock moves on, so that endless animations (the friends tab's rotating avatars) don't hold the looper
            ShadowChoreographer.setPaused(true);
            Activity activity = System.getProperty("fragment", "").isEmpty() ? launch(startIntent()) : hostFragment();
            ShadowLooper.idleMainLooper();
            if (!System.getProperty("peer", "").isEmpty()) {
                // the peers' requests may push to the signed-in user: they go once the services that the app started
                // run (the call service takes the ring) and that user's socket is connected (10 s at most)
                String me = UserInfoConfig.getInstance().id;
                // Wall-clock limit; the loop runs at least once, and with nobody signed in it is a
                // single 500 ms idle.
                long end = System.currentTimeMillis() + 10_000;
                do {
                    activity = idle(activity, 500);
                } while (me != null && !server.connected(me) && System.currentTimeMillis() < end);
            }
            for (String peer : System.getProperty("peer", "").split(";")) {
                int colon = peer.indexOf(':');
                // Split at the first colon only, so the path may hold colons; entries with no user
                // before a colon are skipped.
                if (colon > 0) {
                    System.out.println("peer " + peer + " -> " + server.asUser(peer.substring(0, colon), peer.substring(colon + 1)));
                    activity = idle(activity, 500);
                }
            }
            // Steps run in order, each followed by an idle, so a later step sees the screen the
            // earlier one opened.
            for (String name : steps(System.getProperty("click", ""))) {
                if (name.isEmpty()) {
                    continue;
                }
                if (name.startsWith("wait:")) {
                    // Seconds may be fractional: wait:1.5 idles 1500 ms.
                    activity = idle(activity, (long) (Double.parseDouble(name.substring(5)) * 1000));
                    continue;
                }
                if (name.equals("back")) {
                    // Back goes to a showing dialog first, as on a device.
                    Dialog dialog = showingDialog();
                    System.out.println("back" + (dialog != null ? " in the dialog:" : ""));
                    if (dialog != null) {
                        printTexts(dialog.getWindow().getDecorView());
                        dialog.onBackPressed();
                    } else {
                        activity.onBackPressed();
                    }
                    activity = idle(activity, 500);
                    continue;
                }
                if (name.startsWith("push:")) {
                    // Limit 4 keeps colons inside the json: push:10001:cmd:{"a":"b:c"} gives
                    // parts[3] = {"a":"b:c"}.
                    String[] parts = name.split(":", 4); // push:UID:cmd:{json}
                    System.out.println(name + " -> " + server.push(parts[1], parts[2], JsonParser.parseString(parts[3])));
                    activity = idle(activity, 500);
                    continue;
                }
                if (name.startsWith("post:")) {
                    String[] parts = name.split(":", 3); // post:CLASS or post:CLASS:{json}
                    // The class is named in full; without json the event is built from {} and
                    // keeps its field defaults.
                    System.out.println(name + " -> " + post(new Gson().fromJson(parts.length > 2 ? parts[2] : "{}", Class.forName(parts[1]))));
                    activity = idle(activity, 500);
                    continue;
                }
                // Checked before swipe:, so any step holding '#' is taken as a list item.
                if (name.contains("#")) {
                    activity = tapItem(activity, name);
                    continue;
                }
                if (name.startsWith("swipe:")) { // swipe:NAME drags that view from right to left, as to the next page
                    View view = find(activity.getWindow().getDecorView(), name.substring(6));
                    System.out.println(view == null ? "no view " + name : name);
                    if (view != null) {
                        // A screen just opened may have no size yet; without this the swipe
                        // coordinates would all be 0.
                        layOut(activity.getWindow().getDecorView());
                        long now = android.os.SystemClock.uptimeMillis();
                        float y = view.getHeight() / 2f;
                        // Down at 90% of the width, eight moves of 10% each, 10 ms apart, ending
                        // at 10%; coordinates are the view's own.
                        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, view.getWidth() * 0.9f, y, 0));
                        for (int step = 1; step <= 8; step++) {
                            view.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (0.9f - step * 0.1f), y, 0));
                        }
                        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 90, MotionEvent.ACTION_UP, view.getWidth() * 0.1f, y, 0));
                    }
                    activity = idle(activity, 500);
                    continue;
                }
                Dialog dialog = showingDialog();
                // A showing dialog is searched first, then the screen; a floating window only when
                // neither has the view.
                View view = dialog == null ? null : find(dialog.getWindow().getDecorView(), name);
                if (view == null) {
                    view = find(activity.getWindow().getDecorView(), name);
                }
                View floating = view != null ? null : floatingWindow(activity, name);
                while (view != null && !view.isClickable() && view.getParent() instanceof View) {
                    view = (View) view.getParent(); // a text inside a tab or row: the tap goes to it
                }
                // Compared by root because the view may come from the screen behind a showing
                // dialog.
                boolean inDialog = dialog != null && view != null && view.getRootView() == dialog.getWindow().getDecorView();
                System.out.println(view == null && floating == null ? "no view " + name : "tap " + name + (inDialog ? " in the dialog:" : ""));
                if (inDialog) {
                    printTexts(view.getRootView());
                }
                if (view != null) {
                    view.performClick();
                } else if (floating != null) {
                    // A floating window (the call's small window) takes a touch, not a click; as on a
                    // device, it gets the rest of the gesture only when it takes the DOWN.
                    if (floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0))) {
                        floating.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
                    }
                }
                // Half a second between taps lets the server's answer to the last one arrive.
                activity = idle(activity, 500);
            }
            // With no -Dwait the idle still runs once.
            activity = idle(activity, (long) (Double.parseDouble(System.getProperty("wait", "0")) * 1000));
            System.out.println("== screen " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            View root = activity.getWindow().getDecorView();
            layOut(root);
            // At least 1x1, as a bitmap cannot have a zero side.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            root.draw(canvas);
            Dialog dialog = showingDialog();
            if (dialog != null) {
                System.out.println("== dialog");
                View dialogRoot = dialog.getWindow().getDecorView();
                printTexts(dialogRoot);
                // Dims the screen with half-transparent black, then centres the dialog: a
                // 1080-wide screen and a 900-wide dialog give an offset of 90.
                canvas.drawColor(Color.argb(128, 0, 0, 0));
                canvas.translate((bitmap.getWidth() - dialogRoot.getWidth()) / 2f, (bitmap.getHeight() - dialogRoot.getHeight()) / 2f);
                dialogRoot.draw(canvas);
            }
            View floating = floatingWindow(activity, null);
            if (floating != null) {
                System.out.println("== floating window");
                printTexts(floating);
            }
            CharSequence toast = ShadowToast.getTextOfLatestToast();
            if (toast != null) {
                System.out.println("== toast " + toast);
            }
            // A relative name is written in the working directory.
            String png = System.getProperty("png", "screen.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== png " + png);
        } finally {
            // Runs even when a step throws, so the server does not outlive the run.
            server.stop();
        }
    }

    /** The -Dclick list split at its commas, but not at those inside a {json}. */
    private static List<String> steps(String list) {
        List<String> steps = new ArrayList<>();
        int depth = 0, start = 0;
        for (int i = 0; i <= list.length(); i++) {
            // A comma past the end closes the last step; an empty list gives one empty step,
            // skipped by the caller.
            char c = i < list.length() ? list.charAt(i) : ',';
            // Brackets are counted wherever they stand, so push:1:c:{"a":1,"b":2},back gives two
            // steps.
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ',' && depth == 0) {
                steps.add(list.substring(start, i));
                start = i + 1;
            }
        }
        return steps;
    }

    /**
     * Hands the app an event that its senders outside this program send (the web pages' bridge, the server, a push
     * tap): a ClickMessage as a tapped push or message, any other on both of the app's event buses.
     */
    private static String post(Object event) {
        if (event instanceof ClickMessage) {
            MessageClickBus.getInstance().send((ClickMessage) event);
        } else {
            EventBus.getDefault().post(event);
            RxBus.getInstance().send(event);
        }
        // Only the simple name is returned, for the printed line.
        return event.getClass().getSimpleName();
    }

    private Intent startIntent() {
        // With -Dfragment the intent opens FragmentHost whatever -Dactivity says.
        String name = System.getProperty("fragment", "").isEmpty() ? System.getProperty("activity", "") : FragmentHost.class.getName();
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
            // Split at the first '=' so a value may hold '='; every extra is a String.
            if (eq > 0) {
                intent.putExtra(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return intent;
    }

    /** A plain screen of the app, to hold a fragment. */
    public static class FragmentHost extends com.gj.basemodule.base.BaseMFragmentActivity {
    }

    /** A plain activity holding the fragment named by -Dfragment (a dialog one shown), the extras as its arguments. */
    private Activity hostFragment() throws Exception {
        Intent intent = startIntent();
        FragmentHost host = (FragmentHost) launch(intent);
        // The fragment class needs a public no-argument constructor.
        Fragment fragment = (Fragment) Class.forName(System.getProperty("fragment")).getDeclaredConstructor().newInstance();
        fragment.setArguments(intent.getExtras());
        if (fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).showNow(host.getSupportFragmentManager(), null);
        } else {
            // commitNow attaches the fragment before the host is returned and idled.
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        }
        return host;
    }

    /**
     * Kept so each toast is printed once, however many idles see it.
     */
    private android.widget.Toast lastToast;

    /** The screens opened, the newest last. */
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    private Activity launch(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup takes the screen through create, start and resume before it is recorded.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Finished screens are dropped so the list holds only what could show again.
        opened.removeIf(earlier -> earlier.get().isFinishing());
        opened.add(controller);
        StringBuilder extras = new StringBuilder();
        for (String key : intent.getExtras() == null ? java.util.Collections.<String>emptySet() : intent.getExtras().keySet()) {
            extras.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        }
        System.out.println("opened " + type.getSimpleName() + extras);
        return controller.get();
    }

    /** Runs the main looper for the given time (at least once) and opens what was started meanwhile. */
    private Activity idle(Activity activity, long millis) throws Exception {
        // Wall-clock end; the loop runs at least once even for 0 ms.
        long end = System.currentTimeMillis() + millis;
        do {
            // Moves the looper's clock 50 ms a pass, matching the 50 ms sleep below.
            Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // One started service a pass is created and given a start command.
            Intent service = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class), service).create().startCommand(0, 1);
            }
            // A start from the current screen is taken first, else one from the application
            // context.
            Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = Shadows.shadowOf((Application) ApplicationProvider.getApplicationContext()).getNextStartedActivity();
            }
            if (next != null && next.getComponent() != null) {
                activity = launch(next);
                ShadowLooper.idleMainLooper();
            } else if (next != null) {
                System.out.println("handed to the device: " + next);
            }
            // Compared by identity, so a new toast with the same text still prints.
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != lastToast) {
                lastToast = ShadowToast.getLatestToast();
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            }
            // Only the newest screen is closed, and never the last one, so there is always a
            // screen to return.
            if (activity.isFinishing() && opened.size() > 1 && opened.get(opened.size() - 1).get() == activity) {
                opened.remove(opened.size() - 1).pause().stop().destroy(); // a closed screen goes, the one under it shows
                activity = opened.get(opened.size() - 1).get();
            }
            // The real sleep gives the server's and the app's other threads time to answer.
            Thread.sleep(millis > 0 ? 50 : 0);
        } while (System.currentTimeMillis() < end);
        return activity;
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Taps by touch the item N of the list named "idName#N", waiting up to 5 s for the list to fill. */
    private Activity tapItem(Activity activity, String name) throws Exception {
        int index = Integer.parseInt(name.substring(name.indexOf('#') + 1));
        // 100 tries of a 50 ms idle, the five seconds of the comment above.
        for (int i = 0; i < 100; i++) {
            View list = find(activity.getWindow().getDecorView(), name.substring(0, name.indexOf('#')));
            if (list instanceof ViewGroup && ((ViewGroup) list).getChildCount() > index) {
                View item = ((ViewGroup) list).getChildAt(index);
                // The item's left and top are in the list's own coordinates, as the touch needs; N
                // counts the list's current child views.
                float x = item.getLeft() + item.getWidth() / 2f, y = item.getTop() + item.getHeight() / 2f;
                long now = android.os.SystemClock.uptimeMillis();
                list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
                System.out.println("tap " + name);
                return idle(activity, 500);
            }
            activity = idle(activity, 50);
        }
        System.out.println("no view " + name);
        return activity;
    }

    /** The window shown over the app (type of a system window) holding a view of that name, or any such window for null. */
    private static View floatingWindow(Activity activity, String name) {
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (window.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SYSTEM_WINDOW
                    && (name == null || find(window, name) != null)) {
                return window;
            }
        }
        return null;
    }

    /** A screen just opened has had no frame yet: it is laid out at the display's size. */
    private static void layOut(View root) {
        android.util.DisplayMetrics display = root.getResources().getDisplayMetrics();
        // EXACTLY forces the display's full size whatever the views ask for.
        root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(display.heightPixels, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
    }

    /** A view by id name, else by its visible text, a main-screen tab's first, else a tappable view of that class. */
    private static View find(View root, String name) {
        // getIdentifier gives 0 for an unknown name, so the text and class lookups follow.
        int id = root.getResources().getIdentifier(name, "id", root.getContext().getPackageName());
        View view = id == 0 ? null : root.findViewById(id);
        view = view != null ? view : findByText(root, name, true);
        view = view != null ? view : findByText(root, name, false);
        return view != null ? view : findByClass(root, name);
    }

    private static View findByClass(View view, String className) {
        if (view.isClickable() && view.getVisibility() == View.VISIBLE && view.getClass().getSimpleName().equals(className)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findByClass(((ViewGroup) view).getChildAt(i), className);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** tabsOnly: only a text inside a SingleTabWidget (the main screen's tabs). */
    private static View findByText(View view, String text, boolean tabsOnly) {
        if (view instanceof TextView && !tabsOnly && text.contentEquals(((TextView) view).getText())) {
            // A text that takes no taps stands for its parent, as in a row or tab.
            return view.isClickable() || !(view.getParent() instanceof View) ? view : (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // tabsOnly stays on until a SingleTabWidget is passed, then is off for all below
                // it.
                View found = findByText(group.getChildAt(i), text, tabsOnly && !(view instanceof com.gj.basemodule.ui.SingleTabWidget));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printTexts(View view) {
        // A hidden or gone view hides its whole subtree from the printout.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof android.webkit.WebView) {
            System.out.println("  web page " + ((android.webkit.WebView) view).getUrl());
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
