package com.telsalio.ListglApp.util;

/**
 * Told when the store's inventory query has finished.
 */
public interface LicenseCallback {
    void onQueryFinished(LicenseStatus status, LicenseInventory inventory);
}
