/*
 * On click, closes the owning CheckDuplicateActivity by calling finish, with no other work.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class CheckDuplicateCloseListener implements View.OnClickListener {
    final CheckDuplicateActivity activity;

    CheckDuplicateCloseListener(CheckDuplicateActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        this.activity.finish();
    }
}
