package com.telsalio.ListglApp.util;

/**
 * Told when a purchase has finished.
 */
public interface LicenseListener {
    void onFinished(LicenseStatus status);
}
