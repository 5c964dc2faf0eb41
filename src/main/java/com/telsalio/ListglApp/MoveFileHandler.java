/*
 * Applies MoveFileThread's messages to the static progress dialog, on the thread whose looper this
 * handler uses. A message with what 1 replaces the text, 2 updates the percentage from the
 * activity's doneSize and totalSize, and any other value ends the run. Ending the run releases the
 * wake lock, dismisses the dialog, sets "changeSetting" and finishes the activity.
 */
package com.telsalio.ListglApp;

import android.os.Handler;
import android.os.Message;

final class MoveFileHandler extends Handler {
    final movefile activity;

    MoveFileHandler(movefile activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        if (msg.what == 1) {
            movefile.progressDialog.setMessage((CharSequence) msg.obj);
        } else if (msg.what == 2) {
            // A zero totalSize would divide by zero, and a zero doneSize would only show 0%, so
            // both skip the update.
            if (this.activity.totalSize == 0 || this.activity.doneSize == 0) {
                return;
            }
            // With doneSize 512 and totalSize 2048, this gives 25.
            int percent = (int) ((this.activity.doneSize * 100) / this.activity.totalSize);
            movefile.progressDialog.setProgress(percent);
            movefile.progressDialog.setMessage((CharSequence) msg.obj);
        } else {
            // Any exception here, such as from a null wake lock or dialog, is swallowed, so the
            // preference write and finish still run.
            try {
                if (this.activity.wakeLock.isHeld()) {
                    this.activity.wakeLock.release();
                    this.activity.wakeLock = null;
                }
                movefile.progressDialog.dismiss();
                movefile.progressDialog = null;
            } catch (Exception e) {
            }
            this.activity.prefs.edit().putBoolean("changeSetting", true).commit();
            this.activity.finish();
        }
    }
}
