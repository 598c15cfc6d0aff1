/*
 * AppCompatButton subclass with no behaviour of its own; both constructors pass straight through,
 * so it can be made in code or XML.
 */
package com.gj.basemodule.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's plain button.
 */
public class NormalButton extends AppCompatButton {

    public NormalButton(Context context) {
        super(context);
    }

    public NormalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
