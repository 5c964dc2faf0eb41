/*
 * Purchases live in static sets shared by all instances. Every callback runs at once on the
 * caller's thread, and setup and inventory queries always report success.
 */
package com.telsalio.ListglApp.util;

import android.app.Activity;
import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * STAND-IN for the billing store (the app store's in-app billing service), which cannot be had
 * here. Setup succeeds, the inventory holds no purchase and a purchase fails (not paid). Only a
 * test's own call to recordPurchase makes the store report a purchase.
 */
public final class LicenseHelper {
    private static final Set<String> paid = new HashSet<String>();
    private static final Set<String> acknowledged = new HashSet<String>();

    public LicenseHelper(Context context) {
    }

    /** For tests only: the store will report sku as paid. */
    public static void recordPurchase(String sku) {
        paid.add(sku);
    }

    /** For tests only: the store forgets every purchase. */
    public static void clearPurchases() {
        paid.clear();
        acknowledged.clear();
        PurchaseItem.lastReported = null;
    }

    public static boolean isAcknowledged(String sku) {
        return acknowledged.contains(sku);
    }

    void acknowledge(String sku) {
        acknowledged.add(sku);
    }

    public void startSetup(ShellCallback callback) {
        callback.onFinished(new LicenseStatus(true));
    }

    public void queryInventory(LicenseCallback callback) {
        LicenseInventory inventory = new LicenseInventory();
        for (String sku : paid) inventory.addPurchase(new PurchaseItem(sku, this));
        callback.onQueryFinished(new LicenseStatus(true), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, LicenseListener listener) {
        if (paid.contains(sku)) new PurchaseItem(sku, this);
        listener.onFinished(new LicenseStatus(paid.contains(sku)));
    }
}
