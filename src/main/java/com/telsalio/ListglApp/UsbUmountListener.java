/*
 * Saves usbUmountCheck's state under "usbUmount" and sets "changeSetting" to true in Setting's
 * preferences, committing both synchronously on each click.
 */
package com.telsalio.ListglApp;

import android.view.View;

final class UsbUmountListener implements View.OnClickListener {
    final Setting setting;

    UsbUmountListener(Setting setting) {
        this.setting = setting;
    }

    public final void onClick(View v) {
        this.setting.prefs.edit().putBoolean("usbUmount", this.setting.usbUmountCheck.isChecked()).putBoolean("changeSetting", true).commit();
    }
}
