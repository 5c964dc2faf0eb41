/*
 * When the callback reports success, starts an inventory query on the service's mountSession with
 * mountListener as its callback; otherwise it does nothing.
 */
package com.telsalio.ListglApp;

import com.telsalio.ListglApp.util.LicenseStatus;
import com.telsalio.ListglApp.util.ShellCallback;

final class ServiceMountCallback implements ShellCallback {
    final Mntbootservice service;
    
    ServiceMountCallback(final Mntbootservice service0) {
      service = service0;
    }
    
    public final void onFinished(final LicenseStatus status) {
      if (status.isSuccess()) {
        service.mountSession.queryInventory(service.mountListener);
      }
    }
}
