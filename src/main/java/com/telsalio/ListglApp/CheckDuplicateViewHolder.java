/*
 * Holds the four child views of one mvitem row, so they are looked up once per inflation.
 */
package com.telsalio.ListglApp;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public final class CheckDuplicateViewHolder { 
    TextView label;
    ImageView icon;
    CheckBox checkBox;
    TextView sizeView;
}
