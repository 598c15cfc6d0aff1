/*
 * Keeps the editable list of AlbumBeans behind a grid whose first cell is an add cell, so every
 * adapter position is one more than its list index. onItemMove and onBindViewHolder both convert
 * by that offset. The first addItems call snapshots the ids of stored entries (id >= 0). After
 * drag moves, getChangedItems compares a fresh id list against that snapshot. Items with a
 * negative id are left out of both lists.
 */
package com.zenlemex.chatapp.mine.edituser.viewbinder;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gj.basemodule.g.ImageLoader;
import com.gj.basemodule.listener.ItemTouchCallbackListener;
import com.tianliao2025.liaotian.R;
import com.zenlemex.chatapp.friends.model.AlbumBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The album (or video) grid of EditAlbumActivity: position 0 is the "+" cell, item i is at i + 1.
 * The stored entries' order when first shown is kept, so that getChangedItems knows whether the
 * album changed.
 */
public class EditAlbumAdapter extends RecyclerView.Adapter<EditAlbumAdapter.Holder>
        implements ItemTouchCallbackListener.ItemMoveAdapter {

    private final Activity activity;
    private final ArrayList<AlbumBean> items = new ArrayList<>();
    /**
     * Null until the first addItems call and never replaced after that, so later additions do not
     * reset the baseline.
     */
    private List<Integer> shownIds;
    /**
     * In video mode a non-empty url is used even when a local path exists; see onBindViewHolder.
     */
    private boolean videoMode;

    public EditAlbumAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns the live list, not a copy, so callers that change it must notify the adapter
     * themselves.
     */
    public ArrayList<AlbumBean> getItems() {
        return items;
    }

    public void addItems(List<AlbumBean> list) {
        items.addAll(list);
        if (shownIds == null) {
            shownIds = storedIds();
        }
        notifyDataSetChanged();
    }

    public void setVideoMode(boolean videoMode) {
        this.videoMode = videoMode;
    }

    /** The stored entries in their order, when that differs from the order first shown; else empty. */
    public List<AlbumBean> getChangedItems() {
        List<AlbumBean> stored = new ArrayList<>();
        // List.equals compares in order, so the same ids rearranged count as a change, e.g. [5, 7]
        // against [7, 5]. If addItems was never called, shownIds is null, equals is false, and
        // every stored item is returned.
        if (!storedIds().equals(shownIds)) {
            for (AlbumBean item : items) {
                if (item.getId() >= 0) {
                    stored.add(item);
                }
            }
        }
        return stored;
    }

    private List<Integer> storedIds() {
        List<Integer> ids = new ArrayList<>();
        for (AlbumBean item : items) {
            if (item.getId() >= 0) {
                ids.add(item.getId());
            }
        }
        return ids;
    }

    @Override
    public void onItemMove(int from, int to) {
        // Both arguments are adapter positions, and subtracting 1 turns them into list indexes.
        // Dragging from position 3 to position 1 removes index 2 and reinserts it at index 0.
        // Position 0 must not be moved or targeted, because it maps to index -1.
        items.add(to - 1, items.remove(from - 1));
        notifyItemMoved(from, to);
    }

    @Override
    public int getItemCount() {
        // The extra cell is the add cell, so an empty list still shows one cell.
        return items.size() + 1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_edit_album, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Holders are recycled, so the add sign's visibility is set for every position, not only
        // for 0.
        holder.add.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        if (position > 0) {
            AlbumBean item = items.get(position - 1);
            // The local path is shown when the url is empty, or, outside video mode, whenever a
            // path exists; otherwise the url is shown. With both set, pictures show the path and
            // videos show the url.
            String url = TextUtils.isEmpty(item.getUrl()) || (!videoMode && !TextUtils.isEmpty(item.getPath()))
                    ? item.getPath() : item.getUrl();
            ImageLoader.getInstance().loadImage(activity, holder.image, url);
        }
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final View add;

        Holder(View view) {
            super(view);
            image = view.findViewById(R.id.iv_album);
            add = view.findViewById(R.id.tv_album_add);
        }
    }
}
