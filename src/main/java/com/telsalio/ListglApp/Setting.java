/*
 * Settings screen that loads each option it shows from the "Setting_mntFolder" preferences into
 * its views and gives the views listener objects that hold this activity and write changes back to
 * the same preferences. onCreate also locks the current screen orientation and starts LoadAppsTask
 * to fill the app spinner in the background. It builds the external storage spinner from the
 * current card plus writable mounts parsed from /proc/mounts, and the language spinner from the
 * available locales. Many fields are package-private so the listeners can reach them, and
 * SelectFolder is started for a result to choose a folder.
 */
package com.telsalio.ListglApp;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.telsalio.ListglApp.util.SdCardMover;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class Setting extends Activity
{
	CheckBox exitUmountCheck, usbUmountCheck, highPrivilegeCheck, slideCheck;
	CheckBox mntBootCheck, mountCacheCheck, forceDebCheck;	
	/**
	 * "None" is the value for no choice; onActivityResult and AppSelectListener overwrite these.
	 */
	String selectedFolder = "None", selectedAppLabel = "None", selectedAppPackage = "None";
	LayoutInflater inflater = null;
	/**
	 * folderRequestCode tags the SelectFolder request; verifiedFlag becomes 95 only when the
	 * stored "vid" check in onCreate matches, and otherwise stays 0.
	 */
	int folderRequestCode = 0, verifiedFlag = 0;
	
	@Override
	public void onCreate(Bundle savInsBundle) 
	{
		super.onCreate(savInsBundle);			
		setContentView(R.layout.setview);
		config = getResources().getConfiguration();
		
		// UsbReceiver opens the same file name and reads keys set on this screen, such as
		// "usbUmount" and "CustomList".
		prefs = getSharedPreferences("Setting_mntFolder", MODE_PRIVATE);
		usbUmountCheck = (CheckBox)findViewById(R.id.checkBox3);
		exitUmountCheck = (CheckBox)findViewById(R.id.exit_umount);
		recoveryButton = (Button)findViewById(R.id.recoverybtn);
		loadText = (TextView)findViewById(R.id.LoadTextview);
		clearMemCheck = (CheckBox)findViewById(R.id.clearCheckbox);
		highPrivilegeCheck = (CheckBox)findViewById(R.id.high_privileges);
		mntBootCheck = (CheckBox)findViewById(R.id.mntbootcheckBox);
		slideCheck = (CheckBox)findViewById(R.id.slidechkbox);
		mountCacheCheck = (CheckBox)findViewById(R.id.mntcache_box);
		forceDebCheck = (CheckBox)findViewById(R.id.force_deb_checkbox);
		folderButton = (Button)findViewById(R.id.sfolder);
		appSpinner = (Spinner)findViewById(R.id.appspinner);			
		addImageView = (ImageView)findViewById(R.id.addimview);
		customFolderList = (ListView)findViewById(R.id.customfolderlistview);		
		inflater = getLayoutInflater();
		customFolders = new ArrayList();
		// CustomList is stored as entries each followed by ";", as saveCustomList writes it; an
		// empty string means no entries.
		String foldersString = prefs.getString("CustomList", "");
		if (!foldersString.equals(""))
		{
			for (String string : foldersString.split(";"))
				customFolders.add(string);
		}
		
		// The forced-debugger box stays unclickable unless the last branch attaches a listener,
		// because setOnClickListener makes a view clickable again. The first two branches show a
		// fixed, grayed state.
		forceDebCheck.setClickable(false);
		if (!mApp.newStorageSupported)
		{
			forceDebCheck.setChecked(false);
			forceDebCheck.setTextColor(getResources().getColor(R.color.gray));
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT && mApp.emulated && !mApp.superSuInstalled)
		{
			forceDebCheck.setChecked(true);
			forceDebCheck.setTextColor(getResources().getColor(R.color.gray));
		}
		else
		{
			forceDebCheck.setChecked(prefs.getBoolean("force_deb", mApp.forceDebugger));
			forceDebCheck.setOnClickListener(new ForceDebListener(this));
		}
		
		PackageInfo pi;
		PackageManager pm = getPackageManager();
		try
		{
			pi = pm.getPackageInfo("com.telsalio.ListglApp", PackageManager.GET_SIGNATURES);
			Signature[] sig = pi.signatures;
			String str = new String(sig[0].toChars());
			String deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			// The device's ANDROID_ID is compared with what SdCardMover.decrypt returns for the
			// app's first signature chars and the stored "vid" preference. Without a match, the
			// mount-at-boot box is hidden and disabled.
			if (deviceId.equals(SdCardMover.decrypt(str, prefs.getString("vid", ""))))
				verifiedFlag = 95;
			else
			{
				mntBootCheck.setVisibility(View.GONE);
				mntBootCheck.setClickable(false);
			}
		}
		catch (PackageManager.NameNotFoundException e1)
		{
			e1.printStackTrace();
		}
		
		mountCacheCheck.setChecked(prefs.getBoolean("MountCache", true));
		mountCacheCheck.setOnClickListener(new MountCacheListener(this));
		
		mntBootCheck.setChecked(prefs.getBoolean("Mntboot", false));
		mntBootCheck.setOnClickListener(new MntbootListener(this));
		
		slideCheck.setChecked(prefs.getBoolean("slide_rm", false));
		slideCheck.setOnClickListener(new SlideRmListener(this));
		
		// setListViewHeight reads the adapter back from the list, so the adapter must be set
		// first.
		customAdapter = new FolderListAdapter(this);		
		customFolderList.setAdapter(customAdapter);
		setListViewHeight(customFolderList);
		
		// Stays unclickable until LoadAppsTask has filled it.
		appSpinner.setClickable(false);			
		addImageView.setOnClickListener(new AddEntryListener(this));
		
		// Locks the orientation the screen has now, so it stops rotating while open. With API
		// level 8 or later the display rotation picks normal or reversed; for example, landscape
		// at ROTATION_270 locks reverse landscape.
		switch(getResources().getConfiguration().orientation)
		{
			case Configuration.ORIENTATION_LANDSCAPE:				
				if (Build.VERSION.SDK_INT < 8)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);						
				else
				{
					switch (getWindowManager().getDefaultDisplay().getRotation())
					{
						case Surface.ROTATION_0:
						case Surface.ROTATION_90:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							break;
						default:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
				}					
				break;
							
			case Configuration.ORIENTATION_PORTRAIT:
				if (Build.VERSION.SDK_INT < 8)
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);						
				else
				{
					switch (getWindowManager().getDefaultDisplay().getRotation())
					{
						case Surface.ROTATION_90:
						case Surface.ROTATION_180:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
							break;
						default:
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}
				}
				break;
		}
				
		// Static, so LoadAppsTask, started below, and onActivityResult read the localized none
		// label set here.
		noneLabel = getString(R.string.None);		
		usbUmountCheck.setChecked(prefs.getBoolean("usbUmount", true));	
		highPrivilegeCheck.setChecked(prefs.getBoolean("high_privilege", false));
		exitUmountCheck.setChecked(prefs.getBoolean("exitumnt", true));
		usbUmountCheck.setOnClickListener(new UsbUmountListener(this));
		exitUmountCheck.setOnClickListener(new ExitUmntListener(this));
		highPrivilegeCheck.setOnClickListener(new HighPrivilegeListener(this));		
		recoveryButton.setOnClickListener(new ClearRmListListener(this));
		clearMemCheck.setChecked(prefs.getBoolean("clear_mem", false));
		clearMemCheck.setOnCheckedChangeListener(new ClearMemListener(this));
		
		// Must exist before the task starts, because doInBackground only appends to it.
		appLabels = new ArrayList(); 
		new LoadAppsTask(this).execute(appSpinner);			
				
		extSdSpinner = (Spinner)findViewById(R.id.extsdspinner);
		extSdLabels = new ArrayList();
		extSdDevices = new ArrayList();
		extSdTypes = new ArrayList();
		// Entry 0 of the three parallel lists is the currently configured card, so the spinner
		// starts on it.
		extSdLabels.add(mApp.extSdCardPath);
		extSdDevices.add(mApp.mountDevice);
		extSdTypes.add(prefs.getString("ftype", "vfat"));
		scanExternalStorage();			
		ArrayAdapter extSdAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, extSdLabels);
		extSdAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		extSdSpinner.setAdapter(extSdAdapter);
		extSdSpinner.setSelection(0);
		// With only the current card there is nothing to pick, so touches show a toast instead;
		// switching is also blocked while a card is mounted.
		if (extSdLabels.size() < 2)
		{
			extSdSpinner.setClickable(false);
			extSdSpinner.setOnTouchListener(new NoOtherStorageTouchListener(this));
		}
		else
		{
			if (SdCardMover.isExtSdMounted())
			{
				extSdSpinner.setClickable(false);
				extSdSpinner.setOnTouchListener(new UmountFirstTouchListener(this));
			}
			else extSdSpinner.setOnItemSelectedListener(new ExtSdSelectListener(this));				
		}
		
		langSpinner = (Spinner)findViewById(R.id.langspinner);
		// Locales are walked in order, and a name is skipped only when it equals the previous one,
		// so the list gets one entry per run of the same display language.
		Locale[] locales = Locale.getAvailableLocales();
		List localeNames = new ArrayList();
		List localeIndices = new ArrayList();
		String displayName;
				
		// Entry 0 is Auto with index -1; in an English default locale, en_US, en_GB and fr_FR
		// yield the names Auto, English and French with the indices -1, 0 and 2.
		localeNames.add("Auto");
		localeIndices.add(-1);
		localeIndex = -1;
		String currentSetting = prefs.getString("langset", "");		
		String oldVal = "";
		for (int i = 0; i < locales.length; i++, oldVal = displayName)
		{
			displayName = locales[i].getDisplayLanguage();
			if (!oldVal.equals(displayName))
			{
				localeNames.add(displayName);
				localeIndices.add(i);
				// localeIndex records where the saved "langset" code appears in the spinner list.
				if (locales[i].getLanguage().equals(currentSetting))				
					localeIndex = localeNames.size() - 1;
			}			
		}
				
		ArrayAdapter langAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, localeNames);
		langAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		langSpinner.setAdapter(langAdapter);
		langSpinner.setSelection(localeIndex);
		langSpinner.setOnItemSelectedListener(new LocaleSelectListener(this, locales, localeIndices, localeNames));
	}
	
	// Scan /proc/mounts for writable external storage devices
	private void scanExternalStorage()
	{
		String fstabStr;		
		try
		{
			FileReader fReader = new FileReader(mountsFile);
			BufferedReader bufReader = new BufferedReader(fReader);
			String strVal[];
			String str;
			while((str = bufReader.readLine()) != null)
			{
				// A /proc/mounts line splits on spaces into device, mount point, filesystem type
				// and options, read here as strVal[0] to strVal[3].
				strVal = str.split(" ");
				// With the newer storage layout any block device qualifies; otherwise only vold
				// devices do, though mmcblk1 devices are accepted either way.
				if (mApp.newStorageSupported)
					fstabStr = "/dev/block/";
				else fstabStr = "/dev/block/vold";
				// Keeps read-write FAT, exFAT or fuseblk mounts that are not platform devices,
				// internal storage paths, system or app data folders, or the current card path
				// already at entry 0. For example, "/dev/block/mmcblk1p1 /storage/usbdisk vfat
				// rw,relatime" adds /storage/usbdisk when mApp.extSdCardPath is not part of that
				// path.
				if (!strVal[0].startsWith("/dev/block/platform") && ((strVal[0].startsWith(fstabStr) || strVal[0].startsWith("/dev/block/mmcblk1")) && (strVal[2].equals("vfat") || strVal[2].equals("exfat") || strVal[2].equals("texfat") || strVal[2].equals("fuseblk")) && !strVal[1].equals("/mnt/sdcard") && !strVal[1].equals("/mnt/media_rw/sdcard0") && !strVal[1].equals(mApp.sdCardPath) && !strVal[1].equals("/storage/sdcard0") && !strVal[1].contains("sec") && !strVal[1].startsWith("/system/") && !strVal[1].contains("/gameloft/") && !strVal[1].contains("/Android/") && !strVal[1].contains("/obb/") && (mApp.extSdCardPath.equals("") || !strVal[1].contains(mApp.extSdCardPath)) && strVal[3].startsWith("rw")))											
				{
					extSdLabels.add(strVal[1]);
					extSdDevices.add(strVal[0]);
					extSdTypes.add(strVal[2]);
				}
			}
			bufReader.close();
			fReader.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}	
	
	/**
	 * Joins customFolders with a ";" after every entry, so [a, b] becomes "a;b;", which onCreate's
	 * split reads back as [a, b] because trailing empty strings are dropped. An empty list saves
	 * "", and a null list saves nothing.
	 */
	protected final void saveCustomList()
	{
		if (customFolders != null)
		{
			String str = "";
			
			if (!customFolders.isEmpty())
			{
				for (Iterator iter = customFolders.iterator(); iter.hasNext();)		
				{
					String string = (String)iter.next();
					str += string + ";";					
				}
			}
			prefs.edit().putString("CustomList", str).putBoolean("changeSetting", true).commit();
		}
	}
	
	/**
	 * Sizes the list to show all rows without scrolling: each row is measured unconstrained, and
	 * the heights are summed with one divider between rows, so three 40-pixel rows and a 2-pixel
	 * divider give 124.
	 */
	static void setListViewHeight(ListView listView)
	{
		FolderListAdapter adapter = (FolderListAdapter)listView.getAdapter();
		View itemView;
		
		if (adapter != null)
		{
			int totalHeight = 0;
			
			for (int i = 0; i < adapter.getCount(); i++)
			{
				itemView = adapter.getView(i, null, listView);
				itemView.measure(0, 0);
				totalHeight += itemView.getMeasuredHeight();
			}
			
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			int dividerHeight = listView.getDividerHeight();
			layoutParams.height = totalHeight + (dividerHeight * (adapter.getCount() - 1));
			listView.setLayoutParams(layoutParams);
		}			
	}
	
	public void onSelectfolderclicked(View view)
	{
		Intent sfolderIntent = new Intent(this, SelectFolder.class);
		// The result comes back through onActivityResult with the same request code.
		startActivityForResult(sfolderIntent, folderRequestCode);			
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == folderRequestCode && resultCode == RESULT_OK)
		{			
			Bundle extras = data.getExtras();
			if (extras != null)
			{
				selectedFolder = extras.getString("selectfolder");
				// A "None" from SelectFolder is shown as the localized none label instead.
				if (!selectedFolder.equals("None"))				
					folderButton.setText(selectedFolder);
				else folderButton.setText(noneLabel);
			}
		}				
	}
	
	private Button recoveryButton, folderButton;
	TextView loadText;
	private CheckBox clearMemCheck;
	SharedPreferences prefs;
	private Spinner langSpinner, extSdSpinner, appSpinner;
	ListView customFolderList;
	private ImageView addImageView; 
	ArrayAdapter appAdapter;
	static String noneLabel;
	static String mountsFile = "/proc/mounts";
	/**
	 * Static, so it outlives the activity; onCreate resets it to -1 each time.
	 */
	private static int localeIndex;
	ArrayList extSdLabels, extSdDevices, extSdTypes;	
	Configuration config;
	List appInfos, customFolders;
	ArrayList appLabels;
	FolderListAdapter customAdapter;
}
