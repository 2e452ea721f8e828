/*
 * Lets the user reorder rows by long-press drag in either a MusicQueueAdapter or a MusicAdapter.
 * Each move is forwarded to that adapter's onItemMove through the ItemTouchHelperAdapter
 * interface. Exactly one adapter is set, depending on which constructor ran, and isQueueAdapter
 * records which one.
 */
package com.evlerio.elffpluss.adapters;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.evlerio.elffpluss.interfaces.ItemTouchHelperAdapter;

import org.jetbrains.annotations.NotNull;

public class QueueItemTouchHelperCallback extends ItemTouchHelper.Callback {

    private final MusicAdapter mMusicAdapter;
    private final MusicQueueAdapter mQueueAdapter;

    private boolean isQueueAdapter;

    public QueueItemTouchHelperCallback(MusicQueueAdapter queueAdapter) {
        mQueueAdapter = queueAdapter;
        mMusicAdapter = null;
        isQueueAdapter = true;
    }

    public QueueItemTouchHelperCallback(MusicAdapter adapter) {
        mMusicAdapter = adapter;
        mQueueAdapter = null;
        isQueueAdapter = false;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(@NotNull RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder viewHolder) {
        // Up and down are the drag directions. START and END are listed as swipe directions, but
        // isItemViewSwipeEnabled returns false, so a user swipe never starts.
        return makeMovementFlags(ItemTouchHelper.DOWN | ItemTouchHelper.UP, ItemTouchHelper.END | ItemTouchHelper.START);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, @NotNull RecyclerView.ViewHolder source, @NotNull RecyclerView.ViewHolder target) {
        ItemTouchHelperAdapter itemTouchHelperAdapter = isQueueAdapter ? mQueueAdapter : mMusicAdapter;
        // Forwards the source and target adapter positions. Returning true tells ItemTouchHelper
        // the move was applied, so dragging continues from the new position.
        itemTouchHelperAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(@NotNull RecyclerView.ViewHolder viewHolder, int direction) {
        ItemTouchHelperAdapter itemTouchHelperAdapter = isQueueAdapter ? mQueueAdapter : mMusicAdapter;
        itemTouchHelperAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }
}
