/*
 * Declares only a holder that wraps a row view and binds nothing to it.
 */
package com.zenlemex.chatapp.mine.setting.viewbinder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The voice list's rows.
 */
public class VoiceListViewBinder {

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
