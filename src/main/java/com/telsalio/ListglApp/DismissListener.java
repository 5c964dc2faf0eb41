/*
 * Dialog button listener whose onClick has no body, so a click triggers only the dialog's default
 * handling.
 */
package com.telsalio.ListglApp;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {
  final ListglAppActivity activity;
  
  DismissListener(final ListglAppActivity activity) {
    this.activity = activity;
  }
  
public final void onClick(final DialogInterface dialog, final int which) {
  }
}
