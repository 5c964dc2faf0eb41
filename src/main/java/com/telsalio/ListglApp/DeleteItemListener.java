/*
 * Removes the custom-folder row at a fixed position when its delete icon is tapped, then saves the
 * list, refreshes the adapter and resizes the list view. While the external card is mounted, it
 * only shows the umnt_first toast and changes nothing.
 */
package com.telsalio.ListglApp;

import android.view.View;
import android.widget.Toast;

import com.telsalio.ListglApp.util.SdCardMover;

final class DeleteItemListener implements View.OnClickListener {
    final FolderListAdapter adapter;
    private final int position;

    /**
     * The position is captured when getView binds the row. getView makes a new listener on each
     * bind, so reused rows carry their current index.
     */
    DeleteItemListener(FolderListAdapter adapter, int id) {
        this.adapter = adapter;
        this.position = id;
    }

    public final void onClick(View v) {
        if (SdCardMover.isExtSdMounted()) {
            Toast.makeText(this.adapter.owner, R.string.umnt_first, Toast.LENGTH_SHORT).show();
            return;
        }
        // Saving before notifyDataSetChanged means the stored list already matches what the
        // redrawn list shows.
        this.adapter.owner.customFolders.remove(this.position);
        this.adapter.owner.saveCustomList();
        this.adapter.owner.customAdapter.notifyDataSetChanged();
        Setting.setListViewHeight(this.adapter.owner.customFolderList);
    }
}
