/*
 * Touch callback for an ItemTouchHelper that forwards drag moves and swipes to a sort adapter.
 * Movement flags allow dragging up or down and swiping left. Both built-in triggers, long-press
 * drag and swipe, are switched off here, so drags begin only when the helper is asked to start
 * one.
 */
package com.bravario.yunclassroom.view.sort;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Log;

import com.bravario.yunclassroom.adapter.ResourceSortExpandableAdapter;

/**
 * 类名称：SortTouchCallback
 */
public class SortTouchCallback extends ItemTouchHelper.Callback {

    private ResourceSortExpandableAdapter adapter;

    public SortTouchCallback(ResourceSortExpandableAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, ItemTouchHelper.LEFT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target)
    {
        Log.e("aaaaaa","起始位置"+source.getAdapterPosition()+"   "+"目标位置"+target.getAdapterPosition());
        // Dropping onto a type 0 row moves the item to one position after that row.
        if (target.getItemViewType() == 0)
        {
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition()+1);

        }else
        {
            adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move was accepted, so it keeps tracking the
        // dragged item at its new position.
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // The swiped row's adapter position is passed on as the index to remove.
        adapter.onItemRemove(viewHolder.getAdapterPosition());
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

}
