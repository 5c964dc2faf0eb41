/*
 * Caches the four child views of one mvitem row, so MoveBackAdapter can reuse rows without
 * repeated findViewById lookups.
 */
package com.telsalio.ListglApp;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class FileItemViewHolder {
    CheckBox checkBox;
    ImageView imageView;
    TextView sizeView;
    TextView textView;
}
