/*
 * Saves slideCheck's state under "slide_rm" and sets "changeSetting" to true in Setting's
 * preferences, committing both synchronously on each click.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class SlideRmListener implements View.OnClickListener {
    final Setting setting;

    SlideRmListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        this.setting.prefs.edit().putBoolean("slide_rm", this.setting.slideCheck.isChecked()).putBoolean("changeSetting", true).commit();
    }
}
