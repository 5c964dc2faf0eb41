/*
 * Launches a row's app from its button, first mounting the external card if it is not mounted.
 */
package com.telsalio.ListglApp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Toast;

import com.telsalio.ListglApp.util.SdCardMover;

final class LaunchAppListener implements View.OnClickListener {
   final AppListAdapter adapter;
   private final int position;
   
   LaunchAppListener(final AppListAdapter adapter,
     final int position) {
     this.adapter = adapter;
     this.position = position;
   }
   
   public final void onClick(final View v) {
     if (!SdCardMover.isExtSdMounted()) 
     {
       adapter.activity.mountSdCard();
     }
     else
     {
    	Toast.makeText(adapter.activity, R.string.mount, Toast.LENGTH_SHORT).show();
     }
     // Rechecked after the mount attempt; if the card is still not mounted, nothing is launched.
     if (SdCardMover.isExtSdMounted())
     {
       adapter.activity.launchPackage = ((ApplicationInfo)adapter.activity.appList.
         get(position)).packageName;
       // When clear_mem is set, syncs and drops the page, dentry and inode caches, then writes 0
       // back.
       if(ListglAppActivity.prefs.getBoolean("clear_mem", false))
       {
    		SdCardMover.execCommand("sync && echo 3 > /proc/sys/vm/drop_caches;"); 
    		SdCardMover.execCommand("echo 0 > /proc/sys/vm/drop_caches;");
       }
       final Intent intent = adapter.activity.getPackageManager().getLaunchIntentForPackage(adapter.activity.launchPackage);
       // Packages without a launch intent return null here, so they are not started and gametime
       // is not recorded.
       if (intent == null) return;
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       adapter.activity.startActivity(intent);
       ListglAppActivity.prefs.edit().putLong("gametime", System.currentTimeMillis()).commit();
       // With high_privilege set, uses busybox to set the launched app's nice value to -18.
       if (ListglAppActivity.prefs.getBoolean("high_privilege", false)) {
   		  SdCardMover.execCommand("busybox renice -18 `busybox pidof " + adapter.activity.launchPackage + "`");
       }
     }
   }
 }
