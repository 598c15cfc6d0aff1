package com.zenlemex.chatapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tianliao2025.liaotian.R;

/**
 * A page the app opens but whose content is not part of this build: its title and back, and the
 * values it was handed, shown as text.
 */
public abstract class PlainPageActivity extends AppCompatActivity {

    /** The page's title. */
    protected abstract int titleRes();

    /** The text under the title; none by default. */
    protected CharSequence content() {
        // Null leaves the text under the title empty.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extends AppCompatActivity directly, so it sets its own layout here.
        setContentView(R.layout.activity_plain_page);
        ((TextView) findViewById(R.id.tvPlainTitle)).setText(titleRes());
        ((TextView) findViewById(R.id.tvPlainContent)).setText(content());
        findViewById(R.id.tvPlainBack).setOnClickListener(v -> finish());
    }
}
