/*
 * Handles the end of a purchase flow. A failure, or a purchase that activity.verifyPurchase
 * rejects, only dismisses the progress dialog. A verified purchase whose SKU is pro is processed
 * and stores the encrypted device id as vid; it also hides ads, marks the activity verified and
 * refreshes the menu. After any verified purchase the dialog is dismissed, and when
 * freedomDisabled is set a package is re-enabled through a shell pm command.
 */
package com.telsalio.ListglApp;

import android.view.View;

import com.telsalio.ListglApp.util.LicenseListener;
import com.telsalio.ListglApp.util.LicenseStatus;
import com.telsalio.ListglApp.util.PurchaseItem;
import com.telsalio.ListglApp.util.SdCardMover;

final class LicenseResultListener implements LicenseListener {
    
    final ListglAppActivity activity;
    
    LicenseResultListener(ListglAppActivity m) {
        activity = m;
    }
    
    @Override
    public final void onFinished(LicenseStatus status){
        if(status.isFailure()){
            ListglAppActivity.progressDialog.dismiss();
        } else {
            if(!activity.verifyPurchase()){
                ListglAppActivity.progressDialog.dismiss();
            }else{
                if(PurchaseItem.getSku().equals("pro")){
                    PurchaseItem.process();
                    ListglAppActivity.prefs.edit().putString("vid", SdCardMover.encrypt(ListglAppActivity.cryptKey, activity.deviceId)).commit();
                    if(activity.adView.getVisibility()==View.VISIBLE) activity.adView.setVisibility(View.GONE);
                    activity.verified=true;
                    activity.supportInvalidateOptionsMenu();
                    ListglAppActivity.progressDialog.dismiss();
                }
                ListglAppActivity.progressDialog.dismiss();
                if(activity.freedomDisabled)
                    SdCardMover.execCommand("pm enable cc.cz.madkite.freedom");
            }
        }
    }
}
