package com.telsalio.ListglApp;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.widget.Toast;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.File;

/**
 * On USB mass-storage connect, unmounts each target backed by the external card and kills the apps
 * using it; on boot, starts Mntbootservice.
 */
public class UsbReceiver extends BroadcastReceiver
{
	private SharedPreferences prefs;
	
	/**
	 * Wraps the value in single quotes, closing, escaping and reopening at every embedded quote:
	 * it's becomes 'it'\''s'.
	 */
	static String shellQuote(String value)
	{
		return "'" + value.replace("'", "'\\''") + "'";
	}
	
	@Override	
	public void onReceive(Context context, Intent intent) 
	{
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_UMS_CONNECTED))
		{
			prefs = context.getSharedPreferences("Setting_mntFolder", Context.MODE_PRIVATE);
			int adbEnabled;
			
			try
			{
				adbEnabled = android.provider.Settings.Secure.getInt(context.getContentResolver(), android.provider.Settings.Secure.ADB_ENABLED);
			}
			catch (Settings.SettingNotFoundException e)
			{
				e.printStackTrace();
				return;
			}
			
			// Runs only when the option is on, the card is mounted, the ADB setting is not 1 and
			// newStorageSupported is false.
			if (prefs.getBoolean("usbUmount", true) && SdCardMover.isExtSdMounted() && adbEnabled != 1 && !mApp.newStorageSupported)
				umountSdCard(context);			
		}
		
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_UMS_DISCONNECTED))
		{
			// Nothing to do on disconnect
		}
		
		if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED))
			context.startService(new Intent(context, Mntbootservice.class));
	}

	/**
	 * Kills the apps that use the card and unmounts each target backed by it. The main screen
	 * unmounts through this before a move and on exit.
	 */
	static void umountSdCard(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences("Setting_mntFolder", Context.MODE_PRIVATE);
		ActivityManager aManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		SdCardMover.openRootShell();
		String glapp = prefs.getString("GLlist", "");
		if (!glapp.equals(""))
		{
			// Processes holding files under glPath are killed first, since a busy mount
			// cannot be unmounted.
			SdCardMover.execCommand("lsof | grep " + mApp.glPath + " | awk '{print $2}' |xargs -r kill -9");
			if (!glapp.equals(""))
			{
				for (String string : glapp.split(";"))
				{
					if (aManager != null)
						aManager.killBackgroundProcesses(string);
				}
			}
			SdCardMover.execCommand("umount " + mApp.realGlPath + ";");
		}

		// Each subfolder name in the card's data folder is used as a package name: its
		// process is killed and its target under realAndroidPath is unmounted.
		final File dataFolder = new File(mApp.realExtSdCardPath + "/data");
		if (dataFolder.isDirectory() && dataFolder.list().length != 0)
		{
			for (String androidChi : dataFolder.list())
			{
				String androidTarget = mApp.realAndroidPath + "/" + androidChi;
				File androidTargetFolder = new File(androidTarget);
				if (!androidTargetFolder.isDirectory())
					androidTargetFolder.mkdir();

				SdCardMover.execCommand("pkill -9 " + shellQuote(androidChi));
				if (aManager != null)
					aManager.killBackgroundProcesses(androidChi);
				SdCardMover.execCommand("umount " + shellQuote(androidTarget) + ";");
				// These packages also have a second target under realDataPath, which is
				// unmounted the same way.
				if (androidChi.startsWith("com.polarbit") || androidChi.equals("com.eamobile.Fifa"))
				{
					String dataTarget = mApp.realDataPath + "/" + androidChi;
					SdCardMover.execCommand("pkill -9 " + shellQuote(androidChi));
					if (aManager != null)
						aManager.killBackgroundProcesses(androidChi);
					File dataTargetFolder = new File(dataTarget);
					if (!dataTargetFolder.isDirectory())
						dataTargetFolder.mkdir();

					SdCardMover.execCommand("umount " + shellQuote(dataTarget) + ">/dev/null 2>&1;");
				}
			}
		}

		final File obbFolder = new File(mApp.realExtSdCardPath + "/obb");
		if (obbFolder.isDirectory() && obbFolder.list().length != 0)
		{
			for (String obbChi : obbFolder.list())
			{
				String obbTarget = mApp.realObbPath + "/" + obbChi;
				SdCardMover.execCommand("pkill -9 " + shellQuote(obbChi));
				if (aManager != null)
					aManager.killBackgroundProcesses(obbChi);
				SdCardMover.execCommand("umount " + shellQuote(obbTarget) + ">/dev/null 2>&1;");
			}
		}

		String string = prefs.getString("CustomList", "");
		if (!string.equals(""))
		{
			String[] cusEntry = string.split(";");
			for (String custEach : cusEntry)
			{
				// Entries have the form path@...@package: field 0, under realSdCardPath, is
				// unmounted and field 2 is killed, so each entry needs at least three fields.
				String custList[] = custEach.split("@");
				String cusPath = custList[0].replace(mApp.sdCardPath, mApp.realSdCardPath);
				SdCardMover.execCommand("pkill -9 " + shellQuote(custList[2]));
				if (aManager != null)
					aManager.killBackgroundProcesses(custList[2]);						 
				SdCardMover.execCommand("umount " + shellQuote(cusPath) + ">/dev/null 2>&1;");
			}
		}
		Toast.makeText(context, R.string.umount, Toast.LENGTH_SHORT).show();
	}
}
