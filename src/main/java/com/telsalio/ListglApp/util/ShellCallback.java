package com.telsalio.ListglApp.util;

/**
 * Told when the store's setup has finished.
 */
public interface ShellCallback {
    void onFinished(LicenseStatus status);
}
