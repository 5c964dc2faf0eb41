/*
 * Starts a move-back run. It shows a non-cancelable horizontal progress dialog in the static
 * moveback.progressDialog, takes a dim-screen wake lock stored on the activity, and starts
 * MoveThread. MoveBackHandler later releases the lock and dismisses the dialog, so both must exist
 * before the thread starts.
 */
package com.telsalio.ListglApp;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.PowerManager;
import android.view.View;
import android.widget.TextView;

final class MoveBackClickListener implements View.OnClickListener {
    final moveback activity;

    MoveBackClickListener(moveback activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        moveback.progressDialog = new ProgressDialog(this.activity);
        moveback.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        moveback.progressDialog.setTitle(this.activity.getString(R.string.moving_data));
        moveback.progressDialog.setMessage(moveback.waitMessage);
        // The bar shows 100 until the first progress message replaces it with the computed
        // percentage.
        moveback.progressDialog.setProgress(100);
        moveback.progressDialog.setIndeterminate(false);
        moveback.progressDialog.setCancelable(false);
        moveback.progressDialog.show();
        PowerManager pm = (PowerManager) this.activity.getSystemService(Context.POWER_SERVICE);
        // Keeps the device awake during the copy. Only the handler's completion branch releases
        // it.
        this.activity.wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "moving file");
        this.activity.wakeLock.acquire();
        ((TextView) moveback.progressDialog.findViewById(android.R.id.message)).setLines(2);
        // The thread reads the activity through this listener's activity field.
        new MoveThread(this).start();
    }
}
