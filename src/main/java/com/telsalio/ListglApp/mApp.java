/*
 * Application subclass that, once at startup, works out storage paths and capability flags and
 * publishes them in static fields. It derives the visible paths from external storage and the
 * app's own directories, and reads the saved external path and mount device from the
 * Setting_mntFolder prefs. It sets flags from the SDK level and the path layout, then maps each
 * path to a real* form pointing at the underlying storage. Callers should read these statics only
 * after onCreate has run.
 */
package com.telsalio.ListglApp;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.telsalio.ListglApp.util.SdCardMover;

public class mApp extends Application {
    private SharedPreferences prefs;
    
    private static Context appContext;
    private static ActivityManager mActivityManager;
    public static boolean newStorageSupported,emulated,mediaRwMounted,mediaRwRequired,superSuInstalled;
    
    public static String sdCardPath,glPath,androidPath,obbPath,dataPath;
    public static String realExtSdCardPath,extSdCardPath,mountDevice;
    public static String realSdCardPath,realGlPath,realAndroidPath,realObbPath,realDataPath;
    public static String removedPackage;
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB) 
    @Override
    public void onCreate(){
        super.onCreate();
        // These statics let code without a Context reach the app context and the activity manager.
        appContext = getApplicationContext();
        mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);

        sdCardPath = Environment.getExternalStorageDirectory().getPath();
        

        newStorageSupported = false;
        emulated = false;
        mediaRwMounted = false;
        mediaRwRequired = false;
        removedPackage = "";

        // newStorageSupported means SDK 17 or above; the media_rw check runs only above SDK 18 and
        // only when storage is /storage/sdcard0.
        if(Build.VERSION.SDK_INT>16){
            newStorageSupported = true;
        }
        if(Build.VERSION.SDK_INT>18 && sdCardPath.equals("/storage/sdcard0")){
            if(SdCardMover.isMediaRwMounted()) mediaRwMounted = true; 
        }
        if(sdCardPath.startsWith("/storage/emulated/") || sdCardPath.startsWith("/data/media/")){
            emulated = true;
        }
        

        glPath = sdCardPath + "/gameloft/games";
        try{
            // Two levels above this app's external files dir: .../Android/data/pkg/files gives
            // .../Android/data. If that dir is unavailable, the exception is logged and
            // sdCardPath/Android/data is used.
            androidPath=this.getExternalFilesDir(null).getParentFile().getParentFile().getPath();
        }catch(NullPointerException e){
            Log.i("GL2SD","datanull:"+e);
        }
        if(androidPath == null) androidPath = sdCardPath + "/Android/data";
    
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            try{
                obbPath = this.getObbDir().getParentFile().getPath();
            }catch(NullPointerException e){
                Log.i("GL2SD","obbnull:" + e);
            }
        }
        if(Build.VERSION.SDK_INT < 11 || obbPath == null) obbPath = sdCardPath + "/Android/obb";

        dataPath = sdCardPath + "/data/data";

        prefs = this.getSharedPreferences("Setting_mntFolder", Context.MODE_PRIVATE);
        extSdCardPath = prefs.getString("extSDPath","");
        mountDevice = prefs.getString("mntDevice","");
        

        superSuInstalled = false;
        try{
            // Needs the named package with versionCode above 192, and SDK above 18; a missing
            // package leaves the flag false.
            if(this.getPackageManager().getPackageInfo("eu.chainfire.supersu",0).versionCode > 192){
                if(Build.VERSION.SDK_INT>18) superSuInstalled = true;
            }
        }catch(PackageManager.NameNotFoundException e){
        }
        
        // forceDebugger is false below SDK 17 and true on emulated storage without
        // superSuInstalled. Otherwise it comes from the force_deb pref, which defaults to false.
        if(!newStorageSupported){
            forceDebugger = false;
        }else{
            if(emulated && !superSuInstalled){
                forceDebugger = true;
            }else{
                if(!emulated){
                    forceDebugger = prefs.getBoolean("force_deb", false);
                }else{
                    forceDebugger = prefs.getBoolean("force_deb", !superSuInstalled);
                }
            }
        }
        
        mediaRwRequired = SdCardMover.isFuseMounted();
        realExtSdCardPath = extSdCardPath;
        // Emulated paths swap /storage/emulated/ for /data/media/, so /storage/emulated/0 becomes
        // /data/media/0. realObbPath is fixed instead, and realExtSdCardPath is mapped the
        // opposite way.
        if(emulated){
            realSdCardPath = sdCardPath.replace("/storage/emulated/", "/data/media/");
            realGlPath = glPath.replace("/storage/emulated/", "/data/media/");
            realAndroidPath = androidPath.replace("/storage/emulated/", "/data/media/");
            realObbPath = "/data/media/obb";
            realDataPath = dataPath.replace("/storage/emulated/", "/data/media/");
            realExtSdCardPath = extSdCardPath.replace("/data/media/", "/storage/emulated/");
        }else{
            if(!mediaRwMounted){
                realSdCardPath = sdCardPath;
                realGlPath = glPath;
                realAndroidPath = androidPath;
                realObbPath = obbPath;
                realDataPath = dataPath;
            }else{
                realSdCardPath = sdCardPath.replace("/storage/sdcard0", "/mnt/media_rw/sdcard0");
                realGlPath = glPath.replace("/storage/sdcard0", "/mnt/media_rw/sdcard0");
                realAndroidPath = androidPath.replace("/storage/sdcard0", "/mnt/media_rw/sdcard0");
                realObbPath = obbPath.replace("/storage/sdcard0", "/mnt/media_rw/sdcard0");
                realDataPath = dataPath.replace("/storage/sdcard0", "/mnt/media_rw/sdcard0");
            }
        }
        // Built from extSdCardPath, so this overrides any emulated mapping above.
        if(mediaRwRequired) realExtSdCardPath = extSdCardPath.replace("/mnt/media_rw/", "/storage/");

        Log.i("GL2SD","init mApp");
        Log.i("GL2SD","sdpath="+sdCardPath);
        Log.i("GL2SD","extsdpath="+realExtSdCardPath);
        Log.i("GL2SD","sdglpath="+glPath);
        Log.i("GL2SD","sdobbpath="+obbPath);
        Log.i("GL2SD","sdandroidpath="+androidPath);
        Log.i("GL2SD","sddatapath="+dataPath);
        Log.i("GL2SD","rsdpath="+realSdCardPath);
        Log.i("GL2SD","rextsdpath="+extSdCardPath);
        Log.i("GL2SD","rsdglpath="+realGlPath);
        Log.i("GL2SD","rsdobbpath="+realObbPath);
        Log.i("GL2SD","rsdandroidpath="+realAndroidPath);
        Log.i("GL2SD","rsddatapath="+realDataPath);
        Log.i("GL2SD","Android 4.2 above:"+newStorageSupported);
        Log.i("GL2SD","Android sdk:"+Build.VERSION.SDK_INT);
        Log.i("GL2SD","Emulated:"+emulated);
        Log.i("GL2SD","use debuggerd:"+forceDebugger);
    }
    
    public static Context getAppContext(){
        return appContext;
    }
    
    public static ActivityManager getActivityManager(){
        return mActivityManager;
    }
    
    public static boolean forceDebugger;
}
