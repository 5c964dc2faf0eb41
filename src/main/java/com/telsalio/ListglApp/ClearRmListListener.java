/*
 * On click, stores an empty "rmlist" string and sets "changeSetting" to true in Setting's
 * preferences, committing both synchronously in one edit.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class ClearRmListListener implements View.OnClickListener {
    final Setting setting;

    ClearRmListListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        this.setting.prefs.edit().putString("rmlist", "").putBoolean("changeSetting", true).commit();
    }
}
