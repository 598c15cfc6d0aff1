/*
 * A drag-only ItemTouchHelper callback. getMovementFlags refuses to pick up position 0, and onMove
 * refuses any drop onto it. Other moves pass both positions to the adapter and then notify the
 * optional listener. Swipe flags are zero and long-press drag is off, so a drag starts only when
 * other code calls ItemTouchHelper.startDrag.
 */
package com.gj.basemodule.listener;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag to reorder a grid's items; the first cell (an "add" button) stays first. Each move goes to
 * the adapter and is told to the selection listener.
 */
public class ItemTouchCallbackListener extends ItemTouchHelper.Callback {

    /** An adapter whose items can be moved. */
    public interface ItemMoveAdapter {
        /**
         * This may be called several times in one gesture. The adapter must move its own data and
         * notify the RecyclerView, because this callback does neither.
         */
        void onItemMove(int from, int to);
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged();
    }

    private final ItemMoveAdapter adapter;
    /**
     * This is optional; while it is null, moves reach only the adapter.
     */
    private OnSelectionChangedListener selectionChangedListener;

    public ItemTouchCallbackListener(ItemMoveAdapter adapter) {
        this.adapter = adapter;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        this.selectionChangedListener = listener;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        if (viewHolder.getAdapterPosition() == 0) {
            return 0;
        }
        // For example, a GridLayoutManager lets a cell move in all four directions, while any
        // other layout manager allows only up and down.
        int drag = recyclerView.getLayoutManager() instanceof GridLayoutManager
                ? ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
                : ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        return makeMovementFlags(drag, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
        // Refusing position 0 as a target stops any dragged item from taking the first cell's
        // place.
        if (to.getAdapterPosition() == 0) {
            return false;
        }
        // For example, dragging the item at position 3 over position 2 calls onItemMove(3, 2), and
        // the listener is then told.
        adapter.onItemMove(from.getAdapterPosition(), to.getAdapterPosition());
        if (selectionChangedListener != null) {
            selectionChangedListener.onSelectionChanged();
        }
        return true;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
