/*
 * Starts a move run to the card. It shows a non-cancelable horizontal progress dialog in the
 * static movefile.progressDialog, takes a dim-screen wake lock stored on the activity, and starts
 * MoveFileThread. MoveFileHandler later releases the lock and dismisses the dialog, so both must
 * exist before the thread starts.
 */
package com.telsalio.ListglApp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

final class MoveFileClickListener implements View.OnClickListener {
    final movefile activity;

    MoveFileClickListener(movefile activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        movefile.progressDialog = new ProgressDialog(this.activity);
        movefile.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        movefile.progressDialog.setTitle(this.activity.getString(R.string.moving_data));
        movefile.progressDialog.setMessage(movefile.waitMessage);
        // The bar shows 100 until the first progress message replaces it with the computed
        // percentage.
        movefile.progressDialog.setProgress(100);
        movefile.progressDialog.setIndeterminate(false);
        movefile.progressDialog.setCancelable(false);
        movefile.progressDialog.show();
        PowerManager pm = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
        // Keeps the device awake during the copy. Only the handler's completion branch releases
        // it.
        this.activity.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "moving file");
        this.activity.wakeLock.acquire();
        ((TextView) movefile.progressDialog.findViewById(android.R.id.message)).setLines(2);
        // The thread reads the activity through this listener's activity field.
        new MoveFileThread(this).start();
    }
}
