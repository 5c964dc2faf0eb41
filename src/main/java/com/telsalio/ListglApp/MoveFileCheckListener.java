package com.telsalio.ListglApp;

import android.view.View;

/**
 * Copies the box's new state into activity.selected at the position captured when the row was
 * bound.
 */
final class MoveFileCheckListener implements View.OnClickListener { 

    private final MoveFileViewHolder holder; 
    private final int position; 
    final MoveFileAdapter adapter;
    
    MoveFileCheckListener(MoveFileAdapter mMoveFileAdapter,MoveFileViewHolder v,int i) {
        adapter = mMoveFileAdapter;
        holder = v; 
        position = i; 
    } 
    @Override 
    public final void onClick(View arg0) {
        if(holder.checkBox.isChecked()) { 
            adapter.activity.selected[position] = true;
        } else { 
            adapter.activity.selected[position] = false;
        }
    } 
}
