/*
 * Holds the app label, delete icon and folder name views of one folderitem row for reuse.
 */
package com.telsalio.ListglApp;

import android.widget.ImageView;
import android.widget.TextView;

public final class FolderViewHolder {
    TextView appTextView;
    ImageView delIcon;
    TextView folderTextView;
}
