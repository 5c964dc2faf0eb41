package com.telsalio.ListglApp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;

public class pkgRMReceiver extends BroadcastReceiver
{
 @Override
 public void onReceive(final Context context, final Intent intent)
 {
	// A removal that is part of an update (EXTRA_REPLACING) leaves the app installed.
	if(intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED) && !intent.getBooleanExtra(Intent.EXTRA_REPLACING, false))
	{
		// The data string has the form "package:<name>"; stripping the prefix leaves the package
		// name.
		String pkg = intent.getDataString().replace("package:", ""); 
	    Log.i("GL2SD", "PACKAGE_REMOVED" + pkg);
    	File datafolder = new File(mApp.realExtSdCardPath + "/data/" + pkg);
    	File obbfolder = new File(mApp.realExtSdCardPath + "/obb/" + pkg);
	// DelData opens only if the removed package left a data or obb folder on the real card. The
	// package name is handed over through mApp.removedPackage.
	if(datafolder.isDirectory() || obbfolder.isDirectory())
	{  
		final Intent mintent = new Intent(context, DelData.class);
		mApp.removedPackage=pkg;
		// Required because a receiver context is not an activity.
		mintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(mintent);   
    	}
	}
 }

}
