package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.g.ImageLoader;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.callbacks.IntSelectionListener;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import me.drakeet.multitype.ItemViewBinder;

/**
 * A video of the videos row of the edit-profile screen (its cover); a tap hands on its position.
 */
public class UserVideoPreviewViewBinder extends ItemViewBinder<AlbumBean, UserVideoPreviewViewBinder.Holder> {

    private final Activity activity;
    private final IntSelectionListener listener;

    public UserVideoPreviewViewBinder(Activity activity, IntSelectionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new Holder(inflater.inflate(R.layout.item_user_album, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull Holder holder, @NonNull AlbumBean item) {
        ImageLoader.getInstance().loadImage(activity, holder.image, item.getUrl());
        holder.itemView.setOnClickListener(v -> listener.onIndexSelected(getPosition(holder)));
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_user_album);
        }
    }
}
