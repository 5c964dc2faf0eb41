/*
 * Folder picker rooted at external storage. listDirectory fills the list with the subfolders of
 * one directory plus a back entry, item clicks descend or go up, and the two buttons return the
 * chosen path, or "None", to the caller in the "selectfolder" extra.
 */
package com.telsalio.ListglApp;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class SelectFolder extends ListActivity
{
	private File currentDir;
	private File storageRoot;
	private TextView pathView;
	private List dirFiles = null, dirNames = null;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.getfolder);
	    
	    // storageRoot is both the start and the upper limit of navigation, and choosing it counts
	    // as no selection.
	    storageRoot = Environment.getExternalStorageDirectory();	   
	    pathView = (TextView)findViewById(R.id.sfolderView);
	    listDirectory(storageRoot);
	}
	
	private void listDirectory(File dir)
	{
		currentDir = dir;
		dirNames = new ArrayList();
		dirFiles = new ArrayList();
		File[] files;
		
		pathView.setText(dir.getPath());
		files = dir.listFiles();
		if (files != null && files.length != 0)
		{
			dirFiles.addAll(Arrays.asList(files));
			// Keep only folders, skipping system and mount target folders
			for (Iterator iter = dirFiles.iterator(); iter.hasNext();)
			{
				File file = (File)iter.next();
				// Drops files and a few fixed top-level folders, plus the external card's real
				// path, so the card's own mount point is not offered.
				if (file == null || file.isFile() || file.getPath().equals(storageRoot + "/Android") || file.getPath().equals(storageRoot + "/data") || file.getPath().equals(storageRoot + "/gameloft") || file.getPath().equals(mApp.realExtSdCardPath))
					iter.remove();
			}
			
			Collections.sort(dirFiles, new FileNameComparator(this));		
		}
		for (Iterator iter2 = dirFiles.iterator(); iter2.hasNext();)
			dirNames.add(((File)iter2.next()).getName());

		// Index 0 of both lists is the parent directory, so list positions match dirFiles indices;
		// the folder shown at position 1 is dirFiles.get(1).
		dirFiles.add(0, dir.getParentFile());
		dirNames.add(0,"..<back>");
		setListAdapter(new ArrayAdapter(this, R.layout.sfitem, dirNames));
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Position 0 at storageRoot is ignored, so navigation never rises above the root.
		if (position != 0  || !currentDir.equals(storageRoot))
			listDirectory((File)dirFiles.get(position));
	}
	
	public void onCancelclicked(View view)
	{	
		Bundle bundle = new Bundle();
		bundle.putString("selectfolder", "None");		
		Intent mIntent = new Intent();
	    mIntent.putExtras(bundle);        	    
	    setResult(RESULT_OK, mIntent);
	    finish();
	}

	public void onSelectclicked(View view)
	{
		Bundle bundle = new Bundle();
		// Selecting while still at the root returns "None", the same as cancel.
		if (!currentDir.equals(storageRoot))
			bundle.putString("selectfolder", currentDir.getPath());
		else bundle.putString("selectfolder", "None");
					
		Intent mIntent = new Intent();
	    mIntent.putExtras(bundle);        	    
	    setResult(RESULT_OK, mIntent);
	    finish();
	}
}
