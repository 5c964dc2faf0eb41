/*
 * Applies the storage picked in the external card spinner: it saves the mount device, path and
 * filesystem type to preferences and updates the matching mApp paths.
 */
package com.telsalio.ListglApp;

import android.view.View;
import android.widget.AdapterView;

import com.telsalio.ListglApp.util.SdCardMover;

final class ExtSdSelectListener implements AdapterView.OnItemSelectedListener
{
	final Setting setting;
	
	ExtSdSelectListener(Setting setting)
	{
		this.setting = setting;
	}
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
	{
		// extSdDevices, extSdLabels and extSdTypes are parallel lists that Setting fills together,
		// so one position picks the device, mount path and type of a single mount.
		setting.prefs.edit().putString("mntDevice", (String)setting.extSdDevices.get(pos)).putString("extSDPath", (String)setting.extSdLabels.get(pos)).putString("ftype", (String)setting.extSdTypes.get(pos)).putBoolean("changeSetting", true).commit();
		mApp.extSdCardPath = (String)setting.extSdLabels.get(pos);
		mApp.mountDevice = (String)setting.extSdDevices.get(pos);			
		// Starts as a plain copy, so it holds a value when neither rewrite below applies.
		mApp.realExtSdCardPath = mApp.extSdCardPath;
		// realExtSdCardPath is rewritten for emulated or fuse storage, and the fuse rewrite wins if
		// both apply; for example "/mnt/media_rw/sdcard1" becomes "/storage/sdcard1".
		if (mApp.emulated)
			mApp.realExtSdCardPath = mApp.extSdCardPath.replace("/data/media", "/storage/emulated/");
		if (SdCardMover.isFuseMounted())				
			mApp.realExtSdCardPath = mApp.extSdCardPath.replace("/mnt/media_rw/", "/storage/");				
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> parent)
	{
	}
}
