/*
 * Holds one list row's views for reuse; position records which list entry the row currently shows.
 */
package com.telsalio.ListglApp;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class ViewHolder {
	  TextView label;
	  ProgressBar progress;
	  ImageView icon;
	  Button button;
	  public int position;
}
