package com.telsalio.ListglApp;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the internal folders whose copy is already on the card, so that the chosen ones can be
 * deleted. Game, data and obb folders come first (gameCount of them), then custom entries.
 */
public class CheckDuplicateActivity extends Activity {
	static int gameCount;
	List duplicateFolders = new ArrayList();
	List customNames = new ArrayList();
	boolean[] checked;
	String[] sizes;
	CheckDuplicateAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mvfile);
		SharedPreferences prefs = getSharedPreferences("Setting_mntFolder", MODE_PRIVATE);

		addDuplicates(mApp.glPath, "games");
		addDuplicates(mApp.androidPath, "data");
		addDuplicates(mApp.obbPath, "obb");
		gameCount = duplicateFolders.size();

		String customList = prefs.getString("CustomList", "");
		if (!customList.equals("")) {
			for (String entry : customList.split(";")) {
				String[] arr = entry.split("@");
				if (new File(arr[0].replace(mApp.sdCardPath, mApp.realExtSdCardPath)).exists()) {
					duplicateFolders.add(new File(arr[0]));
					customNames.add(arr[2]);
				}
			}
		}

		checked = new boolean[duplicateFolders.size()];
		sizes = new String[duplicateFolders.size()];
		for (int i = 0; i < sizes.length; i++) sizes[i] = "";

		adapter = new CheckDuplicateAdapter(this, duplicateFolders);
		((ListView) findViewById(R.id.mvlistView)).setAdapter(adapter);
		((Button) findViewById(R.id.mvbtn)).setText(R.string.delete);
		((Button) findViewById(R.id.mvbtn)).setOnClickListener(new DeleteSelectedListener(this));
		((Button) findViewById(R.id.mvcancel)).setOnClickListener(new CheckDuplicateCloseListener(this));
		new CheckDuplicateTask(this).execute();
	}

	/**
	 * Adds each folder in internalPath that also stands in the card's cardFolder.
	 */
	private void addDuplicates(String internalPath, String cardFolder) {
		File[] folders = new File(internalPath).listFiles();
		if (folders == null) return;
		for (File folder : folders) {
			if (folder.isDirectory() && new File(mApp.realExtSdCardPath + "/" + cardFolder, folder.getName()).exists())
				duplicateFolders.add(folder);
		}
	}
}
