/*
 * SDK stand-in (Album): the look of the picker's screen (its title); the picker draws nothing.
 */
package com.yanzhenjie.album.api.widget;

import android.content.Context;

public class Widget {
    private final String title;

    private Widget(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public static Builder newDarkBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String title;

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Widget build() {
            return new Widget(title);
        }
    }
}
