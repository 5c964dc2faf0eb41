package com.telsalio.ListglApp.util;

/**
 * The store's answer to one call: success or failure.
 */
public final class LicenseStatus {
    private final boolean success;

    public LicenseStatus(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }

    public boolean isFailure() {
        return !success;
    }
}
