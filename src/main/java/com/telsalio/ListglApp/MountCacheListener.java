/*
 * Saves mountCacheCheck's state under "MountCache" and sets "changeSetting" to true in Setting's
 * preferences, committing both in one synchronous edit.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class MountCacheListener implements View.OnClickListener {
    final Setting setting;

    MountCacheListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        this.setting.prefs.edit().putBoolean("MountCache", this.setting.mountCacheCheck.isChecked()).putBoolean("changeSetting", true).commit();
    }
}
