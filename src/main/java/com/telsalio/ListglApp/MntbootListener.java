/*
 * Saves mntBootCheck's state under "Mntboot" and sets "changeSetting" to true in Setting's
 * preferences, committing on every click.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class MntbootListener implements View.OnClickListener {
    final Setting setting;

    MntbootListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        this.setting.prefs.edit().putBoolean("Mntboot", this.setting.mntBootCheck.isChecked()).putBoolean("changeSetting", true).commit();
    }
}
