/*
 * Dialog button handler that shows the shared static progress dialog and starts FixFileAccessTask,
 * which dismisses that dialog when it finishes.
 */
package com.telsalio.ListglApp;

import android.content.DialogInterface;

final class FixAccessClickListener implements DialogInterface.OnClickListener{
    final ListglAppActivity activity;
    FixAccessClickListener(ListglAppActivity l){
        activity = l;
    }
    
    @Override
    public void onClick(DialogInterface arg0, int arg1){
        ListglAppActivity.progressDialog.show();
        new FixFileAccessTask(this).execute();
    }
}
