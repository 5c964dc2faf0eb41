/*
 * Links one move-list row's checkbox to the activity's selection array. MoveBackAdapter creates
 * one per bound row, so the stored position is the row currently shown.
 */
package com.telsalio.ListglApp;

import android.view.View;

/**
 * Copies the checkbox state into owner.selected[position], which the move thread reads to choose
 * entries.
 */
final class FileCheckListener implements View.OnClickListener {
    final MoveBackAdapter adapter;
    private final FileItemViewHolder holder;
    private final int position;

    /**
     * The holder is kept so that the click reads the checkbox state after the toggle has already
     * been applied to it.
     */
    FileCheckListener(MoveBackAdapter adapter, FileItemViewHolder h, int pos) {
        this.adapter = adapter;
        this.holder = h;
        this.position = pos;
    }

    public final void onClick(View v) {
        if (this.holder.checkBox.isChecked()) {
            this.adapter.owner.selected[this.position] = true;
        } else {
            this.adapter.owner.selected[this.position] = false;
        }
    }
}
