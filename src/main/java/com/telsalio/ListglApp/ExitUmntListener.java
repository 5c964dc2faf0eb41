/*
 * Saves exitUmountCheck's state under "exitumnt" and sets "changeSetting" to true in Setting's
 * preferences, committing on each click.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class ExitUmntListener implements View.OnClickListener {
    final Setting setting;

    ExitUmntListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        this.setting.prefs.edit().putBoolean("exitumnt", this.setting.exitUmountCheck.isChecked()).putBoolean("changeSetting", true).commit();
    }
}
