package com.telsalio.ListglApp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists folders on the real external card (entries of its games, data and obb folders, and custom
 * entries) so they can be selected and moved. The first gameCount items always come
 * from the games folder.
 */
public class moveback extends Activity {
	private ListView listView;
	private String[] glList;
	private String customList;
	private String[] customEntries;
	private Button moveButton;
	private Button cancelButton;
	MoveBackAdapter adapter;
	List items = new ArrayList(); 
	public List apps = new ArrayList();
	List glNames = new ArrayList();
	SharedPreferences prefs;
	PowerManager.WakeLock wakeLock;
	boolean[] selected;
	String[] sizes;
	int gameCount;
	int customCount = 0;
	private long totalSpace;
	private long usableSpace;
	private ProgressBar progressBar;
	long totalSize = 0;
	long doneSize = 0;

	static ProgressDialog progressDialog;
	static String waitMessage;
	static String successMessage;

	View.OnClickListener moveClickListener = new MoveBackClickListener(this);

	View.OnClickListener cancelClickListener = new MoveBackCancelListener(this);

	Handler handler = new MoveBackHandler(this);
	
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
    public void onCreate(Bundle savedInstanceState) {
      prefs = getSharedPreferences( "Setting_mntFolder", MODE_PRIVATE);
      super.onCreate(savedInstanceState);
      setContentView(R.layout.mvback);
      listView = (ListView) findViewById(R.id.mvlistView);
      moveButton = (Button) findViewById(R.id.mvbtn);
      cancelButton = (Button) findViewById(R.id.mvcancel);
	  progressBar = (ProgressBar) this
			.findViewById(R.id.InnerSpaceProgressbar);
	  File actualMount = Environment.getExternalStorageDirectory();
	  totalSpace = actualMount.getTotalSpace();
      usableSpace = actualMount.getUsableSpace();
      progressBar.setMax(100);
      // Percentage of the storage in use. The multiply comes before the divide so integer division
      // keeps the precision: total 1000, usable 250 gives 750*100/1000 = 75. Absent storage
      // reports a total of 0 and shows as 0.
      if (totalSpace != 0) progressBar.setProgress((int)((totalSpace-usableSpace)*100/totalSpace));

      waitMessage = getString(R.string.wait_for);
      successMessage = getString(R.string.move_success);
      
      // Locks the requested orientation to the current one, plain or reversed. Below API 8
      // getRotation is not available, so only the plain orientations are used.
      switch (getResources().getConfiguration().orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
          if (android.os.Build.VERSION.SDK_INT < 8) {
              setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
          } else {
              int rotation = getWindowManager().getDefaultDisplay().getRotation();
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
      
   	File gamesFolder = new File(mApp.realExtSdCardPath,
   			"games");
   	// listFiles() is called only after isDirectory() succeeds, and the folder is skipped when it
   	// is empty.
   	if (gamesFolder.isDirectory() && gamesFolder.listFiles().length != 0) {
   		for (File gameFile : gamesFolder.listFiles()) {
   			items.add(gameFile);
   		}
	}
	
   	// Items below this index are games entries. Everything added after this point comes from data,
   	// obb or custom entries.
   	gameCount = items.size();

	File dataFolder = new File(mApp.realExtSdCardPath,
			"data");
	if (dataFolder.isDirectory() && dataFolder.listFiles().length != 0) {
		for (File dataFile : dataFolder.listFiles()) {
			addAppItem(dataFile);
		}
	}

	File obbFolder = new File(mApp.realExtSdCardPath,
			"obb");
	if (obbFolder.isDirectory() && obbFolder.listFiles().length != 0) {
		for (File obbFile : obbFolder.listFiles()) {
			addAppItem(obbFile);
		}
	}
	
    // CustomList holds entries separated by ';', each split on '@': index 0 is a path and index 2
    // a package name. Entries whose package is not installed are skipped.
    customList = prefs.getString("CustomList","");
    if(!customList.equals(""))
    {
        customEntries = customList.split(";"); 
        for (String entry : customEntries) { 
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
              
            // The entry is listed only if its path, mapped from sdCardPath onto realExtSdCardPath,
            // is a directory, and the item is that card path.
            String newPath = arr[0].replace(mApp.sdCardPath, mApp.realExtSdCardPath);
			File file = new File(newPath);
			if (file.isDirectory()) {
     		apps.add(app);
     		items.add(file);
     		customCount+=1;
         	}
        }
    }
    
   	// An unset GLlist splits to a single empty string, so in that case glNames holds "" rather
   	// than being empty.
   	glList=prefs.getString("GLlist","").split(";");
	if(glList.length != 0)
	{
		for (String name : glList) {
			glNames.add(name);
		}
	}
	
	// selected and sizes are indexed in parallel with items, so they are sized only after every
	// item has been added.
	selected = new boolean[items.size()];
	sizes = new String[items.size()];
	for(int i=0;i<selected.length;i++)
	{
		selected[i]=false;
		sizes[i]="";
	}
	
    adapter = new MoveBackAdapter(this, items);
    listView.setAdapter(adapter);
    listView.setCacheColorHint(0);

    moveButton.setOnClickListener(moveClickListener);
    
      cancelButton.setOnClickListener(cancelClickListener);
      
	// Started last so it sees the complete items list.
	new MoveBackLoadTask(this).execute();
	}

	/**
	 * Adds a data or obb folder, named after its package, with the package's apps entry; a
	 * package that is not installed is skipped.
	 */
	private void addAppItem(File folder) {
		try {
			apps.add(getPackageManager().getApplicationInfo(folder.getName(), 0));
			items.add(folder);
		} catch (final PackageManager.NameNotFoundException e) {
		}
	}
}
