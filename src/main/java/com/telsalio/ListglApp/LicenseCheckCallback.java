/*
 * Updates the service's stored license record after an inventory query. If the query succeeds and
 * holds a signed pro purchase, the encrypted device id is stored under vid and vtime is stamped.
 * Without one, a matching vid whose vtime is more than 12096000 ms old is cleared. A failed query
 * leaves both values untouched.
 */
package com.telsalio.ListglApp;

import com.telsalio.ListglApp.util.LicenseCallback;
import com.telsalio.ListglApp.util.LicenseInventory;
import com.telsalio.ListglApp.util.LicenseStatus;
import com.telsalio.ListglApp.util.PurchaseItem;
import com.telsalio.ListglApp.util.SdCardMover;

final class LicenseCheckCallback implements LicenseCallback {
    final Mntbootservice service;
    
    LicenseCheckCallback(final Mntbootservice service0) {
      service = service0;
    }
    
    public final void onQueryFinished(final LicenseStatus status, final LicenseInventory inventory) {
      if (!status.isFailure()) {
        PurchaseItem pro = inventory.getPurchase("pro");
        String androidIdMd5 = SdCardMover.encrypt(service.signatureText, service.androidIdValue);
        if ((pro != null) && (service.isSignedBy(pro))) {
          // vid is rewritten only when it differs, but vtime is refreshed on every verified query.
          if (!service.prefs.getString("vid", "").equals(androidIdMd5)) {
            service.prefs.edit().putString("vid", androidIdMd5).commit();
          }
          service.prefs.edit().putLong("vtime", System.currentTimeMillis()).commit();
        } else if ((service.prefs.getString("vid", "").equals(androidIdMd5)) && (System.currentTimeMillis() - service.prefs.getLong("vtime", 0L) > 12096000L)) {
          service.prefs.edit().putString("vid", "").putLong("vtime", 0L).commit();
        }
      }
    }
  }
