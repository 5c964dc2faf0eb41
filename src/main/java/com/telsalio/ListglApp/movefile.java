/*
 * Lists internal folders that can be moved to the real external card, each only while its card
 * counterpart does not exist yet. onCreate collects items in a fixed order: folders under glPath,
 * then package folders from androidPath, dataPath and obbPath, then entries from the CustomList
 * preference. Each package folder must belong to an installed non-system app. Every item after the
 * glPath ones is added together with its ApplicationInfo, so apps.get(i - gameCount) pairs with
 * items.get(i). selected and sizes run parallel to items, and MoveFileLoadTask starts once the
 * list is in place.
 */
package com.telsalio.ListglApp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class movefile extends Activity {
	private ListView listView;
	private String[] glList;
	private String customList;
	private String[] customEntries;
	private Button moveButton;
	private Button cancelButton;
	MoveFileAdapter adapter;
	List items = new ArrayList(); 
	public List apps = new ArrayList();
	List glNames = new ArrayList();
	SharedPreferences prefs;
	PowerManager.WakeLock wakeLock;
	boolean[] selected;
	String[] sizes;
	/**
	 * Count of leading items taken from glPath; every item at or after this index has a matching
	 * entry in apps.
	 */
	int gameCount;
	int customCount = 0;
	long totalSize = 0;
	long doneSize = 0;

	/**
	 * Static, so all instances share them; each onCreate reloads the two strings from resources.
	 */
	static ProgressDialog progressDialog;
	static String waitMessage;
	static String successMessage;

	View.OnClickListener moveClickListener = new MoveFileClickListener(this);

	View.OnClickListener cancelClickListener = new MoveFileCancelListener(this);

	Handler handler = new MoveFileHandler(this);
	
 
	@Override
    public void onCreate(Bundle savedInstanceState) {
      prefs = getSharedPreferences( "Setting_mntFolder", MODE_PRIVATE);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.mvfile);
      listView = (ListView) findViewById(R.id.mvlistView);
      moveButton = (Button) findViewById(R.id.mvbtn);
      cancelButton = (Button) findViewById(R.id.mvcancel);

      waitMessage = getString(R.string.wait_for);
      successMessage = getString(R.string.move_success);
      
      // Locks the screen to its current orientation, plain or reversed; before API 8 getRotation
      // is unavailable, so only the plain constants are used.
      switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
          if (android.os.Build.VERSION.SDK_INT < 8) {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          } else {
              int rotation = getWindowManager().getDefaultDisplay().getRotation();
              // Portrait at rotation 90 or 180 is treated as reversed portrait; 0 and 270 keep
              // plain portrait.
              switch (rotation) {
                  case Surface.ROTATION_90:
                  case Surface.ROTATION_180:
                      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                      break;
                  default:
                      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); 
              }
          }
          break;
      case Configuration.ORIENTATION_LANDSCAPE:
          if (android.os.Build.VERSION.SDK_INT < 8) {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          } else {
              int rotation = getWindowManager().getDefaultDisplay().getRotation();
              // Landscape at rotation 0 or 90 stays plain landscape; 180 and 270 use reverse
              // landscape.
              switch (rotation) {
                  case Surface.ROTATION_90:
                  case Surface.ROTATION_0:
                      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                      break;
                  default:
                      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
              }
          }
       } 
      
	File GLFolder = new File(mApp.glPath);
	if (GLFolder.isDirectory() && GLFolder.listFiles().length != 0) {
		for (File GLfolder : GLFolder.listFiles()) {
	        // Plain files are skipped, and so is any folder whose same-named folder already exists
	        // under games on the card.
	        File cardFolder = new File(mApp.realExtSdCardPath + "/games/" + GLfolder.getName());
			if (GLfolder.isDirectory() && !cardFolder.exists()) {
				items.add(GLfolder);
			}
		}
	}
	
   	// Everything added so far comes from glPath; from here on, every added item is paired with an
   	// app.
   	gameCount = items.size();
   	
  	File androidFolder = new File(mApp.androidPath);
	if (androidFolder.isDirectory() && androidFolder.listFiles().length != 0) {
		for (File androidfolder : androidFolder.listFiles()) {
	        File cardFolder = new File(mApp.realExtSdCardPath + "/data/" + androidfolder.getName());
			// Skips this app's own folder, plain files, and packages whose data folder already
			// exists on the card.
			if (!androidfolder.getName().equals("com.telsalio.ListglApp") &&  androidfolder.isDirectory() && !cardFolder.exists() )
			{
				if(androidfolder.getName().equals("org.hola") )continue;
				String pkg = androidfolder.getName();
		        ApplicationInfo app = null;
		        try {
		            app = getPackageManager().getApplicationInfo(pkg, 0);
		          } catch (final PackageManager.NameNotFoundException e) {
		       }
		        // Skips names that are not installed packages and packages of system apps, so that
		        // apps and items grow in step.
		        if(app == null ) continue;
		        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
		        apps.add(app);
				items.add(androidfolder);
			}
		}
	}
	
	File dataFolder = new File(mApp.dataPath);
	if (dataFolder.isDirectory() && dataFolder.listFiles().length != 0) {
		for (File datafolder : dataFolder.listFiles()) {
			if ((datafolder.getName().equals("com.telsalio.ListglApp")) )
			{
				continue;
			}
			File cardFolder = new File(mApp.realExtSdCardPath + "/data/" + datafolder.getName());
			// From dataPath, only two exact package names and one name prefix are taken; every
			// other folder is skipped.
			if(!( datafolder.getName().equals("com.eamobile.Fifa") || datafolder.getName().equals("com.google.android.music") 
					|| datafolder.getName().startsWith("com.polarbit")))
			{
				continue;
			}

			if (datafolder.isDirectory() && !cardFolder.exists()) {
				String pkg = datafolder.getName();
		        ApplicationInfo app = null;
		        try {
		            app = getPackageManager().getApplicationInfo(pkg, 0);
		          } catch (final PackageManager.NameNotFoundException e) {
		       }
		        if(app == null) continue;
		        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
		        apps.add(app);
				items.add(datafolder);
			}
		}
	}

	File obbFolder = new File(mApp.obbPath);
	if (obbFolder.isDirectory() && obbFolder.listFiles().length != 0) {
		for (File obbfolder : obbFolder.listFiles()) {
			if ((obbfolder.getName().equals("com.telsalio.ListglApp")))
			{
				continue;
			}
	        // Obb folders are checked against the card's obb directory rather than its data
	        // directory.
	        File cardFolder = new File(mApp.realExtSdCardPath + "/obb/" + obbfolder.getName());
			if (obbfolder.isDirectory() && !cardFolder.exists()) {				
				String pkg = obbfolder.getName();
		        ApplicationInfo app = null;
		        try {
		            app = getPackageManager().getApplicationInfo(pkg, 0);
		          } catch (final PackageManager.NameNotFoundException e) {
		       }
		        if(app == null) continue;
		        if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) continue;
		        apps.add(app);
				items.add(obbfolder);
			}
		}
	}	
	

    customList = prefs.getString("CustomList","");
    if(!customList.equals(""))
    {
    	customEntries = customList.split(";");
        for (String entry : customEntries) {
       	 
       	 // Each entry needs at least three '@'-separated fields: field 0 is the internal path and
       	 // field 2 the package name.
       	 String[] arr = entry.split("@");
       	 String pkg = arr[2];
         ApplicationInfo app = null;
         try {
             app = getPackageManager().getApplicationInfo(pkg, 0);
           } catch (final PackageManager.NameNotFoundException e) {
        }
         if(app == null )
         {
        	 continue;
         }

         // The card path is the internal path with sdCardPath replaced by realExtSdCardPath. For
         // example, with /mnt/sdcard and /mnt/ext, /mnt/sdcard/foo maps to /mnt/ext/foo;
         // String.replace swaps every occurrence, not just the prefix.
         File cardFolder = new File(arr[0].replace(mApp.sdCardPath, mApp.realExtSdCardPath));
			// Unlike the folder sources, a custom entry is listed whether or not its internal path
			// exists, and it is listed by that internal path.
			if (!cardFolder.exists()) 
			{
			File item = new File(arr[0]);
     		apps.add(app);
     		items.add(item);
     		customCount+=1;
         	}
        }
    }

   	// glNames keeps the names in preference order, including any empty strings that split
   	// produces.
   	glList=prefs.getString("GLlist","").split(";");
	if(glList.length != 0)
	{
		for (String name : glList) {
			glNames.add(name);
		}
	}
	
	// selected and sizes run parallel to items and must be sized after all items are added.
	selected = new boolean[items.size()];
	sizes = new String[items.size()];
	for(int i=0;i<selected.length;i++)
	{
		selected[i]=false;
		sizes[i]="";
	}
	
    adapter = new MoveFileAdapter(this, items);
    listView.setAdapter(adapter);
    listView.setCacheColorHint(0);

    moveButton.setOnClickListener(moveClickListener);
    
      cancelButton.setOnClickListener(cancelClickListener);
      
	// Started only after selected, sizes and the adapter are all in place.
	new MoveFileLoadTask(this).execute();
	}
}
