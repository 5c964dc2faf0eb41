/*
 * Adds one custom-folder entry built from Setting's current selection, stored as
 * "folder@label@package". It then refreshes the list, resizes it and saves. Nothing happens while
 * any of the three selections is "None", or once the list already holds verifiedFlag + 5 entries.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class AddEntryListener implements View.OnClickListener {
    final Setting setting;

    AddEntryListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        // The cap moves with verifiedFlag. With verifiedFlag 0, a list of 4 entries accepts a
        // fifth (4 < 5), and a list of 5 refuses a sixth.
        if (!this.setting.selectedFolder.equals("None") && !this.setting.selectedAppLabel.equals("None") && !this.setting.selectedAppPackage.equals("None") && this.setting.customFolders.size() < this.setting.verifiedFlag + 5) {
            // FolderListAdapter splits this string on "@" and shows only the first two parts.
            this.setting.customFolders.add(this.setting.selectedFolder + "@" + this.setting.selectedAppLabel + "@" + this.setting.selectedAppPackage);
            this.setting.customAdapter.notifyDataSetChanged();
            Setting.setListViewHeight(this.setting.customFolderList);
            this.setting.saveCustomList();
        }
    }
}
