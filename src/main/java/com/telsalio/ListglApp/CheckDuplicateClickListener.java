/*
 * Handles taps on a duplicate row's check box: it copies the box's state after the tap into
 * activity.checked at the position captured when the row was bound.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class CheckDuplicateClickListener implements View.OnClickListener { 
    private final CheckDuplicateViewHolder holder; 
    private final int position; 
    
    final CheckDuplicateAdapter adapter;
    
    CheckDuplicateClickListener(CheckDuplicateAdapter mCheckDuplicateAdapter,CheckDuplicateViewHolder viewHolder,int i) {
        adapter = mCheckDuplicateAdapter;
        holder = viewHolder; 
        position = i; 
    } 
    @Override 
    public final void onClick(View arg0) {
        if(holder.checkBox.isChecked()) { 
            adapter.activity.checked[position] = true;
        } else { 
            adapter.activity.checked[position] = false;
        }
    } 
}
