/*
 * Walks a view tree depth first, parent before children. texts gathers the non-empty text of each
 * visible TextView in that order and skips whole hidden subtrees. click performs a click on every
 * TextView whose text equals the given string.
 */
package com.zenlemex.chatapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The texts a screen shows, in layout order (visible views only), and a tap on one. */
public final class RankScreens {

    private RankScreens() {
    }

    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /** Taps the view showing text. */
    public static void click(View view, String text) {
        // Visibility is not checked and the walk does not stop at the first match, so every
        // matching TextView is clicked, hidden or not.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so children of a hidden
        // group are left out even when they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add no entry, so a blank label leaves no gap in the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
