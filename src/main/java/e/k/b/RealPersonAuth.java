package e.k.b;

import android.app.Activity;
import android.content.Intent;

import com.gj.basemodule.BaseApp;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.activity.PlainPageActivity;

/**
 * Real-person verification, opened from a message's "truePersonAuth" action. (The face check is
 * not part of this build: its page shows its title.)
 */
public class RealPersonAuth extends PlainPageActivity {

    /**
     * One shared starter; it holds no state.
     */
    public static final Starter STARTER = new Starter();

    @Override
    protected int titleRes() {
        return R.string.real_person_auth_title;
    }

    public static class Starter {
        /** Opens verification over the top screen. */
        public void start() {
            // Nothing opens when there is no top activity.
            Activity top = BaseApp.getTopActivity().get();
            if (top != null) {
                top.startActivity(new Intent(top, RealPersonAuth.class));
            }
        }
    }
}
