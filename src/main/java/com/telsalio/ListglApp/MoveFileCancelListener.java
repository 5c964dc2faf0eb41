/*
 * On click, closes the movefile activity without starting a move or touching its selection.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class MoveFileCancelListener implements View.OnClickListener {
    final movefile activity;

    MoveFileCancelListener(movefile activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
