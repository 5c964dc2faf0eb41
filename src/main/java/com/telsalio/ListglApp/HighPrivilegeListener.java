/*
 * Saves highPrivilegeCheck's state under "high_privilege" and sets "changeSetting" to true in
 * Setting's preferences, committing both synchronously on each click.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class HighPrivilegeListener implements View.OnClickListener {
    final Setting setting;

    HighPrivilegeListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        this.setting.prefs.edit().putBoolean("high_privilege", this.setting.highPrivilegeCheck.isChecked()).putBoolean("changeSetting", true).commit();
    }
}
