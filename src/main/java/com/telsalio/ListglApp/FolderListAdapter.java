/*
 * Adapter over Setting.customFolders, where each entry is a "folder@label@package" string. getView
 * reuses rows through FolderViewHolder and shows the first two "@" parts. It attaches a fresh
 * DeleteItemListener carrying the row's position, and that listener edits the same shared list.
 */
package com.telsalio.ListglApp;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public final class FolderListAdapter extends BaseAdapter {
    final Setting owner;

    public FolderListAdapter(Setting customFolder) {
        this.owner = customFolder;
    }

    /**
     * Reads the owner's list directly, so any change to customFolders needs a notifyDataSetChanged
     * call before the list redraws it.
     */
    public final int getCount() {
        return this.owner.customFolders.size();
    }

    public final Object getItem(int position) {
        return this.owner.customFolders.get(position);
    }

    public final long getItemId(int position) {
        // Ids are positions, so they shift down by one for every row after a deleted entry.
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        FolderViewHolder holder;
        if (convertView == null) {
            // Inflating happens under owner.config, so new rows resolve resources with it.
            this.owner.getBaseContext().getResources().updateConfiguration(this.owner.config, null);
            convertView = this.owner.inflater.inflate(R.layout.folderitem, null);
            holder = new FolderViewHolder();
            holder.folderTextView = (TextView) convertView.findViewById(R.id.foldertextview);
            holder.appTextView = (TextView) convertView.findViewById(R.id.apptextview);
            holder.delIcon = (ImageView) convertView.findViewById(R.id.delicon);
            convertView.setTag(holder);
        } else {
            holder = (FolderViewHolder) convertView.getTag();
        }
        String[] parts = ((String) this.owner.customFolders.get(position)).split("@");
        holder.folderTextView.setText(parts[0]);
        holder.appTextView.setText(parts[1]);
        // A new listener on every bind keeps a recycled row's delete icon pointing at its current
        // position rather than the one it was created for.
        holder.delIcon.setOnClickListener(new DeleteItemListener(this, position));
        return convertView;
    }
}
