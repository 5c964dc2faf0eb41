package com.telsalio.ListglApp;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.view.View;
import android.widget.Toast;

import com.telsalio.ListglApp.util.SdCardMover;

final class LaunchAppListener implements View.OnClickListener {
   final AppListAdapter adapter;
   private final int position;
   
   LaunchAppListener(final AppListAdapter adapter0,
     final int position0) {
     adapter = adapter0;
     position = position0;
   }
   
   public final void onClick(final View v) {
     // Tries to mount when the card is unmounted, otherwise shows the mount toast. Mount state is
     // checked again afterwards, so the launch goes ahead only if the card is now mounted.
     if (!SdCardMover.isExtSdMounted()) 
     {
       adapter.activity.mountSdCard();
     }
     else
     {
    	Toast.makeText(adapter.activity, R.string.mount, Toast.LENGTH_SHORT).show();
     }
     if (SdCardMover.isExtSdMounted())
     {
       adapter.activity.launchPackage = ((ApplicationInfo)adapter.activity.appList.
         get(position)).packageName;
       // With clear_mem on, caches are synced and dropped (3 drops page cache, dentries and
       // inodes), then 0 is written back.
       if(ListglAppActivity.prefs.getBoolean("clear_mem", false))
       {
    		SdCardMover.execCommand("sync && echo 3 > /proc/sys/vm/drop_caches;"); 
    		SdCardMover.execCommand("echo 0 > /proc/sys/vm/drop_caches;");
       }
       final Intent intent2 = adapter.activity.getPackageManager().getLaunchIntentForPackage(adapter.activity.launchPackage);
       // Without a launch intent this returns early: nothing starts and gametime stays unchanged.
       if (intent2 == null) return;
       intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       adapter.activity.startActivity(intent2);
       // Launch time in milliseconds since the epoch.
       ListglAppActivity.prefs.edit().putLong("gametime", System.currentTimeMillis()).commit();
       if (ListglAppActivity.prefs.getBoolean("high_privilege", false)) {
   		  SdCardMover.execCommand("busybox renice -18 `busybox pidof " + adapter.activity.launchPackage + "`");
       }
     }
   }
 }
