package com.telsalio.ListglApp.util;

/**
 * One purchase that the store reported. The last one reported is kept, so that the purchase
 * listener can read its sku and acknowledge it.
 */
public final class PurchaseItem {
    static PurchaseItem lastReported;

    final String sku;
    private final LicenseHelper store;

    public PurchaseItem(String sku, LicenseHelper store) {
        this.sku = sku;
        this.store = store;
        lastReported = this;
    }

    /**
     * The sku of the purchase that the store reported last, or null when it reported none.
     */
    public static String getSku() {
        return lastReported == null ? null : lastReported.sku;
    }

    /**
     * Acknowledges the last reported purchase with the store.
     */
    public static void process() {
        if (lastReported != null) lastReported.store.acknowledge(lastReported.sku);
    }
}
