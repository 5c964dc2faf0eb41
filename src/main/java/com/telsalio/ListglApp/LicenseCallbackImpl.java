/*
 * Handles an inventory query result. On success it checks for a purchase named pro and, if one is
 * present, asks activity.verifyPurchase. A verified purchase stores vid and the current time as
 * vtime, hides the ad view, sets activity.verified from whether the stored vid decrypts to this
 * device id, and refreshes the options menu. Otherwise a stored vid that differs from this
 * device's is cleared along with vtime, once more than 12096000 ms have passed since vtime. A
 * failed query changes nothing.
 */
package com.telsalio.ListglApp;

import android.util.Log;
import android.view.View;

import com.telsalio.ListglApp.util.LicenseCallback;
import com.telsalio.ListglApp.util.LicenseInventory;
import com.telsalio.ListglApp.util.LicenseStatus;
import com.telsalio.ListglApp.util.PurchaseItem;
import com.telsalio.ListglApp.util.SdCardMover;

final class LicenseCallbackImpl implements LicenseCallback {
    final ListglAppActivity activity;
    
    LicenseCallbackImpl(ListglAppActivity l) {
        activity = l;
    }
    
    @Override
    public final void onQueryFinished(LicenseStatus status,LicenseInventory inv){
        if(!status.isFailure()){
            PurchaseItem product = inv.getPurchase("pro");
            
            Boolean isPro = (product!=null ? activity.verifyPurchase() : false);
            
            Log.d("GL2SD", "User is "+(isPro?"PREMIUM":"NOT PREMIUM"));
			
            // vid is the device id encrypted with cryptKey. A verified pro purchase stores it; a
            // stored vid counts only if it decrypts back to this device's id.
            String vid = SdCardMover.encrypt(ListglAppActivity.cryptKey, activity.deviceId);
            if(isPro){
                // vid is rewritten only when it differs, but vtime is refreshed on every verified
                // query.
                if(!ListglAppActivity.prefs.getString("vid", "").equals(vid)) ListglAppActivity.prefs.edit().putString("vid", vid).commit();
                ListglAppActivity.prefs.edit().putLong("vtime", System.currentTimeMillis()).commit();
                if(activity.adView.getVisibility()==View.VISIBLE) activity.adView.setVisibility(View.GONE);
                activity.verified = activity.deviceId.equals(SdCardMover.decrypt(ListglAppActivity.cryptKey, ListglAppActivity.prefs.getString("vid", "")));
                activity.supportInvalidateOptionsMenu();
            }else{
                if(!ListglAppActivity.prefs.getString("vid", "").equals(vid)){
                    if(System.currentTimeMillis() - ListglAppActivity.prefs.getLong("vtime", 0) > 12096000L)
                        ListglAppActivity.prefs.edit().putString("vid", "").putLong("vtime", 0).commit();
                }
            }
        }
    }
}
