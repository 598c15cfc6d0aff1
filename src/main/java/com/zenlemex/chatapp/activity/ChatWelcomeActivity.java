package com.zenlemex.chatapp.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The welcome (start) screen, which the app opens anew when a screen is rebuilt from saved state.
 */
public class ChatWelcomeActivity extends AppCompatActivity {
}
