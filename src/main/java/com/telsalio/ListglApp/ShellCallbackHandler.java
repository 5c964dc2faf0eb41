/*
 * On a successful status, has the activity's licenseHelper query the inventory, with results going
 * to inventoryListener; any other status is ignored.
 */
package com.telsalio.ListglApp;

import com.telsalio.ListglApp.util.LicenseStatus;
import com.telsalio.ListglApp.util.ShellCallback;

final class ShellCallbackHandler implements ShellCallback {
    final ListglAppActivity activity;
    
    ShellCallbackHandler(final ListglAppActivity activity0) {
      activity = activity0;
    }
    
    public final void onFinished(final LicenseStatus status) {
      if (status.isSuccess()) {
        activity.licenseHelper.queryInventory(activity.inventoryListener);
      }
    }
  }
