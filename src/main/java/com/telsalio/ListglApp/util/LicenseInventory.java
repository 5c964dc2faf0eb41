package com.telsalio.ListglApp.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The purchases that the store reported for this user, by sku.
 */
public final class LicenseInventory {
    private final Map<String, PurchaseItem> purchases = new HashMap<String, PurchaseItem>();

    public void addPurchase(PurchaseItem item) {
        purchases.put(item.sku, item);
    }

    public PurchaseItem getPurchase(String sku) {
        return purchases.get(sku);
    }
}
