/*
 * Dialog button listener that, when the activity's canMove flag is set, runs prepareMove and then
 * opens the movefile screen for a result with request code 2; otherwise a click does nothing.
 */
package com.telsalio.ListglApp;

import android.content.DialogInterface;
import android.content.Intent;

final class LaunchMoveListener implements DialogInterface.OnClickListener {
  final ListglAppActivity activity;
  
  LaunchMoveListener(final ListglAppActivity activity) {
    this.activity = activity;
  }
  
  public final void onClick(final DialogInterface dialog, final int which) {
    if (activity.canMove) {
      activity.prepareMove();
      final Intent intent = new Intent().setClass(activity, movefile.class);
      activity.startActivityForResult(intent, 2);
    }
  }
}
