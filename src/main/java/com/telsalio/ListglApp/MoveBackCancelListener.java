/*
 * On click, closes the moveback activity without starting a move or touching its selection.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class MoveBackCancelListener implements View.OnClickListener {
    final moveback activity;

    MoveBackCancelListener(moveback activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
