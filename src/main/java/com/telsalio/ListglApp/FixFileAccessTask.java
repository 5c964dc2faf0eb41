/*
 * Replaces the system sdcard binary with one chosen by this device's SDK level, then reboots. On a
 * worker thread it extracts the asset cm<sdk>fix.zip into the app's files directory. It then runs
 * shell commands through SdCardMover.execCommand: remount /system writable, copy the old binary to
 * sdcard.backup, write the extracted file in its place with root.shell owner and mode 755, set its
 * SELinux context above SDK 17, remount read-only, and delete the staged file. onPostExecute
 * dismisses the progress dialog and issues the reboot.
 */
package com.telsalio.ListglApp;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.IOException;
import java.io.InputStream;

final class FixFileAccessTask extends AsyncTask<Object,Object,Object>{
    final FixAccessClickListener listener;
    FixFileAccessTask(FixAccessClickListener f){
        super();
        listener = f;
    }
    
    @Override
    protected Object doInBackground(Object[] params){
        return fixFileAccess();
    }
    
    @Override
    protected void onPostExecute(Object param){
        ListglAppActivity.progressDialog.dismiss();
        SdCardMover.execCommand("reboot");
    }
    
    private Void fixFileAccess(){
        Log.i("GL2SD","start fix file access");
        String sdk = String.valueOf(Build.VERSION.SDK_INT);
        InputStream is = null;
        AssetManager asset = listener.activity.getAssets();
        try {
            is = asset.open("cm"+sdk+"fix.zip");
        } catch(IOException e){
            e.printStackTrace();
        }
        String stageDir = listener.activity.getFilesDir().getPath();
        ListglAppActivity.unzip(is,stageDir);
        SdCardMover.execCommand("mount -o rw,remount /system");
        SdCardMover.execCommand("cat /system/bin/sdcard >/system/bin/sdcard.backup");
        SdCardMover.execCommand("rm /system/bin/sdcard");
        SdCardMover.execCommand("cat "+stageDir+"/cm"+sdk+"fix>/system/bin/sdcard");
        SdCardMover.execCommand("chown root.shell /system/bin/sdcard;chmod 755 /system/bin/sdcard");
        // The context label depends on useSystemFileContext: system_file when it is set,
        // sdcardd_exec otherwise.
        if(Build.VERSION.SDK_INT>17){
            if(ListglAppActivity.useSystemFileContext){
                SdCardMover.execCommand("chcon u:object_r:system_file:s0 /system/bin/sdcard");
            } else {
                SdCardMover.execCommand("chcon u:object_r:sdcardd_exec:s0 /system/bin/sdcard");
            }
        }
        SdCardMover.execCommand("mount -o ro,remount /system");
        SdCardMover.execCommand("rm "+stageDir+"/cm"+sdk+"fix");
        return null;
    }
}
