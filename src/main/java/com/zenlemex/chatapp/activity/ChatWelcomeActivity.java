package com.zenlemex.chatapp.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.gj.basemodule.prefs.AppPreferences;
import com.zenlemex.login.LoginHelper;

/**
 * The welcome (start) screen, the app's launcher, which the app also opens anew when a screen is
 * rebuilt from saved state: a signed-in user goes on to the main screen; otherwise the sign-in
 * screen opens over it, and the main screen follows once it returns signed in.
 */
public class ChatWelcomeActivity extends AppCompatActivity {

    /**
     * Set once the sign-in screen has been opened from here, so the next resume without a
     * signed-in user means it returned unsigned.
     */
    private boolean loginShown;

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so a return from sign-in goes on to the main screen.
        if (AppPreferences.getInstance().logged) {
            ChatMainActivity.start(this);
            finish();
        } else if (!loginShown) {
            loginShown = true;
            LoginHelper.startLogin(this, false, false);
        } else {
            // back from the sign-in screen without signing in
            finish();
        }
    }
}
