/*
 * Binds each String to a TextView inflated from item_recommend_tag, which serves as the holder's
 * root view. A tap reports the adapter position to the listener passed in, and that listener looks
 * up the tag itself.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.callbacks.IntSelectionListener;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A text as a tag in a row; a tap hands on its position.
 */
public class TextTagViewBinder extends ItemViewBinder<String, TextTagViewBinder.Holder> {

    private final IntSelectionListener listener;

    public TextTagViewBinder(Activity activity, IntSelectionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // The cast requires the layout's root to be a TextView; any other root type fails here
        // with a ClassCastException.
        return new Holder((TextView) inflater.inflate(R.layout.item_recommend_tag, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull String item) {
        ((TextView) holder.itemView).setText(item);
        // The position is read at tap time, so the listener gets the holder's position at that
        // moment.
        holder.itemView.setOnClickListener(v -> listener.onIndexSelected(getPosition(holder)));
    }

    /**
     * Holds no child views, since the item view is the text itself.
     */
    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) {
            super(view);
        }
    }
}
